package com.velnotra.liko.app.controller;

import android.content.Context;

import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_shift.model.ShiftDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.client.ooy_manager.tts.TTSStreamType;
import com.draratro.csx.sagent.client.ooy_manager.weather.api.KyodoParam;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.util.ArrayList;

/**
 * Callers reach the implementation through OoyControllerSingletonHolder, which keeps only a weak
 * reference. The object that creates the implementation must keep it reachable, or
 * getOoyController returns null.
 */
public interface OoyController
{
	// アラーム通知（復帰処理）
	//------------------
	/** アラーム鳴動指示 */
	void startAlarmScenario();
	
	
	// BTマイク機能のON/OFF切り替え要求
	//-----------------------------
	/**
	 * Bluetoothヘッドセットのマイク制御を有効にする
	 */
	void activateBluetoothHeadsetControl();
	
	/**
	 * Bluetoothヘッドセットのマイク制御を無効にする
	 */
	void deactivateBluetoothHeadsetControl();
	
	
	// TTS ユーザ辞書追加
	//------------------------
	void addTextToSpeechUserLexItem(String notation, String reading);
	
	// TTS ユーザ辞書の全単語削除
	void removeTextToSpeechUserLexAllItems();
	
	
	// TTS 停止
	//----------------
	void stopTTS();
	
	// PlayWAV ボリューム設定
	//-------------------------
	boolean SetVolumeforPlayWav(float volume);
	
	// TTS 再生ストリーム種別の設定
	//----------------------
	void setStreamTypeforPlayWav(TTSStreamType streamtype);
	
	
	// 文章の送信
	//-------------------------
	void putSentence(String s);
	
	
	/**
	 * @note    アラーム用インターフェース
	 */
	
	// アラーム情報のインサート
	//-----------------------
	/**
	 * @note    アラーム情報のインサート
	 *
	 * @param	アラーム情報
	 * @return  long : 追加したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	long alarmInsert(AlarmDto alarmDto);
	
	// アラーム情報の削除
	//-----------------------
	/**
	 * @note    アラーム情報の削除
	 *
	 * @param	アラーム情報
	 * @return  long : 削除したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	long  alarmDelete(AlarmDto alarmDto);
	
	// アラーム情報の更新
	//-----------------------
	/**
	 * @note    アラーム情報の更新
	 *
	 * @param	アラーム情報
	 * @return  long : 更新したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	long  alarmUpdate(AlarmDto alarmDto);
	
	// アラーム情報の参照(ひとつ)
	//-----------------------
	/**
	 * @note    アラーム情報の参照(ひとつ)
	 *
	 * @param	idx : データのid
	 * @return  AlarmDto : DBからデータを取り出し、アラーム情報として返す。
	 */
	AlarmDto alarmReadForOneData(long idx);
	
	// アラーム情報の参照(すべて)
	//-----------------------
	/**
	 * @note    アラーム情報の参照(すべて)
	 *
	 * @param	なし
	 * @return  ArrayList<AlarmDto> : DBからアラーム情報を取り出し、アラーム情報のList構造体として返す。
	 */
	ArrayList<AlarmDto> alarmReadAll();
	
	// データの生成
	AlarmDto newData();
	
	// アラーム情報のアプリ読み取り
	//------------------
	/**
	 * @note    指定したアプリのアラーム情報取得
	 *
	 * @param	アプリ名称
	 * @return   ArrayList<AlarmDto> :
	 *				指定したアプリのエントリの中に入っているアラーム情報のList構造体
	 */
	@Deprecated
	ArrayList<AlarmDto> alarmOtherAppRead(String appName);
	
	
	/**
	 * @note    ユーザー情報用インターフェース
	 */
	
	// ユーザー情報のインサート
	//-----------------------
	/**
	 * @note    ユーザー情報のインサート
	 *
	 * @param	ユーザー情報
	 * @return  long : 追加したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	long userInsert(UserDto userDto);
	
	// ユーザー情報の更新
	//-----------------------
	/**
	 * @note    ユーザー情報の更新
	 *
	 * @param	ユーザー情報
	 * @return  long : 更新したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	long  userUpdate(UserDto userDto);
	
	// ユーザー情報の参照
	//-----------------------
	/**
	 * @note    ユーザー情報の参照
	 *
	 * @param	なし
	 * @return  UserDto : ユーザー情報
	 */
	UserDto userRead();
	
	
	// ユーザー情報のアプリ読み取り(ひとつ)
	//------------------
	/**
	 * @note    指定したアプリのユーザー情報取得
	 *
	 * @param	アプリ名称
	 * @return  UserDto : 指定したアプリのエントリの中に入っているユーザー情報
	 */
	@Deprecated
	UserDto userOtherAppRead(String appName);
	
	
	/**
	 * @note    シフト用インターフェース
	 */
	
	// シフト情報のインサート
	//-----------------------
	/**
	 * @note    シフト情報のインサート
	 *
	 * @param	シフト情報
	 * @return  long : 追加したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	@Deprecated
	long shiftInsert(ShiftDto shiftDto);
	
	// シフト情報の更新
	//-----------------------
	/**
	 * @note    シフト情報の更新
	 *
	 * @param	シフト情報
	 * @return  long : 更新したデータのidを返す。 <BR>
	 *				不正の場合は-1が返される。
	 */
	@Deprecated
	long shiftUpdate(Context ctx, ShiftDto shiftDto);
	
	
	/**
	 * シフト情報の更新
	 *
	 * @param context
	 * @param uid
	 * @param data
	 * @return
	 */
	long shiftUpdate(Context context, int uid, String data);
	
	
	// シフト情報の参照
	//-----------------------
	/**
	 * @note    シフト情報の参照
	 *
	 * @param	なし
	 * @return  ShiftDto : DBからデータを取り出し、シフト情報として返す。
	 */
	ShiftDto shiftRead();
	
	// シフト情報のアプリ読み取り(ひとつ)
	//------------------
	/**
	 * @note    指定したアプリのシフト情報取得
	 *
	 * @param	アプリ名称
	 * @return  ShiftDto : 指定したアプリのエントリの中に入っているシフト情報
	 */
	@Deprecated
	ShiftDto shiftOtherAppRead(String appName);
	
	
	// アプリ登録名の参照
	//-----------------------
	/**
	 * @note    アプリ登録名の参照
	 *
	 * @param	なし
	 * @return  ArrayList<String> : 登録されているアプリ名Listを返す
	 */
	ArrayList<String> appRead();
	
	
	// 前回発話の再生指示
	//------------------------
	/**
	 * @note    前回発話の再生指示
	 *
	 * @param	なし
	 * @return  void
	 */
	void repeatLastPresentation();
	
	
	// Kyodo通信指示
	//------------------------
	/**
	 * @note    Kyodo通信指示
	 *
	 * @param	param : リクエストパラメータ
	 * @return  void
	 */
	void requestKyodoForecast(KyodoParam param);
	
	
	/**
	 * @note    アラーム設定用インターフェース
	 *
	 * @param	AlarmDto : アラーム種別情報
	 * @return  void
	 */
	void setAlarm(AlarmDto alarmDto);
	
	/**
	 * @note    アラーム停止用インターフェース
	 *
	 * @param	AlarmDto : アラーム種別情報
	 * @return  void
	 */
	void stopAlarm(AlarmDto alarmDto);
	
	/**
	 * @note    アラームのキャンセル
	 *
	 * @param	AlarmDto : アラーム種別情報
	 * @return  void
	 */
	void cancelAlarm(AlarmDto	alarmDto);
	
	
	/**
	 * @note    標準時間獲得インターフェース
	 *
	 * @param	なし
	 * @return  void
	 */
	void getCurrentTime();
	
	
	/**
	 * @note	音声合成再生インターフェース
	 *
	 * @param	text : 文字表現
	 * @return  void
	 */
	void startSpeak(String text);
	
	
	/**
	 * @note	音声合成再生インターフェース
	 *
	 * @param	text	: 音声合成用文字
	 * @return  void
	 */
	void startSpeakPhonetic(String text);
	
	/**
	 * @note	音声合成再生インターフェース
	 *
	 * @param	text	: 音声合成文章
	 * @return	void
	 */
	void startSpeakByYomi(String text);
	
	/**
	 * @note	音声合成再生停止インターフェース
	 *
	 * @param	なし
	 * @return	void
	 */
	void stopSpeak();
	
	// 合成音声のスピードの設定
	/**
	 * @note	合成音声のスピードの設定
	 *
	 * @param	speed : 合成音声のスピード
	 * @return  void
	 */
	void setSpeedTTS(float speed);
	
	/**
	 * @note	ロギング
	 *
	 * @param	logData : ログデータ
	 */
	void logging(SAgentClientLoggingLog logData);
	
	
	/**
	 * SAgentにおける サービス アップデートのチェックを行う
	 */
	void getClientUpdateInfo();
	
	
	/**
	 * SAgentにおける アプリ 設定のチェックを行う
	 */
	void getClientAppConfig();
	
	
	/**
	 * @note	SAgentにおける サービス インフォメーションのチェック
	 *
	 * @param	なし
	 * @return	void
	 */
	void getServiceNotice();
	
	/**
	 * start, stop and cancel have the same signatures as in OoySAgentController. This interface
	 * does not extend that one, so each method is declared and implemented on its own.
	 */
	void start();
	
	void stop();
	
	/**
	 * The flag is the same willBackgroundReboot argument that OoySAgentController.cancel takes.
	 */
	void cancel(boolean willBackgroundReboot);
	
	void startConfirmToUser();
	
	void startMorningInfo();
	
	void startReminder();
}
