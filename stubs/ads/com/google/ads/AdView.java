/*
 * Stand-in for the ad SDK's banner view: there is no ad service here. loadAd shows a plain
 * placeholder banner of the requested size.
 */
package com.google.ads;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class AdView extends TextView {
	private final AdSize mSize;

	/**
	 * publisherId is ignored here, unlike the ad SDK, which uses it to request ads.
	 */
	public AdView(Activity activity, AdSize size, String publisherId) {
		super(activity);
		mSize = size;
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setLayoutParams(new FrameLayout.LayoutParams((int) (mSize.width * density),
				(int) (mSize.height * density), Gravity.TOP | Gravity.CENTER_HORIZONTAL));
		setBackgroundColor(Color.DKGRAY);
		setTextColor(Color.WHITE);
		setGravity(Gravity.CENTER);
		setText(request.testing ? "Test ad" : "Ad");
	}
}
