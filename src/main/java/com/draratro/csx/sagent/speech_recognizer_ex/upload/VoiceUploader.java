/*
 * Uploads the recorded voice files in the app's voice directory one at a time, as a background
 * task. executeTask loads and checks the recognizer settings, snapshots the directory into
 * pendingFiles, and uploadNextFile then takes the head of that list and uploadFile sends it.
 * onUploadResult deletes each sent file and continues, or finishes the task on failure. The chain
 * also finishes the task once the list is empty. close sets a flag that uploadFile checks before
 * each send, and currentTask and that flag are read and written under this object's lock.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.upload;

import com.draratro.csx.sagent.client.background.error.ClientException;
import com.draratro.csx.sagent.client.background.error.UploadError;
import com.draratro.csx.sagent.client.background.task.BackgroundTask;
import com.draratro.csx.sagent.client.background.task.BaseTaskRunner;
import com.draratro.csx.sagent.client.background.task.ExecCondition;
import com.draratro.csx.sagent.client.background.task.TaskRunner;
import com.draratro.csx.sagent.client.background.transfer.UploadCallback;
import com.draratro.csx.sagent.client.background.transfer.UploadRequest;
import com.draratro.csx.sagent.client.background.transfer.UploadResponse;
import com.draratro.csx.sagent.client.background.uploader.DefaultFileUploader;
import com.draratro.csx.sagent.client.background.uploader.FileUploader;
import com.draratro.csx.sagent.common.util.SystemContextAndroid;
import com.draratro.csx.sagent.common.util.common.SystemContext;
import com.draratro.csx.sagent.speech_recognizer_ex.SpeechRecognizerExFileUtils;
import com.draratro.csx.sagent.speech_recognizer_ex.nuance.RecognizerSettingsLoader;
import com.draratro.csx.sagent.util.common.LogErrorCode;
import com.draratro.csx.sagent.util.crypto.RecognizerSettings;
import com.draratro.csx.sagent.util.logging.PerformanceLogger;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceUploader extends BaseTaskRunner implements TaskRunner {

    private final Logger mLogger = LoggerFactory.getLogger(VoiceUploader.class);

    private final SystemContext context;

    private RecognizerSettings config;

    private FileUploader uploader;

    private BackgroundTask currentTask;

    /**
     * The same listener instance goes with every upload request this object makes.
     */
    private UploadCallback uploadListener = new UploadListener(this);

    private static final String AUDIO_MIME_TYPE = "audio/speex";

    private List<File> pendingFiles;

    /**
     * 60 * 60 * 1000 = 3,600,000 ms, so getNextTaskIntervalMillis asks for one hour between runs.
     */
    private static final long NEXT_TASK_INTERVAL_MILLIS = 60 * 60 * 1000;

    private boolean mClosed;

    public VoiceUploader(SystemContext context) {
        this.context = context;
        this.uploader = new DefaultFileUploader();
    }

    /**
     * Returns every entry in the voice directory at call time, or an empty list when the directory
     * does not exist. Files that appear later are only picked up on the next run.
     */
    private List<File> listVoiceFiles() {

        List<File> voiceFiles = new ArrayList<File>();

        String voiceDirPath = SpeechRecognizerExFileUtils
                .getVoiceDirPath(SystemContextAndroid.getApplicationContext(context));
        File dir = new File(voiceDirPath);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File f : files) {
                voiceFiles.add(f);
            }
        }

        return voiceFiles;
    }

    /**
     * Builds the remote path from a dot-separated name with at least three parts: "voice/", the
     * first part, the first 8 characters of the second part, then the whole name. For example,
     * dev.ABCDEFGHIJ.spx gives voice/dev/ABCDEFGH/dev.ABCDEFGHIJ.spx. A name with fewer parts,
     * such as a.spx, is returned unchanged.
     */
    private String buildRemotePath(String srcPath) {
        StringBuilder builder;

        builder = new StringBuilder();
        String[] paths = srcPath.split("\\.");
        if (paths.length >= 3) {
            builder = new StringBuilder();
            builder = builder.append("voice/");
            builder = builder.append(paths[0]);
            builder = builder.append("/");
            builder = builder.append(paths[1].substring(0, 8));
            builder = builder.append("/");
            builder = builder.append(srcPath);
            return builder.toString();
        }
        return srcPath;
    }

    /**
     * The error is only logged. The task is finished the same way as on completion, and nothing is
     * retried in this run.
     */
    private void notifyError(UploadError e) {
        mLogger.debug("VoiceUploader.notifyError() : {}", e.name());
        BackgroundTask currentTask = getCurrentTask();
        if (currentTask != null) {
            currentTask.finish();
        }
    }

    /**
     * Settings are loaded on the first successful call and then cached, so later calls only re-run
     * valid() on the cached object. If loading throws, config stays null and the next run tries
     * again.
     */
    private boolean loadConfig() throws IOException, ClientException {
        mLogger.debug("VoiceUploader.loadConfig()");
        boolean isValidSettings;
        if (config != null) {
            isValidSettings = config.valid();
        } else {
            config = RecognizerSettingsLoader.loadRecognizerSettings(context);
            isValidSettings = config.valid();
        }

        return isValidSettings;
    }

    /**
     * On success the local file is deleted so a later run does not send it again, and the chain
     * moves on. On failure the chain stops and the task is finished, so the failed file and the
     * rest of pendingFiles stay on disk for the next run.
     */
    final void onUploadResult(UploadResponse response) {

        UploadRequest result = (UploadRequest) response
                .getRequest();

        if (response.isSuccess()) {
            deleteFile(result.getFile());
            uploadNextFile();
        } else {
            notifyError(response.getError());
        }

    }

    /**
     * Consumes pendingFiles from the front. Each call either starts exactly one upload or, when no
     * files remain, finishes the task.
     */
    private void uploadNextFile() {

        mLogger.debug("VoiceUploader.updateNextFile()");

        if (pendingFiles.size() == 0) {
            notifyCompleted();
        } else {
            File targetFile = pendingFiles.remove(0);
            uploadFile(targetFile);
        }

    }

    private void notifyCompleted() {

        mLogger.debug("VoiceUploader.notifyCompleted()");

        BackgroundTask currentTask = getCurrentTask();
        if (currentTask != null) {
            currentTask.finish();
        }

    }

    private void uploadFile(File targetFile) {

        // When closed, nothing is sent and uploadNextFile is not called again, so the chain stops
        // at this file.
        if (!isClosed()) {

            // Zero-length files are deleted without being uploaded, and the loop goes straight on
            // to the next file.
            if (targetFile.length() == 0L) {
                deleteFile(targetFile);
                uploadNextFile();
            } else {
                String remotePath = buildRemotePath(targetFile.getName());

                UploadRequest uploadRequest = new UploadRequest(
                        config, targetFile, AUDIO_MIME_TYPE, remotePath);

                // The start and end marks bracket the upload call, and the collected timings are
                // written out right after it.
                PerformanceLogger.log(LogErrorCode.C_NUANCE_UPLOAD_START);
                uploader.upload(uploadRequest, uploadListener);
                PerformanceLogger.log(LogErrorCode.C_NUANCE_UPLOAD_END);
                PerformanceLogger.outputTimeListLog();
            }
        }
    }

    private void deleteFile(File targetFile) {
        // The boolean result of delete() is ignored. A file that is not removed is listed again on
        // the next run.
        targetFile.delete();
    }

    public synchronized void setClosed(boolean closed) {
        mClosed = closed;
    }

    public synchronized BackgroundTask getCurrentTask() {
        return currentTask;
    }

    @Override
    public void executeTask(BackgroundTask task) {
        mLogger.debug("VoiceUploader.excecTask()");
        uploadVoiceFiles(task);
    }

    @Override
    public boolean checkExecCondition(ExecCondition condition) {
        mLogger.debug("VoiceUploader.checkExecCondition()");
        // Allows a run only when the battery is at least 60 percent, the device is plugged in, and
        // a network is available. For example, 59 percent while plugged in returns false.
        return condition.getBatteryStatus().getPercentage() >= 60 && condition.getBatteryStatus().isPlugged()
                && condition.isNetworkAvailable();
    }

    protected void uploadVoiceFiles(BackgroundTask task) {

        mLogger.debug("VoiceUploader.uploadVoiceFiles()");

        boolean isReady;
        // The task is recorded before the closed check so that notifyError and notifyCompleted can
        // finish it later in the chain.
        setCurrentTask(task);

        if (!isClosed()) {
            try {
                isReady = loadConfig();
            } catch (IOException e) {
                isReady = false;
            } catch (ClientException e) {
                isReady = false;
            }

            if (!isReady) {
                notifyError(UploadError.SERVER_CONFIG_INVALID);
            } else {
                pendingFiles = listVoiceFiles();
                uploadNextFile();
            }
        }
    }

    @Override
    public void close() {
        mLogger.debug("VoiceUploader.close()");
        // Clearing the task before setting the flag means a result that arrives after close finds
        // no task to finish.
        setCurrentTask(null);
        setClosed(true);
    }

    public synchronized void setCurrentTask(BackgroundTask currentTask) {
        this.currentTask = currentTask;
    }

    public synchronized boolean isClosed() {
        return mClosed;
    }

    @Override
    public long getNextTaskIntervalMillis() {
        mLogger.debug("VoiceUploader.getNextTaskIntervalMillis()");
        return NEXT_TASK_INTERVAL_MILLIS;
    }

}
