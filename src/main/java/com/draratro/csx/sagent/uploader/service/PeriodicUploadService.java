package com.draratro.csx.sagent.uploader.service;

import com.draratro.csx.sagent.client.background.task.BaseTaskRunner;
import com.draratro.csx.sagent.client.background.task.TaskRunnerService;
import com.draratro.csx.sagent.common.util.common.SystemContext;
import com.draratro.csx.sagent.speech_recognizer_ex.upload.VoiceUploader;

/**
 * Uploads the saved voice files now and then (started by its own name as action).
 */
public class PeriodicUploadService extends TaskRunnerService {
    @Override
    protected BaseTaskRunner createRunner(SystemContext context) {
        return new VoiceUploader(context);
    }
}
