/*
 * Creates, reads, updates and deletes alarm records through the shared controller from
 * OoyControllerSingletonHolder, and returns early when no controller is available. Records fall
 * into three kinds: reminders by their reminder flag, go-out alarms by having a go-out time
 * holder, and plain alarms by having neither. Each record is tied to a weekday through a
 * SparseBooleanArray keyed from 0, where adding one gives the Calendar.DAY_OF_WEEK value. The
 * next-alarm lookups compare times encoded as hour*100+minute against today and the following
 * days.
 */
package com.velnotra.liko.app.common;

import android.util.SparseBooleanArray;
import android.widget.Toast;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.controller.OoyControllerSingletonHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.GoOutTimeHolder;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
* アラームユーティリティ
* 
*/
public class AlarmUtil
{

	/**
	 * Kind codes passed as alarm_type; any other value makes setNewAlarm insert nothing and
	 * getAlarmList return an empty list.
	 */
	public static final int ALARM = 0;
	public static final int REMINDER = 1;
	public static final int GO_OUT = 2;
	
	public static long setNewAlarm(int alarm_type) {
		long ret = -1;
		
		if (alarm_type == ALARM)
		{
			// Defaults: a plain alarm at 7:00 with snooze time 0, a reminder at 22:00, and a
			// go-out alarm at 8:00 with a single go-out time of 5.
			ret = setNewAlarm(alarm_type, 7, 0, 0);
		}
		else if (alarm_type == REMINDER)
		{
			ret = setNewAlarm(alarm_type, 22, 0, 0);
		}
		else if (alarm_type == GO_OUT)
		{
			ret = setNewAlarm(alarm_type, 8, 0, 5);
		}
		
		return ret;
	}
	
	/**
	 * 新しいアラームを追加する。
	 *
	 * @param alarm_type アラームタイプ
	 * @param hour 時
	 * @param minute 分
	 * @param time スヌーズ時間、またはおでかけ時間
	 * @return 追加したアラームのID
	 */
	public static long setNewAlarm(int alarm_type, int hour, int minute, int time) {
		
		long id = -1;
		
		if(null == OoyControllerSingletonHolder.getOoyController()){
    		return id;
    	}
		
		AlarmDto data = OoyControllerSingletonHolder.getOoyController().newData();
		data.setWakeHour(String.valueOf(hour));
		data.setWakeMinute(String.valueOf(minute));
		
		// time is used as the snooze time for ALARM and as the only go-out time for GO_OUT; a
		// reminder ignores it.
		if(alarm_type == ALARM){
			data.setSnoozeTime(time);
		}else if(alarm_type == REMINDER){
			data.setReminder(true);
		}else if(alarm_type == GO_OUT){
			GoOutTimeHolder holder = new GoOutTimeHolder();
			List<Integer> times = new ArrayList<Integer>();
			times.add(time);
			holder.setTimeList(times);
			data.setGoOutTimeHolder(holder);
		}
		
		// A new WeekHolder with no day set by this code; setWeekAlarmDto later replaces it with
		// one flagged for a day.
		WeekHolder holder = new WeekHolder();
		data.setWeekOfDay(holder);
		
		// Returns the id from the controller's insert, or -1 when no controller is available.
		id = OoyControllerSingletonHolder.getOoyController().alarmInsert(data);
		
		return id;
		
	}
	
	/**
	 * アラームリストを取得する。
	 *
	 * @param alarm_type アラームタイプ(ALARM or REMINDER or GO_OUT)
	 */
	public static ArrayList<AlarmDto> getAlarmList(int alarm_type) {
		
		if(null == OoyControllerSingletonHolder.getOoyController()){
    		return null;
    	}
		
		ArrayList<AlarmDto> allList = OoyControllerSingletonHolder.getOoyController().alarmReadAll();
		ArrayList<AlarmDto> list = new ArrayList<AlarmDto>();
		// A reminder goes into the REMINDER list even if it also has a go-out holder, while the
		// ALARM and GO_OUT lists both exclude reminders.
		if(allList != null && allList.size() > 0){
			//アラームタイプに合うものを取得
			for(AlarmDto data : allList){
				 if(alarm_type == ALARM){
					 if(data.getGoOutTimeHolder() == null && data.isReminder() == false){
						list.add(data);
					 }
				}else if(alarm_type == REMINDER){
					 if(data.isReminder()){
						 list.add(data);
					 }
				}else if(alarm_type == GO_OUT){
					 if(data.getGoOutTimeHolder() != null && data.isReminder() == false){
						 list.add(data);
					 }
				 }
			}
		}
		
		 //曜日順番に並び替え
		Collections.sort(list, new AlarmDtoComparator());
		
		return list;
	}
	
	//Alarm
	public static AlarmDto getWeekAlarmDto(int alarm_type,int week_index) {
		ArrayList<AlarmDto> list = getAlarmList(alarm_type);
		if(list == null) return null;
		AlarmDto data = null;
		for(AlarmDto dto :list){
			WeekHolder weekThr = dto.getWeekOfDay();
			if(weekThr == null)continue;
			SparseBooleanArray array = weekThr.getWeekSparseArray();
			// week_index is a Calendar.DAY_OF_WEEK value; for example, Calendar.MONDAY is 2, so
			// this reads key 1. The first record in weekday order that is flagged for that day is
			// returned.
			boolean weekFlg = array.get(week_index-1);
			if(weekFlg == true){
				data = dto;
				break;
			}
		}
		// The list was freshly built by getAlarmList, so clearing it leaves the stored records
		// alone.
		list.clear();
		return data;
	}
	
	//Alarm
	public static AlarmDto getWeekAlarmDto(ArrayList<AlarmDto> list,int week_index) {
		AlarmDto data = null;
		for(AlarmDto dto :list){
			WeekHolder weekThr = dto.getWeekOfDay();
			if(weekThr == null)continue;
			SparseBooleanArray array = weekThr.getWeekSparseArray();
			// Same lookup as above, but over a list the caller already fetched, so one fetch can
			// serve several days.
			boolean weekFlg = array.get(week_index-1);
			if(weekFlg == true){
				data = dto;
				break;
			}
		}
		
		return data;
	}
	
	/**
	 * 曜日別のアラームを変更し更新する。
	 * 
	 *
	 */
	public static AlarmDto setWeekAlarmDto(int alarm_type,int week_index, int hour, int minute, int time)
	{
		
		AlarmDto alarmDto = getWeekAlarmDto(alarm_type, week_index);
		// With no record for that day yet, one is inserted with the kind's defaults, read back by
		// id, and flagged for week_index; the fields below then overwrite its time.
		if(alarmDto == null){
			long dtl_id = setNewAlarm(alarm_type);
			if(dtl_id == -1) return null;
	        alarmDto = OoyControllerSingletonHolder.getOoyController().alarmReadForOneData(dtl_id);
	        WeekHolder holder = new WeekHolder();
	        holder.setCheck(week_index);
			alarmDto.setWeekOfDay(holder);
		}
		
        alarmDto.setWakeHour(Integer.toString(hour));
        alarmDto.setWakeMinute(Integer.toString(minute));
        
        if (alarm_type == ALARM){
            // A time of -1 keeps the existing snooze time or go-out time.
            if (time != -1){
            	alarmDto.setSnoozeTime(time);
            }
        }else if (alarm_type == REMINDER){
        	alarmDto.setReminder(true);
        }else if (alarm_type == GO_OUT){
        	if (time != -1){
        		GoOutTimeHolder holder = new GoOutTimeHolder();
    			List<Integer> times = new ArrayList<Integer>();
    			times.add(time);
    			holder.setTimeList(times);
    			alarmDto.setGoOutTimeHolder(holder);
        	}
        }
        
        long num =OoyControllerSingletonHolder.getOoyController().alarmUpdate(alarmDto);
        // A failed update only shows a toast; setAlarm below is still called with the DTO.
        if (num < 0)
        {
			Toast.makeText(MyApplication.getContext(), MyApplication.getContext().getString(R.string.alarm_set_ng_toast), Toast.LENGTH_LONG).show();
        }        
        OoyControllerSingletonHolder.getOoyController().setAlarm(alarmDto);
        return alarmDto;
	}

	/**
	 * 次に再生するアラーム設定を取得する。
	 * 
	 * @param alarm_type アラームタイプ(ALARM or REMINDER or GO_OUT)
	 *
	 * @return アラームデータ(再生するものがなければnull)
	 */
	public static AlarmDto getNextAlarmDto(int alarm_type)
	{
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		int alarmTime = 0;
		
		//次の日の設定取得
		int nextweek = week + 1;
		// After Saturday (7) the next day wraps to Sunday (1).
		if(nextweek > 7) nextweek = 1;
		
		AlarmDto nextAlarm = null;
		
		AlarmDto tdata = getWeekAlarmDto(alarm_type, week);
		if(tdata != null){
			int nowTime = hour * 100 + minute;
			// Example: at 6:30 nowTime is 630 and a 7:05 alarm gives 705, so today's record is
			// chosen; at 7:05 or later the lookup moves to tomorrow's record.
			alarmTime = Integer.parseInt(tdata.getWakeHour())*100 + Integer.parseInt(tdata.getWakeMinute());
			if(nowTime < alarmTime){
				nextAlarm = tdata;
			}
		}
		if(nextAlarm == null){
			nextAlarm = getWeekAlarmDto(alarm_type, nextweek);
		}
		
		return nextAlarm;
		
	}

	/**
	 * 次に再生するアラーム設定を取得する。(チェックもされているもの)
	 * 
	 * @param alarm_type アラームタイプ(ALARM or REMINDER or GO_OUT)
	 *
	 * @return アラームデータ(再生するものがなければnull)
	 */
	public static AlarmDto getNextPlayAlarmDto(int alarm_type)
	{
		
		
		ArrayList<AlarmDto> list = getAlarmList(alarm_type);
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		
		int alarmTime = 0;
		
		//次の日の設定取得
		int nextweek = week + 1;
		if(nextweek > 7) nextweek = 1;
		
		AlarmDto nextAlarm = null;
		
		AlarmDto tdata = getWeekAlarmDto(list, week);
		if(tdata != null){
			int nowTime = hour * 100 + minute;
			alarmTime = Integer.parseInt(tdata.getWakeHour())*100 + Integer.parseInt(tdata.getWakeMinute());
			// Unlike getNextAlarmDto, a record here also needs isCheckFlags() to be true before it
			// is chosen.
			if(nowTime < alarmTime && tdata.isCheckFlags()){
				nextAlarm = tdata;
			}
		}
		if(nextAlarm == null){
			AlarmDto nextdata = getWeekAlarmDto(list, nextweek);
			if(nextdata != null){
				int nowTime = hour * 100 + minute;
				alarmTime = Integer.parseInt(nextdata.getWakeHour())*100 + Integer.parseInt(nextdata.getWakeMinute());
				// For tomorrow's record the comparison is reversed: it is chosen only when its
				// time of day is earlier than the current time and it is checked.
				if(nowTime > alarmTime && nextdata.isCheckFlags()){
					nextAlarm = nextdata;
				}
			}
		}
		
		return nextAlarm;
	}
	
	/**
	 * 次に再生するアラーム設定を取得する。(次の週も検索する)
	 * 
	 * @param alarm_type アラームタイプ(ALARM or REMINDER or GO_OUT)
	 *
	 * @return アラームデータ(再生するものがなければnull)
	 */
	public static AlarmDto getNextPlayWeekAlarmDto(int alarm_type)
	{
		ArrayList<AlarmDto> list = getAlarmList(alarm_type);
		if(list == null) return null;
		
		Calendar calendar = Calendar.getInstance();
		int hour = calendar.get(Calendar.HOUR_OF_DAY);
		int minute = calendar.get(Calendar.MINUTE);

		int week = calendar.get(Calendar.DAY_OF_WEEK);
		int alarmTime = 0;
		
		AlarmDto nextAlarm = null;
		
		AlarmDto tdata = getWeekAlarmDto(list, week);
		if(tdata != null){
			int nowTime = hour * 100 + minute;
			alarmTime = Integer.parseInt(tdata.getWakeHour())*100 + Integer.parseInt(tdata.getWakeMinute());
			if(nowTime < alarmTime && tdata.isCheckFlags()){
				nextAlarm = tdata;
			}
		}
		if(nextAlarm == null){
			// Scans the next seven days. For example, on Friday (6) with i=3, 9 becomes 2, which
			// is Monday. At i=7 the day wraps back to today, so today's checked record is returned
			// for next week when its time has already passed.
			for(int i=1; i<8; i++){
				int nextweek = week + i;
				if(nextweek > 7) nextweek -= 7;
				AlarmDto nextdata = getWeekAlarmDto(list, nextweek);
				if(nextdata != null && nextdata.isCheckFlags() ){
					nextAlarm = nextdata;
					break;
				}
			}
		}
		
		list.clear();
		
		return nextAlarm;
	}
	
	/**
	 * すべてのアラームをキャンセル(削除)する。
	 *
	 */
	public static void allAlarmCancel()
	{
		if(null == OoyControllerSingletonHolder.getOoyController()){
    		return ;
    	}
		
		ArrayList<AlarmDto> list = OoyControllerSingletonHolder.getOoyController().alarmReadAll();
		if(list != null){
			for(AlarmDto data : list){
				// Deletes every record of all three kinds, not just one alarm_type.
				OoyControllerSingletonHolder.getOoyController().alarmDelete(data);
			}
		}
	}
	
	/**
	 * アラームデータが適用されている曜日文字列を取得
	 * 
	 * @param alarmData
	 */
	public static String getWeekdayString(AlarmDto alarmData)
	{
		String dayof = "";
		int week_index = getAlarmWeek(alarmData);
		switch (week_index)
		{
			case Calendar.SUNDAY:
				dayof = "日曜日";
				break;

			case Calendar.MONDAY:
				dayof = "月曜日";
				break;

			case Calendar.TUESDAY:
				dayof = "火曜日";
				break;

			case Calendar.WEDNESDAY:
				dayof = "水曜日";
				break;

			case Calendar.THURSDAY:
				dayof = "木曜日";
				break;
				
			case Calendar.FRIDAY:
				dayof = "金曜日";
				break;
				
			case Calendar.SATURDAY:
				dayof = "土曜日";
				break;
				
			// A week index of 0, from a record with no flagged day, yields an empty string.
			default:
				break;
		}
		
		return dayof;
	}
	
	/**
	 * アラームデータから曜日を取得
	 * 
	 * @param alarmData
	 */
	public static int getAlarmWeek(AlarmDto alarmData)
	{
		int week_index = 0;
		WeekHolder weekThr = alarmData.getWeekOfDay();
		// alarmData and its week holder are dereferenced without a null check, so both must be
		// present.
		SparseBooleanArray array = weekThr.getWeekSparseArray();
		// Only keys below array.size() are checked; the first key i that is true gives day i+1,
		// and no match leaves 0.
		for(int i=0; i < array.size(); i++){
			boolean weekFlg = array.get(i);
			if(weekFlg){
				week_index = i+1;
				break;
			}
		}
		
		return week_index;
	}
	
	static public class AlarmDtoComparator implements Comparator<AlarmDto> {
		/**
		 * リスト内のデータを曜日で比較するメソッド
		 *
		 * @param AlarmDto1, AlarmDto2.
		 * @return
		 * 負の値: AlarmDto1 < AlarmDto2
		 *     0 : AlarmDto1 = AlarmDto2
		 * 正の値: AlarmDto1 > AlarmDto2
		 */
		@Override
		public int compare( AlarmDto AlarmDto1, AlarmDto AlarmDto2 ){
			int i1 = getAlarmWeek(AlarmDto1);
			int i2 = getAlarmWeek(AlarmDto2);
			// Ascending by weekday index; ties keep their order because Collections.sort is
			// stable.
			if(i1 > i2) return 1;
			else if(i1 == i2) return 0;
			else return -1;

		}
	}

	
}
