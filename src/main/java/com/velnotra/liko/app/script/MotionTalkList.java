/*
 * Builds MotionTalkInfo entries from table rows of string cells, then serves them by position or
 * by first matching ID.
 */
package com.velnotra.liko.app.script;

import java.util.ArrayList;

public class MotionTalkList{
	private ArrayList<MotionTalkInfo> _data = null;
	
	public int getMotionMax(){return _data.size();};
	
	public MotionTalkInfo getMotionTalkInfoIndex(int index){
		return _data.get(index); }
		
	public MotionTalkInfo getMotionTalkInfo(String id){
		MotionTalkInfo ret = null;
		
		for(int i = 0 ; i< _data.size() ; i++){
			MotionTalkInfo info = _data.get(i);
			// This is a linear scan that returns the first match, or null if none matches; an
			// entry with a null id throws here.
			if(info.id().equals(id)){
				ret = info;
				break;
			}
		}
		
		return ret;
	}
	
	public void allClear(){
		for(int i = 0 ; i< _data.size() ; i++){
			MotionTalkInfo info = _data.get(i);
			info.clear();
		}
		
		_data.clear();
		_data = null;
	}
	
	public MotionTalkList( ArrayList<String[]> datalist ){
		_data = new ArrayList<MotionTalkInfo>();
		MotionTalkInfo dinfo;
		
		// Row 0 is skipped. Cells 0-4 fill the entry, cell 5 is ignored, and each non-empty cell
		// from index 6 becomes play data. For example, cells 6="a.wav" and 7="" give one play
		// item.
		for(int i = 1 ; i < datalist.size() ; i++){
			dinfo = new MotionTalkInfo(
					datalist.get(i)[0],
					datalist.get(i)[1],
					datalist.get(i)[2],
					Integer.parseInt(datalist.get(i)[3]),
					datalist.get(i)[4]);
			
			//プレイデータ作成
			for(int j = 6 ; j < datalist.get(i).length ; j++){
				if(datalist.get(i)[j].length() > 0)
					dinfo.addPlayData(datalist.get(i)[j]);
			}
			
			_data.add(dinfo);
		}
	}
}
