/*
 * Connects a speech client manager, the OoyController that issues commands to it, and a screen
 * reached through the ViewDriver interface, which is held only weakly. Start-up runs in order:
 * onAttached prepares TTS data on a Handler, then initializes the manager, and
 * onInitializeCompleted sets the flag that gates the recognition commands. Manager callbacks
 * update shared fields such as the client state, the session ID and the pending-recognition flag,
 * and most of them forward to the view through HandlerEx. onResult decides whether to listen again
 * at once or after speech ends, speaks the first sentence of each SimplePresentation with a
 * weekday prefix from CheckAlarmSet, stores clock alarms and dispatches Ooyliko events to the
 * view.
 */
package com.velnotra.liko.app.ui.viewmodel;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.controller.OoyController;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.api.speechrecognizer.AvailableSpeechRecognizerEngine;
import com.draratro.csx.sagent.client.debug_preference.DebugPreference;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManager;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerInitializeParam;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerNotifyListener;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceUtterance;
import com.draratro.csx.sagent.client.ooy_manager.tts.SetUpTTS;
import com.draratro.csx.sagent.common.util.HandlerEx;
import com.draratro.csx.sagent.common.util.common.StringUtil;
import com.draratro.csx.sagent.recipe.clock.presentation.p1.ClockPresentation;
import com.draratro.csx.sagent.recipe.common.presentation.Presentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.ErrorPresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SimplePresentation;
import com.draratro.csx.sagent.recipe.common.presentation.implement.SpeechPresentationMessage;
import com.draratro.csx.sagent.recipe.common.presentation.implement.StatePresentation;
import com.draratro.csx.sagent.recipe.ooyliko.presentation.p1.OoylikoPresentation;
import com.draratro.csx.sagent.recipe.schedule.presentation.p1.SchedulePresentation;
import com.draratro.csx.sagent.util.common.ClientAppConfig;
import com.draratro.csx.sagent.util.common.CurrentTime;
import com.draratro.csx.sagent.util.common.LanguageSupport;
import com.draratro.csx.sagent.util.common.SAgentClientUpdate;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.SAgentErrorCode;
import com.draratro.csx.sagent.util.common.ServiceNotice;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;
import com.draratro.csx.sagent.util.common.ServiceStatus;
import com.draratro.csx.sagent.util.preference.PreferenceFactory;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SPOT系のViewModelとなるクラス
 * Viewから対象となるControllerのイベントを受信するengineListner、
 * Viewとの橋渡しとなるViewDriverで構成されます。
 */
public final class OoyViewModel implements OoyClientManagerNotifyListener {

    private final Logger LOGGER = LoggerFactory.getLogger(OoyViewModel.class);

    /**
     * Weak so the view model does not keep the screen alive; getView() yields null before
     * setView() or once the view is collected, and every view call checks for that.
     */
    private WeakReference<OoyViewModel.ViewDriver> mView;
    private final Context mContext;

    /**
     * Gate for start, stop, stopTTS, stopRecording, putSentence and onCancel: each is a no-op
     * until onInitializeCompleted sets this to true.
     */
    private boolean mInitializeFinished;
    private boolean mIsDebugWidgetVisible = true;
    /**
     * Set once a posted state change finds the recognizer usable; that first time is when TTS is
     * switched off on the manager found by package name.
     */
    private boolean mIsFirstRecog;
    /**
     * Cleared when initialization completes, then set by onClientUpdateInfo for each update item
     * or by onServiceStatusAccessError; isUpdateCheck() exposes it.
     */
    private boolean mUpdateCheckFlag = false;
    private String mCurrentRecipeName = "";
    private OoyController mOoyClientController;
    /**
     * Every view callback from the manager, except those sent straight from stop, stopRecording,
     * onServiceNotice, onClientUpdateInfo and the two service-status callbacks, is posted through
     * this with the argument false.
     */
    private HandlerEx mHandlerEx = new HandlerEx();
    /**
     * Starts as PROCESSING, so isEnableRecognizer() is false until the first onStateChanged
     * reports STOPPED or SPEAKING.
     */
    private SAgentClientState mClientManagerState = SAgentClientState.PROCESSING;

    /**
     * Carries the alarm day found by onResult to the text spoken later in the same result.
     */
    private CheckAlarmSet mCheckAlarmSet;
    /**
     * True after speech completes or when a result has nothing to speak, false while a result's
     * sentence is still to be spoken.
     */
    private boolean mOnTtsUtteranceCompleted;
    /**
     * Set by onResult when the recipe has not reported DONE; consumed by onTtsUtteranceCompleted,
     * which then starts listening, and cleared by onStopSpeak.
     */
    private boolean mIsNeedRecognizing = false;

    /**
     * -1 means no session; onSessionId sets it, and resetVoiceSessionID and
     * onTtsUtteranceCompleted set it back to -1.
     */
    private int mVoiceSessionID = -1;


    /**
     * View操作メソッドをまとめたインターフェースです。
     * このインターフェースはViewからイベントを受け取るために実装して下さい。
     */
    public interface ViewDriver {
        /**
         * Lifecycle calls are forwarded unchanged from the matching view-model methods.
         */
        public void onPause();
        public void onResume();
        public void onDestroy();
        public void frameMove();

        // リコメッセージ
        public void onResultReminder(OoylikoKeySentenceReminder key);
        /**
         * The keys passed to these result callbacks are null when the recognized utterance was
         * null.
         */
        public void onResultMorningInfo(OoyKeySentenceMorningInfo key);
        public void onResultDailyAlarm(OoyKeySentenceDailyAlarm key);
        public void onResultConfirmToUser(OoyKeySentenceConfirm key);
        public void onResultRecognizerOoy(OoylikoKeySentenceUtterance key);
        public void onResultErrorPresentation();
        public void onResultNGWordPresentation();
        /**
         * Receives null when the manager reported the notice as null.
         */
        public void onResultServiceNotice(List<ServiceNoticeItem> itemList);

        /**
         * Called on entering and leaving the PROCESSING state, before onStateChanged for the same
         * change.
         */
        public void onStartProcessing();
        public void onFinishProcessing();
        public void onStateChanged();

        public void onApplicationStarted();
        public void onRecognizerPreRecognition();
        public void onRecognizerReadyForSpeech();
        public void onRecognizerEndOfSpeech();
        public void onRecognizerError(final String errorReason);
        public void onRecognizerResult(final String sentenceUID, final String sentence);
        public void onTtsUtteranceCompleted();
        /**
         * Receives the compatibility value of each update item reported by the manager.
         */
        public void onRequestApplicationUpdate(final SAgentClientUpdateInfo.ClientCompatibility comp);
        public void onSpotServerError();
        /**
         * Receives the sentence actually spoken, including any weekday prefix.
         */
        public void setSpotSubtitleText(final String text);
        // ユーザーデーターを渡す
        public void setUserDto(final UserDto user);
        /** アラーム処理 */
        public void updateAlarm();
    }


    /**
     * UI メッセージ受信クラス
     * @param appContext
     * @param controller SPOT制御クラス
     */
    public OoyViewModel(final Context appContext, final OoyController controller) {
        // The context is kept for TTS setup, the package-name lookup of the manager and saving
        // alarm data.
        mContext = appContext;
        mOoyClientController = controller;
        // アラームセットのチェッククラス
        mCheckAlarmSet = new CheckAlarmSet();
        // Both flags start false, so commands are ignored and no update check is reported until
        // the manager's callbacks arrive.
        mUpdateCheckFlag = false;
        mInitializeFinished = false;
    }

    /**
     * 初期化終了を通知します。
     */
    public boolean isInitialize() {
        return mInitializeFinished;
    }


    /**
     * アプリケーション更新の確認完了を通知します。
     */
    public boolean isUpdateCheck() {
        return mUpdateCheckFlag;
    }

    /**
     * 呼び出し先のviewを設定します。
     * @param v ViewDriver 呼び出し先のインターフェース
     */
    public void setView(final ViewDriver v) {
        mView = new WeakReference<ViewDriver>(v);
    }

    /**
     * 呼び出し先のviewを取得します。
     * @return ViewDriver 呼び出し先のインターフェース
     */
    private ViewDriver getView() {
        return (mView != null) ? mView.get() : null;
    }

    /**
     * 初回認識済みかどうかを設定します。
     * @param enable 初回認識済みかどうか
     */
    public void setFirstRecog(final boolean enable) {
        mIsFirstRecog = enable;
    }

    /**
     * 現在実行中レシピ名を取得します。
     * @return String 現在実行中レシピ名
     */
    public String getCurrentRecipeName() {
        return mCurrentRecipeName;
    }

    /**
     * ClientManagerのステートを取得します。
     * @return SAgentClientState ClientManagerのステート
     */
    public SAgentClientState  getClientManagerState() {
        return mClientManagerState;
    }

    /**
     * 音声認識を開始します
     */
    public void start() {
        // Marks speech as finished and starts the controller unless the state is already
        // RECOGNIZING; a second call while listening does not restart recognition.
        if (mInitializeFinished) {
            if (!mOnTtsUtteranceCompleted) {
                mOnTtsUtteranceCompleted = true;
            }
            if (!mClientManagerState.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                mOoyClientController.start();
            }
        }
    }

    /**
     * Ooyの発話を中断します。
     */
    public void stopTTS() {
        // Only interrupts when the state is SPEAKING or SPEAKING_RECOGNITION_INHIBITED; in any
        // other state nothing is sent to the controller.
        if (mInitializeFinished) {
            if (mClientManagerState.isOneOf(EnumSet.of(SAgentClientState.SPEAKING, SAgentClientState.SPEAKING_RECOGNITION_INHIBITED))) {
                mOoyClientController.stopTTS();
            }
        }
    }

    /**
     * Ooyを停止します。
     */
    public void stop() {
        // Skipped when already STOPPED; otherwise the controller is stopped and the view is told
        // straight away on the calling thread rather than through mHandlerEx.
        if (mInitializeFinished) {
            if (!mClientManagerState.isOneOf(EnumSet.of(SAgentClientState.STOPPED))) {
                mOoyClientController.stop();
                final ViewDriver v = getView();
                if (v != null) {
                    v.onRecognizerEndOfSpeech();
                    v.onStateChanged();
                }
            }
        }
    }

    /**
     * 音声認識を停止します。
     */
    public void stopRecording() {
        // Sends nothing to the controller; it only updates the view as if speech had ended, and
        // does nothing in the STOPPED state.
        if (mInitializeFinished) {
            if (!mClientManagerState.isOneOf(EnumSet.of(SAgentClientState.STOPPED))) {
                final ViewDriver v = getView();
                if (v != null) {
                    v.onRecognizerEndOfSpeech();
                    v.onStateChanged();
                }
            }
        }
    }

    /**
     * テキストボックスからの入力を行う。
     */
    public void putSentence(final String sentence) {
        if (mInitializeFinished) {
            mOoyClientController.putSentence(sentence);
        }
    }


    /**
     * キャンセルを行う
     */
    public void onCancel() {
        if (mInitializeFinished) {
            // Cancels with true, while recognizer errors and onStopSpeak cancel with false.
            mOoyClientController.cancel(true);
            // 開発中に、同じコメントを繰り返す機能を使用したい時のためのDebugMenu
            final boolean isAutoStart = PreferenceFactory.getFactory().getPreference(DebugPreference.class)
                    .getBooleanValue("auto_start_after_cancel_key");
            // When the debug preference is on, listening restarts right after the cancel.
            if (isAutoStart) {
                mOoyClientController.start();
            }
        }
    }

    /**
     * リピート
     */
    public void repeatLastPresentation() {
        // リピート処理
        mOoyClientController.repeatLastPresentation();

    }

    /**
     * These speech and lexicon pass-throughs do not check mInitializeFinished, unlike the
     * recognition commands above.
     */
    public void startSpeak(final String text) {
        mOoyClientController.startSpeak(text);
    }

    public void startSpeakByYomi(final String text) {
        mOoyClientController.startSpeakByYomi(text);
    }

    public void addTextToSpeechUserLexItem(final String spell, final String reading) {
        mOoyClientController.addTextToSpeechUserLexItem( spell, reading);
    }

    public void removeTextToSpeechUserLexAllItems() {
        mOoyClientController.removeTextToSpeechUserLexAllItems();
    }

    /**
     * ポーズ呼びだし
     */
    public void onPause() {
        // The lifecycle forwarders below do nothing when no view is attached.
        final ViewDriver v = getView();
        if (v != null) {
            v.onPause();
        }
    }

    /**
     * リジューム呼び出し
     */
    public void onResume() {
        final ViewDriver v = getView();
        if (v != null) {
            v.onResume();
        }
    }

    /**
     * フレーム
     */
    public void frameMove() {
        final ViewDriver v = getView();
        if (v != null) {
            v.frameMove();
        }
    }

    /**
     * 終了処理
     */
    public void onDestroy() {
        final ViewDriver v = getView();
        if (v != null) {
            v.onDestroy();
        }
        // The controller reference is dropped here.
        mOoyClientController = null;
    }

    @Override
    public void onAttached(final OoyClientManager manager) {
        // The no-argument Handler binds to the Looper of the thread calling onAttached, so the
        // setup below runs later on that thread.
        final Handler handler = new Handler();
        handler.post(new Runnable() {

            @Override
            public void run() {

                // TTS data and the LIKO index are prepared before initializeClientManager is
                // called. A false result calls VelnotraLikoMainActivity.exit().
                boolean result = SetUpTTS.setUpTtsInstalledData(mContext);
                if(!result) {
                    VelnotraLikoMainActivity.exit();
                }
                // The TTS index is set up for Japanese and the LIKO character with this package's
                // name.
                SetUpTTS.setIndex(mContext,mContext.getPackageName(), Locale.JAPAN, SetUpTTS.CharaType.LIKO);

                // Initialization is requested only after the TTS setup above; the manager answers
                // through onInitializeCompleted.
                initializeClientManager(manager);
            }
        });

    }

    private void initializeClientManager(final OoyClientManager manager) {
        // クライアントマネージャー初期化処理。
        final Locale language = Locale.JAPAN;

        final String deviceType = "OOY_LIKO";
        // Japanese is passed for all three locale arguments, together with the device type string.
        final OoyClientManagerInitializeParam initializeParam = new OoyClientManagerInitializeParam(language, language, language, deviceType);
        // The recognizer engines GOOGLE and NUANCE are allowed.
        initializeParam.setAvailableEngine(new AvailableSpeechRecognizerEngine(AvailableSpeechRecognizerEngine.EngineType.GOOGLE, AvailableSpeechRecognizerEngine.EngineType.NUANCE));

        // Initialize実行
        manager.initialize(initializeParam);

    }

    /**
     * 各バトンタッチの時にセッションIDを取得する
     * @return セッションID
     */
    public int getVoiceSessionID()
    {
        // Returns -1 when no session has been reported since the last reset or the last completed
        // utterance.
        int sessionID = mVoiceSessionID;
        return sessionID;
    }

    /**
     * セッションIDをリセットする
     */
    public void resetVoiceSessionID()
    {
        mVoiceSessionID = -1;
    }

    /**
     * Bluetooth headset control, WAV volume, the update request, the view start notice and the
     * config request all depend on the controller, so it must still be set when the manager
     * reports completion.
     */
    @Override
    public void onInitializeCompleted() {
        // ヘッドセットから音声出力が可能な様にBTC.ON()コール
        mOoyClientController.activateBluetoothHeadsetControl();
        // WAV再生音量を調節を1.0に設定
        mOoyClientController.SetVolumeforPlayWav(1.0f);
        // Client Application Update チェック
        mUpdateCheckFlag = false;
        // The reply arrives in onClientUpdateInfo, or onServiceStatusAccessError if the server
        // cannot be reached; either one sets mUpdateCheckFlag.
        mOoyClientController.getClientUpdateInfo();

        final ViewDriver v = getView();
        if (v != null) {
            // The flag is set only after this call, so start or stop issued from inside
            // onApplicationStarted is still ignored by the gate.
            v.onApplicationStarted();
        }
        LOGGER.debug("onInitializeCompleted");
        mInitializeFinished = true;

        // リコアプリのアプリケーション状態 取得
        mOoyClientController.getClientAppConfig();
    }

    @Override
    public void onError(final SAgentErrorCode error) {
        LOGGER.debug("onError(): " + error);

        if (error == SAgentErrorCode.RECOGNIZER_ERROR_SPEECH_TIMEOUT) {
        }
    }

    @Override
    public void onStateChanged(final SAgentClientState state) {
        // A null state is dropped without changing the stored state or notifying the view.
        if (state == null) {
            return;
        }
        // The previous state is captured before the field is overwritten. The posted runnable
        // compares it with the state passed to this call, not with whatever mClientManagerState
        // holds when it runs.
        final SAgentClientState oldState = mClientManagerState;
        mClientManagerState = state;

        final ViewDriver v = getView();
        if (v != null) {
            // The view is taken now and held by the runnable, so it is still called when the weak
            // reference has since been cleared.
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    // isEnableRecognizer() reads the field when the runnable runs, which may
                    // already hold a later state than the one passed in.
                    if (isEnableRecognizer() && !mIsFirstRecog) {
                        mIsFirstRecog = true;
                        // マイクが使える状態に。
                        if (OoyClientManagerFactory
                                .getClientManager(mContext.getPackageName()) != null) {
                            OoyClientManagerFactory
                                    .getClientManager(mContext.getPackageName())
                                    .setTextToSpeechEnabled(false);
                        }
                    }
                    // Example: PROCESSING then STOPPED calls onFinishProcessing, STOPPED then
                    // PROCESSING calls onStartProcessing, and STOPPED then SPEAKING calls neither;
                    // onStateChanged follows in all three cases.
                    if (!oldState.isOneOf(EnumSet.of(SAgentClientState.PROCESSING)) && state.isOneOf(EnumSet.of(SAgentClientState.PROCESSING))) {
                        // プロセス開始中の追加処理
                        v.onStartProcessing();
                    }
                    else if (oldState.isOneOf(EnumSet.of(SAgentClientState.PROCESSING)) && !state.isOneOf(EnumSet.of(SAgentClientState.PROCESSING))) {
                        // プロセス終了時の追加処理
                        v.onFinishProcessing();
                    }
                    v.onStateChanged();
                }
            });
        }
    }

    /**
     * 音声認識可能な状態かどうかを取得します。
     * @return boolean 音声認識可能かどうか
     */
    public boolean isEnableRecognizer() {
        // True only for STOPPED or SPEAKING; RECOGNIZING, PROCESSING and the inhibited speaking
        // state count as not usable.
        return mClientManagerState.isOneOf(EnumSet.of(SAgentClientState.STOPPED, SAgentClientState.SPEAKING));
    }

    @Override
    public void onRecognizerPreRecognition() {
        final ViewDriver v = getView();
        if (v != null) {
            // Recognizer events are forwarded as they are, posted through mHandlerEx; nothing
            // happens when no view is attached.
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    v.onRecognizerPreRecognition();
                }
            });
        }
    }

    @Override
    public void onRecognizerReadyForSpeech() {
        final ViewDriver v = getView();
        if (v != null) {
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    v.onRecognizerReadyForSpeech();
                }
            });
        }
    }

    @Override
    public void onRecognizerEndOfSpeech() {
        final ViewDriver v = getView();
        if (v != null) {
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    v.onRecognizerEndOfSpeech();
                }
            });
        }
    }

    @Override
    public void onRecognizerError(final String errorReason) {
        final ViewDriver v = getView();
        if (v != null) {
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    // Known reasons are logged through onError before the view sees the raw
                    // reason; the controller is cancelled with false after the view has been told.
                    final SAgentErrorCode errorCode = convertToErrorCode(errorReason);
                    if(errorCode != null) {
                        // エラーコードを発行
                        onError(errorCode);
                    }

                    v.onRecognizerError(errorReason);

                    // UIロジックでのエラーの場合にcancel()を呼び出す
                    mOoyClientController.cancel(false);
                }
            });
        }
    }

    /**
     * 音声認識エラーからエラーコードに変換します
     * @param recognizerErrorReason 音声認識エラー理由
     * @return エラーコード
     */
    private SAgentErrorCode convertToErrorCode(String recognizerErrorReason) {
        // Maps by exact string match; an unknown reason or null gives null. Example:
        // "ERROR_NO_MATCH" gives RECOGNIZER_ERROR_NO_MATCH and "error_no_match" gives null.
        SAgentErrorCode error = null;

        if("ERROR_AUDIO".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_AUDIO;
        } else if ("ERROR_RECOGNIZER_BUSY".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_RECOGNIZER_BUSY;
        } else if ("ERROR_NETWORK_TIMEOUT".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_NETWORK_TIMEOUT;
        } else if ("ERROR_SPEECH_TIMEOUT".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_SPEECH_TIMEOUT;
        } else if ("ERROR_NO_MATCH".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_NO_MATCH;
        } else if ("ERROR_NETWORK".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_NETWORK;
        } else if ("ERROR_SERVER".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_SERVER;
        } else if ("ERROR_CLIENT".equals(recognizerErrorReason)) {
            error = SAgentErrorCode.RECOGNIZER_ERROR_CLIENT;
        }
        return error;
    }

    @Override
    public void onRecognizerResult(final String sentenceUID, final String sentence) {
        final ViewDriver v = getView();
        if (v != null) {
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    v.onRecognizerResult(sentenceUID, sentence);
                }
            });
        }
    }

    @Override
    public void onTtsUtteranceCompleted() {
        // 発話終了した
        mOnTtsUtteranceCompleted = true;
        // Completed speech ends the session, so getVoiceSessionID() returns -1 until the next
        // onSessionId.
        mVoiceSessionID = -1;
        // Continues the listening that onResult deferred because the result had a sentence to
        // speak; start() runs on the thread delivering this callback.
        if (mIsNeedRecognizing) {
            mIsNeedRecognizing = false;
            start();
        }

        final ViewDriver v = getView();
        if (v != null) {
            mHandlerEx.postEx(false, new Runnable() {
                @Override
                public void run() {
                    v.onTtsUtteranceCompleted();
                }
            });
        }
    }

    @Override
    public void onResult(final List<Presentation> presentations, final boolean isRepeat) {

        // アラームセットがあるかのチェック
        if(mCheckAlarmSet != null) {
            // Runs before the posted runnable below, so the weekday prefix is ready when the
            // sentence is built.
            mCheckAlarmSet.checkAlarmSet(presentations);
        }

        // Example: a result with a sentence and no DONE leaves this true, and listening starts in
        // onTtsUtteranceCompleted; without a sentence it starts at once below; with DONE it stays
        // false and nothing restarts.
        mIsNeedRecognizing = false;

        // レシピが完了していなければ続けて音声認識する
        if (!containsStateDone(presentations)) {
            mIsNeedRecognizing = true;
        }

        if (containsSentence(presentations)) {
            // 発話文章がある場合
            mOnTtsUtteranceCompleted = false;
        } else {
            // 発話文章がない場合
            if (mIsNeedRecognizing) {
                mIsNeedRecognizing = false;
                start();
            }
            mOnTtsUtteranceCompleted = true;
        }

        // Presentations are handled in list order on the mHandlerEx side; the Ooyliko branch can
        // end the loop early.
        mHandlerEx.postEx(false, new Runnable() {
            @Override
            public void run() {
            String userUtterance = "";
            String eventType = "";

            final Iterator<Presentation> iterator = presentations.iterator();
            while (iterator.hasNext()) {
                final Presentation presentation = iterator.next();
                if (presentation instanceof StatePresentation) {
                    // DONE はレシピが完了したことを示す
                    final StatePresentation stateMessage = (StatePresentation) presentation;
                    final Enum<?> states = stateMessage.getState();
                    if (states == StatePresentation.State.DONE) {
                    }
                }
                else if (presentation instanceof SimplePresentation) {
                    // 発言
                    final SimplePresentation message = (SimplePresentation) presentation;
                    final List<SpeechPresentationMessage> speechList = message.getMessages();
                    // Only the first message's sentence is used; getWeekdayString() clears the
                    // alarm state, so at most one sentence per alarm result gets the weekday
                    // prefix.
                    if ((speechList != null) && (speechList.size() > 0)) {
                        String msg = speechList.get(0).getSentence();
                        if(mCheckAlarmSet != null) {
                            msg = mCheckAlarmSet.getWeekdayString() + msg;
                        }

                        // When the check fails, the sentence is neither spoken nor shown, and the
                        // view is not told.
                        if(MyApplication.getCommon().checkNGWord(msg)) {
                            // NGワードが含まれていなければ発話
                            // 発話開始
                            mOoyClientController.startSpeak(msg);

                            // 画面更新
                            final ViewDriver v = getView();
                            if (v != null) {
                                v.onStateChanged();
                                v.setSpotSubtitleText(msg);
                            }
                        }
                    }
                }
                else if (presentation instanceof ErrorPresentation) {
                    //メッセージ取得時エラー
                    final ErrorPresentation errorMessage = (ErrorPresentation) presentation;
                    final ErrorPresentation.ErrorType errortype = errorMessage.getError();
                    // Other error types are ignored here.
                    if ((ErrorPresentation.ErrorType.UNHANDLED_CONVERSATION == errortype)
                        || (ErrorPresentation.ErrorType.NOT_IMPLEMENT == errortype)) {
                        // UNHANDLED_CONVERSATION / NOT_IMPLEMENT の場合のみViewに通知する。
                        final ViewDriver v = getView();
                        if (v != null) {
                            v.onResultErrorPresentation();
                        }
                    }
                }
                // clockレシピ
                else if (presentation instanceof ClockPresentation) {
                    final ClockPresentation clockPresentaion = (ClockPresentation) presentation;
                    final String type = clockPresentaion.getActionType();
                    // Repeated presentations are skipped so a repeat does not store the alarm
                    // again; only the weekday of the alarm calendar is used, not its date.
                    if(!isRepeat && type.equals("ALARM_SET")) {
                        // 日付情報は使用せずに曜日のみから、曜日を特定し、その曜日のアラームを設定（アップデート）する。
                        final String alarm_hour = clockPresentaion.getHour();
                        final String alarm_minute = clockPresentaion.getMinute();
                        clockPresentaion.getMessage();
                        Calendar cal = clockPresentaion.getAlarmCalendar();
                        // Example: an alarm calendar on a Wednesday with hour "7" and minute "30"
                        // passes DAY_OF_WEEK 4, 7 and 30; a non-numeric hour or minute throws
                        // NumberFormatException inside this runnable.
                        AlarmDto alarmDto = AlarmUtil.setWeekAlarmDto(0, cal.get(Calendar.DAY_OF_WEEK),
                                Integer.parseInt(alarm_hour),
                                Integer.parseInt(alarm_minute),
                                -1);
                        // The alarm is saved first, then the talk alarm data is written from it,
                        // and only then is the view asked to refresh its alarm display.
                        final DataManager data = MyApplication.getDataManager();
                        data.setScriptAlarmData(mContext, alarmDto, true);
                        data.setScriptTalkAlarmData(mContext);
                        final ViewDriver v = getView();
                        if (v != null) {
                            v.updateAlarm();
                        }
                    } else if(!isRepeat && type.equals("TIMER_SET")) {
                        clockPresentaion.getDurationSecond();
                    }
                }
                else if (presentation instanceof SchedulePresentation) {
                    final SchedulePresentation weatherPresentation = (SchedulePresentation) presentation;
                    final List<SpeechPresentationMessage> speechList = weatherPresentation.getMessages();
                    for (SpeechPresentationMessage speechMessage : speechList) {
                    }
                }
                else if (presentation instanceof OoylikoPresentation) {
                    // リコメッセージ
                    final OoylikoPresentation rikoMessage = (OoylikoPresentation) presentation;
                    // Kept as local variables for this run only; each Ooyliko presentation
                    // overwrites them.
                    userUtterance = rikoMessage.getSentence();
                    eventType = rikoMessage.getEventType();	//eventTypeが取得できない場合がある

                    final ViewDriver v = getView();

                    // The loop stops after the first OoylikoPresentation that has a view and an
                    // event type, even when the type is none of the ones handled below. Later
                    // presentations in the list are then not handled. A null utterance reaches the
                    // view as a null key.
                    if (v != null && eventType != null) {
                        // イベントタイプの判定

                        if (eventType.equals("ooyliko_REMINDER")) {
                            // Ooyからリマインダ通知
                            OoylikoKeySentenceReminder sentence = null;
                            if (userUtterance != null) {
                                // ユーザー発話から Enumに変換
                                sentence = OoylikoKeySentenceReminder.getEnum(userUtterance);
                            }
                            v.onResultReminder(sentence);
                        } else if (eventType.equals("NONE")) {
                            // ユーザー発話のみ
                            OoylikoKeySentenceUtterance sentence = null;
                            if (userUtterance != null) {
                                // ユーザー発話から Enumに変換
                                sentence = OoylikoKeySentenceUtterance.getEnum(userUtterance);
                            }
                            v.onResultRecognizerOoy(sentence);
                        } else if (eventType.equals("ooyliko_MORNING_INFO")) {
                            // The same null handling as the reminder and utterance branches
                            // applies to these three event types.
                            v.onResultMorningInfo(userUtterance == null ? null : OoyKeySentenceMorningInfo.getEnum(userUtterance));
                        } else if (eventType.equals("ooyliko_DAILY_ALARM")) {
                            v.onResultDailyAlarm(userUtterance == null ? null : OoyKeySentenceDailyAlarm.getEnum(userUtterance));
                        } else if (eventType.equals("ooyliko_CONFIRM")) {
                            v.onResultConfirmToUser(userUtterance == null ? null : OoyKeySentenceConfirm.getEnum(userUtterance));
                        }
                        // 通知したら残りのプレゼンテーションは処理しない
                        break;
                    } else {
                        // Reached when no view is attached or the event type is null; the loop
                        // then goes on to the next presentation.
                        LOGGER.debug("OoyPresentation no matching data! ");
                    }
                }
            }
            }
        });
    }

    /**
     * リコメッセージあるかチェック
     */
    private boolean containsSentence(final List<Presentation> presentations) {
        // True when any message of any presentation has a non-empty sentence; the break leaves
        // only the inner loop, and the result stays true.
        boolean ret = false;
        for (Presentation presentation : presentations) {
            final List<SpeechPresentationMessage> messages = presentation.getMessages();
            for (SpeechPresentationMessage message : messages) {
                if (StringUtil.isNotEmpty(message.getSentence())) {
                    // 発話文章がある。
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }

    /**
     * Stateチェック
     * @param  presentations Presentations
     */
    private boolean containsStateDone(final List<Presentation> presentations) {
        // True as soon as one StatePresentation carries DONE; other presentation types are not
        // looked at.
        boolean ret = false;
        for (Presentation presentation : presentations) {
            if (presentation instanceof StatePresentation) {
                // DONE はレシピが完了したことを示す
                final StatePresentation stateMessage = (StatePresentation) presentation;
                if (StatePresentation.State.DONE == stateMessage.getState()) {
                    ret = true;
                    break;
                }
            }
        }
        return ret;
    }



    @Override
    public void onClientUpdateInfo(final SAgentClientUpdate clientUpdate) {
        // SDKクライアントの更新情報の通知を行います。
        if (clientUpdate.hasUpdateInfo()) {
            // The view is read once for the whole list; each listed compatibility value is
            // forwarded unchanged.
            final ViewDriver v = getView();
            final Iterator<SAgentClientUpdateInfo> iterator = clientUpdate.getUpdateList().iterator();
            while (iterator.hasNext()) {
                final SAgentClientUpdateInfo clientUpdateInfo = iterator.next();
                final SAgentClientUpdateInfo.ClientCompatibility compati = clientUpdateInfo.getCompatibility();
                switch(compati) {
                    case UNKNOWN:		// 不明
                        if (v != null) {
                            // UIロジックに変更通知
                            v.onRequestApplicationUpdate(compati);
                        }
                        break;
                    case LATEST_VERSION:		// 最新のバージョンです
                        if (v != null) {
                            // UIロジックに変更通知
                            v.onRequestApplicationUpdate(compati);
                        }
                        break;
                    case NEW_VERSION_AVAILABLE:		// 新しいバージョンがあります
                        if (v != null) {
                            // UIロジックに変更通知
                            v.onRequestApplicationUpdate(compati);
                        }
                        break;
                    case REQUIRE_UPDATE:		// 更新しないと使えません
                        if (v != null) {
                            // UIロジックに変更通知
                            v.onRequestApplicationUpdate(compati);
                        }
                        break;
                default:
                    break;
                }

                // フラグ設定
                mUpdateCheckFlag = true;
            }
        }
    }

    @Override
    public void onLanguageSupport(final LanguageSupport languageSupport) {
        // SPOTのサービスを受ける言語がサポート状態か通知します。
        final LanguageSupport.SupportType type = languageSupport.getSupportType();
        switch(type) {
            default:
                break;
        }
    }

    @Override
    public void onServiceNotice(final ServiceNotice serviceNotice) {
        // サービスのお知らせを通知します。
        // UIがロジックに変更を通知します。
        final ViewDriver v = getView();
        if(v != null) {
            if (serviceNotice != null) {
                final List<ServiceNoticeItem> list = serviceNotice.getItemList();
                v.onResultServiceNotice(list);
            }
            else {
                // サービスエラー
                v.onResultServiceNotice(null);
            }
        }
    }

    @Override
    public void onClientAppConfig(final ClientAppConfig clientAppConfig) {
            if(!mIsDebugWidgetVisible) {
            }
    }

    /**
     * サービスの状態を通知します。
     */
    @Override
    public void onServiceStatus(final ServiceStatus serviceStatus) {
        // Example: NO_ISSUES gives true, SERVICE_OUTAGE gives false, and any other status keeps
        // the default true.
        final ServiceStatus.StatusType status = serviceStatus.getStatusType();
        boolean serverAccess = true;

        switch(status) {
            case NO_ISSUES:
                serverAccess = true;
                break;
            case SERVICE_OUTAGE:
                serverAccess = false;
                break;
            default:
                break;
        }

        final Common cmn = MyApplication.getCommon();
        cmn.setSpotConnection(serverAccess);

        // The view is told on every status, including NO_ISSUES; it can read the connection state
        // from Common.
        final ViewDriver v = getView();
        if(v != null) {
            v.onSpotServerError();
        }

    }

    /**
     * SPOTサーバーにアクセスできない場合に発生します。
     */
    @Override
    public void onServiceStatusAccessError() {
        final Common cmn = MyApplication.getCommon();
        // An access error marks the connection down and sets the update-check flag, so
        // isUpdateCheck() reports true even though no update info arrived.
        cmn.setSpotConnection(false);

        if(!mUpdateCheckFlag) {
            mUpdateCheckFlag = true;
        }

        final ViewDriver v = getView();
        if(v != null) {
            v.onSpotServerError();
        }
    }

    @Override
    public void onSessionId(final int sessionId) {
        // 各バトンタッチの時にセッションIDを取得する
        mVoiceSessionID = sessionId;
    }

    @Override
    public void onPrepareTextToSpeechEngineCompleted(final Locale arg0) {
    }

    @SuppressLint("SimpleDateFormat")
    @Override
    public void onCurrentTime(final CurrentTime currentTime) {
        if(currentTime.isValid()){
            final long time = currentTime.getCurrentTimeMillis();
            final Date currCalDate = new Date(time);
            final String DATE_PATTERN = "yyyy/MM/dd HH:mm:ss";
            final SimpleDateFormat sdFormat2 = new SimpleDateFormat(DATE_PATTERN);
            sdFormat2.format(currCalDate);
        }
    }

    @Override
    public void onStopSpeak() {
        // ClientManagerからの通知により発話を停止する
        mOoyClientController.cancel(false);
        mIsNeedRecognizing = false;
    }


    /**
     * アラームセットのClockPresentationがあるかチェックして、
     * アラームセットがある場合には曜日情報を返すクラス
     */
    private class CheckAlarmSet {

        private boolean isAlarmSetPresentation = false;
        private Calendar alarmSetCalendar = null;

        public CheckAlarmSet() {

        }

        /**
         * ClockPresentationがあるかチェックする
         * @param presentations List<Presentation>
         */
        public void checkAlarmSet(List<Presentation> presentations) {
            // プレゼンテーションを調べて ClockPresentaion のオブジェクトを取得する
            final Iterator<Presentation> iterator = presentations.iterator();
            // The first ALARM_SET presentation wins; when none is found, earlier state is left in
            // place until getWeekdayString() clears it.
            while (iterator.hasNext()) {
                final Presentation presentation = iterator.next();
                if (presentation instanceof ClockPresentation) {
                    // clockレシピ
                    final ClockPresentation clockPresentaion = (ClockPresentation) presentation;
                    final String type = clockPresentaion.getActionType();
                    if(type.equals("ALARM_SET")) {
                        this.isAlarmSetPresentation = true;
                        this.alarmSetCalendar = clockPresentaion.getAlarmCalendar();
                        break;
                    }
                }
            }
        }

        /**
         * 曜日情報を取得する
         *
         * @return 曜日情報
         */
        public String getWeekdayString() {
            String ret = "";
            // Example: an alarm calendar on a Friday gives "金曜日、", so the spoken text becomes that
            // prefix followed by the sentence; without a recorded alarm the result is "".
            if(this.isAlarmSetPresentation && this.alarmSetCalendar != null) {
                switch(this.alarmSetCalendar.get(Calendar.DAY_OF_WEEK)){
                    case Calendar.MONDAY: 		ret = "月曜日、"; 	break;
                    case Calendar.TUESDAY: 		ret = "火曜日、"; 	break;
                    case Calendar.WEDNESDAY: 	ret = "水曜日、"; 	break;
                    case Calendar.THURSDAY: 	ret = "木曜日、"; 	break;
                    case Calendar.FRIDAY: 		ret = "金曜日、"; 	break;
                    case Calendar.SATURDAY: 	ret = "土曜日、"; 	break;
                    case Calendar.SUNDAY:		ret = "日曜日、"; 	break;
                    default: break;
                }
            }
            // 初期化を行う
            this.isAlarmSetPresentation = false;
            this.alarmSetCalendar = null;

            return ret;
        }
    }

}
