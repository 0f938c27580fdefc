/*
 * Immutable pair filled from the PackageInfo read off an archive file; a file that is not an
 * archive gets a null PackageDetails, not empty fields.
 */
package com.mellador.clea;

/**
 * Package name and version code read from an archive file.
 */
public class PackageDetails {
    private final String packageName;
    private final int versionCode;

    public PackageDetails(String packageName, int versionCode) {
        this.packageName = packageName;
        this.versionCode = versionCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getVersionCode() {
        return versionCode;
    }
}
