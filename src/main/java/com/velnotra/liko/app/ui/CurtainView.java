/*
 * Animates a curtain over the screen and tracks its state. close() scales the curtain image in
 * from the right edge and ends in CURTAIN_CLOSE with the image shown, while open() scales it out
 * and ends back in CURTAIN_NON with the view hidden. When idle, the view is hidden and its padding
 * shifts the content off by the view's width. This object listens to its own animations, and
 * onAnimationEnd completes each state change.
 */
package com.velnotra.liko.app.ui;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;

public class CurtainView implements Animation.AnimationListener{

	// カーテンの状態定数
	public static final int CURTAIN_NON = 0;			// カーテンしていない状態
	public static final int CURTAIN_IN = 1;				// カーテンを閉じている途中
	public static final int CURTAIN_CLOSE = 2;			// カーテンが閉じている状態
	public static final int CURTAIN_OUT = 3;			// カーテンが解除中

	// カーテン移動時間
	private static final int MOVE_TIME = 500;			// カーテンが移動する時間

	private LinearLayout mView = null;					// カーテン自体のView
	/**
	 * One of the CURTAIN_ constants; IN and OUT last only while an animation runs.
	 */
	private int mStatus;								// カーテンの状態

	// コンストラクタ
	CurtainView(LinearLayout view){
		super();
		mView = view;


		// 最初は見えないように移動させておく
		int width = mView.getWidth();
		// Left padding of the view's width with a matching negative right padding shifts the
		// content out of view.
		mView.setPadding(width, 0, width * -1, 0);
		mView.setVisibility(View.INVISIBLE);

		ImageView curtainImage = (ImageView) mView.findViewById(R.id.curtain_view);
		curtainImage.setVisibility(View.INVISIBLE);
		mStatus = CURTAIN_NON;
	}

	// カーテンの状態を返す
	public int getStatus(){
		return mStatus;
	}

	public void resetSize(){
		if (mView != null) {
			MyApplication.getCommon();
		}
	}


	// カーテンのViewの参照を破棄する
	public void deleteCurtainView(){
		// Afterwards close, open and onAnimationEnd do nothing, since each checks mView for null.
		mView = null;
	}

	public void cancel(){
		mStatus = CURTAIN_NON;			// カーテンなしの状態へ
		ImageView curtainImage = (ImageView) mView.findViewById(R.id.curtain_view);
		curtainImage.clearAnimation();			// アニメーション削除

		// カーテンを端に移動、表示を消す
		int width = mView.getWidth();
		mView.setPadding(width, 0, width * -1, 0);
		mView.setVisibility(View.GONE);
	}

	/**
	 * カーテンを閉じるアニメーションを開始する
	 */
	public void close(){
		if(mView != null){
			mStatus = CURTAIN_IN;
			mView.setVisibility(View.VISIBLE);
			mView.setPadding(0, 0, 0, 0);

			ImageView curtainImage = (ImageView) mView.findViewById(R.id.curtain_view);
			curtainImage.setVisibility(View.INVISIBLE);

			// Scales the image horizontally from 0 to full width around an x pivot at the view's
			// right edge, so it grows leftwards over MOVE_TIME.
			ScaleAnimation inurtainScaling = new ScaleAnimation(0, 1.0f, 1.0f, 1.0f, mView.getWidth(), 0);
			inurtainScaling.setFillAfter(false);
			inurtainScaling.setFillBefore(true);
			inurtainScaling.setAnimationListener(this);
			inurtainScaling.setDuration(MOVE_TIME);
			curtainImage.startAnimation(inurtainScaling);
		}
	}

	public void open(){
		if(mView != null){
			mStatus = CURTAIN_OUT;
			mView.setVisibility(View.VISIBLE);
			ImageView curtainImage = (ImageView) mView.findViewById(R.id.curtain_view);
			curtainImage.setVisibility(View.INVISIBLE);
			ScaleAnimation inurtainScaling = new ScaleAnimation(1.0f, 0, 1.0f, 1.0f, mView.getWidth(), 0);
			inurtainScaling.setFillAfter(false);
			inurtainScaling.setFillBefore(true);
			inurtainScaling.setAnimationListener(this);
			inurtainScaling.setDuration(MOVE_TIME);
			curtainImage.startAnimation(inurtainScaling);
		}
	}

	@Override
	public void onAnimationStart(Animation animation) {
		// アニメーションが始まった時
	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if(mView != null){
			// Only the closing animation ends in CURTAIN_CLOSE; any other finished animation hides
			// the curtain and returns to CURTAIN_NON.
			if(mStatus == CURTAIN_IN){
				mView.setVisibility(View.VISIBLE);
				ImageView curtainImage = (ImageView) mView.findViewById(R.id.curtain_view);
				curtainImage.setVisibility(View.VISIBLE);
				mStatus = CURTAIN_CLOSE;
			}else{
				int width = mView.getWidth();
				mView.setPadding(width, 0, width * -1, 0);
				mView.setVisibility(View.GONE);
				mStatus = CURTAIN_NON;
			}
		}

	}

	@Override
	public void onAnimationRepeat(Animation animation) {
		// 処理なし
	}
}
