// Stand-in for the consent SDK's form (not served here): only its dismissal callback is used.
package com.google.android.ump;

public interface ConsentForm {

	interface OnConsentFormDismissedListener {
		void onConsentFormDismissed(FormError error);
	}
}
