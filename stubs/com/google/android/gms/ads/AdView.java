// Stand-in for the ads SDK's banner view (the SDK is not served here): a plain View that shows a
// solid box of the banner's size once a request is loaded. No ad is fetched.
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
	private AdSize adSize = AdSize.BANNER;

	public AdView(Context context) {
		super(context);
	}

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/** No ad is fetched, so the unit id goes unused. */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void loadAd(AdRequest request) {
		float density = getResources().getDisplayMetrics().density;
		setMinimumWidth((int) (adSize.width * density));
		setMinimumHeight((int) (adSize.height * density));
		setBackgroundColor(Color.LTGRAY);
	}

	/** A paused banner takes no clicks until resume. */
	public void pause() {
		setEnabled(false);
	}

	public void resume() {
		setEnabled(true);
	}

	/** A destroyed banner leaves its layout. */
	public void destroy() {
		if (getParent() != null) ((ViewGroup) getParent()).removeView(this);
	}
}
