/*
 * Holds the wait duration of one script line as a long.
 */
package com.velnotra.liko.app.script;

public class ScriptItemWait {

	private long _waitTime;

	public long waitTime() { return( _waitTime ); }

	public ScriptItemWait( long time )
	{
		_waitTime = time;
	}
}
