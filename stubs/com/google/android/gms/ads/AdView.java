// Stand-in for the Google Mobile Ads SDK's banner view: no network and no ad content, only a plain
// placeholder strip where the banner would show.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;

public class AdView extends View {

	public AdView(Context context) {
		this(context, null);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
	}

	/**
	 * Does nothing here, unlike the SDK, where loadAd requests a banner from the network.
	 */
	public void loadAd(AdRequest request) {
	}
}
