/*
 * Static sets of folder names and file suffixes decide what the junk scan counts, and
 * CleanerScanner calls categoryOf for every file and folder it walks. init fills the sets and must
 * run before any scan; otherwise only uninstall residue can be found. Both methods lock on the
 * class, so a scan never sees the sets half filled. Package lookups go through CleanerApp's
 * PackageManager.
 */
package com.mellador.clea;

import android.content.pm.PackageManager;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * What the junk scan counts as cache, uninstall residue and ad junk.
 */
public final class CleanerConfig {
    private static final Set<String> CACHE_DIRS = new HashSet<>();
    private static final Set<String> CACHE_SUFFIXES = new HashSet<>();
    private static final Set<String> AD_DIRS = new HashSet<>();
    /**
     * Folders under Android/ that hold one folder per installed package.
     */
    private static final Set<String> APP_DIRS = new HashSet<>();

    /**
     * The values are added to sets, so a second call adds no duplicates.
     */
    public static synchronized void init() {
        CACHE_DIRS.addAll(Arrays.asList("cache", ".cache", "temp", ".temp", "tmp", ".thumbnails"));
        CACHE_SUFFIXES.addAll(Arrays.asList(".tmp", ".temp", ".log"));
        AD_DIRS.addAll(Arrays.asList("ad", "ads", ".ads", "adcache", "ad_cache", "splash_ad"));
        APP_DIRS.addAll(Arrays.asList("data", "obb"));
    }

    /**
     * The junk category of a file or folder: 1 cache (a cache folder or a temporary file), 2
     * uninstall residue (the Android/data or Android/obb folder of a package that is not
     * installed), 3 ad (an ad folder), or -1 for no junk.
     */
    public static synchronized int categoryOf(File file) {
        // Lower-cased so names like "Cache" or "LOG.TMP" match; the installed-package check below
        // uses the name as it stands.
        String name = file.getName().toLowerCase(Locale.US);
        if (!file.isDirectory()) {
            for (String suffix : CACHE_SUFFIXES) {
                if (name.endsWith(suffix)) return 1;
            }
            return -1;
        }
        // Ad names are checked before cache names, and a folder in neither set falls through to
        // the residue test. Example: a folder named Ads gives 3.
        if (AD_DIRS.contains(name)) return 3;
        if (CACHE_DIRS.contains(name)) return 1;
        File parent = file.getParentFile();
        // Example: .../Android/data/com.example.app gives 2 when that package is not installed and
        // -1 when it is; "Android", "data" and "obb" must match case exactly.
        if (APP_DIRS.contains(parent.getName()) && parent.getParentFile() != null
                && "Android".equals(parent.getParentFile().getName()) && !isInstalled(file.getName())) {
            return 2;
        }
        return -1;
    }

    private static boolean isInstalled(String packageName) {
        // The only signal used is getPackageInfo throwing NameNotFoundException, which it does for
        // a package that is not installed.
        try {
            CleanerApp.getInstance().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
