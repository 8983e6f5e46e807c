/*
 * Checks the location permissions before measuring and handles a refusal. With both granted,
 * measuring starts through Content.setPlaying; otherwise both are requested under code 1, and
 * createDialog builds the dialog that sends the user to this app's settings page.
 */
package com.calretix.Altimeter;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;

/**
 * Location permission for measuring. Content.onRequestPermissionsResult answers request code 1.
 */
public class CPermission {
	static String[] perms = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};

	public static void checkMPermission(Content act) {
		// Both must be granted; if either is missing, the pair is requested again.
		if (act.checkSelfPermission(perms[0]) == PackageManager.PERMISSION_GRANTED
				&& act.checkSelfPermission(perms[1]) == PackageManager.PERMISSION_GRANTED) {
			act.setPlaying();
		} else {
			act.requestPermissions(perms, 1);
		}
	}

	/** The dialog for id 1, shown when location permission was refused. */
	public static AlertDialog createDialog(int id, Content act) {
		return new AlertDialog.Builder(act)
				.setTitle("Location permission")
				.setMessage("Measuring altitude needs the location permission. Allow it in this app's settings.")
				.setPositiveButton("Settings", (dialog, which) -> {
					// The package: URI opens this app's own details page, where location can be
					// allowed.
					act.startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
							Uri.parse("package:" + act.getPackageName())));
				})
				.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
				.create();
	}
}
