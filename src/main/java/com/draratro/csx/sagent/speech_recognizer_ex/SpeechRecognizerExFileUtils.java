package com.draratro.csx.sagent.speech_recognizer_ex;

import android.content.Context;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Comparator;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class SpeechRecognizerExFileUtils {

    private static final Logger logger = LoggerFactory.getLogger(SpeechRecognizerExFileUtils.class);

    private static final String voiceDirName = "voice";
    private static final String wavExtension = ".wav";

    private SpeechRecognizerExFileUtils() {
    }

    /**
     * get the dir path of voice data
     *
     * @param context
     *            context that owns the directory
     * @return voice dir path
     */
    public static String getVoiceDirPath(final Context context) {
        // getDir creates the directory if it is missing. MODE_PRIVATE keeps it private to this
        // app.
        return context.getDir(voiceDirName, Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * "rec1" becomes "rec1.wav". The id is not checked for an existing extension.
     */
    public static String appendWavExtension(final String id) {
        return id + wavExtension;
    }

    /**
     * remove files beyond the specified total size and count, keeping the newest
     *
     * @param dir
     *            directory
     * @param maxDirSize
     *            max size
     * @param maxFiles
     *            max count of files
     */
    public static void removeOldFiles(final File dir, final long maxDirSize, final long maxFiles) {
        if (dir != null) {
            // listFiles returns null when dir is not a directory or cannot be read, and then
            // nothing is removed.
            File[] files = dir.listFiles();

            if (files != null) {
                // 新しい日付が先頭になるようにソート
                Arrays.sort(files, new NewestFirstComparator());

                // サイズ・件数をチェックして超えたファイルから順に削除
                long fileSize = 0;
                // Size and count are running totals over the newest-first list, so once either
                // limit is passed, every older file is deleted as well. For example, sizes 4, 3, 5
                // with maxDirSize 8 keep the first two (total 7) and delete the third (total 12).
                // Deleted files still count toward the totals.
                long fileCount = 0;
                for (File f : files) {
                    fileSize += f.length();
                    fileCount++;

                    boolean shouldRemove = false;

                    if (fileSize > maxDirSize) {
                        shouldRemove = true;
                        logger.debug("SpeechRecognizerExFileUtils.removeOldFiles over max size = {}", fileSize);
                    }
                    if (fileCount > maxFiles) {
                        shouldRemove = true;
                        logger.debug("SpeechRecognizerExFileUtils.removeOldFiles over file count = {}", fileCount);
                    }

                    if (shouldRemove) {
                        logger.debug("SpeechRecognizerExFileUtils.removeOldFiles delete file = {}", f.getAbsolutePath());
                        f.delete();
                    }
                }
            }
        }
    }

    /**
     * Converts an audio file to a wave file and deletes the input file.
     *
     * @param inputFilePath
     *            File path to convert.
     * @param outputFilePath
     *            File path to convert to.
     * @return succeed or not
     */
    public static boolean convertWaveFile(String inputFilePath, String outputFilePath) {
        boolean isSuccess = false;
        File inputFile = new File(inputFilePath);
        File outputFile = new File(outputFilePath);
        // A missing input returns false without deleting anything.
        if (!inputFile.exists()) {
            return isSuccess;
        }

        try {
            byte[] inputData = readBytes(inputFile);
            byte[] outputData = WaveHeaderUtil.INSTANCE.addWaveHeader(inputData, 16000);
            writeBytes(outputData, outputFile);
            isSuccess = true;
        } catch (IOException ex) {
            // reported as a failure below
        }

        if (isSuccess) {
            logger.debug("SpeechRecognizerExFileUtils.convertWaveFile write file success = {}", outputFile.getAbsolutePath());
        } else {
            logger.debug("SpeechRecognizerExFileUtils.convertWaveFile write file failed = {}", outputFile.getAbsolutePath());
        }

        logger.debug("SpeechRecognizerExFileUtils.convertWaveFile delete file = {}", inputFile.getAbsolutePath());

        // The input file is deleted whether the conversion succeeded or not.
        inputFile.delete();

        return isSuccess;
    }

    /**
     * Write bytes to a file.
     *
     * @param bytes
     *            writing contents.
     * @param file
     *            A file to write.
     */
    private static void writeBytes(final byte[] bytes, final File file) throws IOException {
        BufferedOutputStream output = null;
        try {
            // An existing output file is overwritten.
            output = new BufferedOutputStream(new FileOutputStream(file));
            output.write(bytes);
        } finally {
            if (output != null) {
                output.close();
            }
        }
    }

    /**
     * Read the contents of a file.
     *
     * @param file
     *            file to read.
     * @return file contents.
     */
    private static byte[] readBytes(final File file) throws IOException {
        BufferedInputStream input = null;
        try {
            input = new BufferedInputStream(new FileInputStream(file));
            byte[] bytes = new byte[(int) file.length()];
            int offset = 0;
            int avallable = 0;
            while ((avallable = input.available()) > 0) {
                input.read(bytes, offset, avallable);
                offset += avallable;
            }

            return bytes;
        } finally {
            if (input != null) {
                input.close();
            }
        }
    }

    /**
     * This is a raw Comparator, so compare casts each argument to File.
     */
    private static class NewestFirstComparator implements Comparator {

        public NewestFirstComparator() {
        }

        public int compare(Object obj1, Object obj2) {
            return compareByModified((File) obj1, (File) obj2);
        }

        /**
         * Compares the lastModified attribute of the two files so that newer files come first.
         *
         * @param file1
         *            Comparison target file
         * @param file2
         *            Comparison target file
         * @return negative if file1 is newer, 0 if equal, positive if file2 is newer
         */
        public int compareByModified(File file1, File file2) {
            // A file that no longer exists reports 0, so it sorts last, as the oldest.
            Long lastModified1 = file1.lastModified();
            Long lastModified2 = file2.lastModified();
            return lastModified2.compareTo(lastModified1);
        }
    }
}
