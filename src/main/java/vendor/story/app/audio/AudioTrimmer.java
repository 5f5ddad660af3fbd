package vendor.story.app.audio;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Reads the MPEG-1/2/2.5 Layer III frames of an MP3 file and writes a range of them unchanged.
 * Positions are interleaved samples, as given by {@link TimeConverter#convert}.
 */
public class AudioTrimmer {

    public interface ProgressListener {
        boolean onProgress(double fractionComplete);
    }

    /**
     * Index 0 (free format) and 15 are rejected in frameLength. These tables hold 15 entries, so
     * index 15 is never looked up.
     */
    private static final int[] BITRATES_V1 = {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320};
    private static final int[] BITRATES_V2 = {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160};
    /**
     * The MPEG-1 rates. MPEG-2 uses half of them and MPEG-2.5 a quarter.
     */
    private static final int[] RATES_V1 = {44100, 48000, 32000};

    private byte[] data;
    /**
     * Byte offset into data, and the frame length in bytes.
     */
    private final List<int[]> frames = new ArrayList<>(); // {offset, length}
    private int sampleRate;
    private int channels;
    private int samplesPerFrame;

    public static AudioTrimmer open(String path, ProgressListener listener) throws IOException {
        AudioTrimmer t = new AudioTrimmer();
        t.data = readAll(new File(path));
        t.parse(listener);
        // Null when no frame is found.
        return t.frames.isEmpty() ? null : t;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getChannels() {
        return channels;
    }

    /** Writes the frames covering [start, start + length) to out; returns null if there are none. */
    public File saveTrimmed(File out, int start, int length) throws IOException {
        // Positions per frame. Example: MPEG-1 stereo gives 1152 * 2 = 2304.
        long perFrame = (long) samplesPerFrame * channels;
        if (length <= 0 || start < 0) {
            return null;
        }
        // The start rounds down and the end rounds up to whole frames, so the output covers the
        // whole range. Example: start 3000, length 2000, perFrame 2304 gives frames 1 and 2.
        long first = start / perFrame;
        // Long arithmetic avoids int overflow, and the end is capped at the number of frames.
        long end = Math.min(((long) start + length + perFrame - 1) / perFrame, frames.size());
        if (first >= end) {
            return null;
        }
        OutputStream os = new FileOutputStream(out);
        try {
            for (int i = (int) first; i < end; i++) {
                int[] f = frames.get(i);
                os.write(data, f[0], f[1]);
            }
        } finally {
            os.close();
        }
        return out;
    }

    private static byte[] readAll(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The whole file is held in memory.
            byte[] buf = new byte[(int) file.length()];
            int n = 0;
            int r;
            while (n < buf.length && (r = in.read(buf, n, buf.length - n)) > 0) {
                n += r;
            }
            // If fewer bytes arrive than the file length, only those read are kept.
            return n == buf.length ? buf : Arrays.copyOf(buf, n);
        } finally {
            in.close();
        }
    }

    private void parse(ProgressListener listener) {
        int pos = 0;
        // Skip an ID3v2 tag: "ID3", version (2), flags, then a 4-byte syncsafe size.
        if (data.length >= 10 && data[0] == 'I' && data[1] == 'D' && data[2] == '3') {
            // Syncsafe size: 7 bits per byte, and it excludes the 10-byte header. Example: bytes
            // 00 00 02 01 give 257, so audio starts at 267.
            pos = 10 + ((data[6] & 0x7F) << 21 | (data[7] & 0x7F) << 14 | (data[8] & 0x7F) << 7 | (data[9] & 0x7F));
            // The footer flag adds a 10-byte footer after the tag.
            if ((data[5] & 0x10) != 0) {
                pos += 10;
            }
        }
        while (pos + 4 <= data.length) {
            int len = frameLength(pos);
            int next = pos + len;
            // Accept a header only if the frame fits and is followed by the file end or another header.
            if (len > 0 && next <= data.length && (next + 4 > data.length || frameLength(next) > 0)) {
                if (frames.isEmpty()) {
                    // Sample rate, channels and frame size come from the first accepted frame
                    // only.
                    int b2 = data[pos + 1] & 0xFF;
                    int version = (b2 >> 3) & 3;
                    int div = version == 3 ? 1 : version == 2 ? 2 : 4;
                    sampleRate = RATES_V1[(data[pos + 2] >> 2) & 3] / div;
                    // Channel mode 3 is mono. All other modes carry two channels.
                    channels = ((data[pos + 3] >> 6) & 3) == 3 ? 1 : 2;
                    samplesPerFrame = version == 3 ? 1152 : 576;
                    // The info frame still sets the format, but it is left out, so frame 0 is the
                    // first audio frame.
                    if (!isInfoFrame(pos, len)) {
                        frames.add(new int[]{pos, len});
                    }
                } else {
                    frames.add(new int[]{pos, len});
                }
                pos = next;
                // A listener returning false stops parsing, keeping the frames found so far.
                if (listener != null && !listener.onProgress((double) pos / data.length)) {
                    return;
                }
            } else {
                // Not a frame here, so resynchronise one byte later.
                pos++;
            }
        }
    }

    /** Returns the length in bytes of the Layer III frame whose header is at pos, or 0 if invalid. */
    private int frameLength(int pos) {
        if (pos + 4 > data.length) {
            return 0;
        }
        int b1 = data[pos] & 0xFF;
        int b2 = data[pos + 1] & 0xFF;
        int b3 = data[pos + 2] & 0xFF;
        int version = (b2 >> 3) & 3;
        int bitrateIndex = b3 >> 4;
        int rateIndex = (b3 >> 2) & 3;
        // Rejects a wrong sync, reserved version 1, any layer other than III (bits 01), a free or
        // bad bitrate, and a reserved rate.
        if (b1 != 0xFF || (b2 & 0xE0) != 0xE0 || version == 1 || ((b2 >> 1) & 3) != 1
                || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
            return 0;
        }
        int padding = (b3 >> 1) & 1;
        if (version == 3) {
            // Example: 128 kbps at 44100 Hz gives 144000 * 128 / 44100 = 417 bytes, or 418 with
            // padding.
            return 144000 * BITRATES_V1[bitrateIndex] / RATES_V1[rateIndex] + padding;
        }
        int rate = RATES_V1[rateIndex] / (version == 2 ? 2 : 4);
        // 72000 instead of 144000, because these versions hold half as many samples per frame.
        return 72000 * BITRATES_V2[bitrateIndex] / rate + padding;
    }

    /** True for a Xing/Info/VBRI header frame, which holds no audio and the whole file's length. */
    private boolean isInfoFrame(int pos, int len) {
        // Only the first 48 bytes are searched. ISO-8859-1 maps each byte to one char.
        String s = new String(data, pos, Math.min(len, 48), StandardCharsets.ISO_8859_1);
        return s.contains("Xing") || s.contains("Info") || s.contains("VBRI");
    }
}
