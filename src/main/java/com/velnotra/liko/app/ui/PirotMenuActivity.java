/*
 * Shows a menu of test controls. Scenario buttons end the activity and hand a scenario ID back to
 * the caller through the result intent. Command buttons print alarm and fortune data into text
 * views, reset purchase counts or request night-story and talk-text loads. Toggles and the spinner
 * write flags into the shared DataManager and save at once. Night stories take three steps: the
 * load button requests the list, the output button checks load status and opens a picker, and
 * picking a row stores it in preferences before returning the night-talk scenario.
 */
package com.velnotra.liko.app.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.AlarmUtil;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.DataManager;
import com.velnotra.liko.app.common.LikoLockInfo;
import com.velnotra.liko.app.common.NightStoryInfo;
import com.velnotra.liko.app.common.PurchaseInfo;
import com.velnotra.liko.app.common.SettingFlagInfo;
import com.velnotra.liko.app.common.UranaiDataInfo;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.AlarmDto;
import com.draratro.csx.ooy_service_lib.ooy_alarm.model.WeekHolder;

import java.util.ArrayList;

import jp.ac.wakhok.tomoharu.csv.CSVTokenizer;

/**
 * ピロットモード設定メニュー
 */
public class PirotMenuActivity extends Activity implements View.OnClickListener {

  /**
   * Scenario IDs handed to playScenario; each suffix matches its btn_scenario_play button, and the
   * caller receives the string as the "playScenarioID" extra.
   */
  private static final String PRE_SCENARIO_07 = "night_reminder_00";
	private static final String PRE_SCENARIO_02 = "night_talk_debug";
	private static final String PRE_SCENARIO_03 = "purchase_please_costume";
	private static final String PRE_SCENARIO_06 = "going_out_00";

    private static final String PRE_SCENARIO_01 = "alarm_receiver";

  private static final String PRE_SCENARIO_00 = "alarm_00";

  /**
   * The selected index is saved as the lock state, and the saved state is used as the selection
   * index, so this order must match LikoLockInfo's state numbers.
   */
  private static final String[] sSpinnerItems = { "未設定", "開始", "ロック中", "終了イベント", "終了", };

	/**
	 * Read once when the activity is constructed, so MyApplication's data manager must already
	 * exist by then.
	 */
	private DataManager mData = MyApplication.getDataManager();
	private SettingFlagInfo mFlags = mData.settingFlagInfo();
  /**
   * Kept so that an item click and onDestroy can dismiss the picker; null whenever no picker is
   * open.
   */
  private AlertDialog mDebugListDlg = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.pirot_menu);

		// イベント系
		setOnClickListenerToThis(R.id.btn_scenario_play00);
		setOnClickListenerToThis(R.id.btn_scenario_play01);
		setOnClickListenerToThis(R.id.btn_scenario_play02);
		setOnClickListenerToThis(R.id.btn_scenario_play03);
		setOnClickListenerToThis(R.id.btn_scenario_play06);
		setOnClickListenerToThis(R.id.btn_scenario_play07);

		// コマンド系
		setOnClickListenerToThis(R.id.btn_uranai_output);
		setOnClickListenerToThis(R.id.btn_alarm_output);
		setOnClickListenerToThis(R.id.btn_item_reset);
		setOnClickListenerToThis(R.id.btn_night_story_load);

		setOnClickListenerToThis(R.id.btn_night_story_output);
		setOnClickListenerToThis(R.id.btn_anime_data);

		ToggleButton tglTutorial = (ToggleButton) this.findViewById(R.id.tglbtn_tutorial);
		// The stored value is set before the listener is attached, so restoring the toggle does
		// not trigger a save.
		tglTutorial.setChecked(mData.isTutorialEnd());
		tglTutorial.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mFlags.setFlag("flag_tutorial_end", isChecked);
				mData.saveBaseData(PirotMenuActivity.this);
			}
		});

		// 実験機能
		ToggleButton tglToast = (ToggleButton) this.findViewById(R.id.tglbtn_toast_view);
		tglToast.setChecked(mData.mbIsToastViewFlag);
		tglToast.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mData.mbIsToastViewFlag = isChecked;
				// This flag goes through saveCommonData, unlike the other toggles, which use
				// saveBaseData.
				mData.saveCommonData(PirotMenuActivity.this);
			}
		});

		Spinner likoLock = (Spinner) this.findViewById(R.id.spn_liko_lock);
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, R.layout.simple_spinner_item, sSpinnerItems);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		likoLock.setAdapter(adapter);
		// A Spinner may report its first selection to the listener once it is laid out; that only
		// rewrites and saves the same state.
		likoLock.setSelection(LikoLockInfo.getLikoLockState());
		likoLock.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				// For an ArrayAdapter the item id equals the position, so picking "ロック中" stores
				// state 2.
				LikoLockInfo.setLikoLockState((int) id);
				mData.saveBaseData(PirotMenuActivity.this);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		// 2回目のロック
		ToggleButton tglSecondLock = (ToggleButton) this.findViewById(R.id.tglbtn_second_lock);
		tglSecondLock.setChecked(mFlags.getFlag("flag_lock_second_fin"));
		tglSecondLock.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				mFlags.setFlag("flag_lock_second_fin", isChecked);
				mData.saveBaseData(PirotMenuActivity.this);
			}
		});

    Button btnNightLoad = (Button) this.findViewById(R.id.btn_night_story_load);
    Button btnNightPut = (Button) this.findViewById(R.id.btn_night_story_output);
    // A null story list means nothing has been requested yet, so only one of the two night-story
    // buttons is shown at a time.
    if (null == mData.nightStoryInfo()._debugStoryList) {
      btnNightLoad.setVisibility(View.VISIBLE);
      btnNightPut.setVisibility(View.GONE);
    } else {
      btnNightLoad.setVisibility(View.GONE);
      btnNightPut.setVisibility(View.VISIBLE);
    }
	}


	private void setOnClickListenerToThis(int idRes) {
		this.findViewById(idRes).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_scenario_play00: {
			playScenario(PRE_SCENARIO_00);
			break;
		}
		case R.id.btn_scenario_play06: {
			playScenario(PRE_SCENARIO_06);
			break;
		}
    case R.id.btn_scenario_play01: {
      playScenario(PRE_SCENARIO_01);
      break;
    }
    case R.id.btn_scenario_play07: {
      playScenario(PRE_SCENARIO_07);
      break;
    }
    case R.id.btn_scenario_play02: {
      playScenario(PRE_SCENARIO_02);
      break;
    }
    // The flag is saved before the activity finishes, so it is already stored when the caller
    // plays the scenario.
    case R.id.btn_scenario_play03: {
      mFlags.setFlag("flag_buy_please_costume", true);
      mData.saveBaseData(PirotMenuActivity.this);
      playScenario(PRE_SCENARIO_03);
      break;
    }
		case R.id.btn_item_reset: {
			PurchaseInfo purchase = MyApplication.getSaveDataManager().getPurchasedItem();
			purchase.deleteNumPurchased();
			break;
		}
		case R.id.btn_night_story_load: {
      Button btnNight = (Button) this.findViewById(R.id.btn_night_story_load);
      Button btnNightStory = (Button) this.findViewById(R.id.btn_night_story_output);
      // A load is requested only when no list exists, but the buttons are swapped either way, so
      // output can be pressed while loading; the output handler reports that state.
      if (null == mData.nightStoryInfo()._debugStoryList) {
        // データロード要求
        mData.nightStoryInfo().loadHttpNightStoryData(getApplicationContext());
      }
      btnNight.setVisibility(View.GONE);
      btnNightStory.setVisibility(View.VISIBLE);
			break;
		}
		case R.id.btn_night_story_output: {
			TextView textView = (TextView) this.findViewById(R.id.text_night_story_list);
      // Any status other than these three leaves the text view unchanged.
      if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_ERROR) {
        textView.setText("サーバーからの読み込みに失敗しました。");
      } else if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_LOADING) {
        textView.setText("ロード中です\nしばらくしてから再度ボタンを押してください。");
      } else if (mData.nightStoryInfo().status() == NightStoryInfo.eNIGHT_STORY_LOAD_STATUS.STATUS_SET_OK) {
        // A successful status with no list is still shown as a load failure.
        if (null == mData.nightStoryInfo()._debugStoryList) {
          textView.setText("サーバーからの読み込みに失敗しました。");
        } else {
          // リスト表示
          showDebugListDialog();
        }
      }
			break;
		}
		case R.id.btn_anime_data: {
      // Only starts the talk-text load; nothing on this screen shows the outcome.
      mData.talkTextInfo().loadHttpTalkTextData(getApplicationContext());
			break;
		}
		case R.id.btn_alarm_output: {
			// デバッグ
			ArrayList<AlarmDto> alarm = AlarmUtil.getAlarmList(0);
			ArrayList<AlarmDto> odekake = AlarmUtil.getAlarmList(2);
			ArrayList<AlarmDto> night = AlarmUtil.getAlarmList(1);

			// テキスト出力.
			StringBuilder sb = new StringBuilder();
			sb.append("目覚まし\n");
			for (AlarmDto dto : alarm) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				// Minutes are not zero-padded, so 7 h 5 min prints as "7:5".
				sb.append(dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				sb.append(dto.getSnoozeTime());
				sb.append("  ");
				sb.append(dto.isCheckFlags());
				sb.append("  ");
				sb.append(dto.getAlarmID());
				sb.append("\n");
			}
			sb.append("\nおでかけ\n");
			for (AlarmDto dto : odekake) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				sb.append(dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				sb.append(dto.isCheckFlags());
				sb.append("  ");
				sb.append(dto.getAlarmID());
				sb.append("\n");
			}

			sb.append("\nリマインダー\n");
			for (AlarmDto dto : night) {
				sb.append(getWeekData(dto.getWeekOfDay()));
				sb.append("  ");
				sb.append(dto.getWakeHour() + ":" + dto.getWakeMinute());
				sb.append("  ");
				sb.append(dto.isCheckFlags());
				sb.append("  ");
				sb.append(dto.getAlarmID());
				sb.append("\n");
			}

			TextView textView = (TextView) this.findViewById(R.id.text_alarm_list);
			textView.setText(sb.toString());
			break;
		}
		case R.id.btn_uranai_output: {
			// デバッグ
			StringBuilder sb = new StringBuilder();
			// Walks indexes 0 to 11, printing each zodiac's id, rank and points on one line, then
			// its colour and item on indented lines.
			for (int index = 0; index < 12; index++) {
				UranaiDataInfo.UranaiItem uranai = mData.uranaiDataInfo().getZodiacUranaiData(index);
				sb.append(UranaiDataInfo.eZODIAC_TYPE.getZodiacId(index) + ":");
				sb.append(uranai.getRating() + "位　");
				sb.append(uranai.getPoint() + "点");
				sb.append("\n");
				sb.append("　カラー：" + uranai.getColor());
				sb.append("\n");
				sb.append("　アイテム：" + uranai.getItem());
				sb.append("\n\n");
			}
			TextView textView = (TextView) this.findViewById(R.id.text_uranai_list);
			textView.setText(sb.toString());
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Joins the labels of the weekdays marked true, separated by spaces, e.g. keys 1 and 3 set
	 * give two labels. Each key indexes Common.Week.values(), so keys must fall inside that enum.
	 * A null week yields an empty string.
	 */
	private String getWeekData(WeekHolder week) {
		String str = "";
		if (week != null) {
			SparseBooleanArray array = week.getWeekSparseArray();
			StringBuilder builder = new StringBuilder();
			for (int index = 0; array.size() > index; index++) {
				int key = array.keyAt(index);
				if (array.get(key)) {
					// 曜日取得.
					Common.Week weekText = Common.Week.values()[key];
					if (builder.length() > 0) {
						builder.append(" ");
					}
					builder.append(weekText.mData.get(1));
				}
			}
			str = builder.toString();
		}
		return str;
	}

	@Override
	protected void onDestroy() {
    // Closes the picker if it is still showing, so its window does not outlive the activity.
    if (null != mDebugListDlg && mDebugListDlg.isShowing()) {
      mDebugListDlg.dismiss();
      mDebugListDlg = null;
    }
		super.onDestroy();
	}

	/**
	 * Returns RESULT_OK with the scenario ID and closes the menu; the caller decides what to play.
	 */
	private void playScenario(String scenarioID) {
		Intent intent = new Intent();
		intent.putExtra("playScenarioID", scenarioID);
		setResult(RESULT_OK, intent);
		finish();
	}

  private void showDebugListDialog() {
    // ListView の生成及びセット
    ListView lv = new ListView(this);
    // The adapter reads the same list that onItemClick indexes, so a row position maps directly to
    // its CSV line.
    ArrayAdapter<String> adapter = new ArrayAdapter(this, R.layout.debug_listview_row, mData.nightStoryInfo()._debugStoryList);
    lv.setAdapter(adapter);

    // ListView の OnItemClick 設定
    lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> items, View view, int index, long id) {
        // Dismissed before setNightStory, because that call finishes the activity.
        mDebugListDlg.dismiss();
        mDebugListDlg = null;
        setNightStory(mData.nightStoryInfo()._debugStoryList.get(index));
      }
    });

    // AlertDialog の生成
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    // The "Cancel" button has no listener, so it only closes the dialog and leaves the stored
    // story unchanged.
    mDebugListDlg = builder.setTitle("設定するお話を選択してください").setPositiveButton("Cancel", null).setView(lv).create();
    mDebugListDlg.show();
  }

  /* ------------------------------------------------------------------------ */
  /*
   * データパース
   */
  /* ------------------------------------------------------------------------ */
  private void setNightStory(String in_item) {
    // Expects an "id,title,text" row; e.g. "12,Title,Body" stores id 12. A non-numeric first token
    // throws NumberFormatException.
    CSVTokenizer csv = new CSVTokenizer(in_item);
    String tmp = csv.nextToken();
    int _id = Integer.parseInt(tmp);
    String _title = csv.nextToken();
    String _text = csv.nextToken();

    // 設定保存
    SharedPreferences pref = getSharedPreferences(getString(R.string.preference_name), MODE_PRIVATE);
    SharedPreferences.Editor editor = pref.edit();
    editor.putInt(getString(R.string.preference_nighttalk_id), _id);
    editor.putString(getString(R.string.preference_nighttalk_title), _title);
    editor.putString(getString(R.string.preference_nighttalk_text), _text);
    // commit writes synchronously, so the values are stored before the night-story data is
    // reloaded.
    editor.commit();

    mData.nightStoryInfo().loadNightStoryData(getApplicationContext());
    // Hands back the night-talk scenario so the caller plays the story just stored.
    playScenario(PRE_SCENARIO_02);
  }
}
