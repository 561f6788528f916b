package com.draratro.csx.sagent.util.logging;

import android.content.Context;
import android.media.MediaScannerConnection;
import android.os.Environment;

import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.common.LogEntry;
import com.draratro.csx.sagent.util.common.PerformanceLog;

import java.io.BufferedWriter;
import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Facade Pattern class to use Performance Log. </br> Please refer to
 * {@link PerformanceLog}.
 *
 * @see PerformanceLog
 */
public final class PerformanceLogger {

    /**
     * Shared by all callers. resetLog replaces it with a fresh instance.
     */
    private static PerformanceLog currentLog = new PerformanceLog();

    private static final Logger logger = LoggerFactory.getLogger(PerformanceLogger.class);

    /**
     * Stays LEVEL_OFF until init is called. Checks rely on the order OFF < TIMES < TEST.
     */
    private static int logLevel = PerformanceLogger.LEVEL_OFF;

    private static final String LOG_FILE_PREFIX = "performanceLog";

    private static final String ENCODING = "UTF-8"; // 文字をUTF-8で保存させるため

    private PerformanceLogger() {
        // no instantiation
    }

    /**
     * Return a clone of PerformanceLog (snapshot). This can be conveniently
     * used when you want to capture the error status for the time being.
     *
     * @return a clone of PerformanceLog.
     */
    public static PerformanceLog snapshot() {
        // If cloning fails, this returns an empty log flagged with C_CLONE_ERROR instead of
        // throwing.
        PerformanceLog clone = null;
        try {
            clone = (PerformanceLog) currentLog.clone();
        } catch (CloneNotSupportedException e) {
            clone = new PerformanceLog();
            clone.setErrorCode(LogErrorCode.C_CLONE_ERROR);
        }
        return clone;
    }

    /**
     * @param sdCard
     *            SDカードのルートパス
     * @return ログファイルパス
     */
    private static String buildLogFileName(File sdCard) {
        StringBuilder fname = new StringBuilder();
        fname.append(sdCard.getAbsolutePath());
        fname.append("/");
        fname.append(LOG_FILE_PREFIX);

        // Gives one file per day in the default time zone. outputTimeListLog appends to it.
        SimpleDateFormat sdf = new SimpleDateFormat("_yyyyMMdd", Locale.getDefault());
        String nowstr = sdf.format(Calendar.getInstance().getTime()); // Logのファイル名_日時
        fname.append(nowstr);
        fname.append(".log");
        return fname.toString();
    }

    /**
     * Returns a String representation of the current log.
     *
     * @param withRefInfo
     *            insert reference information if <em>true</em>.
     * @return the current log as text.
     */
    public static String formatLog(boolean withRefInfo) {
        return currentLog.format(withRefInfo).toString();
    }

    /**
     * Adds a log entry to the current log. This is an alias of the method
     * {@link PerformanceLogger#addEntry(LogEntry)}.
     *
     * @param entry
     *            a target log entry to be added.
     */
    public static void log(LogEntry entry) {
        addEntry(entry);
    }

    /**
     * Adds a log entry to the current log.
     *
     * @param entry
     *            a target log entry to be added.
     */
    public static void addEntry(LogEntry entry) {
        currentLog.add(entry);
    }

    /**
     * @param io
     *            IO stream to be closed.
     */
    private static void closeQuietly(Closeable io) {
        if (io != null) {
            try {
                io.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Initializes the log data.
     */
    public static void resetLog() {
        PerformanceLogger.currentLog = new PerformanceLog();
    }

    /**
     * set scan target log file when output.
     *
     * @param context
     *            android Context
     */
    public static void scanLogFile(Context context) {
        // Only runs at LEVEL_TEST, and only scans today's file.
        if (logLevel >= LEVEL_TEST) {
            File sdCard = Environment.getExternalStorageDirectory();
            MediaScannerConnection.scanFile(context,
                    new String[] {
                        buildLogFileName(sdCard)
                    }, new String[] {
                        "text/plain"
                    }, null);
        }
    }

    /**
     * ログ出力のレベルを指定します。<br>
     * レベルは以下のとおり <br>
     * <ul>
     * <li>LEVEL_OFF : ログなし</li>
     * <li>LEVEL_TIMES : システム停止時のタイムリスト(WorkHour)ログファイル出力</li>
     * <li>LEVEL_TEST : TOOLへのレスポンス</li>
     * </ul>
     *
     * @param level
     *            ログ出力レベル
     */
    public static void init(int level) {
        logLevel = level;
    }

    /**
     * output log
     *
     */
    public static void output(String message) {
        // Below LEVEL_TEST nothing is written.
        if (logLevel < LEVEL_TEST) {
            return;
        }

        String workFilePath = Environment.getExternalStorageDirectory() + "/test_result.txt";
        File workResultFile = new File(workFilePath);
        File workDir = workResultFile.getParentFile();
        // mkdir creates only the last directory level, and its result is ignored.
        workDir.mkdir();

        FileOutputStream fos = null;
        OutputStreamWriter osw = null;
        BufferedWriter bw = null;

        try {
            // Opened without append, so the file holds only the latest message.
            fos = new FileOutputStream(workResultFile);
            osw = new OutputStreamWriter(fos, ENCODING);
            bw = new BufferedWriter(osw);
            bw.write(message);
            bw.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // The flush above has already pushed the buffered text into fos, so closing fos first
            // loses nothing.
            closeQuietly(fos);
            closeQuietly(osw);
            closeQuietly(bw);
        }

        // Logged even when the write failed.
        logger.debug("test tool log response[" + workFilePath + "]");
    }

    /**
     * <p>時間リストのログファイルを出力します。</p>
     * <br>
     * ログファイル名 : performanceLog_yyyyMMdd.log <br>
     */
    public static void outputTimeListLog() {
        // Below LEVEL_TIMES the collected entries are discarded without being written.
        if (logLevel < LEVEL_TIMES) {
            resetLog();
            return;
        }

        StringBuilder sb = PerformanceLogger.currentLog.buildTimeList();

        File sdCard = Environment.getExternalStorageDirectory();

        // If storage is missing or not writable, the write is skipped, but the log is still reset.
        if (sdCard.exists() && sdCard.canWrite()) {

            String fname = buildLogFileName(sdCard);

            FileOutputStream fos = null;
            OutputStreamWriter oswriter;
            BufferedWriter bwriter = null;

            try {
                // Opened in append mode, so each call adds one line to the day's file.
                fos = new FileOutputStream(fname, true);

                // 必ず文字をUTF-8コードで保存する
                oswriter = new OutputStreamWriter(fos, ENCODING);
                bwriter = new BufferedWriter(oswriter);

                bwriter.newLine();
                // Each line starts with the time to the millisecond, followed by '|'.
                SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss:SSS|", Locale.getDefault());
                String dateStr = sdf.format(Calendar.getInstance().getTime());
                bwriter.write(dateStr);
                bwriter.write(sb.toString());
                bwriter.close();

            } catch (IOException e) {
                logger.error("Cannot write log");
                // After an IOException, the exception propagates and resetLog below is skipped, so
                // entries survive for the next call.
                throw new RuntimeException(e);
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        logger.error("Cannot write log");
                        throw new RuntimeException(e);
                    }
                }

                if (bwriter != null) {
                    try {
                        bwriter.close();
                    } catch (IOException e) {
                        logger.error("Cannot write log");
                        throw new RuntimeException(e);
                    }
                }

            }
        }

        resetLog();
    }


    /**
     * Levels are cumulative: TIMES writes the time list, and TEST also enables output and
     * scanLogFile.
     */
    public static final int LEVEL_OFF = 0;

    public static final int LEVEL_TIMES = 1;

    public static final int LEVEL_TEST = 2;

}
