package net.dorlevik.etrip.utils;

import java.io.File;

import net.dorlevik.etrip.CustomAppllication;

/**
 * Folders of the app's files.
 */
public class FileUtils {

    /**
     * The folder for photos taken or cropped; null when external storage is not available.
     */
    public static File getMediaSdCacheDir() {
        File dir = CustomAppllication.getInstance().getExternalCacheDir();
        if (dir == null) {
            return null;
        }
        File media = new File(dir, "media");
        // isDirectory is checked first because mkdirs returns false for a folder that already
        // exists.
        return media.isDirectory() || media.mkdirs() ? media : null;
    }
}
