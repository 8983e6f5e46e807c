// Stand-in for the ads SDK's initialization result (the SDK is not served here): it carries nothing.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
