package com.luck.picture.lib.tools;

import android.content.Context;

import java.io.File;

/** Stand-in for PictureSelector 2.x's PictureFileUtils (the library isn't served here): the folder of the picker's copies, and clearing it. */
public final class PictureFileUtils {

    private PictureFileUtils() {
    }

    /** Where PictureSelector keeps its copies and compressed pictures. */
    public static File getCacheDir(Context context) {
        File dir = new File(context.getCacheDir(), "PictureSelector");
        dir.mkdirs();
        return dir;
    }

    public static void deleteCacheDirFile(Context context) {
        File[] files = getCacheDir(context).listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
