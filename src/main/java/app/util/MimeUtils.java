package app.util;

public class MimeUtils {

    /**
     * The lower-case extension of a file path ("mp3" for "/a/Song.MP3"), or null when the name has
     * none.
     */
    public static String getExtension(String path) {
        if (path == null) return null;
        // A path without '/' has lastIndexOf -1, so the whole string is taken as the name.
        String name = path.substring(path.lastIndexOf('/') + 1);
        int dot = name.lastIndexOf('.');
        // "a." gives null, while ".bashrc" gives "bashrc", because a dot at index 0 still counts.
        if (dot < 0 || dot == name.length() - 1) return null;
        return name.substring(dot + 1).toLowerCase();
    }
}
