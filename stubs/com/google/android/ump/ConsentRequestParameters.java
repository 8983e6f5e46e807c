// Stand-in for the consent SDK's request parameters (not served here): they carry nothing.
package com.google.android.ump;

public class ConsentRequestParameters {

	public static class Builder {
		public ConsentRequestParameters build() {
			return new ConsentRequestParameters();
		}
	}
}
