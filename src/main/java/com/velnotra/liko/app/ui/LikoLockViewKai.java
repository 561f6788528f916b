/*
 * Runs a flip-book lock animation: init decodes all eleven frame images into stacked, invisible
 * ImageViews in a root ViewGroup. startAnime inflates a ValueAnimator from the chosen kind's
 * resource, and its update listener maps the "index" value to the one view to show. The end
 * listener reports the kind to the caller's listener. The context, root and listener are held
 * weakly, so init must run while they are alive, and frames appear only once mViews exists;
 * release drops the views and empties the root.
 */
package com.velnotra.liko.app.ui;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.velnotra.liko.R;

import java.lang.ref.WeakReference;

public class LikoLockViewKai {
	
/**
 * The kind chosen in startAnime is passed back to OnAnimeFinishedListener; each kind carries the
 * animator resource that drives it.
 */
public enum AnimeKind {
    NOISE(R.animator.benu_anime_second_noise),
    APPEAR(R.animator.benu_anime_second_noise),
    IDLE(R.animator.benu_anime_second_noise),
    DISAPPEAR(R.animator.benu_anime_second_noise);

    public final int ANIME_RES_ID;

    AnimeKind(int anim_res) {
        ANIME_RES_ID = anim_res;
    }
}

	/**
	 * The animator resource must animate a float property with this name, whose value from 0 to 1
	 * spans the frames.
	 */
	public static final String ANIME_INDEX_PROPAERTY = "index";
	private static final int[] IMAGES = {
	            R.drawable.benu_01,
	            R.drawable.benu_02,
	            R.drawable.benu_03,
	            R.drawable.benu_04,
	            R.drawable.benu_05,
	            R.drawable.benu_06,
	            R.drawable.benu_07,
	            R.drawable.benu_08,
	            R.drawable.benu_09,
	            R.drawable.benu_10,
	            R.drawable.benu_11
	};
	
	private static final int LEN = IMAGES.length;
	
	public interface OnAnimeFinishedListener {
		public void onAnimeFinished(AnimeKind kind);
	}

	/**
	 * Weak references keep this object from holding the context, root or listener alive; the
	 * getters return null once they are collected.
	 */
	private WeakReference<Context> mContext;
	private WeakReference<ViewGroup> mRoot;
	
	private ImageView[] mViews;

	private ValueAnimator mAnim;
	
	private AnimeKind mKind;
	private WeakReference<OnAnimeFinishedListener> mListener;

	public LikoLockViewKai(Context c, ViewGroup root) {
		this.mContext = new WeakReference<Context>( c );
		this.mRoot = new WeakReference<ViewGroup>( root );
	}

	private Context getContext() {
		return this.mContext == null ? null : this.mContext.get();
	}
	
	private Resources getResources() {
		final Context c = this.getContext();
		return c == null ? null : c.getResources();
	}
	
	private ViewGroup getRoot() {
		return this.mRoot == null ? null : this.mRoot.get();
	}
	
	private OnAnimeFinishedListener getListener() {
		return this.mListener == null ? null : this.mListener.get();
	}
	
	/**
	 * アニメに先立ってImageView達を持っておく。
	 */
	public void init() {
		// Runs only once, and only while the context and root are still reachable; otherwise
		// mViews stays null and the updates do nothing.
		if (this.mViews != null) {
			return;
		}
		final Context c = this.getContext();
		if (c == null) {
			return;
		}
		final Resources r = this.getResources();
		if (r == null) {
			return;
		}
		final ViewGroup root = this.getRoot();
		if (root == null) {
			return;
		}
		final BitmapFactory.Options o = new BitmapFactory.Options();
		o.inPreferredConfig = Bitmap.Config.RGB_565;
		// All LEN bitmaps are decoded at once and held by their views, which are stacked invisible
		// so the update listener can show exactly one.
		this.mViews = new ImageView[LEN];
		for (int i = 0; i < LEN; i++) {
			final ImageView v = new ImageView(c);
			v.setVisibility(View.INVISIBLE);
			
			final Bitmap b = BitmapFactory.decodeResource(r, IMAGES[i], o);
			v.setImageBitmap(b);
			
			root.addView(v);
			this.mViews[i] = v;
		}
	}
	
	/**
	 * 終了メソッド
	 */
	public void release() {
		if (this.mViews == null) {
			return;
		}
		final ViewGroup root = this.getRoot();
		// If the root has been collected, it returns without clearing mViews.
		if (root == null) {
			return;
		}
		for (int i = 0; i < LEN; i++) {
			this.mViews[i].setImageDrawable(null);
			this.mViews[i] = null;
		}
		this.mViews = null;
		// Removes every child of the root, not only the views added by init.
		root.removeAllViews();
	}
	
	/**
	 * アニメーション開始メソッド
	 * @param anime アニメーションの種類を選択
	 * @param listener アニメーション終了時のコールバック
	 */
	public void startAnime(AnimeKind anime, OnAnimeFinishedListener listener) {
		if (this.mAnim != null) {
			// The old animator's listeners are removed before the cancel, so it cannot report a
			// finish for a kind that has been replaced.
			this.mAnim.removeAllListeners();
			this.mAnim.removeAllUpdateListeners();
			this.mAnim.cancel();
		}
		this.mKind = anime;
		// Held weakly, so the caller must keep its own strong reference or the callback may never
		// arrive.
		this.mListener = new WeakReference<OnAnimeFinishedListener>( listener );
		final Context c = this.getContext();
		this.mAnim = (ValueAnimator) AnimatorInflater.loadAnimator( c,
				anime.ANIME_RES_ID );
		this.mAnim.setTarget( this );
		this.mAnim.addUpdateListener( this.mAnimeUpdateListener );
		this.mAnim.addListener( this.mAnimeEndListener );
		this.mAnim.start();
	}
	
	/**
	 * アニメーションキャンセルメソッド
	 */
	public void cancelAnime() {
		if (this.mAnim == null) {return;}
		// ValueAnimator.cancel also calls onAnimationEnd, so the listener is notified even when
		// the animation is cancelled.
		this.mAnim.cancel();
	}

	
	private ValueAnimator.AnimatorUpdateListener mAnimeUpdateListener = new ValueAnimator.AnimatorUpdateListener() {
		@Override
		public void onAnimationUpdate(ValueAnimator animation) {
			if (LikoLockViewKai.this.mViews == null) {
				return;
			}
			final float f = (Float) animation.getAnimatedValue( ANIME_INDEX_PROPAERTY );
			// Example: f = 0.5 gives (int)(11 × 0.5) = 5, which shows benu_06; f = 1.0 gives 11,
			// which is clamped to 10 (benu_11).
			int index = (int) (LEN * f);
			if (index < 0) {
				index = 0;
			}
			if (index >= LEN) {
				index = LEN - 1;
			}

			for (int i = 0; i < LEN; i++) {
				LikoLockViewKai.this.mViews[i]
						.setVisibility( i == index ? View.VISIBLE : View.INVISIBLE );
			}
		}

	};

	private AnimatorListenerAdapter mAnimeEndListener = new AnimatorListenerAdapter() {
		@Override
		public void onAnimationEnd(Animator animation) {
			// Runs both on a natural end and on a cancel, and reports the kind set by the latest
			// startAnime.
			final OnAnimeFinishedListener listener = LikoLockViewKai.this.getListener();
			if (listener != null) {
				listener.onAnimeFinished( LikoLockViewKai.this.mKind );
			}
		}

	};
}
