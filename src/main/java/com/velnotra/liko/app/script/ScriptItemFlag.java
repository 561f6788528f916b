/*
 * Holds a flag name together with either two branch target IDs for a flag test or a boolean to
 * store. The constructor used decides which fields mean something.
 */
package com.velnotra.liko.app.script;

public class ScriptItemFlag {
	private String _flagName;
	private String _trueID;
	private String _falseID;
	private boolean _changeFlag;
	
	public String flagName(){
		return _flagName;
	}
	
	public String trueID(){
		return _trueID;
	}
	
	public String falseID(){
		return _falseID;
	}
	
	public boolean changeFlag(){ return _changeFlag; }
	
	//コンストラクタ sGetParamFlag用
	public ScriptItemFlag( String flag , String trueID , String falseID){ 
		// This form leaves _changeFlag false.
		_flagName = flag;
		_trueID = trueID;
		_falseID = falseID;	
	}

	//コンストラクタ sSetParamFlag用
	public ScriptItemFlag( String flag , boolean changeFlag){ 
		// This form leaves both target IDs null.
		_flagName = flag;
		_trueID = null;
		_falseID = null;
		_changeFlag = changeFlag;	
	}
}
