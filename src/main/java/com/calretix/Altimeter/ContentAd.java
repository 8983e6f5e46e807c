/*
 * Shows a banner ad on the Content screen: initAd starts the Mobile Ads SDK with Content.mThis,
 * caches the admobLayout container and calls initAdmob, which makes it visible and loads a default
 * AdRequest into adMobView. The pause, resume and destroy helpers act on that static view.
 */
package com.calretix.Altimeter;

import android.view.View;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.Locale;

public class ContentAd {

	public final static String LOGTAG = "BannerTypeXML1";

	static LinearLayout admobLayout;
	static AdView adMobView;

	public static void initAd(){

		/* -- 광고 등록 -- */
		MobileAds.initialize(Content.mThis, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus status) {
			}
		});

		// Both view lookups need Content.mThis to have set its layout already.
		admobLayout = Content.mThis.findViewById(R.id.admobLayout);

		Locale locale = Content.mThis.getResources().getConfiguration().locale;
		locale.getDisplayCountry();
		locale.getCountry();

		initAdmob();
	}

	public static void AdDestroy()
	{
		// adMobView stays null until initAdmob has run, so these lifecycle helpers do nothing if
		// called earlier.
		if(adMobView != null)
			adMobView.destroy();

	}

	public static void AdmobPause(){

		if(adMobView != null)
			adMobView.pause();

	}

	public static void AdmobResume(){

		if(adMobView != null)
			adMobView.resume();

	}


	public static void initAdmob() {

			admobLayout.setVisibility(View.VISIBLE);

			adMobView = Content.mThis.findViewById(R.id.adMobView);

			AdRequest adRequest = new AdRequest.Builder().build();
			adMobView.loadAd(adRequest);
	}

}
