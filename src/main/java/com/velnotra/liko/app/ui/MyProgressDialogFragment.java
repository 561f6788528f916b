/*
 * Shows a non-cancelable spinner ProgressDialog whose title and message come from the arguments
 * set in newInstance. It creates the dialog once and caches it for getDialog, and it forwards
 * cancel requests to a listener that the caller attaches.
 */
package com.velnotra.liko.app.ui;

import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.os.Bundle;

public class MyProgressDialogFragment extends DialogFragment {
	/**
	 * Owned by this instance. Each fragment creates its own dialog, with its own
	 * title and message. onDestroy clears it.
	 */
	private ProgressDialog progressDialog = null;
	private DialogListener listener = null;

	public static MyProgressDialogFragment newInstance(String tag, String title, String message) {
		MyProgressDialogFragment mpdf = new MyProgressDialogFragment();
		
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putString("message", message);
		args.putString("tag", tag);
		// The arguments bundle is kept by the fragment, so the title and message are there again
		// when the dialog is rebuilt.
		mpdf.setArguments(args);
		mpdf.setCancelable(false);
		return mpdf;
	}
 
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Later calls return the dialog already built instead of creating a new one.
		if(progressDialog!=null) {
			return progressDialog;
		}
		String title		= getArguments().getString("title");
		String message		= getArguments().getString("message");
		
		progressDialog = new ProgressDialog(getActivity());
		progressDialog.setTitle(title);
		progressDialog.setMessage(message);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		setCancelable(false);
		return progressDialog;
	}
	
	public Dialog getDialog() {
		return progressDialog;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// After destroy, getDialog returns null and the listener is detached.
		progressDialog = null;
		removeDialogListener();
	}

	public void setDialogListener(DialogListener listener) {
		this.listener = listener;
	}

	public void removeDialogListener() {
		this.listener = null;
	}

    public void doCancel() {
    	// setDialogListener must be called first, because this forwards the call without checking
    	// for null.
    	listener.doCancel();
    }
}
