package com.calretix.Altimeter;

import android.app.Activity;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

/**
 * Consent and the banner in Content's admobLayout. Every AdView method here accepts null, as
 * Content calls them before any banner has loaded.
 */
public class AdAdmob {

	public static boolean privacy_menu_visiable = false;
	static ConsentInformation consentInformation;

	/**
	 * Gathers consent; when that ends the menu button shows and the banner loads. Consent that an
	 * earlier run gave loads the banner at once.
	 */
	public static void AdPrivacy(Content act) {
		ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
		consentInformation = UserMessagingPlatform.getConsentInformation(act);
		consentInformation.requestConsentInfoUpdate(act, params,
				() -> UserMessagingPlatform.loadAndShowConsentFormIfRequired(act, formError -> {
					privacy_menu_visiable = consentInformation.getPrivacyOptionsRequirementStatus()
							== ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
					act.visibleMenu();
					act.afterLoadBanner();
				}),
				requestConsentError -> act.visibleMenu());
		if (consentInformation.canRequestAds()) act.afterLoadBanner();
	}

	public static boolean canRequestAds() {
		return consentInformation != null && consentInformation.canRequestAds();
	}

	public static void initAdmob(Activity act) {
		MobileAds.initialize(act, status -> {});
	}

	public static AdView loadBanner(Activity act, String adUnitId) {
		AdView adView = new AdView(act);
		adView.setAdUnitId(adUnitId);
		adView.setAdSize(AdSize.BANNER);
		LinearLayout admobLayout = act.findViewById(R.id.admobLayout);
		admobLayout.addView(adView);
		adView.loadAd(new AdRequest.Builder().build());
		return adView;
	}

	public static void adResume(AdView adView) {
		if (adView != null) adView.resume();
	}

	public static void adPause(AdView adView) {
		if (adView != null) adView.pause();
	}

	public static void adDestroy(AdView adView) {
		if (adView != null) adView.destroy();
	}

	public static void presentForm(Activity act) {
		UserMessagingPlatform.showPrivacyOptionsForm(act, formError -> {});
	}
}
