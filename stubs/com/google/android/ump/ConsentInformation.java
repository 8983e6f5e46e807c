// Stand-in for the consent SDK's consent state (not served here): an update succeeds at once,
// ads may be requested after it, and privacy options are reported as required.
package com.google.android.ump;

import android.app.Activity;

public class ConsentInformation {
	private boolean updated = false;

	public enum PrivacyOptionsRequirementStatus { NOT_REQUIRED, REQUIRED }

	public interface OnConsentInfoUpdateSuccessListener {
		void onConsentInfoUpdateSuccess();
	}

	public interface OnConsentInfoUpdateFailureListener {
		void onConsentInfoUpdateFailure(FormError error);
	}

	public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
			OnConsentInfoUpdateSuccessListener onSuccess, OnConsentInfoUpdateFailureListener onFailure) {
		updated = true;
		onSuccess.onConsentInfoUpdateSuccess();
	}

	public boolean canRequestAds() {
		return updated;
	}

	public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
		return PrivacyOptionsRequirementStatus.REQUIRED;
	}
}
