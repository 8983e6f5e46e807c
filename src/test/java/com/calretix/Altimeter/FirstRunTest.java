/*
 * Robolectric tests of the first-run agreement flow. Content closes itself until agreement is
 * stored, Alert0 to Alert2 lead to Yes or No, and Yes brings Content back with its defaults. The
 * helpers are shared with the other test classes: agreedContent skips the flow, next follows one
 * started Intent, and throughNotice walks from a start to Alert2.
 */
package com.calretix.Altimeter;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.WindowManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {

	/** Stores the agreement as Alert2's Yes does and starts Content. */
	static Content agreedContent() {
		// Uses the app's database name and version, so Content reads this key when it starts.
		MyDBHelper helper = new MyDBHelper(RuntimeEnvironment.getApplication(), MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = helper.getWritableDatabase();
		helper.putKeyData(db, "agreePermissions", "Y");
		db.close();
		// gpsFix is a static field that outlives a test's activities, so it is cleared here so
		// that no fix from an earlier test carries into this Content.
		Common.gpsFix = false;
		return Robolectric.buildActivity(Content.class).setup().get();
	}

	/**
	 * Takes the next Intent that from started and checks its target class. It also checks that
	 * every bit in flags is set, though other bits may be too, so flags 0 checks nothing. It then
	 * builds and sets up that activity from the Intent.
	 */
	static <T extends Activity> T next(Activity from, Class<T> type, int flags) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		assertEquals(flags, intent.getFlags() & flags);
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Follows the notice screens from the one that opener started, Next and Next, to Alert2. */
	static Alert2 throughNotice(Activity opener) {
		int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP;
		Alert0 alert0 = next(opener, Alert0.class, flags);
		alert0.findViewById(R.id.ButtonNext).performClick();
		// Alert0 stays open behind the later screens, while Alert1 finishes as it opens Alert2.
		assertFalse(alert0.isFinishing());
		Alert1 alert1 = next(alert0, Alert1.class, 0);
		alert1.findViewById(R.id.ButtonNext).performClick();
		assertTrue(alert1.isFinishing());
		return next(alert1, Alert2.class, 0);
	}

	@Test
	public void firstStartAgreeingOpensContentWithDefaults() {
		Content first = Robolectric.buildActivity(Content.class).setup().get();
		// With no agreement stored, Content finishes at once and starts Alert0.
		assertTrue(first.isFinishing());
		Alert2 alert2 = throughNotice(first);
		alert2.findViewById(R.id.ButtonYes).performClick();
		// Yes closes both Alert2 and Alert0, and Alert0 then starts Content.
		assertTrue(Alert0.mThis.isFinishing() && alert2.isFinishing());

		Content content = next(Alert0.mThis, Content.class,
				Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		assertFalse(content.isFinishing());
		// Defaults on a fresh agreement: scale x100 and metres.
		assertEquals("x100", content.buttonLimit.getText().toString());
		assertEquals("m", content.buttonUnit.getText().toString());
	}

	@Test
	public void disagreeingClosesAndTheNextStartAsksAgain() {
		Alert2 alert2 = throughNotice(Robolectric.buildActivity(Content.class).setup().get());
		alert2.findViewById(R.id.ButtonNo).performClick();
		assertTrue(Alert0.mThis.isFinishing() && alert2.isFinishing());
		// No closes both screens and starts nothing, so agreement stays unset and the next start
		// shows the notice again.
		assertNull(shadowOf(Alert0.mThis).getNextStartedActivity());

		Content again = Robolectric.buildActivity(Content.class).setup().get();
		assertTrue(again.isFinishing());
		throughNotice(again);
	}

	@Test
	public void noticeIconOpensTheNoticeScreensAgain() {
		Content content = agreedContent();
		content.imageViewAlert.performClick();
		throughNotice(content).findViewById(R.id.ButtonYes).performClick();
		// Opened from the notice icon, Alert0 carries ParamID "C", and after Yes it returns to
		// Content with at least CLEAR_TOP set.
		assertEquals("C", Alert0.mThis.getIntent().getStringExtra("ParamID"));
		next(Alert0.mThis, Content.class, Intent.FLAG_ACTIVITY_CLEAR_TOP);
	}

	@Test
	public void contentKeepsTheScreenOn() {
		int flags = agreedContent().getWindow().getAttributes().flags;
		// FLAG_KEEP_SCREEN_ON must be among the window's flags.
		assertNotEquals(0, flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
}
