package com.melleria.base.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Plain text files in UTF-8.
 */
public class FileUtil {

    /**
     * Reads the whole stream as text and closes it.
     */
    public static String readTxt(InputStream inputStream) throws IOException {
        try (InputStream in = inputStream) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    /**
     * The text of the file, or null when it is missing or unreadable.
     */
    public static String loadDataWithPath(String path) {
        File file = new File(path);
        if (!file.isFile()) {
            return null;
        }
        try {
            return readTxt(new FileInputStream(file));
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Writes data to dirPath/fileName, creating the folder and replacing an earlier file.
     */
    public static void saveDataNew(String data, String dirPath, String fileName) throws IOException {
        File dir = new File(dirPath);
        dir.mkdirs();
        try (OutputStream out = new FileOutputStream(new File(dir, fileName))) {
            out.write(data.getBytes(StandardCharsets.UTF_8));
        }
    }

    public static boolean deleteFile(String path) {
        return new File(path).delete();
    }

    /**
     * True when the file is gone afterwards: deleted now, or already gone (the lost-order tasks read
     * it as "this order is finished", and two tasks may finish the same order file).
     */
    public static boolean deleteFile(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.delete() || !file.exists();
    }

    /**
     * The plain files directly inside the folder; empty when it is missing.
     */
    public static List<File> getDirAllFiles(String dirPath) {
        List<File> result = new ArrayList<>();
        File[] files = new File(dirPath).listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isFile()) {
                    result.add(file);
                }
            }
        }
        return result;
    }
}
