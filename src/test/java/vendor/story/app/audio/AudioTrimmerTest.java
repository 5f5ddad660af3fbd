/*
 * Checks AudioTrimmer with tone files written by TestSupport. It checks that open gives null for a
 * wav file, and that a 10 s cut from the 10 s to 20 s marks of a 30 s mp3 probes at 10 s. It also
 * checks that saveTrimmed gives null when the start lies past the end of the file.
 */
package vendor.story.app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.Environment;

import com.meltalia.photostorymaker.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AudioTrimmerTest {

    @Test
    public void trimsTheChosenSecondsOfAnMp3AndRefusesOtherFilesAndRanges() throws Exception {
        File dir = Environment.getExternalStorageDirectory();
        File wav = TestSupport.writeTone(new File(dir, "tone.wav"), 3);
        // The file is a wav, not an mp3, so open is expected to refuse it and return null.
        assertNull(AudioTrimmer.open(wav.getPath(), null));

        AudioTrimmer trimmer = AudioTrimmer.open(TestSupport.writeTone(new File(dir, "tone.mp3"), 30).getPath(), null);
        int rate = trimmer.getSampleRate(), channels = trimmer.getChannels();
        // Start and length are in whatever unit TimeConverter.convert yields for this rate and
        // channel count; the length is the 20 s mark minus the 10 s mark.
        int start = TimeConverter.convert(10, rate, channels);
        int length = TimeConverter.convert(20, rate, channels) - start;
        File out = trimmer.saveTrimmed(new File(dir, "cut.mp3"), start, length);
        // The probed length may differ from 10 s by at most 0.1 s.
        assertEquals(10, TestSupport.probeSeconds(out), 0.1);

        // A start at 31 s lies past the end of the 30 s file, so no output file is made.
        int pastEnd = TimeConverter.convert(31, rate, channels);
        assertNull(trimmer.saveTrimmed(new File(dir, "none.mp3"), pastEnd, length));
    }
}
