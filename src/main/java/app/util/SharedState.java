package app.util;

/**
 * State handed from one screen to the next: the filter result for the grid, and the picked music
 * with its selected range.
 */
public class SharedState {
    /**
     * Static fields live only as long as the process and are shared by every screen.
     */
    public static boolean isFirstLaunch = true;

    public static int selectedPosition;
    public static String filterFileName = "";
    public static String filterImagePath = "";

    public static boolean hasMusic;
    public static boolean musicPlaying;
    public static boolean resumeMusic;
    public static String musicPath = "";
    public static long musicLength;
    public static int musicStart;
    public static int musicEnd;
}
