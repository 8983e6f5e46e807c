/*
 * Keeps a start counter in MyDBHelper's key-value store and raises a dialog whose Rate button
 * opens this app's store page.
 */
package com.calretix.Altimeter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Counts the app's starts under the key RateCount and asks once, at the 10th start, for a rating.
 */
public class CRate {

	public static void checkRate(Activity act) {
		MyDBHelper helper = new MyDBHelper(act, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = helper.getWritableDatabase();
		String stored = helper.getKeyData(db, "RateCount");
		// A missing key counts as 0, so the first start stores 1; a stored value that is not an
		// integer makes parseInt throw NumberFormatException.
		int count = (stored == null ? 0 : Integer.parseInt(stored)) + 1;
		helper.putKeyData(db, "RateCount", "" + count);
		db.close();
		// The count is written before this check and keeps growing past 10, so only the start that
		// reaches exactly 10 shows the dialog; the 11th stores 11 and returns.
		if (count != 10) return;

		new AlertDialog.Builder(act)
				.setTitle("Rate this app")
				.setMessage("If you like this app, please rate it.")
				.setPositiveButton("Rate", (dialog, which) -> {
					act.startActivity(new Intent(Intent.ACTION_VIEW,
							Uri.parse("https://play.google.com/store/apps/details?id=" + act.getPackageName())));
				})
				.setNegativeButton("Later", (dialog, which) -> dialog.cancel())
				.show();
	}
}
