// Small stand-in, written for this project, for mobile-ffmpeg,
// with only the members the app calls. It runs the machine's ffmpeg binary.
package com.arthenica.mobileffmpeg;

import android.util.Log;

public class Config {
    static String lastCommandOutput = "";

    /** Logs the output of the last FFmpeg.execute run at the given priority. */
    public static void printLastCommandOutput(int logPriority) {
        Log.println(logPriority, "mobile-ffmpeg", lastCommandOutput);
    }
}
