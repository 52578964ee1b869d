/*
 * Slides a panel as soon as it is constructed. The constructor sets a 400 ms accelerate-decelerate
 * translation, clears the panel's left and right margins and starts the animation on that panel.
 * The panel's layout params must be FrameLayout.LayoutParams, or the cast throws.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

public class CollapseAnimation extends TranslateAnimation implements Animation.AnimationListener{
		private LinearLayout slidingLayout;
		int panelWidth;
		
	    public CollapseAnimation(LinearLayout slidingLayout, int width,int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
	        super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
	        this.slidingLayout = slidingLayout;
	        this.panelWidth = width;
	        this.setDuration(400);
	        // Without fill-after, the view returns to its laid-out position when the animation
	        // ends. Because the margins were already zeroed, that position is the collapsed one.
	        this.setFillAfter(false);
	        this.setInterpolator(new AccelerateDecelerateInterpolator());
	        this.setAnimationListener(this);
	        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
	        lp.rightMargin = 0;
	        lp.leftMargin = 0;
	        slidingLayout.setLayoutParams(lp);
	        slidingLayout.requestLayout();
	        this.slidingLayout.startAnimation(this);
	    }

	    @Override
	    public void onAnimationStart(Animation animation) {
	    }

	    @Override
	    public void onAnimationRepeat(Animation animation) {

	    }

	    @Override
	    public void onAnimationEnd(Animation animation) {
	    }

	}
