/*
 * Runs a full-screen overlay, a LinearLayout holding one black ImageView, through the states held
 * in mStatus: noise, opening, idle drawing, closing and none. drawNoise starts a flicker loop in
 * which noizeFadeOut and noizeFadeIn start each other for as long as the status stays
 * LIKO_LOCK_NOISE. drawIn loads the opening frames on an AsyncTask and plays them on the UI
 * thread. When they finish, animeiLstener recycles their bitmaps, switches to the idle image
 * through draw(true) and calls the caller's listener once. After deleteLikoLockView clears mView,
 * every drawing method returns at once.
 */
package com.velnotra.liko.app.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;
import com.velnotra.liko.app.common.CustomAnimationDrawable;

public class LikoLockView {
	/**
	 * Status codes stored in mStatus and returned by getStatus; the noise listeners keep looping
	 * only while the value is LIKO_LOCK_NOISE.
	 */
	public static final int LIKO_LOCK_NON		= 0;
	public static final int LIKO_LOCK_NOISE		= 1;
	public static final int LIKO_LOCK_IN		= 2;
	public static final int LIKO_LOCK_DRAW		= 3;
	public static final int LIKO_LOCK_OUT		= 4;
	
	private int mStatus;
	
	private LinearLayout	mView = null;
	private ImageView		mImage = null;
	/**
	 * Frame animation built by BenuAnimeAsync and shared with its onPostExecute and with
	 * animeiLstener, which recycles its bitmaps and sets it back to null.
	 */
	private CustomAnimationDrawable mAnimation = null;
	/**
	 * Loaded the first time draw(true) runs and reused until draw(false), drawOut or
	 * deleteLikoLockView cancels it and clears it.
	 */
	private Animation mIdleAnimation = null;
	/**
	 * Set by drawIn and called at most once, when the opening animation ends; drawNoise clears it,
	 * so an opening that is still running then ends without a callback.
	 */
	private OnLikoLockViewListener  mListener = null;
	
	LikoLockView(final Context context, LinearLayout view) {
		
		mView = view;
		int padding = mView.getWidth();
		// Pads the left by the layout's current width and the right by the negative of that width.
		mView.setPadding(padding, 0, padding * -1, 0);
		mView.setVisibility(View.INVISIBLE);
		
		mImage = new ImageView(context);
		mImage.setBackgroundColor(0xFF000000);
		mImage.setScaleType(ImageView.ScaleType.FIT_CENTER);
		mView.addView(mImage, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 
				LinearLayout.LayoutParams.MATCH_PARENT));
		// Hidden until draw(true) or the opening animation shows it; being clickable, it takes the
		// taps that land on it.
		mImage.setVisibility(View.GONE);
		mImage.setClickable(true);
		
		mView.setBackgroundColor(0x00000000);
		
		mListener = null;
		
		mStatus = LIKO_LOCK_NON;
	}
	

	public int getStatus() { return mStatus; }
	
	/* サイズ再調整 */
	public void resetSize() {
		
		if (mView != null) {
			MyApplication.getCommon();
		}
	}
	
	/**
	 * Stops and detaches both animations before it drops the views; with mView null afterwards,
	 * draw, drawNoise, stopNoise, drawIn and drawOut do nothing.
	 */
	public void deleteLikoLockView() {
		if(mAnimation != null) {
			mAnimation.stop();
			mAnimation.setCallback(null);
			mAnimation = null;
		}
		if(mIdleAnimation != null) {
			mIdleAnimation.cancel();
			mIdleAnimation = null;
		}
		
		mImage.setAnimation(null);
		mImage.setImageDrawable(null);
		mImage = null;

		
		mView.setBackground(null);
		mView = null;
	}
	
	public void stop() {
		if(mAnimation != null)
			mAnimation.stop();
	}
	public void start() {
		if(mAnimation != null)
			mAnimation.start();
	}
	
	public void draw(Context context, boolean isDraw) {
		
		if(mView == null)
			return;
		
		if(isDraw) {
			// Idle state: the still image benu_11 with the idle animation attached, over an opaque
			// black background.
			mStatus = LIKO_LOCK_DRAW;
			if(mIdleAnimation == null)
				mIdleAnimation = AnimationUtils.loadAnimation(context, R.anim.benu_anime);
			
			mImage.setImageResource(R.drawable.benu_11);
			mImage.setAnimation(mIdleAnimation);
			mImage.setVisibility(View.VISIBLE);
			mView.setBackgroundColor(0xFF000000);
			mView.setVisibility(View.VISIBLE);
		}
		else {
			// Returns to no state: it cancels the idle animation, clears the image and hides the
			// whole overlay.
			mStatus = LIKO_LOCK_NON;
			
			if(mIdleAnimation != null) {
				mIdleAnimation.cancel();
				mIdleAnimation = null;
			}

			mImage.setAnimation(null);
			mImage.setImageDrawable(null);
			mImage.setVisibility(View.GONE);
			mView.setBackgroundColor(0x00000000);
			mView.setVisibility(View.GONE);
			
		}
	}	
	
	public void drawNoise(Context context) {
		
		if(mView == null)
			return;
		
		mStatus = LIKO_LOCK_NOISE;
		// The noise state drops any pending opening callback.
		mListener = null;
		
		mView.setBackgroundColor(0x00000000);
		mView.setBackgroundResource(R.drawable.benu_noize);
		mView.setVisibility(View.VISIBLE);
		
		// Fades the noise background in from 0 to 1 over 400 ms, after which noizeFadeOut takes
		// over the loop.
		AlphaAnimation anims = new AlphaAnimation(0.0f, 1.0f);
        anims.setDuration(400);
        anims.setAnimationListener(noizeFadeOut);
        mView.startAnimation(anims);
	}
	
	public void stopNoise(Context context) {
		if(mView == null)
			return;

		// The status is reset first, so the next noise listener to run takes its clean-up branch
		// instead of starting another fade.
		mStatus = LIKO_LOCK_NON;
		Animation anime = mView.getAnimation();
		// The background is cleared only when an animation is attached; otherwise the view is just
		// hidden with its background kept.
		if(anime != null)
		{
			anime.cancel();
			mView.setAnimation(null);
			mView.setBackground(null);
		}
		mView.setVisibility(View.GONE);
	}
	
	/* 開封 */
	public void drawIn(Context context, OnLikoLockViewListener listener ) {
		
		if(mView == null)
			return;

		// The status stays LIKO_LOCK_IN while the frames load and play; animeiLstener later sets
		// it to LIKO_LOCK_DRAW.
		mStatus = LIKO_LOCK_IN;
		mListener = listener;

		BenuAnimeAsync task = new BenuAnimeAsync(context);
		task.execute();
	}
	

	/* 閉封 */
	public void drawOut(Context context) {
		
		if(mView == null)
			return;

		// Hides the overlay like draw(false), but it leaves the status at LIKO_LOCK_OUT instead of
		// LIKO_LOCK_NON and does not touch mAnimation.
		mStatus = LIKO_LOCK_OUT;
		
		if(mIdleAnimation != null) {
			mIdleAnimation.cancel();
			mIdleAnimation = null;
		}

		mImage.setAnimation(null);
		mImage.setImageDrawable(null);
		mImage.setVisibility(View.GONE);
		mView.setBackgroundColor(0x00000000);
		mView.setVisibility(View.GONE);
		
	}
	
	/* 開封アニメーション読み込みスレッド */
    private class BenuAnimeAsync extends AsyncTask<String, Integer, String> {
        
		private Context mContext;
		private CustomAnimationDrawable mAnim;
    	
		/* コンストラクタ */
		public BenuAnimeAsync(Context context) {
			mContext	= context;
		}
		
		/* スレッド実行前 */
		@Override
		protected void onPreExecute() {

			AnimationDrawable animDrawable = new AnimationDrawable();
			mAnim = new CustomAnimationDrawable(animDrawable);
			// Published to the outer field at once, so start, stop and deleteLikoLockView can
			// reach the drawable while its frames are still loading.
			mAnimation = mAnim;

			// Posted to run in a later pass of the UI loop; it detaches any noise animation and
			// restores full alpha so the overlay is fully visible during loading.
			mView.post(new Runnable() {
		        public void run() {
		        	mView.setBackgroundResource(R.drawable.benu_noize);
		        	mView.setAnimation(null);
		        	mView.setAlpha(1.0f);
		        	mView.setBackgroundColor(0x00000000);
		        	mView.setVisibility(View.VISIBLE);
		        }
			});
			
		}
		/* スレッド処理 */
		@Override
		protected String doInBackground(String... params) {
			
			System.gc();
			
			String result = "";

			final BitmapFactory.Options options = new BitmapFactory.Options();
			options.inPurgeable 		= true;
			
			if(Build.VERSION.SDK_INT > 17) {
				// RGB_565 stores two bytes per pixel and has no alpha channel, which halves the
				// memory that ARGB_8888 would need.
				options.inPreferredConfig 	= Bitmap.Config.RGB_565;
			}
			else {
				options.inPreferredConfig 	= Bitmap.Config.RGB_565;
			}

			/* TypeArrayでアニメーションの配列を取得する  */
		    TypedArray imgs = mContext.getResources().obtainTypedArray(R.array.anime_benu_in);
		
		    Runtime runtime = Runtime.getRuntime();
		    
		    /* 配列の数だけAnimationDrawableにフレームを追加する */
		    for(int i=0; i< imgs.length(); i++) {
		    	// If an entry is not a resource, benu_01 is used in its place.
		    	Bitmap bmp = BitmapFactory.decodeResource(
		    			mContext.getResources(),
		    			imgs.getResourceId(i, R.drawable.benu_01),
		    			options);
		    	
		    	// Each frame lasts 50 ms, so an array of 20 entries plays for 1000 ms.
		    	mAnim.addFrame(new BitmapDrawable(mContext.getResources(), bmp), 50 );
		    }
		    
		    /* TypedArrayの解放 */
		    imgs.recycle();
			
			/* 終了処理実施 */
			System.gc();
		
			return result;    
		}
		/* 進捗更新時 */
		@Override
		protected void onProgressUpdate(Integer... values) {}
		
		/* スレッド終了時 */
		@Override
		protected void onPostExecute(String result) {
		
			if(mImage != null)
			mImage.post(new Runnable() {
				public void run() {
					// Checked again inside the runnable because deleteLikoLockView or
					// animeiLstener may have nulled these fields before it runs.
					if(mView == null || mImage == null || mAnimation == null)
						return;
					// Removes the background set in onPreExecute, so only the frames show.
					mView.setBackground(null);
		            mImage.setImageDrawable(mAnimation);
		            mImage.setVisibility(View.VISIBLE);
		            mView.setVisibility(View.VISIBLE);
		            // The end of the frames is sent to animeiLstener, which moves the view on to
		            // the idle state.
		            mAnimation.setOnAnimationStateListener(animeiLstener);
		            mAnimation.start();
				}
		    });
			
			Common mCmn = MyApplication.getCommon();
			// Background music is stopped once the frames are ready, if it is playing.
			if(mCmn.m_SPBgm.isSoundPlay() == true) {
				mCmn.m_SPBgm.soundStop(true);
			}
			
			mContext = null;
			
		}
    }
    
    
    /******************/
    /* アニメリスナー */
    /******************/
	Animation.AnimationListener noizeFadeOut = new Animation.AnimationListener() {
    	public void onAnimationEnd(Animation animation)  {
    		
    		int duration;
    		
    		if(mView == null)
    			return;
    		
    		if(mStatus != LIKO_LOCK_NOISE) {
    			mView.setAnimation(null);
    			mView.setBackground(null);
    		}
    		else {
    			mView.setVisibility(View.VISIBLE);
    			AlphaAnimation anims = new AlphaAnimation(0.9f, 0.2f);
    			duration =  Common.getRandom(200, 600);
    			anims.setDuration(duration);
    			anims.setAnimationListener(noizeFadeIn);
    	        mView.startAnimation(anims);
    		}
    	}
    	public void onAnimationStart(Animation animation) {}
    	public void onAnimationRepeat(Animation animation) {}
    };
    
    
    /**
     * The other half of the loop fades back from 0.2 to 0.9 after a random delay; for example,
     * with a duration of 300 and an offset of 400, the view rests for 400 ms and then brightens
     * for 300 ms before noizeFadeOut runs again.
     */
    Animation.AnimationListener noizeFadeIn = new Animation.AnimationListener() {
    	public void onAnimationEnd(Animation animation) {
    		
    		int duration;
    		
    		if(mView == null)
    			return;
    		
    		if(mStatus != LIKO_LOCK_NOISE) {
    			mView.setAnimation(null);
    			mView.setBackground(null);
    		}
    		else {
    			mView.setVisibility(View.VISIBLE);
    			AlphaAnimation anims = new AlphaAnimation(0.2f, 0.9f);
    			duration =  Common.getRandom(200, 500);
    			anims.setDuration(duration);
    			duration =  Common.getRandom(200, 600);
    			anims.setStartOffset(duration);
    			anims.setAnimationListener(noizeFadeOut);
    	        mView.startAnimation(anims);
    		}
    	}
    	public void onAnimationStart(Animation animation) {}
    	public void onAnimationRepeat(Animation animation) {}
    };
    
	/* 開封アニメーションリスナー */
	CustomAnimationDrawable.OnAnimationStateListener animeiLstener =
			new CustomAnimationDrawable.OnAnimationStateListener() {
		/* アニメーション終了 */
		@Override
		public void onAnimationEnd() {
			
			// From here on the view is idle; draw(true) below sets the same status again.
			mStatus = LIKO_LOCK_DRAW;
			
			if(mAnimation != null) {
				mAnimation.stop();
				int len = mAnimation.getNumberOfFrames();
				for(int i=0; i < len; i++) {
					Drawable frame = mAnimation.getFrame(i); 
					if(frame instanceof BitmapDrawable) {
					    Bitmap bitmap = ((BitmapDrawable)frame).getBitmap(); 
					    // Frees each frame's pixel memory, which was decoded only for this
					    // drawable; a recycled bitmap must not be drawn, so the drawable is
					    // dropped and the image cleared before draw(true) runs.
					    bitmap.recycle();
					} 
					frame.setCallback(null); 
				}
				mAnimation.setCallback(null);
				mAnimation.setOnAnimationStateListener(null);
				mAnimation = null;
			}
			
			if(mImage != null) {
				mImage.setImageDrawable(null);
				// Uses the application context because this listener has no context of its own.
				draw(MyApplication.getContext(), true);
			}
			
			System.gc();
			Runtime runtime = Runtime.getRuntime();

			// The listener is called once and then cleared, so a later end cannot notify it a
			// second time.
			if(mListener != null) {
				mListener.onAnimationEnd();  
				mListener = null;
			}
		}  
	};
	
	public interface OnLikoLockViewListener {
    	public void onAnimationEnd();
    }
}
