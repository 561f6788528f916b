/*
 * Application subclass that stores itself in a static field when the framework constructs it, so
 * static getters can reach the application context. The static getters for Common, DataManager,
 * SaveDataManager, ScriptItemManager, VoiceManager and AutoFinishManager each create their object
 * on the first call and return that same object afterwards. The script and voice managers are
 * public fields, so other code can also read or replace them directly.
 */
package com.velnotra.liko.app;

import android.app.Application;
import android.content.Context;

import com.velnotra.liko.app.common.AutoFinishManager;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.SaveDataManager;
import com.velnotra.liko.app.script.ScriptItemManager;

import jp.live2d.utils.android.VoiceManager;

/**
 * アプリケーションの情報をHolderするクラス.
 * 	 STATIC 宣言されており、アプリケーションの生存中は利用できる.
 *	[取得可能情報]
 *     ->   ApplicationContext, DataManager,SaveDataManager -----	
 */
public class MyApplication extends Application {
	
	/**
	 * アプリケーションのWrapper
	 */
	private static MyApplication instance;
	
	
	/**
	 * Commonクラスオブジェクト
	 */
	private static Common common=null;
	
	/**
	 * DataManagerクラスオブジェクト
	 */
	private static DataManager dataMgr= null;
	
	/**
	 * SaveDataManagerクラスオブジェクト
	 */
	private static SaveDataManager saveDataMgr= null;

	
	/**
	 * ScriptItemManagerクラスオブジェクト
	 */
	public static ScriptItemManager scriptItemMgr= null;
	
	/**
	 * VoiceManagerクラスオブジェクト
	 */
	public static VoiceManager voiceMgr= null;

	/**
	 * AutoFinishManagerクラスオブジェクト
	 */
	private static AutoFinishManager mAutoFinishMgr= null;


	/**
	 * 自身のインスタンスを保持する
	 */
	public MyApplication() {
		// Set during construction so that getInstance and getContext work for the rest of the
		// process.
		instance = this;
	}


	/**
	 * 唯一のWrapperクラスオブジェクトを戻す
	 */
	public static MyApplication getInstance(){
		return instance;
	}

	
	/**
	 *  ApplicationContextの取得
	 * @return  ApplicationContext
	 */
	public static Context getContext() {
		// Uses the instance stored by the constructor; called before the application object
		// exists, it throws NullPointerException.
		return instance.getApplicationContext();
	}
	

	public static Common getCommon()
	{
		if(common==null){
			common = new Common();
		}
		return common;
	}


    /**
     * メモリ上の設定情報取得用クラス
     */
	public static DataManager getDataManager()
	{
		// The first call creates the DataManager; later calls get the same one, so data held in it
		// is shared app-wide.
		if(dataMgr==null){
			dataMgr = new DataManager();
		}
		return dataMgr;		
	}
	

	/**
	 * 設定情報の永続化オブジェクトの取得
	 */
	public static SaveDataManager getSaveDataManager() {
		if( saveDataMgr==null ){
			saveDataMgr = new SaveDataManager();
		}
		return saveDataMgr;
	}


	/**
	 * シナリオ再生のイベント管理オブジェクト取得
	 */
	public static ScriptItemManager getScriptItemManager() {
		if( scriptItemMgr== null ){
			scriptItemMgr = new ScriptItemManager();
		}
		return scriptItemMgr;
	}

	/**
	 * シナリオ再生のイベント管理オブジェクトのリセット
	 */
	public static void resetScriptItemManager() {
		// Works only after getScriptItemManager has created the manager; it calls delete on the
		// existing object and keeps it rather than nulling the field.
		scriptItemMgr.delete();
	}


	/**
	 * オーディオ再生オブジェクト取得
	 */
	public static VoiceManager getVoiceManager() {
		if(voiceMgr==null){
			voiceMgr = new VoiceManager();
			// init is called once, right after creation, so every later caller receives an
			// initialized VoiceManager.
			voiceMgr.init();
		}
		return voiceMgr;
	}

	/**
	 * 自動終了管理オブジェクト取得
	 */
	public static AutoFinishManager getAutoFinishManager() {
		if(mAutoFinishMgr==null){
			mAutoFinishMgr= new AutoFinishManager();
		}
		return mAutoFinishMgr;
	}


}
