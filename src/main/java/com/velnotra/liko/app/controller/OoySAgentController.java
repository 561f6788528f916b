package com.velnotra.liko.app.controller;

import android.content.Context;

import com.draratro.csx.ooy_service_lib.ooy_alarm.AlarmState;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_user.model.UserDto;
import com.draratro.csx.sagent.logging.log.SAgentClientLoggingLog;

import java.util.ArrayList;

/**
 * Unlike OoyController, setAlarm and cancelAlarm here take an int status instead of an AlarmDto.
 * exit, stopRecording and stateUpdate are declared only here.
 */
public interface OoySAgentController
{
	// Sagentの開始・停止・キャンセル
	//----------------------------
	void start();
	
	void stop();
	
	void cancel(boolean willBackgroundReboot);
	
	void exit();
	
	
	/**
	 * アラーム情報のインサート
	 * @param alarmDto
	 * @return データのid
	 */
	long alarmInsert(AlarmDto alarmDto);
	
	/**
	 * アラーム情報の削除
	 * @param alarmDto
	 * @return データのid
	 */
	long alarmDelete(AlarmDto alarmDto);
	
	/**
	 * アラーム情報の更新
	 * @param alarmDto
	 * @return データのid
	 */
	long alarmUpdate(AlarmDto alarmDto);
	
	/**
	 * アラーム情報の1件読み込み
	 * @param id
	 * @return アラーム情報
	 */
	AlarmDto alarmReadForOneData(long id);
	
	/**
	 * アラーム情報を全件読み込み
	 * @return アラーム情報
	 */
	ArrayList<AlarmDto> alarmReadAll();
	
	/**
	 * アラーム情報の生成
	 * @return アラーム情報
	 */
	AlarmDto newData();
	
	/**
	 * 他アプリに記述されているアラーム情報を取り出す
	 * @param appName
	 * @return 他アプリに記述されているアラーム情報
	 */
	ArrayList<AlarmDto> alarmOtherAppRead(String appName);
	
	/** ユーザ情報のインサート */
	long userInsert(UserDto userDto);
	
	/** ユーザ情報の更新 */
	long userUpdate(UserDto userDto);
	
	/** ユーザ情報の読み込み */
	UserDto userRead();
	
	/** 他アプリのユーザ情報の読み込み */
	UserDto userOtherAppRead(String appName);
	
	
	/** 文章の送信 */
	void putSentence(String s);
	
	// TTS 停止
	//----------------
	void stopTTS();
	
	/** 合成音声再生要求 */
	void startSpeak(Context activity, final String message, final int ttsSpeed);
	
	/** 前回発話の再生指示 */
	void repeatLastPresentation();
	
	
	/** アラームのキャンセル */
	void cancelAlarm(int status, boolean mode);
	
	/** 音声認識 Stop Recording */
	void stopRecording();
	
	/** Client Update Info Check */
	void getClientUpdateInfo();
	
	/** Service Notice Check */
	void getServiceNotice();
	
	/** アラーム状態の設定 */
	AlarmState setAlarm(int status);
	
	
	/** 状態更新 */
	long stateUpdate(AlarmDto alarmDto, AlarmState state);
	
	
	/**
	 * Together with setAlarmDto, this is a setter with no matching declaration in OoyController.
	 */
	void setUserDto(UserDto _userDto);
	
	void setAlarmDto(AlarmDto _alarmDto);
	
	/** logging ロギング */
	void logging(SAgentClientLoggingLog logData);
	
}
