package com.melleria.base.utils;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Reads bundled assets and copies an asset folder out to the files directory.
 */
public class AssetsCopyer {

    /**
     * The text of dir/fileName, or null when the file is missing or unreadable.
     */
    public static String loadData(String dir, String fileName) {
        return FileUtil.loadDataWithPath(new File(dir, fileName).getAbsolutePath());
    }

    /**
     * The text of an asset, or null when it is missing or unreadable.
     */
    public static String readFromAssets(Context context, String assetPath) {
        try {
            return FileUtil.readTxt(context.getAssets().open(assetPath));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Copies every file under assetDir (sub-folders too) into targetDir, replacing files of the
     * same name. A missing asset folder copies nothing.
     */
    public static void releaseAssets(Context context, String assetDir, String targetDir) throws IOException {
        String[] names = context.getAssets().list(assetDir);
        if (names == null || names.length == 0) {
            return;
        }
        File target = new File(targetDir);
        target.mkdirs();
        for (String name : names) {
            String assetPath = assetDir + "/" + name;
            String[] children = context.getAssets().list(assetPath);
            if (children != null && children.length > 0) {
                releaseAssets(context, assetPath, new File(target, name).getAbsolutePath());
                continue;
            }
            try (InputStream in = context.getAssets().open(assetPath);
                 OutputStream out = new FileOutputStream(new File(target, name))) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            }
        }
    }
}
