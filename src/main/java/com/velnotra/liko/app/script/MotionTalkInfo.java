/*
 * Holds one talk entry: IDs, an expression, a priority, a condition string and an ordered list of
 * play strings. playDataType classifies a play string by its file extension. clear nulls the list,
 * which ends the entry's use.
 */
package com.velnotra.liko.app.script;

import java.util.ArrayList;

public class MotionTalkInfo{
	public enum eTALK_INFO_TYPE {
		TITYPE_NON ,	//空
		TITYPE_TTS ,	//TTS使用
		TITYPE_FILE		//音声データ再生
	}

	private String _id = null;			        //	ID
	private String _motionID = null;	        //	モーションＩＤ
	private String _expression = null;         	//	表情ＩＤ
	private int _priority = 0;		            //	優先度
	private String _conditions = null;	        //	再生条件
	private ArrayList<String> _playData = null;	//再生データ

	public  String id(){ return _id;}
	public  String motionID(){ return _motionID;}
	public  String expression(){ return _expression;}

	public int priority(){ return _priority;}
	public  String conditions(){ return _conditions;}

	public int playDataMax(){ return _playData.size(); }
	public String playData(int id){
		// Only the upper bound is checked, so an index past the end gives null but a negative
		// index throws.
		return playDataMax() > id ? _playData.get(id) : null; };
	public ArrayList<String> playDataAll(){ return _playData; };
	public boolean isExpression(){ return _expression != null; };

	/**
	 * After this runs, playDataMax, playData, playDataType and addPlayData all throw
	 * NullPointerException.
	 */
	public void clear(){
		_playData.clear();
		_playData = null;
	}

	public eTALK_INFO_TYPE playDataType(int index){
		eTALK_INFO_TYPE ret = eTALK_INFO_TYPE.TITYPE_NON;
		String data = playData(index);

		if(data != null){
			// This is a substring match anywhere in the text, so "x.wav.txt" counts as a file. Any
			// other non-null string, including an empty one, counts as TTS.
			if (data.indexOf(".wav") != -1 || data.indexOf(".ogg") != -1){
				ret = eTALK_INFO_TYPE.TITYPE_FILE;
			}else{
				ret = eTALK_INFO_TYPE.TITYPE_TTS;
			}
		}

		return ret;
	}

	public void addPlayData(String playdata){
		_playData.add(playdata);	
	}
	
	//コンストラクタ
	public MotionTalkInfo(
			String id , String motionID ,
			String expression , int priority ,
			String conditions){
		_id = id;
		_motionID = motionID;
		_expression = expression;
		_priority = priority;
		_conditions = conditions;
		_playData = new ArrayList<String>();
	}

	//コンストラクタ
	public MotionTalkInfo(
			String id , String motionID ,
			String expression , int priority ,
			String conditions , String[] data ){

		_id = id;
		_motionID = motionID;
		_expression = expression;
		_priority = priority;
		_conditions = conditions;
		_playData = new ArrayList<String>();

		// A null array throws; elements are added by reference, and null elements are kept.
		for(int i = 0 ; i < data.length ; i++)
			_playData.add(data[i]);
	}
}
