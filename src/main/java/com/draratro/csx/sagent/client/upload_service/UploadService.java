package com.draratro.csx.sagent.client.upload_service;

import com.draratro.csx.sagent.client.background.task.BaseTaskRunner;
import com.draratro.csx.sagent.client.background.task.TaskRunnerService;
import com.draratro.csx.sagent.common.util.common.SystemContext;
import com.draratro.csx.sagent.speech_recognizer_ex.upload.VoiceUploaderThread;

/**
 * Uploads the saved voice files on a thread of its own (started by the action {@link #ACTIVATE}).
 */
public class UploadService extends TaskRunnerService {
    public static final String ACTIVATE = "com.draratro.csx.sagent.client.upload_service.ACTIVATE";

    @Override
    protected BaseTaskRunner createRunner(SystemContext context) {
        return new VoiceUploaderThread(context);
    }
}
