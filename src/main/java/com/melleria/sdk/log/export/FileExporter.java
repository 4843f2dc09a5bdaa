/*
 * Appends each log to a per-day text file in one directory, one line per message line, each
 * prefixed with the time, a level letter and the tag. The day name comes from the log's own
 * timestamp, and when it differs from the last one written, old files are swept. The writer is
 * opened and closed for every log, so no file stays open between calls.
 */
package com.melleria.sdk.log.export;

import com.melleria.sdk.log.Exporter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 输出到文件：每天一个文件（yyyy-MM-dd.log），换文件时删除超过保存时长的旧文件
 */
public class FileExporter extends Exporter {

    /**
     * Indexed by priority - 1, so priority 2 gives 'V' and 6 gives 'E'; priority must lie in 1 to
     * 7.
     */
    private static final String LEVELS = "FVDIWEA";

    private final String mDirPath;
    private final long mKeepTime;
    private final SimpleDateFormat mDayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);
    private String mFileName;

    /**
     * @param dirPath  日志文件目录
     * @param keepTime 文件保存时长（毫秒），e.g. 86400000 keeps one day
     */
    public FileExporter(String dirPath, long keepTime) {
        mDirPath = dirPath;
        mKeepTime = keepTime;
    }

    @Override
    public void log(int priority, String tag, String[] message, String[] args, long time) {
        Date date = new Date(time);
        String fileName = mDayFormat.format(date) + ".log";
        File dir = new File(mDirPath);
        // mFileName starts null, so the first log also runs the sweep.
        if (!fileName.equals(mFileName)) {
            mFileName = fileName;
            deleteOldFiles(dir, time);
        }
        dir.mkdirs();
        String head = mTimeFormat.format(date) + " " + LEVELS.charAt(priority - 1) + "/" + tag + ": ";
        try (Writer writer = new OutputStreamWriter(new FileOutputStream(new File(dir, fileName), true), StandardCharsets.UTF_8)) {
            for (String line : message) {
                writer.write(head + line + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOldFiles(File dir, long now) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Every entry in the directory is checked against the log's time, whatever its name;
            // with keepTime 86400000, a file last written more than a day earlier is deleted.
            if (now - file.lastModified() > mKeepTime) {
                file.delete();
            }
        }
    }
}
