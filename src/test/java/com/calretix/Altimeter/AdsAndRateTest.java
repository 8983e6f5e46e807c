/*
 * Robolectric tests of the banner's lifecycle in Content, of the overflow menu's more-apps and
 * privacy items, and of the start count behind the rating prompt. Each test starts from
 * FirstRunTest.agreedContent, so Content opens without the notice screens.
 */
package com.calretix.Altimeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.database.sqlite.SQLiteDatabase;
import android.view.MenuItem;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

@RunWith(RobolectricTestRunner.class)
public class AdsAndRateTest {

	@Test
	public void startShowsTheMenuAndOneBannerThatFollowsContent() {
		FirstRunTest.agreedContent();
		ActivityController<Content> controller = Robolectric.buildActivity(Content.class).setup();
		Content content = controller.get();
		assertTrue(content.b_menu.isShown());
		content.afterLoadBanner();
		LinearLayout admobLayout = content.findViewById(R.id.admobLayout);
		// Even after this extra afterLoadBanner call there are two children: the layout's first
		// child and a single AdView at index 1, so a repeated call must not add a second banner.
		assertEquals(2, admobLayout.getChildCount());
		AdView banner = (AdView) admobLayout.getChildAt(1);

		// AdView.pause disables the view and resume enables it, so isEnabled shows whether Content
		// passed each lifecycle step on.
		controller.pause();
		assertFalse(banner.isEnabled());
		controller.resume();
		assertTrue(banner.isEnabled());
		controller.pause().stop().destroy();
		// destroy removes the banner from its parent, which leaves only the first child.
		assertEquals(1, admobLayout.getChildCount());
	}

	@Test
	public void contentAdLoadsTheBannerOfTheLayout() {
		Content content = FirstRunTest.agreedContent();
		ContentAd.initAd();
		// ContentAd must use the view from the layout, not a new one; loadAd sets the minimum
		// height to 50 dp times density, so a height above 0 shows it was loaded.
		assertSame(content.findViewById(R.id.adMobView), ContentAd.adMobView);
		assertTrue(ContentAd.adMobView.getMinimumHeight() > 0);
	}

	/**
	 * Clicks the menu button and returns the popup that the click opened.
	 */
	static PopupMenu openMenu(Content content) {
		content.b_menu.performClick();
		return ShadowPopupMenu.getLatestPopupMenu();
	}

	@Test
	public void menuOpensMoreAppsAndPrivacyOptions() {
		Content content = FirstRunTest.agreedContent();
		PopupMenu popup = openMenu(content);
		MenuItem privacy = popup.getMenu().findItem(R.id.menu_app_privacy);
		assertTrue(privacy.isVisible());
		PopupMenu.OnMenuItemClickListener listener = shadowOf(popup).getOnMenuItemClickListener();

		listener.onMenuItemClick(popup.getMenu().findItem(R.id.menu_app_apps));
		// The more-apps item must start an activity whose data is the developer page URL.
		assertEquals("https://play.google.com/store/apps/dev?id=0000000000000000000",
				MeasuringTest.started(content).getDataString());
		listener.onMenuItemClick(privacy);
		// The privacy item opens the privacy options form, an AlertDialog with that title.
		assertEquals("Privacy options", shadowOf(MeasuringTest.latestDialog()).getTitle().toString());

		// The flag is read each time the menu opens, so clearing it hides the item at the next
		// opening without restarting Content.
		AdAdmob.privacy_menu_visiable = false;
		assertFalse(openMenu(content).getMenu().findItem(R.id.menu_app_privacy).isVisible());
	}

	@Test
	public void tenthStartAsksForARatingOnce() {
		FirstRunTest.agreedContent();
		MyDBHelper helper = Content.mDBHelper;
		SQLiteDatabase db = helper.getWritableDatabase();
		// Overwrites the count that agreedContent's start stored. The next start makes it 9 and
		// shows nothing, the one after makes 10 and asks, and a third makes 11 and stays quiet.
		helper.putKeyData(db, "RateCount", "8");
		db.close();

		Robolectric.buildActivity(Content.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		Content tenth = Robolectric.buildActivity(Content.class).setup().get();
		AlertDialog rate = MeasuringTest.latestDialog();
		// Rate must open the store page for this app's package id.
		rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		assertEquals("https://play.google.com/store/apps/details?id=com.calretix.Altimeter",
				MeasuringTest.started(tenth).getDataString());

		// Clears the recorded dialogs, so the null check below sees only what the 11th start
		// shows.
		ShadowAlertDialog.reset();
		Robolectric.buildActivity(Content.class).setup();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}
}
