/*
 * Exits the main activity once 180 seconds have passed since autoTimerStart. checkTimer must be
 * called repeatedly while counting, because nothing else compares the elapsed time. autoTimerStop
 * or firing the exit clears the counting flag.
 */
package com.velnotra.liko.app.common;

import com.velnotra.liko.VelnotraLikoMainActivity;

import java.util.Calendar;

public class AutoFinishManager {

	private boolean mbTimeCount = false;
	private DateInfo mStartDate = null;

	public AutoFinishManager() {
		mbTimeCount = false;
	}
	
	public void callAutoEvent(){
		mbTimeCount = false;
		VelnotraLikoMainActivity.exit();
	}
	public void checkTimer() {
		if (mbTimeCount == false || mStartDate == null)
			return;
		final Calendar calendar = Calendar.getInstance();
		long termMillis = calendar.getTimeInMillis()
				- mStartDate.getTimeInMillis();
		long termSecond = termMillis / 1000;
		// Example: started at 10:00:00 and checked at 10:03:00 gives 180000 ms, which is 180 s, so
		// the exit fires; at 10:02:59 nothing happens.
		if (termSecond >= 180) {
			callAutoEvent();
		}
	}
	public void autoTimerStart() {
		mStartDate = null;
		final Calendar calendar = Calendar.getInstance();
		mStartDate = new DateInfo(calendar.getTimeInMillis());
		mbTimeCount = true;
	}
	public void autoTimerStop() {
		mbTimeCount = false;
	}

	private TimerEventListener timerEventListener = null;

	public interface TimerEventListener {
		void execute();
	}

	public void setTimerEventListener(TimerEventListener listener) {
		this.timerEventListener = listener;
	}
}
