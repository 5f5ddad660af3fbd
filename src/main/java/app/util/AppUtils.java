/*
 * Small static helpers over Android services: screen width, string values in the default shared
 * preferences, short toasts, checks that a given app package is installed, and content URIs for
 * files from the app's FileProvider.
 */
package app.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;

public class AppUtils {

    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        // The width is in pixels, as the default display's metrics report it.
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    public static void saveString(Context context, String key, String value) {
        // apply writes to disk asynchronously, but a getString right after already sees the value
        // in memory.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).apply();
    }

    public static String getString(Context context, String key) {
        // An unsaved key reads as the empty string, never null, so callers cannot tell a missing
        // value from a saved empty one.
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static boolean isFacebookAvailable(Context context) {
        return isInstalled(context, "com.facebook.katana");
    }

    public static boolean isInstagramAvailable(Context context) {
        return isInstalled(context, "com.instagram.android");
    }

    private static boolean isInstalled(Context context, String packageName) {
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * A content URI for the file from the app's FileProvider, or null when the file lies outside
     * the provider's paths.
     */
    public static Uri getFileUri(Context context, File file) {
        try {
            // The authority is the package name plus ".provider" and must match the declared
            // provider; getUriForFile throws IllegalArgumentException for files outside its
            // configured roots.
            return FileProvider.getUriForFile(context, context.getPackageName() + ".provider", file);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
