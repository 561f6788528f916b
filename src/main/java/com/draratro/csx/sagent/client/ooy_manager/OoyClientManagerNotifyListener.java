/*
 * Callback interface through which a client manager reports to the app. The factory posts
 * onAttached to the main looper after building the manager. When createClientManager is called on
 * the main thread, onAttached therefore runs only after that call has returned.
 */
package com.draratro.csx.sagent.client.ooy_manager;

import java.util.List;
import java.util.Locale;

import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.util.common.ClientAppConfig;
import com.draratro.csx.sagent.util.common.CurrentTime;
import com.draratro.csx.sagent.util.common.LanguageSupport;
import com.draratro.csx.sagent.util.common.SAgentClientUpdate;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.ServiceNotice;
import com.draratro.csx.sagent.util.common.ServiceStatus;

/**
 * What the client manager tells the app, always on the main thread.
 */
public interface OoyClientManagerNotifyListener {
    /**
     * This receives the same instance that createClientManager returned, so the app may keep it
     * from either place.
     */
    void onAttached(OoyClientManager manager);

    void onInitializeCompleted();

    void onError(SAgentErrorCode error);

    void onStateChanged(SAgentClientState state);

    void onRecognizerPreRecognition();

    void onRecognizerReadyForSpeech();

    void onRecognizerEndOfSpeech();

    /** @param errorReason the recognizer's error name, such as "ERROR_NO_MATCH" */
    void onRecognizerError(String errorReason);

    void onRecognizerResult(String sentenceUID, String sentence);

    void onTtsUtteranceCompleted();

    /**
     * isRepeat separates a repeated answer from a new one for the same presentations type.
     */
    void onResult(List<Presentation> presentations, boolean isRepeat);

    void onClientUpdateInfo(SAgentClientUpdate clientUpdate);

    void onLanguageSupport(LanguageSupport languageSupport);

    void onServiceNotice(ServiceNotice serviceNotice);

    void onClientAppConfig(ClientAppConfig clientAppConfig);

    void onServiceStatus(ServiceStatus serviceStatus);

    void onServiceStatusAccessError();

    /**
     * The session id arrives as an int.
     */
    void onSessionId(int sessionId);

    void onPrepareTextToSpeechEngineCompleted(Locale locale);

    void onCurrentTime(CurrentTime currentTime);

    void onStopSpeak();
}
