// Stand-in for the consent SDK's error (not served here): the stand-ins report none.
package com.google.android.ump;

public class FormError {
}
