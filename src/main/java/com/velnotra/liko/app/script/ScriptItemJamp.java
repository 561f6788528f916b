/*
 * Holds the target scenario ID of an sScenarioJamp step, set once at construction.
 */
package com.velnotra.liko.app.script;

public class ScriptItemJamp{
	private String _scenarioID;
	
	public String scenarioID(){
		return _scenarioID;
	}
	
	//コンストラクタ
	public ScriptItemJamp( String scenarioID){ 
		_scenarioID = scenarioID;
	}
}
