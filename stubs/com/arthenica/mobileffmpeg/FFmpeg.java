// Small stand-in, written for this project, for mobile-ffmpeg,
// with only the members the app calls. It runs the machine's ffmpeg binary.
package com.arthenica.mobileffmpeg;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FFmpeg {
    /** Runs ffmpeg with the given arguments, waits for it and returns its exit code. */
    public static int execute(String[] arguments) {
        List<String> cmd = new ArrayList<>();
        cmd.add("ffmpeg");
        cmd.addAll(Arrays.asList(arguments));
        try {
            // Starts the host's ffmpeg as a separate process; the library runs ffmpeg inside the
            // app process.
            Process p = new ProcessBuilder(cmd).redirectErrorStream(true).start();
            p.getOutputStream().close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = p.getInputStream();
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                out.write(buf, 0, n);
            }
            int rc = p.waitFor();
            Config.lastCommandOutput = out.toString("UTF-8");
            return rc;
        } catch (IOException | InterruptedException e) {
            Config.lastCommandOutput = String.valueOf(e.getMessage());
            return 1;
        }
    }
}
