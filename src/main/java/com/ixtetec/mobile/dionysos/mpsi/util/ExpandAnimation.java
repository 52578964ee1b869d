/*
 * Slides a LinearLayout sideways for 400 ms, then holds it in its new place through its
 * FrameLayout margins, so the move lasts after the animation ends.
 */
package com.ixtetec.mobile.dionysos.mpsi.util;

import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

/**
 * The twin of CollapseAnimation: starts itself from the constructor and, when the run ends,
 * leaves slidingLayout moved right by width, so the side panel stays open.
 */
public class ExpandAnimation extends TranslateAnimation implements Animation.AnimationListener {
	private LinearLayout slidingLayout;
	int panelWidth;

	public ExpandAnimation(LinearLayout slidingLayout, int width, int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
		super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
		this.slidingLayout = slidingLayout;
		this.panelWidth = width;
		this.setDuration(400);
		// The view is not held at the animation's last frame; onAnimationEnd puts it there through
		// the layout instead.
		this.setFillAfter(false);
		this.setInterpolator(new AccelerateDecelerateInterpolator());
		this.setAnimationListener(this);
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
		// The cast works only while slidingLayout's parent is a FrameLayout; any other
		// LayoutParams type throws ClassCastException here.
		FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) slidingLayout.getLayoutParams();
		lp.leftMargin = panelWidth;
		// A matching negative right margin lets the layout shift right by panelWidth rather than
		// lose that much width.
		lp.rightMargin = -panelWidth;
		slidingLayout.setLayoutParams(lp);
		slidingLayout.requestLayout();
	}
}
