/*
 * Parses a flat list of string tokens into an ordered sequence of typed script steps. The
 * constructor feeds one shared token list to successive ScriptItem constructors. Each of them
 * takes a type token, plus any argument tokens that type needs, from the front of that list, so
 * the token order must match what every keyword reads. Each step keeps an enum type and an untyped
 * payload, which callers fetch with the typed getter for that type. After delete, size and
 * getScriptItem throw NullPointerException.
 */
package com.velnotra.liko.app.script;

import java.util.ArrayList;

public class ScriptItemInfo{

	private String _id = null;
	private ArrayList<ScriptItem> _scenario = null;
	
	public String id(){ return _id; }
	
	/**
	 * Returns null for an index at or beyond the end; a negative index throws.
	 */
	public ScriptItem getScriptItem(int id){
		return _scenario.size() > id ? _scenario.get(id) : null;
	}
	
	public void delete(){
		_id = null;
		_scenario.clear();
		_scenario = null;
	}

	public int size(){ return _scenario.size();}

	//コンストラクタ
    public ScriptItemInfo(String id , ArrayList<String> scenario ){
    	_id = id;
    	_scenario = new ArrayList<ScriptItem>();
    	// The list is copied because each ScriptItem removes the tokens it reads, which leaves the
    	// caller's list intact. The loop below runs until every token, the final one included, is
    	// parsed. Each ScriptItem removes at least its type token, so the loop always ends.
    	ArrayList<String> data = new ArrayList<String>(scenario);

		while(data.size() > 0) _scenario.add(new ScriptItem(data));
	}

	public void dump(){}
    
    /**
     * Several keywords share one value. sSelect and sSelectEx both give SITYPE_SELECT, the two
     * timed selects both give SITYPE_SELECTTIME, and sCanUseYoutube and sIsWiFi both give
     * SITYPE_YT_AVAILABLE. ScriptItem never assigns SITYPE_NON.
     */
    public enum eSCRIPT_ITEM_TYPE{
    	SITYPE_SYSTEM ,
    	SITYPE_MOTION ,
    	SITYPE_MOTION_R ,
    	SITYPE_MOTION_BD ,
    	SITYPE_MOTION_VK ,
    	SITYPE_SENTENCE,
    	SITYPE_JAMP ,
    	SITYPE_TAG_JAMP ,
    	SITYPE_TAG_JAMP_R ,
    	SITYPE_FLAG ,
    	SITYPE_FLAG_SET ,
    	SITYPE_SELECT ,
    	SITYPE_SELECTTIME ,
    	SITYPE_PARAM_CHANGE ,
    	SITYPE_PARAMFIX_JAMP ,
    	SITYPE_PARAM_JAMP ,
    	SITYPE_YT_AVAILABLE ,
		SITYPE_FT_MV ,
		SITYPE_WAIT ,
		SITYPE_TAG ,
		SITYPE_END ,
    	SITYPE_NON
    }

    public enum eSCENARIO_ITEM_TYPE{
    	SITYPE_NON , 				//何も無い
		SITYPE_MOTION , 			//モーション再生
		SITYPE_SENTENCE,            //1メッセージ再生
		SITYPE_SELECT , 			//選択肢
		SITYPE_SYSTEM ,             //システム
    	SITYPE_FLAG , 				//フラグ参照
		SITYPE_MOVE
    }
	
    /**
     * This is an inner class, so each instance is tied to the ScriptItemInfo that builds it.
     */
    public class ScriptItem{
		private static final String SSCRIPT_MOTION = "sPlayMotionVoice";
		private static final String SSCRIPT_MOTION_R = "sPlayMotionVoice_Random";
		private static final String SSCRIPT_MOTION_BD = "sPlayMotionVoice_BootDay";
		private static final String SSCRIPT_MOTION_VK = "sPlayMotionVoice_VoiceKit";
		private static final String SSCRIPT_SENTENCE = "sPlayMotionVoiceSentence";
    	private static final String SSCRIPT_SELECT = "sSelect";
    	private static final String SSCRIPT_SELECT_EX = "sSelectEx";
    	private static final String SSCRIPT_SELECTTIME = "sSelectTime";
		private static final String SSCRIPT_SELECTTIME_EX = "sSelectTimeEx";
    	private static final String SSCRIPT_SYSTEM = "sSystem";
    	private static final String SSCRIPT_FLAG = "sGetParamFlag";
    	private static final String SSCRIPT_FLAG_SET = "sSetParamFlag";
    	private static final String SSCRIPT_JAMP = "sScenarioJamp";
    	private static final String SSCRIPT_TAG_JAMP = "sTagJamp";
		private static final String SSCRIPT_TAG_JAMP_R = "sTagJamp_Random";
    	private static final String SSCRIPT_PARAM_CHANGE = "sPalamChange";
    	private static final String SSCRIPT_PARAMFIX_FLAG = "sPalamFixFlag";
    	private static final String SSCRIPT_PARAM_FLAG = "sPalamFlag";
    	private static final String SSCRIPT_YT_AVAILABLE = "sCanUseYoutube";
		private static final String SSCRIPT_IS_WIFI = "sIsWiFi";
		private static final String SSCRIPT_FT_MV = "sFieldTripMV";
		private static final String SSCRIPT_WAIT = "sWait";
		private static final String SSCRIPT_END = "sEnd";
    	
    	/**
    	 * ItemType stays null if the type token is null. Item stays null for sFieldTripMV, sEnd
    	 * and a null token.
    	 */
    	private eSCRIPT_ITEM_TYPE ItemType;
    	private Object Item;
    	
    	public eSCRIPT_ITEM_TYPE getItemType(){ return ItemType; }
    	public Object getItem(){ return Item; }
    	
    	/**
    	 * Each getter is a plain cast and throws ClassCastException on a mismatch. MOTION types
    	 * use getItemMotion, the select types getItemSelect, FLAG, FLAG_SET and YT_AVAILABLE
    	 * getItemFlag, the PARAM types getItemParameter, and TAG_JAMP and TAG_JAMP_R
    	 * getItemTagJamp.
    	 */
    	public ScriptItemMotion getItemMotion(){ return (ScriptItemMotion)Item; }
    	public ScriptItemSentence getItemSentence(){ return (ScriptItemSentence)Item; }
    	public ScriptItemSelect getItemSelect(){ return (ScriptItemSelect)Item; }
    	public ScriptItemSystem getItemSystem(){ return (ScriptItemSystem)Item; }
    	public ScriptItemFlag getItemFlag(){ return (ScriptItemFlag)Item; }
    	public ScriptItemParameter getItemParameter(){ return (ScriptItemParameter)Item; }
    	public ScriptItemJamp getItemJamp(){ return (ScriptItemJamp)Item; }
    	public ScriptItemTagJamp getItemTagJamp(){ return (ScriptItemTagJamp)Item; }
    	public ScriptItemTag getItemTag(){ return (ScriptItemTag)Item; }
		public ScriptItemWait getItemWait(){ return (ScriptItemWait)Item; }

    	public ScriptItem(ArrayList<String> data){
    		String type;
    		String[] buf;

			// The type token is removed before any branch runs; a keyword whose argument token is
			// missing throws IndexOutOfBoundsException on the data.get(0) that follows.
			type = data.get(0);
			data.remove(0);

			if(type != null){
				if(SSCRIPT_MOTION.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION;
					Item = new ScriptItemMotion(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_MOTION_R.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION_R;
					Item = new ScriptItemMotion(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_MOTION_BD.equals(type)){
    				ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION_BD;
    				// This keyword takes no argument token, so the next token is read as the next
    				// item's type.
    				Item = new ScriptItemMotion("");
				}else if(SSCRIPT_MOTION_VK.equals(type)){
    				ItemType = eSCRIPT_ITEM_TYPE.SITYPE_MOTION_VK;
    				Item = new ScriptItemMotion(data.get(0));
    				data.remove(0);
				}else if(SSCRIPT_SENTENCE.equals(type)){
					// split with -1 keeps empty trailing fields, so "a,b," has 3. Three or more
					// fields give sentence, motion and expression; two give sentence and motion.
					buf = data.get(0).split(",", -1);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SENTENCE;
					// A token with no comma gives a single field, and buf[1] then throws
					// ArrayIndexOutOfBoundsException.
					if(buf.length >= 3){
						Item = new ScriptItemSentence(
								buf[0], buf[1], buf[2]);
					}else{
						Item = new ScriptItemSentence(
								buf[0], buf[1]);
					}
					data.remove(0);
				}else if(SSCRIPT_SELECT.equals(type)){
					// sSelect takes three tokens: a caption "check[,text]" where text defaults to
					// "", then the yes and no options, each needing at least one comma. It passes
					// no ignore option and a time of 0.
					String scheck;
					String stext = "";
					ScriptItemSelect.InfoSelect is , no;
						
					//キャッチコピー
					buf = data.get(0).split(",", -1);
					scheck = buf[0];
					if(buf.length >= 2) stext = buf[1];
					data.remove(0);

					//はい
					buf = data.get(0).split(",", -1);
					is = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//いいえ
					buf = data.get(0).split(",", -1);
					no = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECT;
					Item = new ScriptItemSelect(
							scheck , stext , is , no , null , 0);
				}else if(SSCRIPT_SELECTTIME.equals(type)){
					// sSelectTime takes four tokens. In the fourth, "time,target", buf[0] is
					// parsed as an int, so "30,tagX" gives time 30 and an ignore option ("",
					// "tagX").
					String scheck;
					String stext = "";
					int time;
					ScriptItemSelect.InfoSelect is , no , ignore;
						
					//キャッチコピー
					buf = data.get(0).split(",", -1);
					scheck = buf[0];
					if(buf.length >= 2) stext = buf[1];
					data.remove(0);

					//はい
					buf = data.get(0).split(",", -1);
					is = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//いいえ
					buf = data.get(0).split(",", -1);
					no = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//無視
					buf = data.get(0).split(",", -1);
					ignore = new ScriptItemSelect.InfoSelect("", buf[1]);
					time = Integer.parseInt(buf[0]);
					data.remove(0);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECTTIME;
					Item = new ScriptItemSelect(
							scheck , stext , is , no , ignore , time);
				}else if(SSCRIPT_SELECT_EX.equals(type)){
					// The type is the same SITYPE_SELECT as sSelect, so consumers must tell
					// two-choice from three-choice selects by the payload and not by ItemType.
					String scheck;
					String stext = "";
					ScriptItemSelect.InfoSelect a , b , c;
						
					//キャッチコピー
					buf = data.get(0).split(",", -1);
					scheck = buf[0];
					if(buf.length >= 2) stext = buf[1];
					data.remove(0);

					//A
					buf = data.get(0).split(",", -1);
					a = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//B
					buf = data.get(0).split(",", -1);
					b = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//C
					buf = data.get(0).split(",", -1);
					c = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECT;
					Item = new ScriptItemSelect(
							scheck , stext , a , b , c , null , 0);
				}else if(SSCRIPT_SELECTTIME_EX.equals(type)){
					// sSelectTimeEx takes five tokens: a caption, options A, B and C, then
					// "time,target" in the same form as sSelectTime.
					String scheck;
					String stext = "";
					int time;
					ScriptItemSelect.InfoSelect a , b , c , ignore;
						
					//キャッチコピー
					buf = data.get(0).split(",", -1);
					scheck = buf[0];
					if(buf.length >= 2) stext = buf[1];
					data.remove(0);

					//A
					buf = data.get(0).split(",", -1);
					a = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//B
					buf = data.get(0).split(",", -1);
					b = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//C
					buf = data.get(0).split(",", -1);
					c = new ScriptItemSelect.InfoSelect(buf[0], buf[1]);
					data.remove(0);

					//無視
					buf = data.get(0).split(",", -1);
					ignore = new ScriptItemSelect.InfoSelect("", buf[1]);
					time = Integer.parseInt(buf[0]);
					data.remove(0);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SELECTTIME;
					Item = new ScriptItemSelect(
							scheck , stext , a , b , c , ignore , time);
				}else if(SSCRIPT_SYSTEM.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_SYSTEM;
					Item = new ScriptItemSystem(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_FLAG.equals(type)){
					// sGetParamFlag needs three comma fields: the flag name, the true target and
					// the false target.
					buf = data.get(0).split(",", -1);

					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FLAG;
					Item = new ScriptItemFlag(buf[0] , buf[1] , buf[2]);
					data.remove(0);
				}else if(SSCRIPT_FLAG_SET.equals(type)){
   					boolean set;

					buf = data.get(0).split(",", -1);
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FLAG_SET;

					set = false;
					// Only the exact lowercase "true" sets the flag; "TRUE" or " true" give false.
					if(buf[1].equals("true")) set = true;

					Item = new ScriptItemFlag(buf[0] , set);
					data.remove(0);
				}else if(SSCRIPT_JAMP.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_JAMP;
					Item = new ScriptItemJamp(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_TAG_JAMP.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG_JAMP;
					Item = new ScriptItemTagJamp(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_TAG_JAMP_R.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG_JAMP_R;
					Item = new ScriptItemTagJamp(data.get(0));
					data.remove(0);
				}else if(SSCRIPT_PARAM_CHANGE.equals(type)){
					// The third field must parse as an int, or NumberFormatException is thrown.
					buf = data.get(0).split(",", -1);
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAM_CHANGE;
					Item = new ScriptItemParameter(buf[0] , buf[1] , Integer.parseInt(buf[2]));
					data.remove(0);
				}else if(SSCRIPT_PARAMFIX_FLAG.equals(type)){
					// Needs five fields, the third of them an integer.
					buf = data.get(0).split(",", -1);
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAMFIX_JAMP;
					Item = new ScriptItemParameter(
							buf[0] , buf[1] , Integer.parseInt(buf[2]) , buf[3] , buf[4]);
					data.remove(0);
				}else if(SSCRIPT_PARAM_FLAG.equals(type)){
					// Needs five fields, all kept as strings.
					buf = data.get(0).split(",", -1);
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_PARAM_JAMP;
					Item = new ScriptItemParameter(buf[0] , buf[1] , buf[2] , buf[3] , buf[4]);
					data.remove(0);
				}else if(SSCRIPT_YT_AVAILABLE.equals(type)){
					buf = data.get(0).split(",", -1);
					// Removing the token before building the payload is harmless here because buf
					// already holds its fields.
					data.remove(0);
					
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_YT_AVAILABLE;
					// A null flag name marks the YouTube check. sIsWiFi shares this ItemType with
					// the name "wifi", so consumers tell the two apart by flagName.
					Item = new ScriptItemFlag(null , buf[0] , buf[1]);
				}else if(SSCRIPT_IS_WIFI.equals(type)){
					buf = data.get(0).split(",", -1);
					data.remove(0);
					
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_YT_AVAILABLE;
					Item = new ScriptItemFlag("wifi" , buf[0] , buf[1]);
				}else if(SSCRIPT_FT_MV.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_FT_MV;
					// This keyword takes no argument token and has no payload.
					Item = null;
				}else if(SSCRIPT_WAIT.equals(type)){
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_WAIT;
					// Long.parseLong throws NumberFormatException on a non-numeric token.
					Item = new ScriptItemWait(Long.parseLong(data.get(0)));
					data.remove(0);
				}else if(SSCRIPT_END.equals(type)){
					// This keyword takes no argument token, and Item stays null.
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_END;
				}else{
					// Any unknown token becomes a tag labelled with its own text and takes nothing
					// else from the list. A misspelled keyword therefore turns into a tag, and its
					// argument is then read as the next item's type.
					ItemType = eSCRIPT_ITEM_TYPE.SITYPE_TAG;
					Item = new ScriptItemTag(type);
				}
			}
    	}
    }
}
