/*
 * Runs the main character screen. It is a custom LinearLayout that inflates its own layout, hosts
 * the Live2D model view, and plays scripted scenarios made of motions, voice clips, spoken
 * sentences, choice dialogs and system commands. Playback is a frame-driven state machine: each
 * frameMove call runs the error interrupt machine (mSInterruptStatus) when it is active, and
 * otherwise the scenario machine (mScriptStatus). After that it syncs lip sync, handles a pending
 * alarm boot and writes any deferred save. View-model callbacks, button clicks and model touches
 * mostly just set these status fields or playScenarioID, and the next frame acts on them. The host
 * must call setViewModel and setup before onResume or frameMove; after onDestroy the shared
 * references are null, so no other method may run.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.velnotra.liko.VelnotraLikoMainActivity;
import com.velnotra.liko.R;
import com.velnotra.liko.app.FTYT;
import com.velnotra.liko.app.LAppLive2DManager;
import com.velnotra.liko.app.LAppView;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmBgmSetInfo;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.common.Analyze;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.DateInfo;
import com.velnotra.liko.app.common.EventActionInfo;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.LikoLockSecondInfo;
import com.velnotra.liko.app.common.SettingFlagInfo;
import com.velnotra.liko.app.common.SettingParameterInfo;
import com.velnotra.liko.app.common.TalkTextInfo;
import com.velnotra.liko.app.common.TouchTypeDefine;
import com.velnotra.liko.app.controller.OoyController;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.velnotra.liko.app.script.MotionTalkInfo;
import com.velnotra.liko.app.script.MotionTalkList;
import com.velnotra.liko.app.script.ResultRecognizerOoy;
import com.velnotra.liko.app.script.ScriptItemFlag;
import com.velnotra.liko.app.script.ScriptItemInfo;
import com.velnotra.liko.app.script.ScriptItemJamp;
import com.velnotra.liko.app.script.ScriptItemManager;
import com.velnotra.liko.app.script.ScriptItemMotion;
import com.velnotra.liko.app.script.ScriptItemParameter;
import com.velnotra.liko.app.script.ScriptItemSelect;
import com.velnotra.liko.app.script.ScriptItemSentence;
import com.velnotra.liko.app.script.ScriptItemSystem;
import com.velnotra.liko.app.script.ScriptItemTagJamp;
import com.velnotra.liko.app.script.ScriptItemWait;
import com.velnotra.liko.app.script.ScriptList;
import com.velnotra.liko.app.ui.viewmodel.OoyViewModel;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.api.client_state.SAgentClientState;
import com.draratro.csx.sagent.client.ooy_manager.OoyClientManagerFactory;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceConfirm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceDailyAlarm;
import com.draratro.csx.sagent.client.ooy_manager.OoyKeySentenceMorningInfo;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceReminder;
import com.draratro.csx.sagent.client.ooy_manager.OoylikoKeySentenceUtterance;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoLocation;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.client.ooy_manager.weather.resource.KyodoResources;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;
import com.draratro.csx.sagent.util.common.SAgentClientUpdateInfo;
import com.draratro.csx.sagent.util.common.ServiceNoticeItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;
import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Implements OoyViewModel.ViewDriver, so the view model reports client state changes, recognition
 * results, presentation errors, service notices and update info through the overrides near the
 * end. It also implements View.OnClickListener for the buttons wired in setupGUI; the debug
 * buttons have their own debugBtnClickListener instead.
 */
public class VelnotraLikoMainView extends LinearLayout implements OoyViewModel.ViewDriver, View.OnClickListener {

    /** シナリオ再生状態 **/
    eSCRIPT_PLAY_STATUS mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;

    /** システムエラー時のシナリオ**/
    eSCRIPT_INTERRUPT_STATUS mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;

    /** ログ関連 **/
    private final Logger LOGGER = LoggerFactory.getLogger(VelnotraLikoMainView.class.getSimpleName());

    /** OOYcontroller **/
    private OoyController mOoyClientController = null;

    /**  ViewModel **/
    private OoyViewModel mViewModel = null;

    /**
     * Created in setup and released then nulled in onDestroy. Every model, motion, lip-sync and
     * fade call in this class goes through this manager, so methods that touch it assume setup has
     * run.
     */
    private LAppLive2DManager live2DMgr;

    /**
     * Set by setAlarmBootStatus from the launch intent and read by alarmScriptSet to choose the
     * alarm, snooze, notice, going-out or night scenario. callStartScript puts it back to
     * START_NON after use so a later boot talk is not mistaken for an alarm.
     */
    private eSTART_STATUS mAlarmStartStatus = eSTART_STATUS.START_NON;

    /** 起動＆アラーム関連 **/
    private int mAlarmBootID = -1;

    /** 共通データ **/
    private DataManager mData = MyApplication.getDataManager();
    /**
     * mData and mCmn are the application-wide DataManager and Common objects taken once at
     * construction. onDestroy nulls only these references, not the shared objects.
     */
    private Common mCmn = MyApplication.getCommon();
    /**
     * The shared script manager holds the loaded script list, the current item, tag jumps, the
     * wait end time and the motion play time. setup creates it only if it was not created yet, and
     * onDestroy deletes it and nulls this reference.
     */
    private ScriptItemManager mScript = MyApplication.getScriptItemManager();

    /** 各設定情報 **/
    private boolean mbSaveFlag = false;

    /** シナリオ再生 **/
    private String playScenarioID = null;        // 再生シナリオID
    /**
     * Index into mMotion's play data of the entry now playing. playScriptMotionStart resets it to
     * 0, and the PLAY states increment it after each entry finishes. With three entries, indexes
     * 0, 1 and 2 are played, and index 3 makes isPlayScriptMotionVoice return false, which ends
     * the motion.
     */
    private int playMotionVoiceDataNum = 0; // 再生モーションボイス再生データ番号
    /**
     * A working copy of the motion being played, with text entries already passed through
     * Analyze.scenarioMessageAnalyze. VOICE_WAIT checks its entry type, and allCancelScenerio and
     * skipScenario clear and null it.
     */
    private MotionTalkInfo mMotion = null; // モーションボイス再生動作
    /**
     * Choice dialog for the current SITYPE_SELECT item. SCRIPT_SELECT polls isDialog and
     * getDialogStatus on it every frame, and scenarioDialogSelect deletes it once a choice is
     * taken.
     */
    private ScriptDialog scenarioDialog = null; // シナリオダイアログ

    /*** outer view widget objects ***/
    private Button mSpotBtn = null;
    /**
     * Holds the LAppView at child index 0. resetUISize widens it in landscape.
     */
    private FrameLayout mLive2DLayout = null;
    private Button mMenuBtn = null;
    private Button mChatBtn = null;//マイクボタン
    private Button mChancelBtn = null;
    private Button mSkipBtn = null;
    private Button mOdekakeBtn = null;
    private Button mHukidashiBtn = null;
    private Button mNightBtn = null;
    /**
     * Overlay shown while going-out mode is restored in setupGUI. setAlarmBootStatus, setUiEnabled
     * and onRequestApplicationUpdate hide it, and StartupAnimationListener skips the boot talk
     * while it is visible.
     */
    private LinearLayout mOdekakeScreen = null;

    /*** Spot Server 関連 ***/
    private String mRecSentence = ""; // 認識結果テキスト

    /*** 初期化関連 ***/
    private boolean mInitialize = false;

    /**
     * The hosting Activity, cast from the constructor context. It supplies the window flags, the
     * fragment manager and startActivityForResult, and onDestroy nulls it.
     */
    private Activity mActivity = null;

    /*** 状態アイコン ***/
    private StatusIconPopUp mStatusIcon = null;

    /*** カーテン ***/
    private CurtainView mCurtainView = null;

    /*** リコロック ***/
    private LikoLockView mLikoLockView = null;

    /*** 字幕 ***/
    private SubtitleView mSubtitleView = null;

    /**
     * Keeps requestApplicationUpdate from queuing the forced update scenario more than once per
     * view instance.
     */
    private boolean mRequestUpdate = false;
    /**
     * Kept after the first showUpdateRequireDialog so the same non-cancelable dialog can be shown
     * again there and re-shown in onResume while an update is still required.
     */
    private Dialog mUpdateDialog = null;

    // デバッグ用モーションリスト
    private AlertDialog mDebugListDlg = null;
    /**
     * Motion IDs copied from the motion talk list the first time the debug list opens.
     * mDebugPlayMotionIndex is -1 until an entry is picked or stepped to; playDebugMotionList
     * treats -1 as unset.
     */
    private ArrayList<String> mDebugItemList = null;
    private int mDebugPlayMotionIndex = -1;

    /*** アプリ再開時ダイアログ用タグ ***/
    private static final String UPDATE_DIALOG = "UPDATE_DIALOG";
    /**
     * These tags are passed to FragmentManager.show and compared again in
     * MainViewDialogFragment.onCreateDialog to decide which dialog to build.
     */
    private static final String UPDATE_REQUIRE_DIALOG = "UPDATE_REQUIRE_DIALOG";
    private static final String OK_BUTTON_DIALOG = "OK_BUTTON_DIALOG";

    /*** Debug ***/
    private TextView mDebugTalkText = null;
    /**
     * Tag for the debug text-entry dialog. Its OK button feeds the typed text to putSentence on
     * the activity cast to OoyController.
     */
    private static final String DEBUG_TALK_DIALOG = "DEBUG_TALK_DIALOG";

    /**
     * How the current launch was triggered, as decoded by setAlarmBootStatus from the intent's
     * boot type string; START_NON means a normal start.
     */
    private enum eSTART_STATUS {
        START_NON,
        START_RECEIVER,
        START_ALARM,
        START_SNOOZE,
        START_NOTICE,
        START_GOING_OUT,
        START_NIGHT_ALARM,
    }

    /** シナリオ再生状態 **/
    private enum eSCRIPT_PLAY_STATUS {
        /**
         * Normal flow is SET_ID (load playScenarioID) to SET (analyze the current item), then a
         * wait state chosen by the item type, then NEXT (advance) back to SET, or to END when the
         * list runs out, and finally NON (idle). MENU_OPEN, OOY_REQUEST and EVENT_WAIT do nothing
         * in scenarioMainLoop and only leave through a callback or listener.
         */
        SCRIPT_NON,
        SCRIPT_SET_ID,
        SCRIPT_SET,
        SCRIPT_VOICE_WAIT,
        SCRIPT_PLAY,
        SCRIPT_SENTENCE_WAIT,
        SCRIPT_SENTENCE_PLAY,
        SCRIPT_SELECT,
        SCRIPT_OOY_REQUEST,
        SCRIPT_MENU_OPEN,
        SCRIPT_CANGE_MODEL,
        SCRIPT_LOAD_TALK_TEXT,
        SCRIPT_PLAY_WAIT,
        SCRIPT_WAIT,
        SCRIPT_EVENT_WAIT,
        SCRIPT_NEXT,
        SCRIPT_END,
    }

    /**
     * ERROR_SET or NG_SET start an error motion, VOICE_WAIT and VOICE_PLAY alternate for each
     * voice entry, END returns to NON one frame later. While it is not INTERRUPT_NON, frameMove
     * pauses the scenario machine rather than discarding it.
     */
    private enum eSCRIPT_INTERRUPT_STATUS {
        INTERRUPT_NON,
        INTERRUPT_ERROR_SET,
        INTERRUPT_NG_SET,
        INTERRUPT_ERROR_VOICE_WAIT,
        INTERRUPT_ERROR_VOICE_PLAY,
        INTERRUPT_END,
    }

    // デバッグ用ボタン
    OnClickListener debugBtnClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Dispatches on the ID of the clicked debug button.
            switch (v.getId()) {
                case R.id.debug_pirot_btn:
                    // キャンセル
                    SAgentClientState state = mViewModel.getClientManagerState();
                    // Before PirotMenuActivity opens, an active recognition is cancelled and
                    // recording stopped, or active speech is stopped together with lip sync; in
                    // any other client state neither branch runs.
                    if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                        // 音声認識処理キャンセル
                        mOoyClientController.cancel(false);
                        // 音声認識停止
                        mViewModel.stopRecording();
                    } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                        // WAV/TTS再生停止
                        mOoyClientController.stopSpeak();
                        // リップシンク停止
                        live2DMgr.stopLipSync();
                    }
                    mViewModel.resetVoiceSessionID();

                    // A voice clip played by the local sound player is separate from client
                    // speech, so it is stopped here as well.
                    if (mCmn.m_SPVoice.isSoundPlay()) {
                        mCmn.m_SPVoice.soundStop(false);
                    }

                    // アイコンアニメ停止
                    mStatusIcon.endIconAnimation();

                    Intent intent = new Intent(mActivity.getApplication(), PirotMenuActivity.class);
                    mActivity.startActivityForResult(intent, 0);
                    break;

                case R.id.debug_message_select_btn:
                    // モーションリストを表示して選択
                    showDebugListDialog();
                    break;

                case R.id.debug_message_back:
                    // Stepping before the first entry wraps to the last here; stepping past the
                    // last is wrapped by playDebugMotionList.
                    if (mDebugPlayMotionIndex == 0 && mDebugItemList != null) {
                        // With five entries, pressing back at index 0 sets 5 here and the
                        // decrement below gives 4, the last entry.
                        mDebugPlayMotionIndex = mDebugItemList.size();
                    }
                    // From -1 (nothing chosen) this gives -2. playDebugMotionList turns that into
                    // the last index, because it treats only -1 itself as unset.
                    mDebugPlayMotionIndex--;
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;

                case R.id.debug_message_play:
                    // 選択リストのモーションを再生
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;
                case R.id.debug_message_next:
                    // From -1 this gives 0, so Next plays the first entry if the list has been
                    // built; if mDebugItemList is still null, the toast asking for a selection is
                    // shown instead.
                    mDebugPlayMotionIndex++;
                    playDebugMotionList(mDebugPlayMotionIndex);
                    break;
            }
        }
    };

    /**
     * モデルタッチ時の処理
     */
    LAppLive2DManager.TouchEventListener touchEventListener = new LAppLive2DManager.TouchEventListener() {

        // A touch queues a scenario only when both state machines are idle, the client is STOPPED,
        // going-out mode is off and neither lock is active. Otherwise the touch is dropped, not
        // deferred.
        @Override
        public void execute(TouchTypeDefine.TouchType touchType) {
            // シナリオ再生中でない場合のみタッチシナリオを再生
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON
                    && mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                SAgentClientState state = mViewModel.getClientManagerState();
                if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED))
                        && !mData.mbIsOdekakeMode && !LikoLockInfo.isLikoLock()
                        && !LikoLockSecondInfo.getInLock()) {
                    // The touch type picks the scenario ID. Setting SCRIPT_SET_ID makes the next
                    // frameMove load and start it.
                    playScenarioID = mScript.getTouchScript(touchType);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                }
            }
        }
    };

    /**
     * アラームBGM再生終了時
     */
    MediaPlayer.OnCompletionListener alarmBgmListener = new MediaPlayer.OnCompletionListener() {

        // Called when alarm-type BGM finishes playing.
        @Override
        public void onCompletion(MediaPlayer mp) {

            // If a choice dialog is still open when the BGM ends, it is marked ignored and closed.
            // SCRIPT_SELECT then reads SDIALOG_IGNORE and follows the item's ignore branch.
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SELECT) {
                // シナリオ選択時は無視扱いで選択肢を閉じる
                scenarioDialog.setDialogStatusIgnore();
                scenarioDialog.delete();
            }

            mCmn.m_SPBgm.soundRelease();
        }
    };

    /**
     * Used for the noise BGM; it only frees the player and does not touch an open choice dialog.
     */
    MediaPlayer.OnCompletionListener bgmListener = new MediaPlayer.OnCompletionListener() {

        @Override
        public void onCompletion(MediaPlayer mp) {
            mCmn.m_SPBgm.soundRelease();
        }
    };

    /**
     * ロックインアニメ終了時
     */
    LikoLockView.OnLikoLockViewListener likoLockInListener = new LikoLockView.OnLikoLockViewListener() {

        @Override
        public void onAnimationEnd() {
            // Releases the SCRIPT_EVENT_WAIT set by the lock_effect start command. That state does
            // nothing in scenarioMainLoop, so without this callback the scenario would stay there
            // until it is cancelled.
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_EVENT_WAIT) {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
        }
    };

    /**
     * ロック第二弾ダイアログ終了時
     */
    LikoLockSecondDialog.OnFinishListener mLikoLockSecondFinishListener = new LikoLockSecondDialog.OnFinishListener() {

        @Override
        public void onFinish() {
            // Releases the SCRIPT_EVENT_WAIT set by the progress_lock_second command once
            // LikoLockSecondDialog finishes.
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_EVENT_WAIT) {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }
        }
    };

    /**
     * コンストラクタ
     *
     * @param context
     * @param attrs
     */
    public VelnotraLikoMainView(Context context, AttributeSet attrs) {
        // Inflates activity_live2d_main into this layout. The model view and widget setup wait for
        // setup, which needs the view model's data.
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.activity_live2d_main, this);

        playScenarioID = null;
        mAlarmBootID = -1;
        mInitialize = false;

        // The context must be an Activity; the cast throws ClassCastException otherwise.
        mActivity = (Activity) context;
        mAlarmStartStatus = eSTART_STATUS.START_NON;
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
    }

    /**
     * 初期化状態取得
     *
     * @return
     */
    public boolean isInitialize() {
        return mInitialize;
    }

    /**
     * 認識結果取得
     *
     * @return
     */
    public String getRecSentence() {
        return mRecSentence;
    }

    /**
     * 認識結果設定
     *
     * @param fRecSentence
     */
    public void setRecSentence(String fRecSentence) {
        mRecSentence = fRecSentence;
    }

    /**
     * Builds everything that depends on the shared managers. setupGUI needs live2DMgr to create
     * the model view, and resetScenerio runs last so the buttons reflect the idle state.
     */
    public void setup(Context context) {
        // The script manager is shared application-wide, so it is created only once, even when the
        // view is built again.
        if(!mScript.isCreated())
            mScript.create(context);

        live2DMgr = new LAppLive2DManager();

        setupGUI();

        resetScenerio();
    }

    /**
     * 解放
     */
    public void onDestroy() {

        // The script manager is deleted here and the field nulled, so frameMove or scriptAnalyze
        // must not run after onDestroy.
        if(mScript.isCreated()) {
            mScript.delete();
            mScript = null;
        }

        // mStatusIcon, mCurtainView and mSubtitleView are dereferenced without null checks, so
        // onDestroy assumes setup ran.
        mStatusIcon.deleteStatusIconPopUp();
        mStatusIcon = null;

        mCurtainView.deleteCurtainView();
        mCurtainView = null;

        if (mLikoLockView != null) {
            mLikoLockView.deleteLikoLockView();
            mLikoLockView = null;
        }

        mSubtitleView.deleteSubtitleView();
        mSubtitleView = null;

        mMenuBtn = null;
        mChatBtn = null;
        mChancelBtn = null;
        mSkipBtn = null;
        mOdekakeBtn = null;
        mHukidashiBtn = null;
        mNightBtn = null;
        mSpotBtn = null;
        mOdekakeScreen = null;

        // Common.cleanupView is applied to the model layout and the UI layout before the
        // references are dropped.
        if(mLive2DLayout != null)
            Common.cleanupView(mLive2DLayout);

        FrameLayout layoutUI = (FrameLayout) findViewById(R.id.ui_layout);
        if(layoutUI != null)
            Common.cleanupView(layoutUI);

        mLive2DLayout = null;

        if (mDebugItemList != null)
        {
            mDebugItemList.clear();
            mDebugItemList = null;
        }

        mActivity = null;
        mViewModel = null;
        mData = null;
        mCmn = null;
        mOoyClientController = null;

        // The model is released last, after the views that were drawn over it.
        live2DMgr.releaseModel();
        live2DMgr = null;
    }

    /**
     * 開始処理
     */
    public void onResume() {

        // Re-registers the touch listener that onPause removed, so touches only queue scenarios
        // while the screen is resumed.
        live2DMgr.setTouchEventListener(touchEventListener);
        live2DMgr.onResume();

        // アップデートダイアログの復帰
        if (mCmn.isAppUpdateRequire() && (mUpdateDialog != null)) {
            // Brings back the update dialog that was created before the pause, as long as an
            // update is still required.
            mUpdateDialog.show();
        }

        // 夜シナリオ状態の場合は状態を戻す
        if (mData.settingFlagInfo().getFlag("flag_night_mode")) {
            // 時間をチェック
            if (mData.isNightModeEndTime(mActivity)) {
                // Night mode is switched off and saved straight away once its end time has passed,
                // so setUiEnabled below hides the night button.
                mData.settingFlagInfo().setFlag("flag_night_mode", false);
                mData.saveBaseData(mActivity);
            }
        }

        // Refreshes the next alarm data and the alarm time display, which may have changed while
        // paused.
        alarmDataUpdate();

        // 画面スリープ禁止
        if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON && mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_END) {
            // onPause clears keep-screen-on, so it is set again when a scenario is still mid-play.
            // SCRIPT_END counts as finished.
            mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }

        // リコロック時はアルファを '0' に設定
        if(live2DMgr != null) {
            // In lock state 2 or 3 the model is made fully transparent and the lock view is drawn
            // in its locked form. Any other state restores full opacity.
            if (LikoLockInfo.getLikoLockState() == 2 || LikoLockInfo.getLikoLockState() == 3) {
                live2DMgr.setModelAlpha(0.0f);
                if (mLikoLockView != null) {
                    mLikoLockView.draw(mActivity.getApplicationContext(), true);
                }
            } else {
                live2DMgr.setModelAlpha(1.0f);
                mLikoLockView.draw(mActivity.getApplicationContext(), false);
            }
        }

        // UI設定
        setUiEnabled(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON ? false : true);
    }

    /**
     * 終了処理
     */
    @SuppressWarnings("deprecation")
	public void onPause() {

        // Stops a playing voice clip so it does not continue while the screen is paused.
        if (mCmn.m_SPVoice != null) {
            if (mCmn.m_SPVoice.isSoundPlay()) {
                mCmn.m_SPVoice.soundStop(false);
            }
        }

        live2DMgr.onPause();

        // 登録したタッチイベントリスナーをnullで上書き
        live2DMgr.setTouchEventListener(null);

        // The status icon is hidden, not stopped; later state changes start its animation again.
        mStatusIcon.setIconInvisible();

        // Keep-screen-on is read from the window flags and cleared only if it is set.
        boolean screen = ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);

        // 画面スリープ禁止をOFF
        if (screen)
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Registers this view as the view model's driver, so its callbacks arrive here, and stores the
     * controller used for speech, recognition, alarms and logging. It must be called before
     * frameMove, which dereferences mViewModel.
     */
    public void setViewModel(OoyViewModel viewModel, OoyController controller) {
        this.mViewModel = viewModel;
        this.mViewModel.setView(this);
        this.mOoyClientController = controller;
    }

    /*** GUI関連 ***/

    /**
     * GUI初期化
     */
    void setupGUI() {

        // ビューワーの作成
        LAppView view = live2DMgr.createView(mActivity);
        mLive2DLayout = (FrameLayout) findViewById(R.id.live2DLayout);
        // Inserted at index 0 so the model is drawn beneath the layout's other children.
        mLive2DLayout.addView(view, 0, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        // 各種ボタンの設定
        mMenuBtn = (Button) findViewById(R.id.btn_mainmenu);
        mMenuBtn.setOnClickListener(this);
        mChatBtn = (Button) findViewById(R.id.btn_chat);
        mChancelBtn = (Button) findViewById(R.id.scenario_cancel_button);
        mChancelBtn.setOnClickListener(this);
        mSkipBtn = (Button) findViewById(R.id.scenario_skip_button);
        mSkipBtn.setOnClickListener(this);
        mOdekakeBtn = (Button) findViewById(R.id.btn_odekake_mode);
        mOdekakeBtn.setOnClickListener(this);
        mHukidashiBtn = (Button) findViewById(R.id.btn_odekake_hukidashi);
        mHukidashiBtn.setOnClickListener(this);
        mNightBtn = (Button)findViewById(R.id.btn_night_mode);
        mNightBtn.setOnClickListener(this);
        mSpotBtn = (Button) findViewById(R.id.btn_spot);
        mSpotBtn.setOnClickListener(this);

        // The spot button shows no label: its text color is fully transparent and its text empty.
        // onStateChanged clears the text again on every state change.
        mSpotBtn.setTextColor(Color.argb(0, 0, 0, 0));
        mSpotBtn.setText("");
        mOdekakeScreen = (LinearLayout) findViewById(R.id.odekake_mode_screen);

        // 画面サイズ補正
        resetUISize();

        // ステータスアイコンの作成
        mStatusIcon = new StatusIconPopUp((LinearLayout) findViewById(R.id.view_popicon));
        // The status icon starts with the communication image, and later states swap the image as
        // needed.
        mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_COMMUNICATION);

        // カーテン作成
        mCurtainView = new CurtainView((LinearLayout) findViewById(R.id.curtain_layout));

        // ロック作成
        mLikoLockView = new LikoLockView(mActivity.getApplicationContext(), (LinearLayout) findViewById(R.id.likolock_layout));

        // 字幕作成
        mSubtitleView = new SubtitleView((ScrollView) findViewById(R.id.scroll_view));
        mSubtitleView.setVisibility(View.GONE);

        // レイアウトの初期化
        LinearLayout debugList = (LinearLayout) findViewById(R.id.debug_menu_list);
        // Both debug containers are hidden at startup.
        LinearLayout debugBtnList = (LinearLayout) findViewById(R.id.debug_btn_list);

        debugList.setVisibility(GONE);
        debugBtnList.setVisibility(GONE);
        mOdekakeScreen.setVisibility(View.GONE);

        // 外出モード復帰
        if (!mData.settingFlagInfo().getFlag("flag_night_mode")) {
            // Going-out mode is restored only when night mode is off, the saved going-out flag is
            // set, the tutorial has ended, the launch was not an alarm (mAlarmBootID is -1) and
            // neither lock is active.
            if (mData.settingFlagInfo().getFlag("flag_odekake_mode")) {
                if (mData.isTutorialEnd() && (mAlarmBootID == -1) && !LikoLockInfo.isLikoLock() && !LikoLockSecondInfo.getInLock()) {
                    // The overlay is shown only when flag_tutorial_end is also set, but
                    // mbIsOdekakeMode is set whenever the outer conditions hold.
                    if (mData.settingFlagInfo().getFlag("flag_tutorial_end")) {
                        mOdekakeScreen.setVisibility(View.VISIBLE);
                    }
                    mData.mbIsOdekakeMode = true;
                }
            }
        }

        FrameLayout startupScreen = (FrameLayout) findViewById(R.id.startup_screen);
        // With no animation attached, updateView starts the startup animation as soon as the
        // model, initialization and update check are all ready.
        if (startupScreen != null)
            startupScreen.setAnimation(null);
    }

    /**
     * 画面サイズ補正（リサイズ時）
     */
    public void resetUISize() {

        // screen scale
        float screenScaleH = Math.min(mCmn.g_fRotationScreenScaleH, 1.0f);
        // Size factors are capped at 1.0 for the menu, spot and night buttons, so these never grow
        // past their design size. The going-out button and the alarm time image use the uncapped
        // factors. With a height factor of 0.8, the menu button becomes (int)(94 × 0.8) = 75 px;
        // with 1.3 it stays at 94.
        float screenScaleW = Math.min(mCmn.g_fRotationScreenScaleW, 1.0f);

        // アイコンポップアップサイズ修正
        if (mStatusIcon != null) mStatusIcon.resetSize();

        // カーテンサイズ修正
        if (mCurtainView != null) mCurtainView.resetSize();

        // 字幕サイズ修正
        if (mSubtitleView != null) mSubtitleView.resetSize();

        // 立ち絵レイアウトサイズ修正
        Configuration config = getResources().getConfiguration();
        // mLive2DLayout must already be set, so this runs from setupGUI after the lookup. It runs
        // before the status icon, curtain and subtitle views exist, so their null checks above
        // skip them on that first call.
        FrameLayout.LayoutParams param = (FrameLayout.LayoutParams) mLive2DLayout.getLayoutParams();
        param.height = LayoutParams.MATCH_PARENT;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            // In landscape the model layout is 1.5 times the stored screen width, for example 1280
            // becomes 1920 px. In portrait it matches the parent.
            param.width = (int) (mCmn.g_nScreenSizeWidth * 1.5f);
        }
        else
        {
            param.width = LayoutParams.MATCH_PARENT;
        }
        mLive2DLayout.setLayoutParams(param);
        mLive2DLayout.requestLayout();

        // UIレイアウトサイズ修正
        FrameLayout layoutUI = (FrameLayout) findViewById(R.id.ui_layout);
        // The UI layer is sized the same way as the model layout, so overlays line up with the
        // model in either orientation.
        FrameLayout.LayoutParams paramUI = (FrameLayout.LayoutParams) layoutUI.getLayoutParams();
        paramUI.height = LayoutParams.MATCH_PARENT;
        if (config.orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            paramUI.width = (int) (mCmn.g_nScreenSizeWidth * 1.5f);
        }
        else
        {
            paramUI.width = LayoutParams.MATCH_PARENT;
        }
        layoutUI.setLayoutParams(paramUI);
        layoutUI.requestLayout();

        // ボタンレイアウトサイズ修正
        LinearLayout.LayoutParams menuLayout = (LinearLayout.LayoutParams)mMenuBtn.getLayoutParams();
        // Heights and widths are base pixel sizes multiplied by the capped scale and then
        // truncated to int.
        menuLayout.height = (int)(94 * screenScaleH);
        menuLayout.width = (int)(610 * screenScaleW);
        mMenuBtn.setLayoutParams(menuLayout);

        Button spotBtn = (Button)findViewById(R.id.btn_spot);
        LinearLayout.LayoutParams spotLayout = (LinearLayout.LayoutParams)spotBtn.getLayoutParams();
        spotLayout.height = (int)(180 * screenScaleH);
        spotLayout.width = (int)(610 * screenScaleW);
        spotBtn.setLayoutParams(spotLayout);

        LinearLayout.LayoutParams odekakeLayout = (LinearLayout.LayoutParams)mOdekakeBtn.getLayoutParams();
        odekakeLayout.height = (int)(48 * mCmn.g_fRotationScreenScaleH);
        odekakeLayout.width = (int)(214 * mCmn.g_fRotationScreenScaleW);
        mOdekakeBtn.setLayoutParams(odekakeLayout);

        LinearLayout.LayoutParams nightLayout = (LinearLayout.LayoutParams)mNightBtn.getLayoutParams();
        nightLayout.height = (int)(256 * screenScaleH);
        nightLayout.width = (int)(256 * screenScaleW);
        mNightBtn.setLayoutParams(nightLayout);

        // UI時間修正
        ImageView alarmBG = (ImageView)findViewById(R.id.img_alarm_time);
        FrameLayout.LayoutParams alarmLayout = (FrameLayout.LayoutParams)alarmBG.getLayoutParams();
        alarmLayout.height = (int)(48 * mCmn.g_fRotationScreenScaleH);
        alarmLayout.width = (int)(214 * mCmn.g_fRotationScreenScaleW);
        alarmBG.setLayoutParams(alarmLayout);

        TextView textAlarm = (TextView)findViewById(R.id.text_alarm_time);
        TextView textAm = (TextView)findViewById(R.id.text_alarm_am);
        TextView textPm = (TextView)findViewById(R.id.text_alarm_pm);
        // Text sizes are set in raw pixels from the width factor, so a factor of 0.5 makes the
        // time 19 px and the AM/PM labels 8 px.
        textAlarm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 38 * mCmn.g_fRotationScreenScaleW);
        textAm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * mCmn.g_fRotationScreenScaleW);
        textPm.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * mCmn.g_fRotationScreenScaleW);
        textAlarm.setPadding(0, (int)(-3 * mCmn.g_fRotationScreenScaleW), (int)(25 * mCmn.g_fRotationScreenScaleW), 0);
    }

    /**
     * UI設定
     */
    private void setUiEnabled(boolean flag) {

        // flag is true while a scenario or interrupt is running. Settings are applied in layers:
        // base visibility, then going-out and night buttons, then the running or idle state, then
        // the lock overrides, and last the update-required override. A later layer wins over an
        // earlier one. Nothing happens before setupGUI has assigned mSpotBtn.
        if(mSpotBtn != null) {

            // 外出モードの場合は、喋れない

            mChatBtn.setVisibility(GONE);
            // The chat button is hidden on every call, and the menu and spot buttons start each
            // call visible.
            mMenuBtn.setVisibility(View.VISIBLE);
            mSpotBtn.setVisibility(View.VISIBLE);

            if (mData.settingFlagInfo().getFlag("flag_odekake_mode")) {
                // While going-out mode is on, its button is shown opaque but disabled. When the
                // mode is off it is dimmed to 0.4 yet enabled, so pressing it turns the mode on.
                mOdekakeBtn.setVisibility(View.VISIBLE);
                mOdekakeBtn.setAlpha((float) 1.0);
                mOdekakeBtn.setEnabled(false);
            } else {
                mOdekakeBtn.setVisibility(View.VISIBLE);
                mOdekakeBtn.setAlpha((float) 0.4);
                mOdekakeBtn.setEnabled(true);
                mOdekakeScreen.setVisibility(View.GONE);
            }

            // The night button only appears while night mode is on. Pressing it ends night mode.
            if(mData.settingFlagInfo().getFlag("flag_night_mode")) {
                mNightBtn.setVisibility(View.VISIBLE);
                mNightBtn.setAlpha((float)1.0);
                mNightBtn.setEnabled(true);
            }
            else {
                mNightBtn.setVisibility(View.GONE);
                mNightBtn.setEnabled(false);
            }

            if (flag) {

                // 会話中はボタン無効
                mMenuBtn.setEnabled(false);
                // During a conversation, menu, spot and going-out are disabled and dimmed, and the
                // cancel and skip buttons appear.
                mSpotBtn.setEnabled(false);
                mOdekakeBtn.setEnabled(false);
                mMenuBtn.setAlpha((float)0.4);
                mSpotBtn.setAlpha((float)0.4);

                // 中断ボタン表示
                mChancelBtn.setVisibility(View.VISIBLE);
                mSkipBtn.setVisibility(View.VISIBLE);

                // 入門中はスキップとキャンセル無効
                if(!mData.isTutorialEnd()) {
                    // Before the tutorial ends, cancel and skip are shown but disabled, so the
                    // tutorial scenario cannot be interrupted.
                    mChancelBtn.setAlpha((float)0.4);
                    mSkipBtn.setAlpha((float)0.4);
                    mChancelBtn.setEnabled(false);
                    mSkipBtn.setEnabled(false);
                }
                else {
                    mChancelBtn.setAlpha((float)1.0);
                    mSkipBtn.setAlpha((float)1.0);
                    mChancelBtn.setEnabled(true);
                    mSkipBtn.setEnabled(true);
                }

            } else {
                // When idle, cancel and skip are enabled but hidden, so they cannot be pressed.
                mChancelBtn.setEnabled(true);
                mSkipBtn.setEnabled(true);
                mMenuBtn.setEnabled(true);
                mSpotBtn.setEnabled(true);
                mMenuBtn.setAlpha((float)1.0);
                mSpotBtn.setAlpha((float)1.0);

                // 中断ボタン非表示
                mChancelBtn.setVisibility(View.GONE);
                mSkipBtn.setVisibility(View.GONE);
            }

            // リコロック時の設定
            if (LikoLockInfo.isLikoLock()) {
                // Under the first lock the spot button is always blocked, and in lock states 1 and
                // 3 the cancel button is too.
                mSpotBtn.setAlpha((float)0.4);
                mSpotBtn.setEnabled(false);

                if (LikoLockInfo.getLikoLockState() == 1 || LikoLockInfo.getLikoLockState() == 3) {
                    mChancelBtn.setAlpha((float)0.4);
                    mChancelBtn.setEnabled(false);
                }
            } else if (LikoLockSecondInfo.getInLock()) {
                // Under the second lock, menu, spot, cancel and skip are made invisible instead of
                // dimmed.
                mMenuBtn.setVisibility(View.INVISIBLE);
                mSpotBtn.setVisibility(View.INVISIBLE);
                mChancelBtn.setVisibility(View.INVISIBLE);
                mSkipBtn.setVisibility(View.INVISIBLE);
            }

            // アップデート要求アリの場合
            if (mCmn.isAppUpdateRequire()) {
                // A required update overrides everything above: every control is dimmed and
                // disabled and the overlays are hidden, leaving the update scenario and dialog as
                // the only way forward.
                mSkipBtn.setAlpha((float)0.4);
                mChancelBtn.setAlpha((float)0.4);
                mMenuBtn.setAlpha((float)0.4);
                mSpotBtn.setAlpha((float)0.4);
                mOdekakeBtn.setAlpha((float)0.4);
                mSkipBtn.setEnabled(false);
                mChancelBtn.setEnabled(false);
                mMenuBtn.setEnabled(false);
                mSpotBtn.setEnabled(false);
                mOdekakeBtn.setEnabled(false);
                mOdekakeScreen.setVisibility(View.GONE);
                mNightBtn.setVisibility(GONE);
                mNightBtn.setEnabled(false);
            }
        }
    }

    /**
     *  アプリ起動時の再生スクリプトID設定処理
     */
    private void callStartScript() {
        // Chooses the scenario played when the startup animation ends. A required update plays
        // nothing here, because the update scenario is queued through requestApplicationUpdate
        // instead.
        String scenarioID = null;

        // アプリバージョンチェック
        if (mCmn.isAppUpdateRequire()) {
            // アップデートを適用してください
            return;
        }

        // The very first boot always gets pre_boot_fast. Lock states and alarms only matter from
        // the second boot on.
        if (mData.isBootFirst()) {
            // アプリ起動回数が1回
            scenarioID = "pre_boot_fast";
        } else {
            // アプリ起動回数が2回以上
            if (mAlarmStartStatus == eSTART_STATUS.START_NON) {

                // A normal start defaults to pre_boot_00. After the tutorial, the lock state
                // replaces it: state 0 with a pending lock event or state 1 gives lock_start,
                // state 2 gives pre_boot_00_lock, state 3 gives lock_end, and any other state lets
                // LikoLockSecondInfo decide.
                scenarioID = "pre_boot_00";

                // シナリオの一括管理
                if (mData.isTutorialEnd()) {

                    // リコロックイベント中の処理
                    if (LikoLockInfo.getLikoLockState() == 0 && LikoLockInfo.checkLockEvent()) {
                        // ロックイベントフラグ変更
                        scenarioID = "lock_start";

                    } else if (LikoLockInfo.getLikoLockState() == 2) {
                        // ロック中
                        scenarioID = "pre_boot_00_lock";

                    } else if (LikoLockInfo.getLikoLockState() == 1) {
                        // ロックイベント（外出モード）
                        scenarioID = "lock_start";

                    } else if (LikoLockInfo.getLikoLockState() == 3) {
                        // ロック解除イベント
                        scenarioID = "lock_end";

                    } else {

                        LikoLockSecondInfo.playScenarioIfInCondition(this);
                    }
                }
            }
        }

        // アラーム再生
        String scenaID = alarmScriptSet();
        // An alarm-type launch overrides the boot scenario. For example, START_SNOOZE replaces
        // pre_boot_00 with alarm_receiver.
        if (scenaID != null) {
            // アラーム再生状態の時は、ブートステータスをNONにしておく
            scenarioID = scenaID;
            mAlarmStartStatus = eSTART_STATUS.START_NON;
        }
        if (scenarioID != null) {
            // setPlayScenarioID ignores null or empty IDs, so when no scenario was chosen the
            // machine stays idle.
            setPlayScenarioID(scenarioID);
        }
        // The launch status is cleared in every case, so a later call does not replay the alarm
        // scenario.
        mAlarmStartStatus = eSTART_STATUS.START_NON;
    }

    /**
     *  アラーム起動時の再生ID設定処理
     *
     * @param intent
     */
    public void setAlarmBootStatus(Intent intent)
    {
        // A null intent changes nothing. An intent without the boot_alarm extra marks the launch
        // as a normal one by resetting the alarm ID to -1.
        if(intent != null)
        {
            // All extra keys and type values are read from string resources, so they match the
            // values written by the notification_set command and any other sender using the same
            // resources.
            if (intent.hasExtra(mActivity.getString(R.string.boot_alarm)))
            {
                // bootフラグを起動したら落とす
                mCmn.mbAlarmFlag = false;

                // アラームIDの設定
                mAlarmBootID = intent.getIntExtra(mActivity.getString(R.string.alarm_dto), -1);

                // アラームで起動したのかスヌーズで起動したのかを判定
                String type = intent.getStringExtra(mActivity.getString(R.string.start_boot_type));

                // A type string that matches none of the five values leaves mAlarmStartStatus as
                // it was.
                if (type.equals(mActivity.getString(R.string.start_alarm_boot))) {
                    // アラーム
                    mAlarmStartStatus = eSTART_STATUS.START_ALARM;
                } else if (type.equals(mActivity.getString(R.string.start_snooze_boot))) {
                    // スヌーズ
                    mAlarmStartStatus = eSTART_STATUS.START_SNOOZE;
                } else if (type.equals(mActivity.getString(R.string.start_notice_boot))) {
                    // お知らせ
                    mAlarmStartStatus = eSTART_STATUS.START_NOTICE;
                } else if (type.equals(mActivity.getString(R.string.start_going_out_boot))) {
                    // おでかけ
                    mAlarmStartStatus = eSTART_STATUS.START_GOING_OUT;
                } else if (type.equals(mActivity.getString(R.string.start_night_alarm_boot))) {
                    // 夜お知らせ
                    mAlarmStartStatus = eSTART_STATUS.START_NIGHT_ALARM;
                }

                // アラーム再生時にお出かけ画面を消す
                mOdekakeScreen.setVisibility(View.GONE);
            }
            else{
                // Without the boot extra, no alarm is tied to this launch, so alarm_stop and the
                // snooze flag sync skip their lookups.
                mAlarmBootID = -1;
            }
        }
    }

    /**
     *  アプリ起動後のスクリプト再生処理
     */
    private void appRuningBootAlarm()
    {
        // Called from frameMove while mCmn.mbAlarmFlag is set. With an update required, the alarm
        // request is dropped.
        if (mCmn.isAppUpdateRequire()) {
            // アップデートを適用してください
            MyApplication.getCommon().mbAlarmFlag = false;
        } else {
            if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {
                // If a scenario is running, this frame only cancels it and leaves mbAlarmFlag set.
                // The next frame finds the machine idle and takes the else branch. resetScenerio
                // runs after the cancel so that any lock scenario the cancel queued is dropped
                // too.
                allCancelScenerio();
                resetScenerio();
            } else {
                // The flag is cleared before the intent is handled, so each pending alarm is
                // processed once.
                mCmn.mbAlarmFlag = false;
                Intent intent = MyApplication.getCommon().mAlarmIntent;
                if (intent != null) {
                    if (intent.hasExtra(mActivity.getString(R.string.boot_alarm))) {
                        // These window flags let the alarm show over the lock screen, turn the
                        // screen on and keep it on while the alarm scenario plays.
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        setAlarmBootStatus(intent);
                        // The scenario comes from the launch status just decoded. An intent whose
                        // type matched no value queues nothing.
                        String scenaID = alarmScriptSet();
                        if (scenaID != null) {
                            setPlayScenarioID(scenaID);
                        }
                    }
                }
                // The stored intent is consumed whether or not it carried the boot extra.
                mCmn.mAlarmIntent = null;
            }
        }
    }

    /**
     * ストリームタイプの変更
     *
     * @param type
     */
    @SuppressWarnings("deprecation")
	private void setStreamType(int type) {
        // Stores the stream type, routes hardware volume keys to it and picks the matching stream
        // for the client's audio playback. STREAM_MUSIC maps to MEDIA and every other value to
        // ALARM.
        mCmn.setStreamType(type);

        mActivity.setVolumeControlStream(type);
        if (mOoyClientController != null) {
            if(type == AudioManager.STREAM_MUSIC) {
                mOoyClientController.setStreamTypeforPlayWav(TTSStreamType.MEDIA);
            }
            else {
                mOoyClientController.setStreamTypeforPlayWav(TTSStreamType.ALARM);
            }
        }
    }

    /**
     *  ボイスファイル再生
     *
     * @param fileName
     * @return
     */
    private boolean playVoice(String fileName) {
        // Returns false only for a null name. A name that fails to play still returns true.
        if (fileName != null) {
            mCmn.m_SPVoice.soundPlay(mActivity.getApplicationContext(), fileName, 1.0f);
        } else {
            return false;
        }
        return true;
    }

    /**
     * Spotサーバーに対する発生等のモーション再生
     *
     * @param tmpScript
     * @return
     */
    private boolean playSentenceMotion(ScriptItemInfo.ScriptItem tmpScript) {
        // Starts the motion of the current sentence item when its speech begins, with the item's
        // expression if it has one. A null item returns false and starts nothing.
        ScriptItemSentence sentence;
        EventActionInfo mtn;
        if (tmpScript != null) {
            sentence = tmpScript.getItemSentence();
            mtn = mScript.getMTMotion(sentence.motionID());

            if (sentence.isExpression()) {
                live2DMgr.startMotionRepeat(mtn.motionIntro(), mtn.motionRepeat(), sentence.expression(), "");
            } else {
                live2DMgr.startMotionRepeat(mtn.motionIntro(), mtn.motionRepeat(), "");
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * アニメーションの再生（音声再生無し）
     *
     * @param motionInfo
     */
    private void playMotionOnly(MotionTalkInfo motionInfo) {
        // Starts only the motion and expression; voice and text are handled separately by
        // isPlayScriptMotionVoice.
        if (motionInfo != null) {
            EventActionInfo mtn = mScript.getMTMotion(motionInfo.motionID()); // モデルデータから再生用モーションを参照
            if (motionInfo.isExpression()) {
                live2DMgr.startMotionRepeat(mtn.motionIntro(), mtn.motionRepeat(), motionInfo.expression(), "");
            } else {
                live2DMgr.startMotionRepeat(mtn.motionIntro(), mtn.motionRepeat(), "");
            }
        }
    }

    /**
     * モーションボイス再生処理
     *
     * @param motionInfo
     * @return
     */
    private boolean isPlayScriptMotionVoice(MotionTalkInfo motionInfo, int motionPlayNum) {
        // Starts entry number motionPlayNum of the motion. It returns false when the motion is
        // null or the index is at or past playDataMax, which is how the PLAY states detect that
        // all entries are done.
        String playMessage = null;

        if (motionInfo != null) {
            if (motionPlayNum < motionInfo.playDataMax()) {
                // Any index at or beyond the last entry leaves playMessage null, which is the
                // false path below.
                playMessage = new String(motionInfo.playData(motionPlayNum));
            }
            if (playMessage != null) {
                // ファイル再生か文章再生か
                if (playMessage.indexOf(".wav") > -1 || playMessage.indexOf(".ogg") > -1) {

                    // ファイル再生時はoggを再生
                    playVoice("sounds/" + playMessage);
                } else {

                    // JapaneseKitを使う場合は、合成音で再生
                    if (mCmn.isHankakuOnly(playMessage)) {
                        // Text containing only half-width characters goes through
                        // startSpeakPhonetic; any other text goes through startSpeak. An entry
                        // whose name contains .wav or .ogg is instead played from the sounds/
                        // folder, so voice01.ogg becomes sounds/voice01.ogg.
                        mOoyClientController.startSpeakPhonetic(playMessage);
                    } else {
                        mOoyClientController.startSpeak(playMessage);
                    }
                }
            } else {
                return false;
            }
        } else {
            return false;
        }
        return true;
    }

    /**
     * スクリプトモーションの再生開始. 待ち状態の作成
     *
     * @param motionInfo
     * @return
     */
    private boolean playScriptMotionStart(MotionTalkInfo motionInfo) {
        // Builds mMotion as a copy of the given motion and starts its first entry. A null motion
        // returns false and leaves the previous mMotion in place.
        String message = null;
        String playMessage = null;

        if (motionInfo != null) {
            // The previous working copy is cleared first, so entries from the last motion cannot
            // leak into this one.
            if (mMotion != null) {
                mMotion.clear();
                mMotion = null;
            }

            // モーションボイスの分析に使う為、別のオブジェクトに変換しておく
            mMotion = new MotionTalkInfo(motionInfo.id(), motionInfo.motionID(), motionInfo.expression(), motionInfo.priority(), motionInfo.conditions());

            // Text entries are resolved once here, so later playback and retries use the expanded
            // text. Entries naming .wav or .ogg audio are copied unchanged.
            for (int n = 0; n < motionInfo.playDataMax(); n++) {
                playMessage = motionInfo.playData(n);

                // ファイル再生か文章再生か
                if (playMessage.indexOf(".wav") > -1 || playMessage.indexOf(".ogg") > -1) {

                    // oggは解析しない
                    mMotion.addPlayData(playMessage);
                } else {

                    // 変数がある場合は、文字を解析して変換
                    message = Analyze.scenarioMessageAnalyze(getContext(), playMessage);
                    mMotion.addPlayData(message);
                }
            }

            // ボイス開始
            playMotionVoiceDataNum = 0;
            // The first entry starts right away; the VOICE_WAIT state chosen by the caller then
            // waits for it to begin.
            isPlayScriptMotionVoice(mMotion, playMotionVoiceDataNum);
        } else {
            return false;
        }

        return true;
    }

    /**
     * スクリプトの文章を再生
     *
     * @param message
     * @return
     */
    private boolean playScriptSentence(String message) {
        // 変数がある場合は、文字を解析して変換
        String sentence = Analyze.scenarioMessageAnalyze(mActivity, message);

        // JapaneseKitを使う場合は、合成音で再生（TTS）
        mOoyClientController.putSentence(sentence);
        // The resolved sentence goes to the controller for speaking and also into the subtitle.
        // The subtitle stays hidden until SENTENCE_WAIT sees the client speaking. This always
        // returns true.
        mSubtitleView.setText(sentence);

        return true;
    }

    /*** コントロール関連 ***/

    /**
     * フレーム毎の動作
     *
     */
    public void frameMove() {

        // The startup screen check runs every frame, even before the view model finishes
        // initializing; everything below waits for that.
        updateView();

        // HVC等用にリップシンクは動作しておく
        if (mViewModel.isInitialize()) {

            // システム関連のスプリクト処理は絶対優先
            if (mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {

                // 通常のスクリプト動作
                if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {
                    // The error interrupt machine always has priority. While it runs, the scenario
                    // keeps its state and resumes after INTERRUPT_END returns to INTERRUPT_NON.
                    scenarioMainLoop();

                    // UI設定
                    setUiEnabled(mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON ? false : true);
                }
            } else {

                // システム関連のスプリクト動作
                presenErrorMainLoop();

                // UI設定
                setUiEnabled(mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON ? false : true);
            }

            // TODO: 消さないで！
            if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON && mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                // Outside any scenario, lip sync follows speech started elsewhere, such as a spot
                // reply. A new voice session while speaking attaches lip sync to it, and a session
                // mismatch while not speaking stops lip sync.
                if (mViewModel.getVoiceSessionID() != live2DMgr.getLipSyncSessionID()
                        && mViewModel.getClientManagerState() == SAgentClientState.SPEAKING) {
                    live2DMgr.setLipSync(mViewModel.getVoiceSessionID());
                } else if (mViewModel.getVoiceSessionID() != live2DMgr.getLipSyncSessionID()
                        && mViewModel.getClientManagerState() != SAgentClientState.SPEAKING) {
                    live2DMgr.stopLipSync();
                }
            }

            // アラーム処理中は、アラームを起動
            if (mCmn.mbAlarmFlag) {
                // An alarm boot while the app is running leaves going-out mode in memory before
                // the alarm scenario is set up.
                mData.mbIsOdekakeMode = false;
                appRuningBootAlarm();
            }

            // 設定を保存
            if (mbSaveFlag) {
                // Saves made during the frame are merged here, so several flag changes in one
                // frame lead to one write.
                mData.saveBaseData(mActivity.getApplicationContext());
                mbSaveFlag = false;
            }
        }
    }

    /**
     * 内部データを元にアラームのUI表示
     */
    public void setAlarmUI() {

        // Shown as-is when no alarm is set.
        String alarmTime = "--:--";

        TextView textAlarm = (TextView)findViewById(R.id.text_alarm_time);
        TextView textAm = (TextView)findViewById(R.id.text_alarm_am);
        TextView textPm = (TextView)findViewById(R.id.text_alarm_pm);

        if (mData.settingFlagInfo().getFlag("flag_alarm_setting")) {
            // The shown hour comes from Analyze.changeHourDayToAMPM, but the AM/PM choice below
            // uses the raw 24-hour value: 7 shows AM, while 12 and 19 show PM.
            int hour = Analyze.changeHourDayToAMPM(mData.settingParameterInfo().getParam("param_alarm_time_hour"));

            alarmTime = String.format(mActivity.getString(R.string.time_hh_mm), hour, mData.settingParameterInfo().getParam("param_alarm_time_minute"));

            // 午前午後の判定
            if (mData.settingParameterInfo().getParam("param_alarm_time_hour") < 12) {
                textAm.setVisibility(View.VISIBLE);
                textPm.setVisibility(View.INVISIBLE);
            } else {
                textAm.setVisibility(View.INVISIBLE);
                textPm.setVisibility(View.VISIBLE);
            }
        } else {
            textAm.setVisibility(View.INVISIBLE);
            textPm.setVisibility(View.INVISIBLE);
        }
        textAlarm.setText(alarmTime);
    }

    /**
     * 画面更新処理
     */
    private void updateView() {
        // Startup is gated on four things: the model manager exists, its model is initialized,
        // onApplicationStarted has fired and the update check has finished. Until then the startup
        // screen stays up with no animation.
        FrameLayout startupScreen = (FrameLayout) findViewById(R.id.startup_screen);
        // このフレーム更新で起動画面アニメーションの設定がされていない場合はアニメーションを開始
        if (startupScreen != null && startupScreen.getAnimation() == null) {
            // Live2Dが存在していない場合は待つ
            // 初期化完了していない場合は待つ
            // アップデートチェックを見る
            if ((live2DMgr != null)
                    && (live2DMgr.isModelInitialized()) // Live2Dが初期化済みか
                    && (isInitialize()) // 初期化済みか
                    && (mCmn.isUpdateCheck())) { // アップデートチェック終わってるか

                // アニメの開始：アニメーションのコールバックのOnAnimationEndを通る
                Animation startupAnimation = AnimationUtils.loadAnimation(mActivity, R.anim.startup);
                // StartupAnimationListener.onAnimationEnd hides the startup screen and then starts
                // the boot scenario.
                startupAnimation.setAnimationListener(new StartupAnimationListener());
                // The fade starts after a 500 ms offset.
                startupAnimation.setStartOffset(500);
                startupScreen.startAnimation(startupAnimation);

                // リコロック開始
                if (LikoLockInfo.getLikoLockState() == 2) {
                    // In lock state 2 or 3 the model fades out while the startup screen clears,
                    // which matches the zero alpha set in onResume.
                    live2DMgr.setModelFeedOut();
                } else if (LikoLockInfo.getLikoLockState() == 3) {
                    live2DMgr.setModelFeedOut();
                }
            }
        }
    }

    /**
     * メインのスクリプトから各処理を実行
     */
    private void scriptAnalyze() {
        // Runs one script item and picks the next state. Items that finish at once go to
        // SCRIPT_NEXT, and items that play media or wait for input go to a matching wait state. A
        // null item cancels the whole scenario.
        ScriptItemInfo.ScriptItem tmpScript = mScript.getPlayScriptData();
        if (tmpScript == null) {

            // スクリプトエラー
            allCancelScenerio();

        } else {

            switch (tmpScript.getItemType()) {
                case SITYPE_SYSTEM: // システム関連
                    ScriptItemSystem systemScript = tmpScript.getItemSystem();
                    callSystem(systemScript.system());
                    break;

                case SITYPE_MOTION: // モーションボイス
                    ScriptItemMotion motionScript = tmpScript.getItemMotion();
                    MotionTalkInfo motionInfo = mData.motionTalkList().getMotionTalkInfo(motionScript.listID());
                    // A motion ID missing from the list is skipped rather than treated as an
                    // error.
                    if (motionInfo == null) {
                        // 該当するモーションが無い場合、次へ進む
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    } else {
                        playScriptMotionStart(motionInfo);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                    }
                    break;

                case SITYPE_MOTION_R: // モーションランダム再生
                    // While BGM is playing, the random, birthday and voice-kit motion items change
                    // no state, so the machine stays in SCRIPT_SET and re-runs this item every
                    // frame until the BGM stops.
                    if (!mCmn.m_SPBgm.isSoundPlay()) { // アラームを鳴らしている時以外
                        ScriptItemMotion motionScriptR = tmpScript.getItemMotion();
                        MotionTalkInfo motionInfoR = mScript.getRandomSelectMotion(motionScriptR.listID());
                        // The random pick is not checked for null; playScriptMotionStart returns
                        // false on null, and VOICE_WAIT is set anyway.
                        playScriptMotionStart(motionInfoR);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                    }
                    break;

                case SITYPE_MOTION_BD: // モーション誕生日再生
                    if (!mCmn.m_SPBgm.isSoundPlay()) { // アラームを鳴らしている時以外
                        MotionTalkInfo motionInfoBD = mScript.getBootDayMT(mActivity.getApplicationContext());
                        if (motionInfoBD != null) {
                            playScriptMotionStart(motionInfoBD);
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        } else {

                            // 該当するモーションが無い場合、次へ進む
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                        }
                    }
                    break;

                case SITYPE_MOTION_VK: // ボイスキットをキーにしたモーション再生
                    // A voice-kit motion that cannot be found is skipped the same way as a missing
                    // birthday motion.
                    if (!mCmn.m_SPBgm.isSoundPlay()) { // アラームを鳴らしている時以外
                        ScriptItemMotion motionScriptVK = tmpScript.getItemMotion();
                        MotionTalkInfo motionInfoVK = mScript.getVoiceKitMT(motionScriptVK.listID());
                        if (motionInfoVK != null) {
                            playScriptMotionStart(motionInfoVK);
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        } else {

                            // 該当するモーションが無い場合、次へ進む
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                        }
                    }
                    break;

                case SITYPE_SENTENCE: // ライター向けの文章再生
                    ScriptItemSentence sentenceScript = tmpScript.getItemSentence();
                    // The sentence is sent for speaking, and the status icon shows the
                    // communication image until speech starts or onSpotServerError stops it.
                    playScriptSentence(sentenceScript.sentence());

                    mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_COMMUNICATION);
                    mStatusIcon.startIconAnimation(true);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT;
                    break;

                case SITYPE_JAMP : // シナリオジャンプ
                    ScriptItemJamp jampScript = tmpScript.getItemJamp();
                    // A jump swaps in a whole new scenario: SET_ID loads it next frame and starts
                    // from its first item.
                    playScenarioID = jampScript.scenarioID();

                    // シナリオジャンプ
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
                    break;

                case SITYPE_TAG_JAMP : // 動的タグジャンプ(ライター向け)
                    ScriptItemTagJamp tagScript = tmpScript.getItemTagJamp();
                    // The manager moves its position to the tag; SCRIPT_NEXT then fetches the item
                    // that follows.
                    mScript.setTagJamp(tagScript.tagID());
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_TAG_JAMP_R : // 動的タグジャンプ・ランダム
                    ScriptItemTagJamp tagScriptR = tmpScript.getItemTagJamp();
                    // The limit of -1 keeps empty fields, so "a,,b" yields three candidates
                    // including an empty tag.
                    String[] buf = tagScriptR.tagID().split(",", -1);

                    int idx = Common.getRandom(0, buf.length-1);
                    mScript.setTagJamp(buf[idx]);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_FLAG: // フラグを比較してスクリプトをジャンプ
                    ScriptItemFlag flagScript = tmpScript.getItemFlag();
                    SettingFlagInfo settingFlag = mData.settingFlagInfo();

                    String jampTag;
                    // An empty tag ID on the chosen side means no jump, just the next item.
                    if (settingFlag.getFlag(flagScript.flagName())) {
                        jampTag = flagScript.trueID();
                    } else {
                        jampTag = flagScript.falseID();
                    }

                    if (!jampTag.equals("")) {
                        mScript.setTagJamp(jampTag);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_FLAG_SET: // フラグをセットしてスクリプトを次へ
                    ScriptItemFlag flagSetScript = tmpScript.getItemFlag();
                    SettingFlagInfo flagSetSetting = mData.settingFlagInfo();
                    // The flag changes in memory now and is written by the deferred save at the
                    // end of the frame.
                    flagSetSetting.setFlag(flagSetScript.flagName(), flagSetScript.changeFlag());
                    mbSaveFlag = true;

                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_SELECT: // タグジャンプの選択肢ダイアログ
                case SITYPE_SELECTTIME:
                    ScriptItemSelect selectScript = tmpScript.getItemSelect();
                    // A non-empty sentence names a client request handled by ooyRequestStart. The
                    // talk icon starts only if the name is recognized. The choice dialog is shown
                    // either way.
                    if (!selectScript.sentence().equals("")) {
                        // Sentence use API

                        if (ooyRequestStart(selectScript.sentence())) {
                            mStatusIcon.setViewImage(mActivity.getApplicationContext(),
                                    StatusIconPopUp.ICON_TALK);
                            mStatusIcon.startIconAnimation(true);
                        }
                    }
                    showDialogFragment(selectScript);
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SELECT;
                    break;

                case SITYPE_PARAM_CHANGE: // パラメータのセットと増減
                    ScriptItemParameter paramScript = tmpScript.getItemParameter();
                    SettingParameterInfo paramSetting = mData.settingParameterInfo();

                    // PARAM_SUB stores the value with setParam and PARAM_ADD adds it with
                    // addParam. Any other type changes nothing but still marks a save.
                    if ("PARAM_SUB".equals(paramScript.type())) {
                        paramSetting.setParam(paramScript.paramName(), paramScript.value());
                    } else if ("PARAM_ADD".equals(paramScript.type())) {
                        paramSetting.addParam(paramScript.paramName(), paramScript.value());
                    }
                    mbSaveFlag = true;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_PARAMFIX_JAMP: // パラメータを比較してスクリプトをジャンプ
                    ScriptItemParameter paramfixScript = tmpScript.getItemParameter();
                    SettingParameterInfo settingParam = mData.settingParameterInfo();
                    int param = settingParam.getParam(paramfixScript.paramName());
                    String jampTagFlag;
                    // paramCompare checks the stored value against the item's own condition, and
                    // PARAM_JAMP below compares two stored parameters. An empty tag on the chosen
                    // side falls through to the next item.
                    if (paramfixScript.paramCompare(param)) {
                        jampTagFlag = paramfixScript.trueID();
                    } else {
                        jampTagFlag = paramfixScript.falseID();
                    }
                    if (!jampTagFlag.equals("")) {
                        mScript.setTagJamp(jampTagFlag);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

                    break;

                case SITYPE_PARAM_JAMP: // パラメータ同士を比較してスクリプトをジャンプ
                    ScriptItemParameter paramScriptJamp = tmpScript.getItemParameter();
                    SettingParameterInfo settingParamJamp = mData.settingParameterInfo();
                    int param1 = settingParamJamp.getParam(paramScriptJamp.paramName());
                    int param2 = settingParamJamp.getParam(paramScriptJamp.compareName());
                    String jampTagParams;
                    if (paramScriptJamp.paramCompare(param1, param2)) {
                        // Trueの場合
                        jampTagParams = paramScriptJamp.trueID();
                    } else {
                        // Falseの場合
                        jampTagParams = paramScriptJamp.falseID();
                    }

                    if (!jampTagParams.equals("")) {
                        mScript.setTagJamp(jampTagParams);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_YT_AVAILABLE: {
                    // wifiフラグの場合は常にfalse側へジャンプ
                    // それ以外はFTMVが再生可能かどうかでジャンプ先を決める
                    ScriptItemFlag flg = tmpScript.getItemFlag();
                    String ty = "";
                    if ("wifi".equals(flg.flagName())) {
                        ty = flg.falseID();
                    } else {
                        if (FTYT.isAvailableFTMV(getContext())) {
                            ty = flg.trueID();
                        } else {
                            ty = flg.falseID();
                        }
                    }
                    // A null or empty tag on the chosen side falls through to the next item.
                    if (ty != null && ! ty.isEmpty()) {
                        mScript.setTagJamp(ty);
                    }
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                } break;

                case SITYPE_FT_MV: {
                    // The state advances before the launch, so the scenario goes on even when
                    // FTYT.getValidIntent returns null and nothing starts.
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    Context ctx = getContext();
                    Intent it = FTYT.getValidIntent(ctx);
                    if (it != null) {
                        ctx.startActivity(it);
                    }
                } break;

                case SITYPE_WAIT: // ウェイト
                    ScriptItemWait waitScript = tmpScript.getItemWait();
                    // Repeating motions stop while waiting. setWaitEndTime records the deadline
                    // that SCRIPT_WAIT polls with isWaitEnd.
                    live2DMgr.clearRepeatMotion();
                    mScript.setWaitEndTime(waitScript.waitTime());
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_WAIT;
                    break;

                case SITYPE_TAG: // タグ設定
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;

                case SITYPE_END: // スクリプトの終了
                    // リップシンク削除
                    live2DMgr.stopLipSync();
                    // Lip sync and repeating motion are stopped here; SCRIPT_END does the rest of
                    // the cleanup next frame.
                    live2DMgr.clearRepeatMotion();
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                    break;

                case SITYPE_NON:
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    break;
            }
        }
    }

    /**
     *  presenエラー関連の処理
     */
    private void presenErrorMainLoop() {
        // Advances the error interrupt started by setPresenErrorScript, setPresenNGWordScript or
        // playInterruptMotion. It mirrors the scenario machine's voice wait and play states but
        // keeps its own status, and it does nothing until the model is initialized.
        MotionTalkInfo motionInfo;
        SAgentClientState state = mViewModel.getClientManagerState();

        if (live2DMgr.isModelInitialized()) {

            switch (mSInterruptStatus) {
                case INTERRUPT_ERROR_SET: // Presenエラー発生時処理（セリフ）
                    // If a choice dialog was open, it is deleted and the scenario rewinds to
                    // SCRIPT_SET. The same select item is then analyzed again after the error, so
                    // its dialog comes back.
                    if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SELECT) {
                        // ダイアログ情報の廃棄
                        scenarioDialog.delete();
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;
                    }
                    // Errorスクリプトの取得
                    motionInfo = mScript.getPresenErrorMT();

                    // スクリプト停止＋スクリプト再生
                    playScriptMotionStart(motionInfo);
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                    break;

                case INTERRUPT_NG_SET: // Presen NGワード発生時処理（セリフ）
                    // A sentence that hit an NG word will not start speaking, so a scenario
                    // waiting on it is moved on to its next item.
                    if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT) {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    // Errorスクリプトの取得
                    motionInfo = mScript.getPresenNGWordMT();
                    // スクリプト停止＋スクリプト再生
                    playScriptMotionStart(motionInfo);
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                    break;

                case INTERRUPT_ERROR_VOICE_WAIT: // Error音声再生待ち
                    // Nothing is playing yet. If the current entry is an audio clip and the player
                    // reports it cannot start asynchronously, waiting is abandoned and play is
                    // assumed to have ended; otherwise it waits another frame.
                    if (state != SAgentClientState.SPEAKING && !mCmn.m_SPVoice.isSoundPlay()) {

                        // ファイル再生できていない場合（再生中）以外
                        if ((mMotion != null) && //
                                (mMotion.playDataType(playMotionVoiceDataNum) == MotionTalkInfo.eTALK_INFO_TYPE.TITYPE_FILE) && //
                                !(mCmn.m_SPVoice.isSoundPlayEnableAsync())//
                        ) {
                            mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY;
                        }
                        break;
                    }

                    // The motion and subtitle start with the first entry only; later entries reuse
                    // them.
                    if (playMotionVoiceDataNum == 0) {

                        // 最初再生時のみ
                        playMotionOnly(mMotion);

                        if (mData.getSubtitleSetting() != -1) {
                            mSubtitleView.setVisibility(View.VISIBLE);
                        }
                    }

                    // リップシンク実行
                    int sessionID;
                    // A client voice session ID other than -1 means spoken text; otherwise lip
                    // sync follows the local sound player's session.
                    if (mViewModel.getVoiceSessionID() != -1) {
                        // TTS
                        sessionID = mViewModel.getVoiceSessionID();
                    } else {
                        // MP3
                        sessionID = mCmn.m_SPVoice.getSessionID();
                    }
                    live2DMgr.setLipSync(sessionID);
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY;

                    break;
                case INTERRUPT_ERROR_VOICE_PLAY:
                    // Once the client is STOPPED and no clip is playing, the next entry starts.
                    // When there are no entries left, lip sync, repeating motion and subtitle are
                    // cleared and the interrupt ends.
                    if (state == SAgentClientState.STOPPED && !mCmn.m_SPVoice.isSoundPlay()) {
                        // 音声が発話し終えたら、次の音声を再生する
                        playMotionVoiceDataNum++;
                        if (isPlayScriptMotionVoice(mMotion, playMotionVoiceDataNum)) {
                            // 再生
                            mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
                        } else {
                            // リップシンク停止
                            live2DMgr.stopLipSync();
                            // 繰り返しモーション廃棄
                            live2DMgr.clearRepeatMotion();

                            mSubtitleView.setVisibility(View.GONE);
                            mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_END;
                        }
                    }
                    break;

                // INTERRUPT_END takes one extra frame before returning control to the scenario
                // machine.
                case INTERRUPT_END: // Error処理終了
                    mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;
                    break;

                default: // 処理無し
                    break;
            }
        }
    }

    /**
     *  シナリオ関連の処理を実行
     */
    private void scenarioMainLoop() {

        // The auto-finish timer is held off while a scenario runs. SCRIPT_END and
        // allCancelScenerio start it again.
        if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {

            // 自動スリープタイマーの停止
            MyApplication.getAutoFinishManager().autoTimerStop();
        }

        SAgentClientState state = mViewModel.getClientManagerState();

        // No state moves until the model is initialized, so queued scenarios wait for the model.
        if (live2DMgr.isModelInitialized()) {

            switch (mScriptStatus) {
                case SCRIPT_SET_ID: // idからスクリプトテーブルを読み込んで、再生
                    // Loading waits for onApplicationStarted. A null playScenarioID keeps the list
                    // already set and restarts from the manager's current item.
                    if (isInitialize()) { // 初期化が終わっているか

                        if (playScenarioID != null) {
                            ScriptList list = mScript.getAllScript(playScenarioID);

                            // An ID that loads no list ends the scenario cleanly instead of
                            // running an empty one.
                            if (list == null) {
                                // スクリプト読にみ込みエラー
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                                break;
                            } else {
                                // スクリプト読にみ込み
                                mScript.setPlayScript(list);
                            }
                        }

                        // 画面スリープ禁止をON
                        mActivity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        // The first item is analyzed in the same frame it loads, so a scenario
                        // starts without a frame's delay.
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;

                        // 読み込んだスクリプトをそのまま実行
                        scriptAnalyze();
                    }
                    break;

                case SCRIPT_SET:
                    // Re-analyzes the current item. This is how retried items and the rewound
                    // select item run again.
                    if (isInitialize()) {
                        // システム関連のスプリクト
                        scriptAnalyze();
                    }

                    break;

                case SCRIPT_VOICE_WAIT:
                    // Same wait as INTERRUPT_ERROR_VOICE_WAIT: with nothing playing, an audio
                    // entry that cannot start asynchronously is treated as played, and otherwise
                    // the state waits.
                    if (!state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING)) && !mCmn.m_SPVoice.isSoundPlay()) {

                        // ファイル再生できていない場合（再生中）以外
                        if ((mMotion != null) && //
                                (mMotion.playDataType(playMotionVoiceDataNum) == MotionTalkInfo.eTALK_INFO_TYPE.TITYPE_FILE) && //
                                !(mCmn.m_SPVoice.isSoundPlayEnableAsync())//
                        ) {
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY;
                        }
                        break;
                    } else {

                        // When playback has begun, the motion and subtitle start with entry 0, and
                        // lip sync attaches to the TTS session if one exists, else to the sound
                        // player.
                        if (playMotionVoiceDataNum == 0) {

                            // 最初再生時のみ
                            playMotionOnly(mMotion);

                            if (mData.getSubtitleSetting() != -1) {
                                mSubtitleView.setVisibility(View.VISIBLE);
                            }
                        }

                        // リップシンク実行
                        int sessionID;
                        if (mViewModel.getVoiceSessionID() != -1) {
                            // TTS
                            sessionID = mViewModel.getVoiceSessionID();
                        } else {
                            // MP3
                            sessionID = mCmn.m_SPVoice.getSessionID();
                        }
                        live2DMgr.setLipSync(sessionID);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY;
                        break;
                    }
                case SCRIPT_PLAY: // モーションボイスのモーションボイス再生決着待ち
                    // When an entry ends, lip sync stops and the next entry starts. After the last
                    // one, the time is stored and the state moves to PLAY_WAIT.
                    if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED)) && !mCmn.m_SPVoice.isSoundPlay()) {
                        if (mMotion != null) {
                            // リップシンク停止
                            live2DMgr.stopLipSync();
                        }

                        // 音声が発話し終えたら、次の音声を再生する
                        playMotionVoiceDataNum++;
                        if (isPlayScriptMotionVoice(mMotion, playMotionVoiceDataNum)) {
                            // 再生
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;
                        } else {
                            // 繰り返しモーション廃棄
                            live2DMgr.clearRepeatMotion();

                            // 待ち状態に移行
                            Calendar cal = Calendar.getInstance();
                            DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
                            mScript.setMotionPlayDate(nowDate);
                            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY_WAIT;


                            // In lock state 1 the PLAY_WAIT pause is skipped and the next item
                            // follows at once.
                            if(LikoLockInfo.getLikoLockState() == 1) {
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                                break;
                            }
                        }
                    }
                    break;

                case SCRIPT_SENTENCE_WAIT:
                    // Waits for the sentence to start speaking, with no timeout. onSpotServerError
                    // or a cancel are the other ways out.
                    if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                        // The sentence's motion, lip sync and subtitle only start once speech has
                        // begun, so they stay in step with the audio.
                        playSentenceMotion(mScript.getPlayScriptData());

                        // リップシンク開始
                        if (mViewModel.getVoiceSessionID() != -1) {
                            live2DMgr.setLipSync(mViewModel.getVoiceSessionID());
                        }
                        mStatusIcon.endIconAnimation();

                        // 字幕表示
                        if (mData.getSubtitleSetting() != -1) {
                            mSubtitleView.setVisibility(View.VISIBLE);
                        }
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_PLAY;
                    }
                    break;

                case SCRIPT_SENTENCE_PLAY:

                    // Like SCRIPT_PLAY but for a single spoken sentence: when it ends, everything
                    // is cleared and the one-second pause follows.
                    if (state.isOneOf(EnumSet.of(SAgentClientState.STOPPED)) && !mCmn.m_SPVoice.isSoundPlay()) {

                        // リップシンク停止
                        live2DMgr.stopLipSync();

                        // 繰り返しモーション廃棄
                        live2DMgr.clearRepeatMotion();

                        // 待ち状態に移行
                        Calendar cal = Calendar.getInstance();
                        DateInfo nowDate = new DateInfo(cal.getTimeInMillis());
                        mScript.setMotionPlayDate(nowDate);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_PLAY_WAIT;

                        break;
                    }
                    break;

                case SCRIPT_SELECT: // 選択肢選択時
                    // Waits until the dialog closes. Choices A, B, C and IGNORE go to
                    // scenarioDialogSelect. Any other status, including SDIALOG_NON, just advances
                    // to the next item.
                    if (!scenarioDialog.isDialog()) {
                        ScriptDialog.eSDIALOG_STATUS status = scenarioDialog.getDialogStatus();

                        switch (status) {
                            case SDIALOG_A:
                            case SDIALOG_B:
                            case SDIALOG_C:
                            case SDIALOG_IGNORE:
                                scenarioDialogSelect(status);
                                break;
                            case SDIALOG_NON:
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                                break;
                            default:
                                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                                break;
                        }
                    }
                    break;

                case SCRIPT_PLAY_WAIT: // 再生待ち
                    Calendar cal = Calendar.getInstance();
                    DateInfo info = mScript.getMotionPlayDate();
                    // Elapsed whole seconds, taken modulo 60. A gap of 1,500 ms gives 1 and ends
                    // the pause; 999 ms gives 0 and waits another frame.
                    long diffTime = (cal.getTimeInMillis() - info.getTimeInMillis()) / 1000 % 60;
                    if (diffTime >= 1) { // 1秒後
                        // スクリプトを次へ
                        // 字幕非表示
                        mSubtitleView.setVisibility(View.GONE);
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    break;

                case SCRIPT_CANGE_MODEL: // モデル読み込み待ち
                    // Waits for the model manager to finish reloading the model.
                    if (live2DMgr.isModelReloadEnd()) {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    break;

                case SCRIPT_LOAD_TALK_TEXT:
                    // A finished load and a failed load both move to the next item, so a load
                    // error does not stall the scenario.
                    if (mData.talkTextInfo().isLoadEnd()) {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                        break;
                    } else if (mData.talkTextInfo().isError()) {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                        break;
                    }
                    break;

                case SCRIPT_WAIT: // ウェイト時
                    if (mScript.isWaitEnd()) {
                        // 時間経過
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
                    }
                    break;

                // These three states are released from outside: MENU_OPEN by returnMenuActivity,
                // OOY_REQUEST by a client result callback, EVENT_WAIT by the lock listeners.
                case SCRIPT_MENU_OPEN: // メニュー表示中
                    break;

                case SCRIPT_OOY_REQUEST: // Ooyリクエスト待ち
                    break;

                case SCRIPT_EVENT_WAIT: // イベント待ち
                    break;

                case SCRIPT_NEXT:
                    // 次へ
                    ScriptItemInfo.ScriptItem tmpScriptNext = mScript.getScriptDataNext();
                    // getScriptDataNext both advances and returns the new item; null means the
                    // list is done.
                    if (tmpScriptNext != null) {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET;
                    } else {
                        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
                    }
                    break;

                case SCRIPT_END: // シナリオ再生終了
                    // Ending clears the ID and keep-screen-on, restarts the auto-finish timer and
                    // restores the music stream.
                    playScenarioID = null;
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;
                    // 画面スリープ禁止をOFF
                    mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    // 自動スリープタイマーの開始
                    MyApplication.getAutoFinishManager().autoTimerStart();
                    setStreamType(AudioManager.STREAM_MUSIC);

                    // リコロック、ロック中に変わる
                    // ロックイベントのチェック、イベントのスタート
                    if (LikoLockInfo.getLikoLockState() == 0 && LikoLockInfo.checkLockEvent()) {
                        // Lock checks run at the end of every scenario and may queue the next one
                        // right away: a pending lock event starts lock_start, state 3 or an unlock
                        // in state 2 starts lock_end, and otherwise LikoLockSecondInfo decides.
                        setPlayScenarioID("lock_start");

                    } else if (LikoLockInfo.getLikoLockState() == 3) {
                        // LikoLockクロージング
                        setPlayScenarioID("lock_end");

                    } else if (LikoLockInfo.getLikoLockState() == 2 && LikoLockInfo.checkUnlock()) {
                        // アンロックイベントのチェック、イベントのスタート
                        setPlayScenarioID("lock_end");

                    } else {
                        LikoLockSecondInfo.playScenarioIfInCondition(this);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     *  TopMenuActivity復帰時
     */
    public void returnMenuActivity() {
        // Called when a menu activity returns. Only a scenario waiting in MENU_OPEN moves on; in
        // any other state nothing changes.
        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_MENU_OPEN) {
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }

    /**
     * Presenエラーをセットしてスクリプトを停止
     */
    public void setPresenErrorScript() {
        // The interrupt starts on the next frame, pausing the scenario; the NG variant below uses
        // its own motion.
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_SET;
    }

    /**
     *  Presen NGワードエラーをセットしてスクリプトを停止
     */
    public void setPresenNGWordScript() {
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NG_SET;
    }

    /**
     *  モーションのプレイリスト関数
     *
     * @param motionName
     */
    private void playInterruptMotion(String motionName) {
        MotionTalkInfo motionInfo;
        // Used by playDebugMotionList. It skips the ERROR_SET step and goes straight to VOICE_WAIT
        // with the named motion.
        motionInfo = mData.motionTalkList().getMotionTalkInfo(motionName);
        playScriptMotionStart(motionInfo);
        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_WAIT;
    }

    /**
     *  Ooyリクエストスタート
     *
     * @param sentence
     * @return
     */
    public boolean ooyRequestStart(String sentence) {
        // Maps a fixed request name to a client call and returns true when the name is recognized.
        // Any other name starts nothing and returns false.
        boolean flag = false;

        if (sentence.equals("requestStartConfirmToUser")) { // 確認発話
            mOoyClientController.startConfirmToUser();
            flag = true;

        } else if (sentence.equals("requestStartAlarmScenario")) { // アラーム発話
            mOoyClientController.startAlarmScenario();
            flag = true;

        } else if (sentence.equals("requestStartReminder")) { // お知らせ発話
            mOoyClientController.startReminder();
            flag = true;

        } else if (sentence.equals("requestStartMorningInfo")) { // モーニングインフォ発話
            mOoyClientController.startMorningInfo();
            flag = true;

        } else if (sentence.equals("requestServiceNotice")) { // お知らせ発話
            // The service notice flag is cleared before asking, and the reply arrives in
            // onResultServiceNotice.
            mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_COMMUNICATION);
            mStatusIcon.startIconAnimation(true);
            mData.settingFlagInfo().setFlag("flag_service_notice", false);
            mbSaveFlag = true;
            mOoyClientController.getServiceNotice();
            flag = true;

        } else if (sentence.equals("requestVersionCheck")) { // バージョンチェック
            mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_COMMUNICATION);
            mStatusIcon.startIconAnimation(true);
            mOoyClientController.getClientUpdateInfo();
            flag = true;

        }
        return flag;
    }

    /**
     *  アラームシナリオセット
     *
     * @return
     */
    public String alarmScriptSet() {

        // スヌーズのフラグ設定
        if (mAlarmBootID != -1) {
            // Keeps flag_alarm_snooze in step with the triggering alarm's snooze time and saves
            // only when the flag actually changes. An unknown or missing alarm changes nothing.
            AlarmDto alarmDto = OoyClientManagerFactory.getClientManager(mActivity.getApplicationContext().getPackageName())
                    .alarmReadForOneData(mAlarmBootID);
            if (alarmDto != null) {
                if (alarmDto.getSnoozeTime() != 0) {
                    // スヌーズフラグON
                    if(!mData.settingFlagInfo().getFlag("flag_alarm_snooze")) {
                        mData.settingFlagInfo().setFlag("flag_alarm_snooze", true);
                        mData.saveBaseData(mActivity);
                    }
                } else {
                    // スヌーズフラグOFF
                    if(mData.settingFlagInfo().getFlag("flag_alarm_snooze")) {
                        mData.settingFlagInfo().setFlag("flag_alarm_snooze", false);
                        mData.saveBaseData(mActivity);
                    }
                }
            }
        }

        // A fresh alarm resets the snooze count; a snooze launch keeps it.
        if (mAlarmStartStatus == eSTART_STATUS.START_ALARM) {
            // スヌーズ回数を初期化
            mData.settingParameterInfo().setParam("param_alarm_snooze_num", 0);
        }

        //  起動ステータスの設定
        String scenarioID = null;

        // アラーム
        if (mAlarmStartStatus == eSTART_STATUS.START_ALARM) {
            // START_NON and START_RECEIVER map to no scenario, so this returns null for a normal
            // launch.
            scenarioID = "alarm_receiver"; // アラーム時通常のシナリオ
        } else if (mAlarmStartStatus == eSTART_STATUS.START_SNOOZE) {
            scenarioID = "alarm_receiver"; // スヌーズ時通常の会話
        } else if (mAlarmStartStatus == eSTART_STATUS.START_NOTICE) {
            scenarioID = "notice_00"; // お知らせ通常の会話
        } else if (mAlarmStartStatus == eSTART_STATUS.START_GOING_OUT) {
            scenarioID = "going_out_00";// おでかけの会話
        } else if (mAlarmStartStatus == eSTART_STATUS.START_NIGHT_ALARM) {
            scenarioID = "night_reminder_00";// 夜の会話
        }

        // リコロック中の場合は会話を変更
        if ((LikoLockInfo.getLikoLockState() == 2) || (LikoLockInfo.getLikoLockState() == 3)) {
            // In lock state 2 or 3 each alarm scenario is swapped for its _lock form.
            if (mAlarmStartStatus == eSTART_STATUS.START_ALARM) {
                scenarioID = "alarm_receiver_lock"; // アラーム時通常のシナリオ
            } else if (mAlarmStartStatus == eSTART_STATUS.START_SNOOZE) {
                scenarioID = "alarm_receiver_lock"; // スヌーズ時通常の会話
            } else if (mAlarmStartStatus == eSTART_STATUS.START_NOTICE) {
                scenarioID = "notice_00_lock"; // お知らせ通常の会話
            } else if (mAlarmStartStatus == eSTART_STATUS.START_GOING_OUT) {
                scenarioID = "going_out_00_lock";// おでかけの会話
            } else if (mAlarmStartStatus == eSTART_STATUS.START_NIGHT_ALARM) {
                scenarioID = "night_reminder_00_lock";// 夜の会話
            }
        }
        return scenarioID;
    }

    /**
     * 選択肢表示書き換え
     *
     * @param selectScript
     */
    protected void showDialogFragment(ScriptItemSelect selectScript) {
        // Builds the choice dialog for a select item. A non-null third option gives a three-choice
        // dialog, otherwise two. An ignore time picks the script_diarog_ignore variant.
        FragmentManager fm = mActivity.getFragmentManager();

        ScriptItemSelect.InfoSelect select_a = selectScript.select().selectA();
        ScriptItemSelect.InfoSelect select_b = selectScript.select().selectB();
        ScriptItemSelect.InfoSelect select_c = selectScript.select().selectC();

        // The previous dialog reference is dropped, not deleted, before the new one replaces it.
        if (scenarioDialog != null) {
            scenarioDialog = null;
        }

        if (select_c != null) {

            if (!selectScript.isIgnore()) {

                // 選択3個バージョン
                scenarioDialog = new ScriptDialog("script_diarog", selectScript.text(), select_a
                        .selectMessage(), select_b.selectMessage(), select_c.selectMessage(), fm);
            } else {

                // 選択3個バージョン（無視時間あり）
                scenarioDialog = new ScriptDialog("script_diarog_ignore", selectScript.text(), select_a
                        .selectMessage(), select_b.selectMessage(), select_c.selectMessage(), selectScript
                        .ignoreTime(), fm);
            }
        } else {
            if (!selectScript.isIgnore()) {

                // 選択2個バージョン
                scenarioDialog = new ScriptDialog("script_diarog", selectScript.text(), select_a
                        .selectMessage(), select_b.selectMessage(), fm);
            } else {

                // 選択2個バージョン（無視時間あり）
                scenarioDialog = new ScriptDialog("script_diarog_ignore", selectScript.text(), select_a
                        .selectMessage(), select_b.selectMessage(), selectScript.ignoreTime(), fm);
            }
        }
    }

    /**
     *  シナリオダイアログの選択時処理
     */
    public void scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS status) {
        // ダイアログ情報の廃棄
        scenarioDialog.delete();

        // OOY会話のキャンセル
        mOoyClientController.cancel(false);

        // Called both when the dialog closes and from the client result callbacks, so a spoken
        // answer picks an option too. For example, CONFIRM_YES becomes SDIALOG_A and follows
        // option A's selectID.
        mStatusIcon.endIconAnimation();

        // The current item is read again here and assumed to be the select item that opened the
        // dialog.
        ScriptItemInfo.ScriptItem scenario = mScript.getPlayScriptData();
        ScriptItemSelect.InfoSelect selectItem = null;

        // 選択ボタン通りの処理
        switch (status) {
            case SDIALOG_A:
                selectItem = scenario.getItemSelect().select().selectA();
                break;
            case SDIALOG_B:
                selectItem = scenario.getItemSelect().select().selectB();
                break;
            case SDIALOG_C:
                selectItem = scenario.getItemSelect().select().selectC();
                break;

            case SDIALOG_IGNORE:
                selectItem = scenario.getItemSelect().select().ignore();
                break;
            default:
                break;
        }

        // 発生済モーションを不必要時に廃棄（リソースが複雑になる場合があるので）
        live2DMgr.clearRepeatMotion();

        // A non-empty selectID jumps to that tag; a null option or empty ID ends the scenario
        // instead of falling through.
        if (selectItem != null && !TextUtils.isEmpty(selectItem.selectID())) {
            mScript.setTagJamp(selectItem.selectID());
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else {
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_END;
        }
    }

    /**
     * モーションリストを表示
     */
    private void showDebugListDialog() {
        // The ID list is built once and reused, so motions added later do not appear until the
        // view is rebuilt.
        if (mDebugItemList == null) {
            mDebugItemList = new ArrayList<String>();

            MotionTalkList motionList = mData.motionTalkList();

            int dataMax = motionList.getMotionMax();
            for (int i = 0; i < dataMax; i++) {
                MotionTalkInfo motionInfo = motionList.getMotionTalkInfoIndex(i);
                mDebugItemList.add(motionInfo.id());
            }
        }

        ListView lv = new ListView(mActivity);
        ArrayAdapter<String> arrayData = new ArrayAdapter<String>(mActivity, R.layout.debug_listview_row, mDebugItemList);

        lv.setAdapter(arrayData);
        lv.setBackgroundColor(Color.WHITE);
        lv.setScrollingCacheEnabled(false);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> items, View view, int position, long id) {
                // Picking an entry closes the dialog, stores its position and plays it.
                mDebugListDlg.dismiss();
                mDebugListDlg = null;
                mDebugPlayMotionIndex = position;

                // 選択したモーションを再生
                playDebugMotionList(mDebugPlayMotionIndex);
            }
        });

        mDebugListDlg = new AlertDialog.Builder(mActivity).setTitle("再生するボイス番号を選択してください").setPositiveButton("Cancel", null).setView(lv).create();
        mDebugListDlg.show();
    }

    /**
     * リストのモーションを再生
     * @param playIndex
     */
    private void playDebugMotionList(int playIndex) {
        MotionTalkInfo motionInfo;

        // Reads mDebugPlayMotionIndex rather than playIndex; every caller passes that field. The
        // running scenario is cancelled before the chosen motion plays.
        if (mDebugItemList != null && mDebugPlayMotionIndex != -1) {
            allCancelScenerio();

            // Out-of-range indexes wrap: below zero goes to the last entry, at or past the size
            // goes to 0.
            if (mDebugPlayMotionIndex < 0) {
                mDebugPlayMotionIndex = mDebugItemList.size() - 1;
            }

            if (mDebugPlayMotionIndex >= mDebugItemList.size()) {
                mDebugPlayMotionIndex = 0;
            }

            playInterruptMotion(mDebugItemList.get(mDebugPlayMotionIndex));
            // The motion is looked up again by ID to show its ID in a toast and on the Play
            // button.
            motionInfo = mData.motionTalkList().getMotionTalkInfo(mDebugItemList.get(mDebugPlayMotionIndex));

            Toast.makeText(mActivity.getApplicationContext(), "PlayID:" + motionInfo.id(), Toast.LENGTH_SHORT).show();
            Button debugPlayBtn = (Button) findViewById(R.id.debug_message_play);
            debugPlayBtn.setText("Play:" + motionInfo.id());
        } else {
            Toast.makeText(mActivity.getApplicationContext(), "IDがセットされていません。\nボイスリストから選択してください", Toast.LENGTH_LONG).show();
        }
    }

    /**
     *  シナリオ再生IDのセット
     *
     * @param id
     */
    public void setPlayScenarioID(String id) {
        // The spot button is disabled even when the ID is rejected; setUiEnabled sets it again on
        // the next update.
        findViewById(R.id.btn_spot).setEnabled(false);
        // Null or empty IDs are ignored and leave the current state as it is.
        if (id == null || id.length() == 0)
            return;
        // Queuing replaces any pending ID. The next frame loads it in SCRIPT_SET_ID and the stream
        // goes back to music.
        playScenarioID = id;
        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
        setStreamType(AudioManager.STREAM_MUSIC);
    }

    /**
     * シナリオ関連のステータス状態を復帰
     */
    private void resetScenerio() {
        // ステータス関連のリセット
        mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NON;
        // Only the status fields, stream type and buttons are reset here; playing media is left to
        // allCancelScenerio.
        playScenarioID = null;

        mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON;

        setStreamType(AudioManager.STREAM_MUSIC);

        // スポットUIを無効
        setUiEnabled(false);
    }

    /**
     * シナリオ・会話（認識・TTS）・サウンド等をすべてキャンセル
     */
    @SuppressWarnings("deprecation")
	private void allCancelScenerio() {
        // Stops everything a scenario may have started. It reads the client state first, because
        // resetScenerio below does not stop the client.
        SAgentClientState state = mViewModel.getClientManagerState();

        resetScenerio();

        boolean screen;

        // Recognition is cancelled or speech stopped depending on the client state.
        if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
            // 音声認識処理キャンセル
            mOoyClientController.cancel(false);
            // 音声認識停止
            mViewModel.stopRecording();
        } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
            // WAV/TTS再生停止
            mOoyClientController.stopSpeak();
            // リップシンク停止
            live2DMgr.stopLipSync();
        }
        mViewModel.resetVoiceSessionID();

        // 会話関連の停止・初期化
        if (mMotion != null) {
            // The working motion and entry index are cleared so a new motion starts from entry 0.
            mMotion.clear();
            mMotion = null;
        }
        playMotionVoiceDataNum = 0;

        // ステータスアイコン非表示
        mStatusIcon.endIconAnimation();

        // カーテン初期化
        mCurtainView.cancel();

        // 字幕非表示
        mSubtitleView.setVisibility(View.GONE);

        // サウンド停止
        if (mCmn.m_SPVoice.isSoundPlay()) {
            mCmn.m_SPVoice.soundStop(false);
        }

        // An open choice dialog is deleted so SCRIPT_SELECT cannot act on it later.
        if( (scenarioDialog != null) && (scenarioDialog.isDialog()) ) {
            scenarioDialog.delete();
        }

        // BGM停止
        if (mCmn.m_SPBgm.isSoundPlay()) {
            mCmn.m_SPBgm.soundStop(false);
        }

        // 発生済モーションを不必要時に廃棄（リソースが複雑になる場合があるので）
        live2DMgr.clearRepeatMotion();

        // モデルを着せ替え状態に変更
        if (live2DMgr.getModelID() != mData.modelID())
            changeModel(mData.modelID());

        // A running alpha animation is stopped and the model faded back in, which undoes the noise
        // effect of lock_effect.
        if (live2DMgr.isModelAlphaAnime()) {
            live2DMgr.stopModelAlphaAnime();
            live2DMgr.setModelFeedIn();
        }

        // 画面スリープ禁止をOFF
        screen = ((mActivity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Keep-screen-on is cleared only if it is set, and the auto-finish timer restarts.
        if (screen)
            mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // 自動スリープタイマーの開始
        MyApplication.getAutoFinishManager().autoTimerStart();

        // リコロックイベント
        if (LikoLockInfo.getLikoLockState() == 0 && LikoLockInfo.checkLockEvent()) {
            // ロックイベントフラグ変更
            setPlayScenarioID("lock_start");

        } else if (LikoLockInfo.getLikoLockState() == 3) {
            // The lock checks at the end may queue a new scenario. Callers that need the machine
            // idle afterwards, such as appRuningBootAlarm, call resetScenerio again.
            setPlayScenarioID("lock_end");

        } else if (LikoLockInfo.getLikoLockState() == 2 && LikoLockInfo.checkUnlock()) {
            setPlayScenarioID("lock_end");

        } else {
            LikoLockSecondInfo.playScenarioIfInCondition(this);
        }
    }

    /**
     * 会話スキップ
     */
    private void skipScenario() {
        // Skipping works only while a voice or sentence is actually playing, or an error voice is
        // playing. In wait, select or idle states it does nothing.
        SAgentClientState state = mViewModel.getClientManagerState();

        // 会話顔の停止・初期化
        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_PLAY
                || mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_PLAY
                || mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY) {

            // サウンド停止
            if (mCmn.m_SPVoice.isSoundPlay()) {
                // The clip and repeating motion stop here, and the client is cancelled or its
                // speech stopped further down.
                mCmn.m_SPVoice.soundStop(false);
            }

            // 繰り返しモーションの破棄
            live2DMgr.clearRepeatMotion();

            // ステータスを次に進める
            if (mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_ERROR_VOICE_PLAY) {
                // An error voice being skipped ends the whole interrupt; otherwise the scenario
                // moves to its next item, skipping any remaining entries of the motion.
                mSInterruptStatus = eSCRIPT_INTERRUPT_STATUS.INTERRUPT_END;
            } else {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }

            // 内部ステータスを停止
            if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                // 音声認識処理キャンセル
                mOoyClientController.cancel(false);
                // 音声認識停止
                mViewModel.stopRecording();
            } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                // WAV/TTS再生停止
                mOoyClientController.stopSpeak();
                // リップシンク停止
                live2DMgr.stopLipSync();
            }
            mViewModel.resetVoiceSessionID();

            // 会話関連の停止・初期化
            if (mMotion != null) {
                mMotion.clear();
                mMotion = null;
            }
            playMotionVoiceDataNum = 0;

            // アイコンアニメ停止
            mStatusIcon.endIconAnimation();

            // 字幕非表示
            mSubtitleView.setVisibility(View.GONE);
        }
    }

    /**
     * システムコマンド実行
     *
     * @param fstr
     */
    private void callSystem(String fstr) {

        // Runs one system command given as "main" or "main,sub". "sound_play,alarm_music" splits
        // into sound_play and alarm_music; "app_finish" gets an empty sub. Unknown commands just
        // advance.
        if (fstr == null) {
            return;
        }

        // ","で分類
        String[] systemBuf = fstr.split(",", -1);

        String systemMain = systemBuf[0];
        String systemSub = "";
        if (systemBuf.length >= 2) {
            systemSub = systemBuf[1];
        }

        // システムコマンド判定
        if ("app_finish".equals(systemMain)) {
            // アプリ終了
            VelnotraLikoMainActivity.exit();
            // The state is still set after exit is requested, so the machine stays consistent for
            // any frames that still run.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else if ("alarm_stop".equals(systemMain)) {
            // アラーム音を止める
            if (mAlarmBootID != -1) {
                AlarmDto alarmDto;
                // The alarm that started this launch is stopped only when a boot ID is known and
                // the controller can read that alarm.
                alarmDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(mAlarmBootID);

                if (alarmDto != null) {
                    OoyControllerSingletonHolder.getOoyController().stopAlarm(alarmDto);
                }
            }

            // アラームデータ更新
            alarmDataUpdate();

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("alarm_set".equals(systemMain)) {
            // アラームをセット

            // 次のアラームを作成
            AlarmDto setalarm = AlarmUtil.getNextAlarmDto(0);
            // With an argument of 0 the next alarm is set, or cancelled by alarm_not_tomorro
            // below. A null result skips the controller call, but the alarm display is refreshed
            // either way.
            if (setalarm != null) {
                OoyControllerSingletonHolder.getOoyController().setAlarm(setalarm);
            }

            // アラームデータ更新
            alarmDataUpdate();

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("alarm_not_tomorro".equals(systemMain)) {

            // 明日はもう起こさない
            // 次のアラームを取得してキャンセル
            AlarmDto getalarm = AlarmUtil.getNextAlarmDto(0);
            if (getalarm != null) {
                OoyControllerSingletonHolder.getOoyController().cancelAlarm(getalarm);
            }

            // アラームデータ更新
            alarmDataUpdate();

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("alarm_set_status".equals(systemMain)) {
            // アラームデータ設定

            // アラームデータ更新
            alarmDataUpdate();

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("sound_play".equals(systemMain)) {
            // サウンド再生

            String bgm_name;
            if ("alarm_music".equals(systemSub)) {
                // アラーム音ID
                bgm_name = AlarmBgmSetInfo.getAlarmMusic(mData.settingParameterInfo().getParam("param_bgm_alarm_play_id"));
                // Alarm-type music uses alarmBgmListener, so music ending during a choice closes
                // the dialog as ignored. The noise tracks use bgmListener, which only frees the
                // player. Night music plays at volume 0.8, the rest at 1.0.
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), bgm_name, 1.0f, alarmBgmListener);

            } else if ("morning_music".equals(systemSub)) {
                // モーニングインフォ音ID
                bgm_name = AlarmBgmSetInfo.getMorningMusic(mData.settingParameterInfo().getParam("param_bgm_morning_play_id"));
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), bgm_name, 1.0f, alarmBgmListener);

            } else if ("odekake_music".equals(systemSub)) {
                // おでかけモード音ID
                bgm_name = AlarmBgmSetInfo.getOdekakeMusic(mData.settingParameterInfo().getParam("param_bgm_odekake_play_id"));
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), bgm_name, 1.0f, alarmBgmListener);

            } else if ("night_music".equals(systemSub)) {
                // 夜モード音ID
                bgm_name = AlarmBgmSetInfo.getNightMusic(mData.settingParameterInfo().getParam("param_bgm_night_play_id"));
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), bgm_name, 0.8f, alarmBgmListener);

            } else if ("alarm_music_lock".equals(systemSub)) {
                // アラーム音（リコロックver）
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_lock01.ogg", 1.0f, alarmBgmListener);

            } else if ("odekake_music_lock".equals(systemSub)) {
                // おでかけ音（リコロックver）
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_lock02.ogg", 1.0f, alarmBgmListener);

            } else if ("liko_noize".equals(systemSub)) {
                // リコロックノイズ音
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_noize.ogg", 1.0f, bgmListener);

            } else if ("bgm_noize_second".equals(systemSub)) {
                mCmn.m_SPBgm.soundPlay(mActivity.getApplicationContext(), "bgm/bgm_noize_2nd.ogg", 1.0f, bgmListener);
            }

            // BGM plays in the background while the scenario moves straight on; an unknown sub
            // plays nothing.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("alarm_sound_stop".equals(systemMain)) {
            // BGM停止
            if (mCmn.m_SPBgm.isSoundPlay()) {
                mCmn.m_SPBgm.soundStop(true);
            }
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else if ("open_menu".equals(systemMain)) {
            // トップ画面を開く
            if ("menu_top".equals(systemSub)) {
                // The state becomes MENU_OPEN for every sub, and returnMenuActivity moves it on
                // when the menu returns.
                Intent intent = new Intent(mActivity.getApplication(), TopMenuActivity.class);
                mActivity.startActivityForResult(intent, 1);
            } else if ("menu_help".equals(systemSub)) {
                // ヘルプ
                Intent intent = new Intent(mActivity.getApplication(), HelpMenuActivity.class);
                mActivity.startActivityForResult(intent, 1);
            } else if ("menu_setting".equals(systemSub)) {
                // 設定メニュー
                Intent intent = new Intent(mActivity.getApplication(), SettingMenuActivity.class);
                mActivity.startActivityForResult(intent, 1);

            } else if ("menu_costume".equals(systemSub)) {
                // コスチュームメニュー
                Intent intent = new Intent(mActivity.getApplication(), CostumeMenuActivity.class);
                mActivity.startActivityForResult(intent, 1);
            } else if ("menu_costume_reminder".equals(systemSub)) {
                // コスチュームメニュー（夜お知らせ）
                Intent intent = new Intent(mActivity.getApplication(), CostumeMenuActivity.class);
                intent.putExtra("open_status", "night_reminder");
                mActivity.startActivityForResult(intent, 1);
            }

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_MENU_OPEN;

        } else if ("morning_info_select".equals(systemMain)) {
            // Morning情報音声合成（会話）

            ooyRequestStart("requestStartMorningInfo");
            // The morning info reply arrives in onResultMorningInfo, which starts the matching
            // scenario directly.
            mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_TALK);
            mStatusIcon.startIconAnimation(true);

            // The scenario waits in OOY_REQUEST until a client callback moves it.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;

        } else if ("alarm_stamp_set".equals(systemMain)) {
            // モーニングスタンプ設定
            mData.setMorningStamp(mActivity);

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("change_costume".equals(systemMain)) {
            // 着替え

            if ("id_next".equals(systemSub)) {
                // 一個ずらし
                changeModel(-1);

            } else if ("id_set".equals(systemSub)) {
                // 現在のIDを再設定
                changeModel(mData.modelID());

            } else if ("id_next_set".equals(systemSub)) {
                // 次のモデルに変更
                mData.setModelID(mData.getChangeModelNextID());
            } else {
                // 数値としてIDを取得
                try {
                    // A numeric sub sets that model ID; non-numeric text is ignored. id_next_set
                    // stores the next ID without reloading the model.
                    int index = Integer.parseInt(systemSub);
                    changeModel(index);
                } catch (NumberFormatException nfex) {

                    // 数値として変換できない
                }
            }
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("weather".equals(systemMain)) {
            // 天気予報

            KyodoLocation location = KyodoLocation.getKyodoLocation(mData._userPlaceName);
            // The forecast point comes from the user's saved place. A sub other than today or
            // tomorrow leaves the forecast date unset.
            KyodoParam param = new KyodoParam();
            param.setPointCode(location.getPointCode());
            if ("today".equals(systemSub)) {

                param.setForecastDate("TODAY");
            } else if ("tomorrow".equals(systemSub)) {

                param.setForecastDate("TOMORROW");
            }

            // 天気予報取得
            mOoyClientController.requestKyodoForecast(param);
            // The forecast is expected to be spoken, so the state waits in VOICE_WAIT like a
            // motion voice.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_VOICE_WAIT;

        } else if ("odekake_mode_ui_set".equals(systemMain)) {
            // おでかけモードのUI変更
            mData.mbIsOdekakeMode = mData.settingFlagInfo().getFlag("flag_odekake_mode");
            // The in-memory going-out flag is copied from the saved setting.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("timeset_night_mode".equals(systemMain)) {
            // おやすみモード時間設定

            mData.setNightModeEndTime(mActivity);
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("sound_type_change".equals(systemMain)) {
            // ストリームタイプの変更

            if ("alarm".equals(systemSub))
                setStreamType(AudioManager.STREAM_ALARM);
            else
                setStreamType(AudioManager.STREAM_MUSIC);
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("setting_check".equals(systemMain)) {
            // 各種設定の反映

            if ("garbage".equals(systemSub)) {
                // ゴミ出し日の反映
                mData.setGarbageDayFlag();

            } else if ("voice_set".equals(systemSub)) {
                // ボイスセットの有効化
                if (mData.voiceKitID() > 0) {
                    // The voice set flag is on when a voice kit ID greater than 0 is set.
                    mData.settingFlagInfo().setFlag("flag_voice_set", true);
                } else {
                    mData.settingFlagInfo().setFlag("flag_voice_set", false);
                }
            }

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("end_tutorial".equals(systemMain)) {
            // チュートリアル終了
            mData.settingFlagInfo().setFlag("flag_tutorial_end", true);
            mbSaveFlag = true;
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else if ("service_notice".equals(systemMain)) {
            // お知らせ

            ooyRequestStart("requestServiceNotice");
            mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_COMMUNICATION);
            mStatusIcon.startIconAnimation(true);

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;

        } else if ("version_check".equals(systemMain)) {
            // バージョンチェック

            ooyRequestStart("requestVersionCheck");
            // The result comes back through onRequestApplicationUpdate. The scenario waits in
            // OOY_REQUEST meanwhile.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST;

        } else if ("system_update_check".equals(systemMain)) {
            // アップデート

            if (mCmn.isAppliVersionUpdate()) {

                // 現在のバージョンがアップデートされている場合はそのシナリオを再生
                if (LikoLockInfo.getLikoLockState() == 2) {
                    // After an app update, the notice scenario replaces the current one, with a
                    // lock variant in lock state 2.
                    playScenarioID = "new_version_available_lock";// アップデート後処理シナリオ
                } else {
                    playScenarioID = "new_version_available";// アップデート後処理シナリオ
                }
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;

            } else {
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }

        } else if ("system_update_select".equals(systemMain)) {

            // アップデート選択
            showUpdateDialog();

            // 一旦アップデートのダイアログを表示するが、その間はシナリオがオートで進ませない
            allCancelScenerio();

        } else if ("system_update".equals(systemMain)) {

            // アップデート宣言
            showUpdateRequireDialog();

            // シナリオの廃棄
            allCancelScenerio();

        } else if ("service_log".equals(systemMain)) {
            // サービスログ（引数：ログタグ）

            mOoyClientController.logging(new SAgentClientLoggingLog(systemSub, ""));
            // The sub is used as the log tag, with an empty log body.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("service_notice_play_log".equals(systemMain)) {
            // お知らせの再生ログ

            int index = mData.settingParameterInfo().getParam("param_notice_play_num");
            // The notice index parameter selects the stored notice. An ID of -1 means there is
            // none, so nothing is logged or saved.
            long readNoticeId = mData.getServiceNoticeID(index);
            if (readNoticeId != -1) {
                // ログ処理
                mOoyClientController.logging(new SAgentClientLoggingLog("READ_SERVICE_NOTICE",
                        String.valueOf(readNoticeId)));
                // 再生したIDから読取ログ番号を設定する
                mData.setReadServiceNoticeID(readNoticeId);
                mbSaveFlag = true;
            }

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("notification_set".equals(systemMain)) {
            // 通知をセット

            if ("reminder".equals(systemSub)) {
                // The notification carries the same extras setAlarmBootStatus reads, so tapping it
                // launches as START_NIGHT_ALARM with the current alarm ID.
                Intent intentNotification = new Intent(mActivity.getApplicationContext(), VelnotraLikoMainActivity.class);
                intentNotification.putExtra(mActivity.getString(R.string.boot_alarm), true);
                intentNotification.putExtra(mActivity.getString(R.string.start_boot_type), mActivity.getString(R.string.start_night_alarm_boot));

                // アラームIDの設定
                intentNotification.putExtra(mActivity.getString(R.string.alarm_dto), mAlarmBootID);

                // Request code 100 with FLAG_CANCEL_CURRENT replaces any earlier pending intent,
                // and notify with the app_name ID replaces an earlier notification of this kind.
                PendingIntent pendingIntent = PendingIntent.getActivity(mActivity, 100, intentNotification, PendingIntent.FLAG_CANCEL_CURRENT);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(mActivity.getApplicationContext());
                builder.setContentIntent(pendingIntent);
                builder.setTicker(mActivity.getString(R.string.notification_ticker_reminder));
                builder.setSmallIcon(R.drawable.icon_01);
                builder.setContentTitle(mActivity.getString(R.string.notification_title_reminder));
                builder.setContentText(mActivity.getString(R.string.notification_text_reminder));
                builder.setWhen(System.currentTimeMillis());
                builder.setAutoCancel(true);
                NotificationManager notificationManager = (NotificationManager) mActivity.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(R.string.app_name, builder.build());
            }
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("use_fashion".equals(systemMain)) {
            // ガチャ使用・未使用
            int modelID = mData.itemNameIDToModelID(systemSub);
            // The item name maps to a model ID, and that model's use status is stored in
            // flag_free.
            boolean fashionUse = mData.modelIDToUseStatus(modelID);
            mData.settingFlagInfo().setFlag("flag_free", fashionUse);
            mbSaveFlag = true;

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("curtain_move".equals(systemMain)) {
            // カーテン開閉
            if ("close".equals(systemSub)) {
                mCurtainView.close();

            } else if ("open".equals(systemSub)) {
                mCurtainView.open();

            }
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("dialog".equals(systemMain)) {
            // ダイアログ
            showDialogFragment(OK_BUTTON_DIALOG, systemSub);
            // The message dialog is not waited on, so the scenario continues behind it.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("load_talk_text".equals(systemMain)) {

            TalkTextInfo textInfo = mData.talkTextInfo();

            // スクリプトファイル_SetID/TagID
            String id = textInfo.mSetId;
            // The talk text is requested using the stored set ID and the sub.
            textInfo.setTalkTextData(mActivity.getApplicationContext(), systemSub, id);

            // A load that reports STATUS_SET_OK with an empty caption cancels the scenario and
            // plays the error reaction. Any other status waits in LOAD_TALK_TEXT until the load
            // ends or fails.
            if (textInfo.status() == TalkTextInfo.eTALK_TEXT_LOAD_STATUS.STATUS_SET_OK) {
                if (textInfo.caption().isEmpty()) {
                    // 再生不可能（エラー）

                    allCancelScenerio();

                    // 文章なしDUMB待機モード
                    playDumb();
                } else {

                    // データ取得時
                    mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_LOAD_TALK_TEXT;
                }
            } else {

                // ロード時
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_LOAD_TALK_TEXT;
            }

        } else if ("lock_effect".equals(systemMain)) {
            // ロックイベント
            if ("noise".equals(systemSub)) {
                // ノイズ表示
                mLikoLockView.drawNoise(mActivity.getApplicationContext());
                // The noise step starts an alpha animation on the model with the value 120, and
                // the scenario continues while it runs.
                live2DMgr.startModelAlphaAnime(120);

                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

            } else if ("start".equals(systemSub)) {
                // ノイズストップ＆カーテンイン、アニメ終了までイベント待ち
                mLikoLockView.stopNoise(mActivity.getApplicationContext());
                // The lock-in animation is drawn and the model faded out, and the scenario waits
                // in EVENT_WAIT until likoLockInListener fires.
                mLikoLockView.drawIn(mActivity.getApplicationContext(), likoLockInListener);
                live2DMgr.stopModelAlphaAnime();
                live2DMgr.setModelFeedOut();

                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_EVENT_WAIT;

            } else if ("end".equals(systemSub)) {
                // ロッククローズアニメ
                mLikoLockView.drawOut(mActivity.getApplicationContext());
                // The lock is drawn out and the model fades back in.
                live2DMgr.setModelFeedIn();

                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }

        } else if ("unlock_check".equals(systemMain)) {
            // アンロックチェック
            boolean unlock = LikoLockInfo.checkUnlock();
            // flag_free stores the unlock check result for later flag items to branch on.
            mData.settingFlagInfo().setFlag("flag_free", unlock);
            mbSaveFlag = true;

            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

        } else if ("model_fade".equals(systemMain)) {
            // モデルのフェード
            if ("fadeout".equals(systemSub)) {
                // フェードアウト
                live2DMgr.stopModelAlphaAnime();
                // Fading out stops any running alpha animation first; fading in does not.
                live2DMgr.setModelFeedOut();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;

            } else if ("fadein".equals(systemSub)) {
                // フェードイン
                live2DMgr.setModelFeedIn();
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
            }

        } else if ("begin_lock_second".equals(systemMain)) {
            // ロック第二弾

            LikoLockSecondInfo.setInLock(true);
            // setUiEnabled(false) applies the second-lock layer, which hides menu, spot, cancel
            // and skip.
            setUiEnabled(false);
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else if ("progress_lock_second".equals(systemMain)) {

            // The state is set before the dialog is created, so its finish listener finds
            // EVENT_WAIT and advances it.
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_EVENT_WAIT;

            LikoLockSecondDialog.createAndShow(mActivity, //
                    mLikoLockSecondFinishListener);
        } else if ("end_lock_second".equals(systemMain)) {

            LikoLockSecondInfo.setInLock(false);
            // Leaving the lock re-applies the running-state buttons.
            setUiEnabled(true);
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        } else {
            // 未設定コマンド
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }

    /**
     *  Live2D関連の着せ替え設定処理
     *
     * @param id
     */
    public void changeModel(int id) {
        // -1 asks for the next model ID. Any other value is loaded as given.
        if (id == -1) {
            // 一つずらして設定
            int setId = mData.getChangeModelNextID();
            live2DMgr.changeModel(setId);
        } else {
            // 任意の番号で設定
            live2DMgr.changeModel(id);
        }
        // The ID is read back from the model manager rather than from the argument, so the saved
        // ID matches the model actually loaded.
        mData.setModelID(live2DMgr.getModelID());
        mbSaveFlag = true;
    }

    /**
     *  アプリアップデートリクエスト
     */
    public void requestApplicationUpdate() {
        // Runs only while an update is required and not yet requested. Later calls do nothing.
        if (mCmn.isAppUpdateRequire() && !mRequestUpdate) {
            mRequestUpdate = true;

            // A running scenario is cancelled first. Assigning the update ID afterwards replaces
            // any lock scenario the cancel queued.
            if (mScriptStatus != eSCRIPT_PLAY_STATUS.SCRIPT_NON) {
                // 処理キャンセル＆状態リセット
                allCancelScenerio();
            }

            // アップデートシナリオの発動
            playScenarioID = "require_update"; // アップデートシナリオ
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
        }
    }

    /**
     *  動的に作って表示
     */
    public void showUpdateRequireDialog() {

        // 既存のアップデートダイアログを再表示
        if (mUpdateDialog != null) {
            // An existing dialog is shown again rather than rebuilt.
            if (!mUpdateDialog.isShowing()) {
                mUpdateDialog.show();
            }
            return;
        }

        // アップデートダイアログを作成
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.update_title).setMessage(R.string.update_require_message).setPositiveButton(R.string.update_require_btn, new DialogInterface.OnClickListener() {
            // The button opens the app's store page via Common.getAppUri with request code 2. The
            // dialog cannot be dismissed with the back key.
            public void onClick(DialogInterface dialog, int whichButton) {
                // appURIにGoogle Play URL文字列を設定することで、当該アプリのGPストア画面を表示する
                Uri uri = Uri.parse(Common.getAppUri(mActivity.getApplicationContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivityForResult(intent, 2);

            }
        }).setCancelable(false);
        // Kept in mUpdateDialog so onResume can bring it back.
        mUpdateDialog = builder.create();
        mUpdateDialog.show();
    }

    /** アップデート表示　*/
    public void showUpdateDialog() {
        // Unlike the required-update dialog, this one is rebuilt on each call and offers a button
        // that simply dismisses it.
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext()).setTitle(R.string.update_title).setMessage(R.string.update_request_message).setPositiveButton(R.string.update_request_btn_posi, new DialogInterface.OnClickListener() {    //OKボタンの設定
            public void onClick(DialogInterface dialog, int whichButton) {
                // appURIにGoogle Play URL文字列を設定することで、当該アプリのGPストア画面を表示する
                Uri uri = Uri.parse(Common.getAppUri(mActivity.getApplicationContext()));
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                mActivity.startActivityForResult(intent, 2);

                dialog.dismiss();
            }
        }).setNegativeButton(R.string.update_request_btn_nega, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        }).setCancelable(false);
        builder.create().show();
    }

    /**
     * 汎用表示ダイアログ
     *
     * @param tag
     * @param message
     */
    protected void showDialogFragment(String tag, String message) {
        FragmentManager fm = mActivity.getFragmentManager();

        // The tag chooses the dialog built in MainViewDialogFragment.onCreateDialog, and the
        // message is only used by the OK and debug variants.
        MainViewDialogFragment mainDf = new MainViewDialogFragment();
        mainDf.setMessage(message);
        mainDf.show(fm, tag);
    }

    /**
     *  MainViewDialog
     */
    public static class MainViewDialogFragment extends DialogFragment {

        /**
         * Kept in the saved state so a dialog rebuilt with its activity shows the same text.
         */
        private String mMessage;

        public void setMessage(String message) {
            mMessage = message;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putString("message", mMessage);
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            AlertDialog.Builder builder;
            AlertDialog dialog = null;
            // A dialog made again with its activity takes its message from the saved state.
            if (savedInstanceState != null) {
                mMessage = savedInstanceState.getString("message");
            }

            // Builds the dialog by tag. A tag matching none of the four constants returns null.
            if (UPDATE_DIALOG.equals(getTag())) {
                builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.update_title).setMessage(R.string.update_request_message).setPositiveButton(R.string.update_request_btn_posi, new DialogInterface.OnClickListener() {    //OKボタンの設定
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // appURIにGoogle Play URL文字列を設定することで、当該アプリのGPストア画面を表示する
                        Uri uri = Uri.parse(Common.getAppUri(getActivity().getApplicationContext()));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivityForResult(i, 2);

                        dialog.dismiss();
                    }
                }).setNegativeButton(R.string.update_request_btn_nega, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                });
                dialog = builder.create();

            } else if (UPDATE_REQUIRE_DIALOG.equals(getTag())) {
                builder = new AlertDialog.Builder(getActivity()).setTitle(R.string.update_title).setMessage(R.string.update_require_message).setPositiveButton(R.string.update_require_btn, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        // appURIにGoogle Play URL文字列を設定することで、当該アプリのGPストア画面を表示する
                        Uri uri = Uri.parse(Common.getAppUri(getActivity().getApplicationContext()));
                        Intent i = new Intent(Intent.ACTION_VIEW, uri);
                        getActivity().startActivityForResult(i, 2);
                    }
                });
                dialog = builder.create();
            } else if (OK_BUTTON_DIALOG.equals(getTag())) {

                builder = new AlertDialog.Builder(getActivity()).setMessage(mMessage).setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                });
                dialog = builder.create();
            } else if (DEBUG_TALK_DIALOG.equals(getTag())) {

                // The debug dialog casts its activity to OoyController, so it can only be shown
                // from an activity of that type.
                final EditText editView = new EditText(getActivity());
                builder = new AlertDialog.Builder(getActivity()).setMessage(mMessage).setView(editView).setPositiveButton(R.string.message_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        ((OoyController) getActivity()).putSentence(editView.getText().toString());
                    }
                });
                dialog = builder.create();
            }

            return dialog;
        }
    }

    // アラーム関連
    /**
     * アラームデータを更新
     */
    public void alarmDataUpdate() {
        // Refreshes the next alarm and its talk data from AlarmUtil, then redraws the alarm time.
        mData.setScriptAlarmData(mActivity, AlarmUtil.getNextPlayAlarmDto(0), false);
        mData.setScriptTalkAlarmData(mActivity);

        // アラーム設定に応じてオブジェクト表示・時刻の変更
        setAlarmUI();
    }

    // OO奨学生システムコールバック関連関連ーーーーー

    /**
     * 起動完了(ViewModelからのシグナル)
     */
    @Override
    public void onApplicationStarted() {
        // Unblocks SCRIPT_SET_ID and the startup animation, which both wait on isInitialize.
        mInitialize = true;
    }

    @Override
    public void onStateChanged() {

        // Syncs the icon and subtitle with the client state. STOPPED ends the icon animation and
        // hides the subtitle when nothing is playing. SPEAKING outside a scenario shows the
        // subtitle if enabled. RECOGNIZING and PROCESSING animate the talk and communication
        // icons.
        if (mViewModel != null) {
            // センサー変化・ステータス変化時の反応
            SAgentClientState state = mViewModel.getClientManagerState();

            if (mSpotBtn != null) {
                mSpotBtn.setText("");
            }

            if (mStatusIcon != null) {
                switch (state) {
                    case STOPPED:
                        // 再生・認識バックでの停止された場合アニメ停止
                        mStatusIcon.endIconAnimation();
                        // Inside a scenario the scenario states control the subtitle, so it is
                        // only hidden here when both machines are idle.
                        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON
                                && mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                            // 字幕非表示
                            mSubtitleView.setVisibility(View.GONE);
                        }
                        break;
                    case SPEAKING:
                        // シナリオ外でTTSが再生された場合
                        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_NON
                                && mSInterruptStatus == eSCRIPT_INTERRUPT_STATUS.INTERRUPT_NON) {
                            // 字幕表示
                            if (mData.getSubtitleSetting() != -1) {
                                mSubtitleView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case RECOGNIZING:
                        mStatusIcon.setViewImage(mActivity.getApplicationContext(),
                                StatusIconPopUp.ICON_TALK);
                        mStatusIcon.startIconAnimation(true);
                        break;
                    case PROCESSING:
                        mStatusIcon.setViewImage(mActivity.getApplicationContext(),
                                StatusIconPopUp.ICON_COMMUNICATION);
                        mStatusIcon.startIconAnimation(true);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     *  Spot応答の字幕テキストを設定
     */
    public void setSpotSubtitleText(String txt) {
        // Does nothing once onDestroy has nulled the subtitle view.
        if (mSubtitleView != null) {
            mSubtitleView.setText(txt);
        }
    }

    @Override
    public void onStartProcessing() {

    }

    @Override
    public void onFinishProcessing() {

    }

    @Override
    public void onRecognizerPreRecognition() {

    }

    @Override
    public void onRecognizerReadyForSpeech() {

    }

    @Override
    public void onTtsUtteranceCompleted() {
        // Completed speech and end of speech are both handled as a state change, so the icon and
        // subtitle update at once.
        this.onStateChanged();
    }

    /**
     * 音声入力の終了
     */
    @Override
    public void onRecognizerEndOfSpeech() {
        this.onStateChanged();
    }

    /**
     * 認識エラー
     *
     * @param errorReason
     */
    @Override
    public void onRecognizerError(String errorReason) {
    }

    /**
     * 音声認識結果
     *
     * @param sentenceUID
     * @param sentence
     */
    @Override
    public void onRecognizerResult(String sentenceUID, String sentence) {
        // The text is kept for the weather log in onResultRecognizerOoy.
        setRecSentence(sentence);
        if (mDebugTalkText != null) {
            mDebugTalkText.setText(sentence);
        }
    }

    //　ここまでOO奨学生システムコールバック関連ーーーーー

    /**
     * デバッグ用のユーザーDTO設定関数. View->ViewModel
     */
    @Override
    public void setUserDto(UserDto mUserDto) {
    }

    /**
     *  イベント関数
     */
    @Override
    public void onClick(View v) {
        // Handles the main buttons wired in setupGUI.
        switch (v.getId()) {
            case R.id.scenario_cancel_button: // 強制シナリオキャンセル
                allCancelScenerio();
                break;

            case R.id.scenario_skip_button: // シナリオスキップ
                skipScenario();
                break;

            // The spot button does nothing in going-out mode. Otherwise it stops speech if
            // speaking, cancels recognition if recognizing, and starts a new voice session in any
            // other state.
            case R.id.btn_spot: // 発声ボタン

                if (!mData.mbIsOdekakeMode) {
                    SAgentClientState state = mViewModel.getClientManagerState();
                    if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                        mOoyClientController.stopSpeak(); // TTS停止
                        mViewModel.resetVoiceSessionID();
                        break;

                    } else if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {

                        // 音声認識処理キャンセル
                        if (!(state.isOneOf(EnumSet.of(SAgentClientState.STOPPED)))) {
                            // The inner check repeats the RECOGNIZING test of the outer branch, so
                            // only its cancel path runs.
                            if (state.isOneOf(EnumSet.of(SAgentClientState.RECOGNIZING))) {
                                // 音声認識処理キャンセル
                                mOoyClientController.cancel(false);
                            } else if (state.isOneOf(EnumSet.of(SAgentClientState.SPEAKING))) {
                                // WAV/TTS再生停止
                                mOoyClientController.stopSpeak();
                            }
                            mViewModel.resetVoiceSessionID();
                        }
                    } else {
                        mViewModel.start();
                    }
                }
                break;

            case R.id.btn_mainmenu: // メニューを開く
                // The client is stopped before TopMenuActivity opens with request code 0.
                mViewModel.stop();

                mStatusIcon.endIconAnimation();

                Intent intent = new Intent(mActivity, TopMenuActivity.class);
                mActivity.startActivityForResult(intent, 0);
                break;

            case R.id.btn_odekake_mode: // おでかけモードを開く
                // Going-out mode can be switched on only when it is off and night mode is off;
                // switching it off is not done here.
                if (!mData.settingFlagInfo().getFlag("flag_odekake_mode")) {

                    // おやすみモードじゃない
                    if(!mData.settingFlagInfo().getFlag("flag_night_mode")) {
                        mData.settingFlagInfo().setFlag("flag_odekake_mode", true);
                        mbSaveFlag = true;

                        mOdekakeBtn.setAlpha((float) 1.0);
                        mOdekakeBtn.setEnabled(false);
                    }
                }
                break;

            // Night mode ends at once and is saved at the end of the frame.
            case R.id.btn_night_mode: // おやすみモードを終わります
                mData.settingFlagInfo().setFlag("flag_night_mode", false);
                mbSaveFlag = true;
                mNightBtn.setVisibility(GONE);
                break;

            case R.id.btn_odekake_hukidashi: // おでかけアナウンスシナリオの表示
                setPlayScenarioID("odekake_touch_00");
                break;
        }
    }

    @Override
    public void onResultReminder(OoylikoKeySentenceReminder key) {

        if (key != null) {
            // REMINDER_OK takes option A and REMINDER_CHANGE option B; any other key is ignored.
            if (OoylikoKeySentenceReminder.REMINDER_CHANGE == key) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_B);
            } else if (OoylikoKeySentenceReminder.REMINDER_OK == key) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            }
        }
    }

    @Override
    public void onResultConfirmToUser(OoyKeySentenceConfirm key) {
        // A yes answer takes option A and a no answer option B, the same as tapping them.
        if (key != null) {
            if (OoyKeySentenceConfirm.CONFIRM_YES == key) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            } else if (OoyKeySentenceConfirm.CONFIRM_NO == key) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_B);
            }
        }
    }

    @Override
    public void onResultDailyAlarm(OoyKeySentenceDailyAlarm key) {
        if (key != null) {
            // Only GOOD_MORNING is acted on, and it chooses option A.
            if (OoyKeySentenceDailyAlarm.GOOD_MORNING == key) {
                scenarioDialogSelect(ScriptDialog.eSDIALOG_STATUS.SDIALOG_A);
            }
        }
    }

    @Override
    public void onResultMorningInfo(OoyKeySentenceMorningInfo key) {

        if (key != null) {
            // The key maps to a scenario name. An empty name is ignored, and any other name
            // replaces the current scenario on the next frame.
            String scrName = ResultRecognizerOoy.resultMorningInfo(key);

            if (!scrName.equals("")) {
                playScenarioID = scrName;
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
            }
        }
    }

    @Override
    public void onResultRecognizerOoy(OoylikoKeySentenceUtterance key) {

        // A null key means recognition produced no usable result and gets the same error reaction
        // as an unknown word.
        if (key == null) {

            // エラー時(ex. 認識はしたものの単語が無い)
            playDumb();
        } else {

            if ((OoylikoKeySentenceUtterance.WEATHER_TODAY == key) || (OoylikoKeySentenceUtterance.WEATHER_TOMORROW == key)) {

                // 天気予報結果に対するログ
                KyodoLocation selectLocation = KyodoLocation.getKyodoLocation(mData._userPlaceName);
                // For weather requests, the region name is looked up through KyodoResources for
                // the user's location and logged with the recognized text before the result
                // scenario runs.
                String pointName = selectLocation.getPointCode();
                String app_set_region = KyodoResources.get(Locale.JAPAN, "DISP", KyodoLocation.getKyodoLocation(pointName).name());
                String log = "APP_SET_REGION=" + app_set_region + ",USER_UTTERANCE=" + getRecSentence();
                mOoyClientController.logging(new SAgentClientLoggingLog("OOY_WEATHER", log));
            }

            String scrName =  ResultRecognizerOoy.resultRecognizerOoy(key);

            // A negative utterance also gets the error reaction, even if a scenario name exists
            // for it.
            if (OoylikoKeySentenceUtterance.NEGATIVE_TALK == key) {
                // HVCから文字を拾えたが、ネガティヴ発話と判断
                // 管理外ワード（ネガティブ）
                playDumb(); // Presenエラーと同じ処理を実行
            } else if (!scrName.equals("")) {
                // Setting the ID directly, rather than through setPlayScenarioID, leaves the
                // stream type and spot button as they are.
                playScenarioID = scrName;
                mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_SET_ID;
            }
        }
    }

    /**
     * Shows the question icon without repeating and starts the error interrupt, which plays the
     * error motion over the paused scenario.
     */
    private void playDumb() {
        // 管理外ワード
        mStatusIcon.setViewImage(mActivity.getApplicationContext(),
                StatusIconPopUp.ICON_QUESTION);
        mStatusIcon.startIconAnimation(false);
        setPresenErrorScript();
    }

    @Override
    public void onResultErrorPresentation() {
        // エラー時
        mStatusIcon.setViewImage(mActivity.getApplicationContext(), StatusIconPopUp.ICON_QUESTION);
        mStatusIcon.startIconAnimation(false);
        setPresenErrorScript();
    }

    @Override
    public void onResultNGWordPresentation() {
        // NGワード
        setPresenNGWordScript();
    }

    @Override
    public void onResultServiceNotice(List<ServiceNoticeItem> noticeItemList) {

        // お知らせ情報の取得
        mData.setServiceNotice(noticeItemList);
        // The notice list is stored and saved. A scenario waiting in OOY_REQUEST stops the icon
        // and moves on.
        mbSaveFlag = true;

        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST) {
            // アニメーションの停止
            mStatusIcon.endIconAnimation();
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }

    @Override
    public void onSpotServerError() {
        // エラー
        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_SENTENCE_WAIT) {
            // アニメーションの停止
            mStatusIcon.endIconAnimation();
            // A failed sentence request cancels the client and reports STOPPED to the view model,
            // so SENTENCE_WAIT does not wait forever for speech.
            mOoyClientController.cancel(false);
            mViewModel.onStateChanged(SAgentClientState.STOPPED); // ステータス再設定
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
        if (mScriptStatus == eSCRIPT_PLAY_STATUS.SCRIPT_OOY_REQUEST) {
            // アニメーションの停止
            mStatusIcon.endIconAnimation();
            mScriptStatus = eSCRIPT_PLAY_STATUS.SCRIPT_NEXT;
        }
    }

    @Override
    public void onRequestApplicationUpdate(SAgentClientUpdateInfo.ClientCompatibility compati) {

        // 互換性情報の設定
        mCmn.setClientCompatibility(compati);

        // アップデート確認
        if (mCmn.isAppUpdateRequire()) {

            // おでかけメッセージOFF
            mOdekakeScreen.setVisibility(View.GONE);

            // The compatibility info is stored first; a required update then hides the going-out
            // overlay and starts the forced update scenario once.
            if (!mRequestUpdate) {
                // 強制アップデートシナリオの発動
                requestApplicationUpdate();
            }
        }
    }

    @Override
    public void updateAlarm() {
        // Any alarm change reported by the view model refreshes the alarm data and display.
        alarmDataUpdate();
    }

    /**
     * 開始アニメの終了時の処理
     */
    private class StartupAnimationListener implements Animation.AnimationListener {
        @Override
        public void onAnimationStart(Animation animation) {
            // ; 処理なし
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
            // ; 処理なし
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // The startup screen is hidden and made non-clickable so touches reach the model.
            FrameLayout startupScreen = (FrameLayout) findViewById(R.id.startup_screen);
            if (startupScreen != null) {
                startupScreen.setVisibility(View.GONE);
                startupScreen.setClickable(false);
            }

            // 起動時に会話する（おでかけ画面表示中は除く）
            if (!mData.settingFlagInfo().getFlag("flag_night_mode")) {
                // Outside night mode, a visible going-out overlay after the tutorial means no boot
                // talk.
                if (mData.settingFlagInfo().getFlag("flag_odekake_mode") &&
                        mData.isTutorialEnd() && (mOdekakeScreen.getVisibility() == View.VISIBLE)) {
                    return;
                }
            }

            // Every other case plays the boot or alarm scenario chosen by callStartScript.
            callStartScript();
        }
    }
}
