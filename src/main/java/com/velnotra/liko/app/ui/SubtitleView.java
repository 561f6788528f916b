/*
 * Shows subtitle text in a ScrollView sized for three lines, and scrolls it one line at a time
 * when the text lays out to more than three lines. setVisibility(View.VISIBLE) counts the lines
 * after the next layout and, if needed, starts the scroll. The delayed runnable then advances the
 * shared offset mPos until it passes the bottom of the text.
 */
package com.velnotra.liko.app.ui;

import android.os.Build;
import android.os.Handler;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;

public class SubtitleView {

	private ScrollView mScroll = null;
	private TextView mSubtitle = null;
	private String mText = "";
	private int mMaxLines = 0, mPos = 0;

	private final int TEXT_SIZE = 38;
	private final int VIEW_MAX_LINE = 3;
	private final int TEXT_SCROLL_FIRST_JP = 7;
	private final int TEXT_SCROLL_JP = 5;

	SubtitleView(ScrollView view) {
		mScroll = view;
		mSubtitle = (TextView) view.findViewById(R.id.text_subtitle);
		setVisibility(View.GONE);
		mText = "";
		mMaxLines = 0;
	}

	/**
	 * Text size and box height come from the 38 px base times the rotation width factor. The box
	 * fits three lines at 1.4 spacing: a factor of 1.0 gives 38 * 3 * 1.4 = 159.6, truncated to
	 * 159 px.
	 */
	public void resetSize() {

		if (mSubtitle != null) {
			Common mCmn = MyApplication.getCommon();

			mSubtitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, TEXT_SIZE
					* mCmn.g_fRotationScreenScaleW);

			LinearLayout.LayoutParams layout = (LinearLayout.LayoutParams) mScroll
					.getLayoutParams();
			layout.height = (int) (TEXT_SIZE * mCmn.g_fRotationScreenScaleW
					* VIEW_MAX_LINE * 1.4);
			layout.width = LinearLayout.LayoutParams.MATCH_PARENT;
			mScroll.setLayoutParams(layout);
		}
	}

	/**
	 * Removes any pending scroll step so it cannot run after the views are dropped.
	 */
	public void deleteSubtitleView() {
		mSubtitle = null;
		mScroll = null;
		mText = "";
		mHandler.removeCallbacks(mRunnableScroll);
	}

	/**
	 * Does not restart scrolling; setVisibility(View.VISIBLE) must follow for the new text to be
	 * measured.
	 */
	public void setText(String text) {
		mText = text;
		mSubtitle.setText(mText);
		mMaxLines = 0;
	}

	public void setVisibility(int visibility) {
		mScroll.setVisibility(visibility);
		mScroll.scrollTo(0, 0);
		mPos = 0;
		if (visibility == View.VISIBLE) {
			mScroll.post(new Runnable() {
				public void run() {
					mScroll.fullScroll(ScrollView.FOCUS_UP);
				}
			});

			// The line count is valid only after layout, so it is read in a one-shot global layout
			// listener that removes itself; below Jelly Bean the older removal method is used.
			mSubtitle.getViewTreeObserver().addOnGlobalLayoutListener(
					new ViewTreeObserver.OnGlobalLayoutListener() {
						public void onGlobalLayout() {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								mSubtitle.getViewTreeObserver()
										.removeOnGlobalLayoutListener(this);
							} else {
								mSubtitle.getViewTreeObserver()
										.removeGlobalOnLayoutListener(this);
							}
							mMaxLines = mSubtitle.getLineCount();

							if (mMaxLines > VIEW_MAX_LINE) {
								setScroll();
							}
						}
					});
		}
	}

	final Handler mHandler = new Handler();
	/**
	 * Each step moves mPos down one line height and scrolls there, then reschedules itself 5
	 * seconds later while the text's bottom is still at or below the offset. Calling
	 * removeCallbacks first keeps a single step queued.
	 */
	private Runnable mRunnableScroll = new Runnable() {
		public void run() {

			mHandler.removeCallbacks(mRunnableScroll);

			if (mScroll != null) {
				mPos = mPos + mSubtitle.getLineHeight();
				mScroll.smoothScrollTo(0, mPos);

				if (isScroll()) {
					mHandler.postDelayed(mRunnableScroll, TEXT_SCROLL_JP * 1000);
				}
			}
		}
	};

	private boolean isScroll() {
		return mSubtitle.getBottom() >= mPos;
	}

	/**
	 * The first step waits 7 seconds, so the first three lines stay in place longer than each
	 * later line.
	 */
	private void setScroll() {
		mPos = 0;
		mHandler.removeCallbacks(mRunnableScroll);
		mHandler.postDelayed(mRunnableScroll, TEXT_SCROLL_FIRST_JP * 1000);
	}

}
