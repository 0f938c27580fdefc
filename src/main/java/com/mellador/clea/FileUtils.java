/*
 * Reads package details from an archive file on disk and hands a file to another app for viewing
 * through a content URI, both through Android system services.
 */
package com.mellador.clea;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;

public final class FileUtils {

    /**
     * Package name and version code of an app archive, or null for any other file.
     */
    public static PackageDetails getPackageDetails(String path) {
        // Flags 0 ask for no extra parts; getPackageArchiveInfo returns null when the file cannot
        // be parsed as a package, and that becomes the null result.
        PackageInfo info = CleanerApp.getInstance().getPackageManager().getPackageArchiveInfo(path, 0);
        return info == null ? null : new PackageDetails(info.packageName, info.versionCode);
    }

    /**
     * Opens the file in an app that views its kind. With no such app the error is only logged.
     */
    public static void openFile(Activity activity, File file) {
        // The authority is this app's package name plus .files, so it must match a FileProvider
        // the app declares under that name.
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".files", file);
        Intent intent = new Intent(Intent.ACTION_VIEW)
                .setDataAndType(uri, FileTypes.mimeType(file))
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Logger.error(e);
        }
    }
}
