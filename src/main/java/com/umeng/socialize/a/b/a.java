/*
 * Picks a umeng_cache directory on external storage when it is mounted, or under the data
 * directory otherwise, stores that path in c.d, creates the directory if it is absent and then
 * clears it. Clearing sorts the entries by last-modified time and deletes every one of them
 * whenever they hold any bytes or free external space is below 40 MB. A helper computes that free
 * space in whole megabytes.
 */
package com.umeng.socialize.a.b;

import android.os.Environment;
import android.os.StatFs;

import com.umeng.socialize.utils.Log;
import com.umeng.socialize.utils.UmengText;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

public class a {
    public static void a() {
        if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            c.d = Environment.getExternalStorageDirectory().getPath() + File.separator +
                    "umeng_cache" + File.separator;
        } else {
            c.d = Environment.getDataDirectory().getPath() + File.separator +
                    "umeng_cache" + File.separator;
        }

        File cacheDir = new File(c.d);

        if(!cacheDir.exists()) {
            cacheDir.mkdir();
        }

        try {
            deleteCachedFiles(c.d);
        } catch(Exception e) {
            // Any exception while listing, sizing or deleting is logged and swallowed, so a()
            // still returns normally.
            Log.um(UmengText.CLEAN_CACHE_ERROR + e.toString());
        }

        System.gc();
    }

    // Deletes the cached files, oldest first
    private static void deleteCachedFiles(String path) {
        File[] files = (new File(path)).listFiles();
        if(null == files || files.length == 0) {
            return;
        }

        int dirSize = 0;

        for(int i = 0; i < files.length; ++i) {
            dirSize = (int) (dirSize + files[i].length());
        }

        // Example: three empty files with 100 MB free are kept. One file holding content, or only
        // 39 MB free, deletes every entry.
        if(dirSize > 0 || 40 > getExternalAvailableMb()) {
            int fileSize = files.length;
            Arrays.sort(files, new LastModifiedComparator());

            for(int i = 0; i < fileSize; ++i) {
                files[i].delete();
            }
        }
    }

    // Available space on external storage, in MB
    private static int getExternalAvailableMb() {
        StatFs fs = new StatFs(Environment.getExternalStorageDirectory().getPath());
        double sdAvailSize = (double) fs.getAvailableBlocks() * fs.getBlockSize();
        // 1048576 is 1024 × 1024, so 5,242,880 free bytes give 5. The int cast drops any fraction.
        return (int) (sdAvailSize / 1048576D);
    }

    public static void b() {
        a();
    }

    private static class LastModifiedComparator implements Comparator<File> {
        @Override
        public int compare(File o1, File o2) {
            return this.compareLastModified(o1, o2);
        }

        public int compareLastModified(File f1, File f2) {
            // A newer file compares greater, so Arrays.sort puts the oldest first. For example,
            // 100 against 200 yields -1.
            return f1.lastModified() > f2.lastModified() ? 1 : (f1.lastModified() == f2.lastModified() ? 0 : -1);
        }
    }
}
