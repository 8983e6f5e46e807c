/*
 * Robolectric tests of measuring in Content: the permission request, GPS and network readings fed
 * through the shadow LocationManager, the altitude, max and min texts and the needle rotation,
 * reset, the scale and unit dialogs, and the location settings shortcuts. measuring grants both
 * permissions and taps play. feed delivers one reading and runs the main looper, so each assertion
 * sees the listener's result.
 */
package com.calretix.Altimeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

@RunWith(RobolectricTestRunner.class)
public class MeasuringTest {
	/**
	 * The same two permissions, in the same order, that CPermission requests.
	 */
	static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
	static final int GRANTED = PackageManager.PERMISSION_GRANTED, DENIED = PackageManager.PERMISSION_DENIED;

	/**
	 * Shadow of the application's LocationManager. Tests feed readings and toggle providers
	 * through it and read back the registered requests and listeners.
	 */
	ShadowLocationManager locations = shadowOf((LocationManager)
			RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));

	/**
	 * With both permissions already granted, play starts measuring without asking.
	 */
	static Content measuring() {
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		Content content = FirstRunTest.agreedContent();
		content.imageViewPlay.performClick();
		return content;
	}

	/** Delivers a reading 3 s and some 100 m after the last, past both providers' update limits. */
	int readings = 0;

	void feed(String provider, double altitude) {
		// Three seconds clears both request intervals, 1000 ms for GPS and 3000 ms for network.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Location location = new Location(provider);
		// Each reading's latitude grows by 0.001 degree, about 111 m, so successive readings are
		// always that far apart.
		location.setLatitude(++readings / 1000.0);
		location.setAltitude(altitude);
		location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		locations.simulateLocation(location);
		// Runs the work queued on the main looper, so the display has changed before the test
		// asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static String text(android.widget.TextView view) {
		return view.getText().toString();
	}

	/**
	 * Compares the three texts: current altitude, max and min.
	 */
	static void assertDisplay(Content content, String altitude, String max, String min) {
		assertEquals(altitude, text(content.mStatusView));
		assertEquals(max, text(content.textViewMax));
		assertEquals(min, text(content.textViewMin));
	}

	static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// Fails if the newest dialog was dismissed or never shown.
		assertTrue(dialog.isShowing());
		return dialog;
	}

	static Intent started(Content content) {
		// Idles the main looper first, so any work queued by the click has run before the next
		// started activity is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(content).getNextStartedActivity();
	}

	@Test
	public void playAsksForPermissionThenMeasures() {
		Content content = FirstRunTest.agreedContent();
		content.imageViewPlay.performClick();
		ShadowActivity.PermissionsRequest request = shadowOf(content).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(LOCATION, request.requestedPermissions);

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(LOCATION);
		// Both results GRANTED must start measuring, with reload replacing play.
		content.onRequestPermissionsResult(1, LOCATION, new int[] {GRANTED, GRANTED});
		assertEquals(View.VISIBLE, content.imageViewReload.getVisibility());
		assertEquals(View.GONE, content.imageViewPlay.getVisibility());
		// GPS is requested every 1000 ms and network every 3000 ms.
		assertEquals(1000, locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis());
		assertEquals(3000, locations.getLocationRequests(LocationManager.NETWORK_PROVIDER).get(0).getIntervalMillis());
	}

	@Test
	public void refusedPermissionShowsTheDialogAndResets() {
		// A partial grant and an empty result array, which the platform sends for an interrupted
		// request, must both count as refused.
		for (int[] result : new int[][] {{GRANTED, DENIED}, {}}) {
			Content content = FirstRunTest.agreedContent();
			content.onRequestPermissionsResult(1, LOCATION, result);
			// Play stays visible, and the refusal dialog's Settings button must open this app's
			// details page.
			assertEquals(View.VISIBLE, content.imageViewPlay.getVisibility());
			latestDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			Intent settings = started(content);
			assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
			assertEquals("package:com.calretix.Altimeter", settings.getDataString());
		}
	}

	@Test
	public void readingsMoveTheDisplayMaxAndMin() {
		Content content = measuring();
		assertNull(shadowOf(content).getLastRequestedPermission());
		feed(LocationManager.GPS_PROVIDER, 123.45);
		// 123.45 shows with one decimal as 123.5, and the first reading also sets max and min.
		assertDisplay(content, "123.5", "123.5", "123.5");
		// At x100 the needle turns 40 degrees per 100 m from -140, cut to an int: -140 + 49.38 =
		// -90.62 gives -90.
		assertEquals((int) (-140 + 40 * 123.45 / 100), content.imageView1.getRotation(), 0);
		feed(LocationManager.GPS_PROVIDER, 150);
		feed(LocationManager.GPS_PROVIDER, 100);
		assertDisplay(content, "100.0", "150.0", "100.0");
	}

	@Test
	public void networkReadingsBeforeAndAfterAGpsFix() {
		Content content = measuring();
		feed(LocationManager.NETWORK_PROVIDER, 50);
		// A network reading before any GPS fix shows its altitude but leaves max and min at 0 and
		// shows the no-GPS notice.
		assertDisplay(content, "50.0", "0", "0");
		assertEquals(View.VISIBLE, content.textViewNoGPS.getVisibility());

		feed(LocationManager.GPS_PROVIDER, 60);
		assertEquals(View.INVISIBLE, content.textViewNoGPS.getVisibility());
		feed(LocationManager.NETWORK_PROVIDER, 70);
		assertEquals(View.INVISIBLE, content.textViewNoGPS.getVisibility());
		// Moves the last GPS time back 10001 ms, just past 10 s. After a GPS fix, network readings
		// leave the display at the GPS value of 60, whether GPS is fresh or stale; staleness only
		// brings the no-GPS notice back.
		Common.lastGpsTime -= 10001;
		feed(LocationManager.NETWORK_PROVIDER, 80);
		assertDisplay(content, "60.0", "60.0", "60.0");
		assertEquals(View.VISIBLE, content.textViewNoGPS.getVisibility());
	}

	@Test
	public void readingRules() {
		Content content = FirstRunTest.agreedContent();
		Location stopped = new Location(LocationManager.GPS_PROVIDER);
		stopped.setAltitude(40);
		// With measuring not started, a reading passed straight to the listener changes nothing.
		content.Loclistener.onLocationChanged(stopped);
		assertDisplay(content, "0", "0", "0");

		content = measuring();
		feed(LocationManager.GPS_PROVIDER, -3.45);
		// -3.45 must show as -3.4, while 123.45 showed 123.5, so halves round up toward positive
		// for negatives too.
		assertDisplay(content, "-3.4", "-3.4", "-3.4");
		feed(LocationManager.GPS_PROVIDER, 0);
		// 0 raises max to 0.0 while min keeps -3.4.
		assertDisplay(content, "0.0", "0.0", "-3.4");
		feed(LocationManager.GPS_PROVIDER, 1000);
		// 1000 m at x100 would give -140 + 400 = 260, so the needle is capped at 140.
		assertEquals(140, content.imageView1.getRotation(), 0);
	}

	@Test
	public void resetStopsMeasuring() {
		Content content = measuring();
		feed(LocationManager.GPS_PROVIDER, 500);
		content.imageViewReload.performClick();
		assertDisplay(content, "0", "0", "0");
		assertEquals(-140, content.imageView1.getRotation(), 0);
		assertEquals(View.VISIBLE, content.imageViewPlay.getVisibility());
		// Reset also removes every listener from the LocationManager.
		assertTrue(locations.getLocationUpdateListeners().isEmpty());
	}

	@Test
	public void limitDialogShowsStoresAndRescales() {
		Content content = measuring();
		content.buttonLimit.performClick();
		// The scale list opens with x100 checked at position 1; position 2 picks x1,000.
		assertEquals(1, latestDialog().getListView().getCheckedItemPosition());
		shadowOf(latestDialog()).clickOnItem(2);
		assertEquals("x1,000", text(content.buttonLimit));
		feed(LocationManager.GPS_PROVIDER, 500);
		// At x1,000 the needle turns 40 degrees per 1000 m: -140 + 40 × 500 / 1000 = -120.
		assertEquals(-120, content.imageView1.getRotation(), 0);

		Content restarted = Robolectric.buildActivity(Content.class).setup().get();
		// The scale is stored, so a new Content reads it back.
		assertEquals("x1,000", text(restarted.buttonLimit));
	}

	@Test
	public void unitDialogConvertsStoresAndResetsMaxAndMin() {
		Content content = measuring();
		feed(LocationManager.GPS_PROVIDER, 100);
		content.buttonUnit.performClick();
		// Position 1 picks feet.
		shadowOf(latestDialog()).clickOnItem(1);
		assertEquals("ft", text(content.buttonUnit));
		assertEquals("ft", text(content.textViewUnit3));
		feed(LocationManager.GPS_PROVIDER, 100);
		// 100 m shows as 328.0 ft, and max and min restart from this reading rather than keeping
		// the earlier one.
		assertDisplay(content, "328.0", "328.0", "328.0");

		Content restarted = Robolectric.buildActivity(Content.class).setup().get();
		// The unit is stored, so a new Content labels its fields ft.
		assertEquals("ft", text(restarted.textViewUnit1));
	}

	@Test
	public void gpsOffDialogAndGpsButtonOpenLocationSettings() {
		// With GPS disabled before start, Content shows the dialog titled s1 at once.
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Content content = FirstRunTest.agreedContent();
		AlertDialog dialog = latestDialog();
		assertEquals(content.getString(R.string.s1), shadowOf(dialog).getTitle().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's positive button, and later the GPS button, must each open location
		// settings.
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(content).getAction());

		content.imageButtonGps.performClick();
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, started(content).getAction());
	}

	@Test
	public void providerDisabledOrOutOfServiceShowsZero() {
		Content content = measuring();
		feed(LocationManager.GPS_PROVIDER, 100);
		locations.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		shadowOf(Looper.getMainLooper()).idle();
		// Disabling the provider during measuring sets the altitude text to 0.
		assertEquals("0", text(content.mStatusView));

		feed(LocationManager.NETWORK_PROVIDER, 100);
		// OUT_OF_SERVICE from the network provider must do the same; the callback is called
		// directly with null extras.
		content.Loclistener.onStatusChanged(LocationManager.NETWORK_PROVIDER, LocationProvider.OUT_OF_SERVICE, null);
		assertEquals("0", text(content.mStatusView));
	}
}
