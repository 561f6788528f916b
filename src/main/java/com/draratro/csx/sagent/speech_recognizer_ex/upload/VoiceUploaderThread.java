/*
 * Runs the uploader's work on its own HandlerThread, which starts in the constructor at
 * urgent-audio priority. Each executeTask call is queued to that thread's looper, so runs are
 * handled one after another, in posting order.
 */
package com.draratro.csx.sagent.speech_recognizer_ex.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Process;

import com.draratro.csx.sagent.client.background.task.BackgroundTask;
import com.draratro.csx.sagent.common.util.common.SystemContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VoiceUploaderThread extends VoiceUploader {

    private final Logger mLogger = LoggerFactory.getLogger(VoiceUploaderThread.class);

    private static final String THREAD_NAME = "VoiceUploaderThread";

    private Handler mHandler;

    HandlerThread thread = new HandlerThread(THREAD_NAME, Process.THREAD_PRIORITY_URGENT_AUDIO);

    public VoiceUploaderThread(SystemContext context) {
        super(context);
        thread.start();
        mHandler = new Handler(thread.getLooper());
    }

    @Override
    public void executeTask(final BackgroundTask task) {
        mLogger.debug("VoiceUploaderThread.excecTask()");
        // Runs the upload on the handler thread.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // Calls the parent's executeTask from the handler thread, so the whole upload
                // chain starts there.
                VoiceUploaderThread.super.executeTask(task);
            }
        });
    }

    @Override
    public void close() {
        mLogger.debug("VoiceUploaderThread.close()");
        // The closed flag is set on the calling thread straight away. CloseRunnable is then queued
        // behind any task runs already posted.
        super.close();
        mHandler.post(new CloseRunnable(this));
    }
}
