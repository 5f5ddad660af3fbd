package vendor.story.app.audio;

/** Converts seconds to the position unit used by {@link AudioTrimmer#saveTrimmed}. */
public class TimeConverter {

    /** Returns the interleaved sample count: seconds * sampleRate * channels (capped at Integer.MAX_VALUE). */
    public static int convert(int seconds, int sampleRate, int channels) {
        // The long multiply avoids overflow, and large results saturate at the cap. Example: 30 s
        // * 44100 * 2 = 2,646,000. Negative seconds stay negative.
        return (int) Math.min((long) seconds * sampleRate * channels, Integer.MAX_VALUE);
    }
}
