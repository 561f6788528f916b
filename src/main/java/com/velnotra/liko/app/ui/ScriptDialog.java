/*
 * Shows a script message with up to three choice buttons and lets callers poll the result. Each
 * constructor stores the texts and shows a DialogFragment at once. A button press records choice
 * A, B or C, clears the drawn flag and cancels any pending timeout. When the tag is
 * SCRIPT_DIALOG_IGNORE and the timer is positive, a Handler runnable removes the dialog after that
 * many seconds and records IGNORE. The fragment reads texts and writes results through its owner
 * field, and a fragment recreated without an owner closes itself.
 */
package com.velnotra.liko.app.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentManager;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.common.Analyze;

public class ScriptDialog {
	/**
	 * The tag is passed to FragmentManager; only SCRIPT_DIALOG_IGNORE arms the auto-removal timer.
	 */
	public static final String SCRIPT_DIALOG = "script_diarog";
	public static final String SCRIPT_DIALOG_IGNORE = "script_diarog_ignore";
	public DialogFragment			timOutDialog; //1.時間後にダイアログ削除
	/**
	 * Seconds, used by the constructors without a timer argument; showDialog multiplies the value
	 * by 1000.
	 */
	private final static short		SCRIPT_DIALOG_DEFAULT_TIMER = 10; //ダイアログの表示時間(秒)
	/**
	 * new Handler() binds to the constructing thread's Looper, so a ScriptDialog must be built on
	 * a thread that has one, such as the main thread.
	 */
	private Handler mHandler= new Handler();
	private String message = null;
	private String selectA_Message = null;
	private String selectB_Message = null;
	private String selectC_Message = null;
	/**
	 * True from construction until a choice, a timeout or delete; isDialog exposes it for polling.
	 */
	private boolean bDrawDiarog = false;
	private int	removeTimer = SCRIPT_DIALOG_DEFAULT_TIMER;

	public enum eSDIALOG_STATUS	{
		SDIALOG_NON,
		SDIALOG_A,
		SDIALOG_B,
		SDIALOG_C,
		SDIALOG_IGNORE,
	}
	/**
	 * Stays SDIALOG_NON until a button, a timeout or setDialogStatusIgnore changes it.
	 */
	private eSDIALOG_STATUS mSDialogStatus = eSDIALOG_STATUS.SDIALOG_NON;

	// タグがSCRIPT_DIALOG_IGNOREならremoveTimer秒後に自動削除
	public ScriptDialog(String tag,String message, String selectA_Message, String selectB_Message, int removeTimer, FragmentManager manager) {
		this.message = message;
		this.selectA_Message = selectA_Message;
		this.selectB_Message = selectB_Message;
		this.removeTimer = removeTimer;

		// removeTimer is assigned first because showDialog reads it to decide whether to arm the
		// timeout.
		showDialog(tag, manager);
		bDrawDiarog = true;
	}

	/**
	 * Without a timer argument, the 10-second default applies when the tag is
	 * SCRIPT_DIALOG_IGNORE.
	 */
	public ScriptDialog(String tag,String message, String selectA_Message, String selectB_Message, FragmentManager manager) {

		this.message = message;
		this.selectA_Message = selectA_Message;
		this.selectB_Message = selectB_Message;

		showDialog(tag, manager);
		bDrawDiarog = true;

	}
    public ScriptDialog(String tag,String message, String selectA_Message, String selectB_Message, String selectC_Message, int removeTimer, FragmentManager manager) {

		this.message = message;
		this.selectA_Message = selectA_Message;
		this.selectB_Message = selectB_Message;
		this.selectC_Message = selectC_Message;
		this.removeTimer = removeTimer;

		showDialog(tag, manager);
		bDrawDiarog = true;
	}
	// 3択タイプのスクリプトダイアログ
    public ScriptDialog(String tag,String message, String selectA_Message, String selectB_Message, String selectC_Message, FragmentManager manager) {

		this.message = message;
		this.selectA_Message = selectA_Message;
		this.selectB_Message = selectB_Message;
		this.selectC_Message = selectC_Message;

		showDialog(tag, manager);
		bDrawDiarog = true;
	}



	public eSDIALOG_STATUS getDialogStatus ()	{
		return mSDialogStatus;
	}
	/**
	 * Records IGNORE before teardown, so pollers see it even though no button was pressed.
	 */
	public void setDialogStatusIgnore ()	{
		mSDialogStatus = eSDIALOG_STATUS.SDIALOG_IGNORE;
		delete();
	}
	public boolean isDialog ()	{
    	return bDrawDiarog;
    }

	//======================================================
	public void delete()	{
		if(timOutDialog!= null){
			if (bDrawDiarog == true)	{
				timOutDialog.onDismiss( timOutDialog.getDialog() );
				mHandler.removeCallbacks(mRemoveDialog);
				bDrawDiarog = false;
			}
			timOutDialog = null;
		}
	}


  /**
   * owner is set before show because the fragment's onCreate, which runs after show, treats a null
   * owner as a recreated instance and closes.
   */
  protected void showDialog(String tag, FragmentManager manager) {
		DialogFragmentSample fragment = new DialogFragmentSample();
		fragment.owner = this;
		timOutDialog = fragment;
		timOutDialog.show(manager, tag);
		if(SCRIPT_DIALOG_IGNORE.equals(tag) && (0 < removeTimer)){
      		// Converts seconds to milliseconds: the 10-second default posts removal after 10000
      		// ms.
      		setTimeout(removeTimer*1000);
		}
	}

	/**
	 * ダイアログ削除Runnableの予約.
	 */
	public void setTimeout(long timeout) {
		// Removing first keeps at most one pending removal; calling again restarts the countdown.
		mHandler.removeCallbacks(mRemoveDialog);
		mHandler.postDelayed(mRemoveDialog, timeout);
	}

//ハンドラ-----------------------------------------------------------------
	private Runnable mRemoveDialog = new Runnable() {
	    @Override
	    public void run() {
	    	// Sets IGNORE only if the dialog is still drawn; either way the fragment reference is
	    	// cleared.
	    	if (timOutDialog != null) {
	    		if (bDrawDiarog == true)	{
	    			timOutDialog.onDismiss( timOutDialog.getDialog() );
	    			mSDialogStatus = eSDIALOG_STATUS.SDIALOG_IGNORE;
	    			mHandler.removeCallbacks(mRemoveDialog);
	    			bDrawDiarog = false;
	    		}
	    		timOutDialog = null;
	    	}
	    }
	};

//ダイアログ描画-----------------------------------------------------------------
	public static class DialogFragmentSample extends DialogFragment {
		/** The script dialog that shows this fragment; null when the framework made it again. */
		private ScriptDialog owner;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// 作り直されたダイアログには待っているシナリオがないので、表示せずに閉じる
			if (owner == null) {
				// With showsDialog off, the fragment does not build its dialog, so onCreateDialog,
				// which dereferences owner, is not reached.
				setShowsDialog(false);
				dismiss();
			}
		}

		// ダイアログ生成
		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {

		    // レイアウトの生成.
		    final View dialogLayout = LayoutInflater.from(getActivity()).inflate(R.layout.scenario_select_dialog, null);

		    FrameLayout textLayout = (FrameLayout) dialogLayout.findViewById(R.id.text_layout);
		    // message must be non-null; an empty string hides the text area.
		    if(owner.message.equals(""))	{
		    	//テキスト未設定ならレイアウト削除
				textLayout.setVisibility(View.GONE);
			}else	{
				//テキストレイアウト有効
				textLayout.setVisibility(View.VISIBLE);
				// メッセージの設定
				TextView textMessage = (TextView) dialogLayout.findViewById(R.id.text_message);
				//スクリプト解析
				textMessage.setText(Analyze.scenarioMessageAnalyze(getActivity(), owner.message));
			}

		    // ボタンの生成.
		    Button btnPositive = (Button) dialogLayout.findViewById(R.id.btn_positive);
		    // Turns each literal backslash-n pair into a real newline, so "Yes\nNo" typed as text
		    // shows on two lines.
		    btnPositive.setText(owner.selectA_Message.replaceAll("\\\\n", "\n"));	//テキスト改行処理
		    btnPositive.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					  // Each choice handler does the same four steps: dismiss, record its choice,
					  // cancel the timeout and clear the drawn flag.
					  if(owner.timOutDialog!=null)			owner.timOutDialog.dismiss();
					  owner.mSDialogStatus = eSDIALOG_STATUS.SDIALOG_A;
					  owner.mHandler.removeCallbacks(owner.mRemoveDialog);
					  owner.bDrawDiarog = false;
				}
			});
		    FrameLayout layputNegative = (FrameLayout) dialogLayout.findViewById(R.id.layout_negative);
		    // selectB_Message must be non-null; an empty string hides the second button.
		    if(owner.selectB_Message.length() >= 1)	{
				layputNegative.setVisibility(View.VISIBLE);
			    // ボタンの生成.
				Button btnNegative = (Button) dialogLayout.findViewById(R.id.btn_negative);
			    btnNegative.setText(owner.selectB_Message.replaceAll("\\\\n", "\n"));	//テキスト改行処理
			    btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						  if(owner.timOutDialog!=null)			owner.timOutDialog.dismiss();
						  owner.mSDialogStatus = eSDIALOG_STATUS.SDIALOG_B;
						  owner.mHandler.removeCallbacks(owner.mRemoveDialog);
						  owner.bDrawDiarog = false;

				    }
				});
			}else	{
				layputNegative.setVisibility(View.GONE);
			}
		    FrameLayout layputCancel = (FrameLayout) dialogLayout.findViewById(R.id.layout_cancel);
            // Hidden by default because the two-choice constructors leave selectC_Message null.
            layputCancel.setVisibility(View.GONE);
		    if(owner.selectC_Message != null && owner.selectC_Message.length() >= 1)	{
				layputCancel.setVisibility(View.VISIBLE);
			    // ボタンの生成.
				Button btnNegative = (Button) dialogLayout.findViewById(R.id.btn_cancel);
			    btnNegative.setText(owner.selectC_Message.replaceAll("\\\\n", "\n"));	//テキスト改行処理
			    btnNegative.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						  if(owner.timOutDialog!=null)			owner.timOutDialog.dismiss();
						  owner.mSDialogStatus = eSDIALOG_STATUS.SDIALOG_C;
						  owner.mHandler.removeCallbacks(owner.mRemoveDialog);
						  owner.bDrawDiarog = false;

				    }
				});
			}

		    AlertDialog.Builder dialog = new AlertDialog.Builder(getActivity());
		    dialog.setView(dialogLayout);

            // ハードウェアキーを削除させないため、ハードウェアキーの検知
		    dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			      @Override
			      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

			    	// 押されたキーでの条件分岐.
			    	boolean ret = true;
			    	// Back and search presses are consumed so they cannot close the dialog; every
			    	// other key is passed on.
			    	switch (keyCode) {
			        case KeyEvent.KEYCODE_SEARCH:
			        	ret = true;
			        	break;
			        case KeyEvent.KEYCODE_BACK:
				         ret = true;
		                 break;
			        default:
			        	ret = false;
			        	break;
			    	}
			    	return ret;
			    }
		    });
		    dialog.setCancelable(false);

		    // AlertDialogオブジェクトの作成と表示
		    AlertDialog alertDialog = dialog.create();
		    alertDialog.show();

		    // ダイアログ以外押されても動作しないようにします
		    alertDialog.setCanceledOnTouchOutside(false);

		    return alertDialog;
		  }
	}
}
