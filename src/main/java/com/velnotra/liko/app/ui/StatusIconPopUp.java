/*
 * Controls a pop-up holding three status icons (communication, question, talk) in one
 * LinearLayout. setViewImage shows the icon for an id. startIconAnimation fades the pop-up in,
 * then either pulses it in a repeating shrink-and-grow loop or fades it out after a second. The
 * callbacks share three fields: mId picks the icon used for the pivot, mbIconLoop is read when the
 * fade-in ends, and mbIcon marks the pop-up as shown so that endIconAnimation fades out only a
 * shown pop-up.
 */
package com.velnotra.liko.app.ui;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velnotra.liko.R;
import com.velnotra.liko.app.MyApplication;
import com.velnotra.liko.app.common.Common;

public class StatusIconPopUp{
	
	private LinearLayout mView;
	/**
	 * True from startIconAnimation until a fade-out finishes; endIconAnimation does nothing while
	 * it is false.
	 */
	private boolean mbIcon;
	private boolean mbIconLoop;
	private int mId=-1;
	

	/**
	 * Ids for setViewImage; any other value is handled like ICON_TALK.
	 */
	public static int ICON_COMMUNICATION = 0;
	public static int ICON_QUESTION= 1;
	public static int ICON_TALK= 2;
	
	StatusIconPopUp(LinearLayout view){
		
		mView = view;
	    mView.setVisibility(View.VISIBLE);
	    mbIcon = false;
	    mbIconLoop = true;
		mId = -1;
	    mView.setVisibility(View.GONE);
  		
	}
	
	/**
	 * Sizes each icon from a 256x256 base using the rotation scale factors capped at 1.0, so icons
	 * can shrink but never grow: a factor of 0.75 gives 192 px, and a factor of 1.3 stays at 256.
	 */
	public void resetSize(){
		
		Common mCmn = MyApplication.getCommon();
		float scale_y = Math.min(mCmn.g_fRotationScreenScaleH, 1.0f);
    	float scale_x = Math.min(mCmn.g_fRotationScreenScaleW, 1.0f);
    	
    	ImageView commu  = (ImageView)mView.findViewById(R.id.image_popicon_commu);
    	ImageView ques  = (ImageView)mView.findViewById(R.id.image_popicon_question);
        ImageView talk  = (ImageView)mView.findViewById(R.id.image_popicon_talk);
        
  		LinearLayout.LayoutParams commu_layout = (LinearLayout.LayoutParams) commu.getLayoutParams();
  		commu_layout.height = (int) (256 * scale_y);
  		commu_layout.width = (int) (256 *  scale_x);
        commu.setLayoutParams(commu_layout);

        LinearLayout.LayoutParams ques_layout = (LinearLayout.LayoutParams) ques.getLayoutParams();
        ques_layout.height = (int) (256 * scale_y);
        ques_layout.width = (int) (256 *  scale_x);
        ques.setLayoutParams(ques_layout);

        
        LinearLayout.LayoutParams talk_layout = (LinearLayout.LayoutParams) talk.getLayoutParams();
        talk_layout.height = (int) (256 * scale_y);
        talk_layout.width = (int) (256 *  scale_x);
        talk.setLayoutParams(talk_layout);
		
	}
	
	/**
	 * Every other method dereferences mView, so the object must not be used after this call.
	 */
	public void deleteStatusIconPopUp(){
		mView = null;
	}
	
	public void setViewImage(Context context, int id){
		
		mId = id;
		
        ImageView commu  = (ImageView)mView.findViewById(R.id.image_popicon_commu);
        ImageView ques  = (ImageView)mView.findViewById(R.id.image_popicon_question);
        ImageView talk  = (ImageView)mView.findViewById(R.id.image_popicon_talk);

        
        // Exactly one of the three icons is left visible; ids other than the two checked fall to
        // the talk icon.
        if (mId == StatusIconPopUp.ICON_COMMUNICATION){
        	commu.setVisibility(View.VISIBLE);
    		ques.setVisibility(View.GONE);
    		talk.setVisibility(View.GONE);
        }
        else if (mId == StatusIconPopUp.ICON_QUESTION){
        	commu.setVisibility(View.GONE);
    		ques.setVisibility(View.VISIBLE);
    		talk.setVisibility(View.GONE);
        }
        else{
        	commu.setVisibility(View.GONE);
    		ques.setVisibility(View.GONE);
    		talk.setVisibility(View.VISIBLE);
        }

        
	}
	
	/**
	 * The loop choice is stored in a field because the fade-in's end callback reads it later, not
	 * at call time.
	 */
	public void startIconAnimation(boolean bIconLoop){
		
		mbIconLoop = bIconLoop;
		
		// Clears any leftover animation before the 200 ms fade-in, which keeps full opacity once
		// it ends because of setFillAfter.
		if (mView.getAnimation() != null){
			mView.setAnimation(null);
		}
		
		AlphaAnimation animation_alpha = new AlphaAnimation(0, 1);
		animation_alpha.setDuration(200);
		animation_alpha.setRepeatCount(0);
		animation_alpha.setFillAfter(true);
		animation_alpha.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
					if (mbIconLoop){
						startIconAnimationScaleUp();
					}
					else{
						endIconAnimation(1000);
					}
			}
			
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
					// The view becomes visible only as the fade starts, so it appears under the
					// animation's alpha.
					mView.setVisibility(View.VISIBLE);
			}
		});
		mView.startAnimation(animation_alpha);
		// Set at once rather than when the fade-in ends, so an endIconAnimation call made during
		// the fade-in still fades the pop-up out.
		mbIcon = true;
	}
	
	public void setIconInvisible(){
        mView.setVisibility(View.GONE);
	}
	
	public void endIconAnimation(){
		endIconAnimation(0);
	}
	
	/**
	 * Fades out over 200 ms after a delay of wait ms, then hides the view and clears mbIcon; does
	 * nothing if the pop-up is not shown. The non-looping path passes 1000, so a one-shot icon
	 * stays up for a second.
	 */
	public void endIconAnimation(int wait){
		
		if (mbIcon){
			AlphaAnimation animation_alpha = new AlphaAnimation(1, 0);
			animation_alpha.setDuration(200);
			animation_alpha.setRepeatCount(0);
			animation_alpha.setStartOffset(wait);
			animation_alpha.setAnimationListener(new Animation.AnimationListener() {
				public void onAnimationEnd(Animation animation) {
	                mView.setVisibility(View.GONE);
					mbIcon = false;
				}
				
				public void onAnimationRepeat(Animation animation) {
				}
	
				public void onAnimationStart(Animation animation) {
	            }
			});
			mView.startAnimation(animation_alpha);
	        
		}
		
	}
	
	/**
	 * Shrinks the view to 80% over 500 ms. Its end starts startIconAnimationScaleDown, which grows
	 * it back and then calls this method again, so the pulse repeats on a one-second cycle. The
	 * pivot is the container width minus half the icon width on x, and half the icon height on y,
	 * using sizes read at call time.
	 */
	private void startIconAnimationScaleUp(){

        ImageView image;
		if (mId == StatusIconPopUp.ICON_COMMUNICATION){
			image  = (ImageView)mView.findViewById(R.id.image_popicon_commu);
        }
        else if (mId == StatusIconPopUp.ICON_QUESTION){
        	image  = (ImageView)mView.findViewById(R.id.image_popicon_question);
        }
        else{
        	image  = (ImageView)mView.findViewById(R.id.image_popicon_talk);
        }
		
		ScaleAnimation animation = new ScaleAnimation(
				1.0f, 0.80f,
				1.0f, 0.80f,
				mView.getWidth()-(image.getWidth()/2),
				image.getHeight()/2);	 
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				startIconAnimationScaleDown();
			}
			
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		mView.startAnimation(animation);
		
	}
	
	/**
	 * Mirror of startIconAnimationScaleUp, scaling from 0.8 back to 1.0 around the same pivot.
	 */
	private void startIconAnimationScaleDown(){
		
		ImageView image;
		
		if (mId == StatusIconPopUp.ICON_COMMUNICATION){
	        image  = (ImageView)mView.findViewById(R.id.image_popicon_commu);
		}
		else if (mId == StatusIconPopUp.ICON_QUESTION){
			image  = (ImageView)mView.findViewById(R.id.image_popicon_question);
		}
		else{
			image  = (ImageView)mView.findViewById(R.id.image_popicon_talk);
		}
		
		ScaleAnimation animation = new ScaleAnimation(
				0.80f, 1.0f,
				0.80f, 1.0f,
				mView.getWidth()-(image.getWidth()/2),
				image.getHeight()/2);	 
		animation.setDuration(500);
		animation.setAnimationListener(new Animation.AnimationListener() {
			public void onAnimationEnd(Animation animation) {
				startIconAnimationScaleUp();
			}
			
			public void onAnimationRepeat(Animation animation) {
			}

			public void onAnimationStart(Animation animation) {
			}
		});

		mView.startAnimation(animation);
		
	}

}
