/*
 * Holds one alarm's settings and date. Each instance owns its DateInfo, and copying, cloning and
 * date updates transfer only the millisecond value, so two infos never share one DateInfo.
 */
package com.velnotra.liko.app.common;

/**
 * アラーム設定情報
 *
 */
public class AlarmInfo implements Cloneable {
	public boolean setFlag;
	/** スヌーズ設定フラグ */
	public boolean isSnooze;
	public int snoozeTime;
	public int voiceIndex;
	public String voiceFilename;
	
	private DateInfo _date;	
    
    public AlarmInfo() {
    	// Must exist before setDefault, which resets it.
    	_date = new DateInfo();
    	setDefault();
    }
    
    public void copyInfo(AlarmInfo ainfo) {
    	updateDate(ainfo.getDate());
    	setFlag = 		ainfo.setFlag;
    	isSnooze = 		ainfo.isSnooze;
    	snoozeTime = 	ainfo.snoozeTime;
    	voiceIndex = 	ainfo.voiceIndex;
    	voiceFilename = ainfo.voiceFilename;
    }
    
    public void setDefault() {
    	setFlag = false;
    	isSnooze = false;
    	snoozeTime = 0;
    	voiceIndex = 0;
    	voiceFilename = null;
    	_date.setDefault();
    }
    
    /**
     * AlarmInfoを複製する。
     * 
     * @return AlarmInfo 
     */
    @Override
    public AlarmInfo clone() {
    	AlarmInfo info;
    	try {
    		info = (AlarmInfo)super.clone();
    	} catch(CloneNotSupportedException e) {
    		e.printStackTrace();
    		return null;
		}
    	
    	// super.clone copies the field reference, so the clone gets its own DateInfo built from
    	// the same milliseconds.
    	info._date = new DateInfo(_date.getTimeInMillis());
    	info.voiceFilename = voiceFilename;
    	return info;
    }
    
    public DateInfo getDate() {
    	// Returns the live instance; changing it changes this alarm's date.
    	return _date;
    }
    
    /**
     * 日付時間情報を更新する
     * 
     * @param dt
     */
    public void updateDate(DateInfo dt) {
    	_date.setTimeInMillis(dt.getTimeInMillis());
    }
    
}
