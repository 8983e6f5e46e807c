/*
 * Runs the altimeter screen. On start it loads the scale, the unit and a consent flag from the
 * config database; if consent is not "Y" it opens Alert0 and finishes. The play button goes
 * through CPermission, and a granted result calls setPlaying, which sets regFlag and registers GPS
 * and network updates through updateLocation. Loclistener converts each fix to the chosen unit,
 * turns the needle and tracks the extremes of GPS readings. setReloading clears everything and
 * unregisters. Updates are removed in onPause and registered again in onResume while regFlag is
 * set, and the limit and unit choices are written back through saveToDB.
 */
package com.calretix.Altimeter;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.location.LocationProvider;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import java.util.HashMap;

public class Content extends Activity {
	/**
	 * Shared config helper; saveToDB opens a database through it for each write and closes it
	 * right after.
	 */
	static MyDBHelper mDBHelper;
	/**
	 * The current instance, handed to CPermission so its checks and dialogs run against this
	 * activity.
	 */
	static Content mThis;

	/**
	 * 1 while measuring and 0 when stopped; only setPlaying and setReloading change it, and
	 * updateLocation and the listener read it.
	 */
	int regFlag = 0;
	int count = 0;
	/**
	 * Altitude span for each needle step, loaded from MaxL; it is expected to be one of n_limit so
	 * the limit dialog can find its row.
	 */
	int maxL = 100;
	String unitS = "m";
	/**
	 * Sentinels beyond any real altitude, so the first GPS reading replaces both; they are reset
	 * together whenever readings are cleared or the unit changes.
	 */
	float Max = (float) -100000.0;
	float Min = (float) 100000.0;

	/**
	 * Multiplier from metres for each unit key; it is filled in onCreate only after the consent
	 * check passes.
	 */
	HashMap<String, Float> unitFactors = new HashMap<String, Float>();

	LocationManager locationManager = null;
	String locationProvider;

	LinearLayout imageViewBody;
	ImageView b_menu, imageViewPlay;
	ImageView imageViewReload;
	ImageView imageViewAlert, imageView1;
	TextView mStatusView, textViewNoGPS, textViewMax, textViewMin;
	Button buttonLimit, buttonUnit;
	ImageButton imageButtonGps;
	TextView textViewUnit1, textViewUnit2, textViewUnit3;

	// AdMob
	private AdView adView;
	private String banner_id = "ca-app-pub-0000000000000000/0000000000";
	private boolean bannerLoaded = false;

	/**
	 * Parallel arrays: the label at index i describes the value at index i, so both must keep the
	 * same order and length.
	 */
	String[] m_limit = {"x10", "x100", "x1,000", "x10,000"};
	int[] n_limit = {10, 100, 1000, 10000};
	String[] m_unit = {"m", "ft", "yd"};
	int m_limit_index = 0, m_unit_index = 0;
	/**
	 * Tells onRequestPermissionsResult whether a full grant should start measuring (1) or only
	 * reset the screen.
	 */
	int permissionAct = 1;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// keep screen on
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.content);
		mThis = this;
		mDBHelper = new MyDBHelper(Content.this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		String agree = mDBHelper.getKeyData(db, "agreePermissions");
		// MaxL must hold an integer string; MyDBHelper seeds it with 100 when the table is
		// created.
		maxL = Integer.parseInt(mDBHelper.getKeyData(db, "MaxL"));
		unitS = mDBHelper.getKeyData(db, "Unit");
		db.close();

		// MyDBHelper does not seed agreePermissions, so a newly created table leads here, before
		// any view or listener is set up.
		if (agree == null || !agree.equals("Y")) {
			db.close();
			Intent i = new Intent(this, Alert0.class);
			i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(i);
			finish();
			return;
		}
		unitFactors.put("m", 1f);
		unitFactors.put("ft", 3.28f);
		unitFactors.put("yd", 1.09f);

		b_menu = findViewById(R.id.b_menu);
		mStatusView = findViewById(R.id.mStatusView);
		textViewNoGPS = findViewById(R.id.textViewNoGPS);
		textViewMax = findViewById(R.id.textViewMax);
		textViewMin = findViewById(R.id.textViewMin);
		imageView1 = findViewById(R.id.imageView1);
		imageViewPlay = findViewById(R.id.imageViewPlay);
		imageViewReload = findViewById(R.id.imageViewReload);
		buttonLimit = findViewById(R.id.buttonLimit);
		imageViewAlert = findViewById(R.id.imageViewAlert);
		buttonUnit = findViewById(R.id.buttonUnit);
		imageButtonGps = findViewById(R.id.imageButtonGps);
		textViewUnit1 = findViewById(R.id.textViewUnit1);
		textViewUnit2 = findViewById(R.id.textViewUnit2);
		textViewUnit3 = findViewById(R.id.textViewUnit3);

		b_menu.setOnClickListener(v -> act_b_menu());
		imageViewPlay.setOnClickListener(v -> act_imageViewPlay());
		imageViewReload.setOnClickListener(v -> act_imageViewReload());
		buttonLimit.setOnClickListener(v -> act_buttonLimit());
		imageViewAlert.setOnClickListener(v -> act_imageViewAlert());
		buttonUnit.setOnClickListener(v -> act_buttonUnit());
		imageButtonGps.setOnClickListener(v -> act_imageButtonGps());

		// -140 degrees is the needle's rest position, which matches zero altitude in the
		// listener's formula.
		imageView1.setRotation(-140);

		// Only the four n_limit values get a label; any other stored value leaves the layout's
		// default text.
		if(maxL == 10) buttonLimit.setText("x10");
		if(maxL == 100) buttonLimit.setText("x100");
		if(maxL == 1000) buttonLimit.setText("x1,000");
		if(maxL == 10000) buttonLimit.setText("x10,000");

		buttonUnit.setText(unitS.toLowerCase());
		textViewUnit1.setText(""+unitS);
		textViewUnit2.setText(""+unitS);
		textViewUnit3.setText(""+unitS);

		//AdMob
		AdAdmob.AdPrivacy(this);
		CRate.checkRate(this);

		// Until this runs, locationManager is null, and updateLocation, onPause and onDestroy
		// check for that.
		initLocation();
	}

	public void afterLoadBanner(){
		// Runs at most once per instance: bannerLoaded stays true after a banner is requested, and
		// nothing loads while AdAdmob reports that ads can't be requested.
		if (bannerLoaded) return;
		if(!AdAdmob.canRequestAds()) return;
		AdAdmob.initAdmob( this );
		adView = AdAdmob.loadBanner( this , banner_id);
		bannerLoaded = true;
	}

	public void visibleMenu(){
		b_menu.setVisibility(View.VISIBLE);
	}

	public void initLocation(){
		// The settings prompt is only offered; the manager is fetched whether or not GPS is on.
		if(!isAvailableGps(this)){
			showGpsSettingDialog();
		}
		locationManager  = (LocationManager)getSystemService(LOCATION_SERVICE);
	}

	private void showLimitDialog() {
		// Selects the row for the current maxL; if none matches, the previous m_limit_index is
		// kept.
		for (int i = 0; i < m_limit.length; i++) {
			if (n_limit[i] == maxL) {
				m_limit_index = i;
				break;
			}
		}

		new AlertDialog.Builder(this)
				.setTitle("Display limit")
				.setSingleChoiceItems(
						m_limit,
						m_limit_index,
						(dialog, which) -> {
							m_limit_index = which;
							maxL = n_limit[m_limit_index];
							saveToDB("MaxL","" + maxL);
							// The %,d pattern adds grouping, so 1000 shows as x1,000 in an English
							// locale, matching the m_limit labels.
							buttonLimit.setText("x"+String.format("%,d", maxL));
							// While measuring, the listener is removed and then registered again
							// through updateLocation.
							if (regFlag == 1 && locationManager != null && locationProvider != null) {
								locationManager.removeUpdates(Loclistener);
								updateLocation();
							}
							dialog.cancel();
						})
				.show();
	}

	private void showUnitDialog() {
		for (int i = 0; i < m_unit.length; i++) {
			if (m_unit[i].equals( ""+unitS )) {
				m_unit_index = i;
				break;
			}
		}

		new AlertDialog.Builder(this)
				.setTitle("Unit")
				.setSingleChoiceItems(
						m_unit,
						m_unit_index,
						(dialog, which) -> {
							m_unit_index = which;
							unitS = m_unit[m_unit_index];
							saveToDB("Unit", unitS.toLowerCase());

							// Update UI for units
							updateUnitUI(unitS);

							dialog.cancel();
							// Max and Min were recorded in the old unit, so both go back to their
							// sentinels; updateUnitUI has already zeroed their labels.
							Max = (float) -100000.0;
							Min = (float) 100000.0;

							if (regFlag == 1 && locationManager != null && locationProvider != null) {
								locationManager.removeUpdates(Loclistener);
								updateLocation();
							}
						})
				.show();
	}

	/**
	 * Besides relabelling, it zeroes every reading and returns the needle to rest, because the
	 * values on screen belong to the old unit.
	 */
	private void updateUnitUI(String unit) {
		buttonUnit.setText(unit.toLowerCase());
		textViewUnit1.setText("" + unit);
		textViewUnit2.setText("" + unit);
		textViewUnit3.setText("" + unit);
		mStatusView.setText("0");
		textViewMax.setText("0");
		textViewMin.setText("0");
		textViewNoGPS.setVisibility(View.INVISIBLE);
		imageView1.setRotation(-140);
	}

	/**
	 * Opens and closes a writable handle on each call, so each setting is stored at once.
	 */
	private void saveToDB(String key, String value) {
		SQLiteDatabase db = mDBHelper.getWritableDatabase();
		mDBHelper.putKeyData(db, key, value);
		db.close();
	}

	private void showGpsSettingDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.s1)
				.setMessage(R.string.s2)
				.setPositiveButton("OK", (dialog, which) -> {
					Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
					startActivity(intent);
				})
				.setNegativeButton("Cancel", (dialog, which) -> dialog.cancel())
				.show();
	}

	@Override
	public void onResume() {
		super.onResume();
		AdAdmob.adResume(adView);
		// Registers again only when regFlag is set, which restores measuring after onPause removed
		// the listener.
		updateLocation();
	}

	public void updateLocation(){
		// locationProvider is set even when the manager is null or permission is missing, and the
		// dialogs test it before registering again.
		locationProvider = LocationManager.GPS_PROVIDER;
		if (locationManager != null) {
			// Without either fine or coarse permission, measuring is stopped instead of
			// registering.
			if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
				setReloading();
				return;
			}
			if(regFlag >= 1){
				// Asks for network fixes every 3 s and GPS fixes every 1 s, with a minimum
				// distance of 1 m; both feed the same listener, which tells them apart by
				// provider.
				locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 3000, 1.0f, Loclistener);
				locationManager.requestLocationUpdates(locationProvider, 1000, 1.0f, Loclistener);
			}
		}
	}

	@Override
	public void onPause() {
		AdAdmob.adPause(adView);
		// Updates stop while the screen is away; onResume registers them again while measuring.
		if (locationManager != null) {
			locationManager.removeUpdates(Loclistener);
		}
		super.onPause();
	}

	@Override
	public void onDestroy() {
		AdAdmob.adDestroy(adView);
		if (locationManager != null && Loclistener != null) {
			locationManager.removeUpdates(Loclistener);
		}
		super.onDestroy();
	}

	private void act_b_menu() {
		PopupMenu popup = new PopupMenu(this, b_menu);
		MenuInflater inflate = getMenuInflater();
		inflate.inflate(R.menu.activity_main, popup.getMenu());
		Menu menu = popup.getMenu();
		// The privacy entry is shown only when AdAdmob.privacy_menu_visiable is set.
		menu.findItem(R.id.menu_app_privacy).setVisible(AdAdmob.privacy_menu_visiable);
		popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
			@Override
			public boolean onMenuItemClick(MenuItem item) {
				clickMenu(item);
				return true;
			}
		});
		popup.show();
	}

	private void act_imageViewPlay() {
		// A grant arriving in onRequestPermissionsResult will then start measuring.
		permissionAct = 1;
		CPermission.checkMPermission(mThis);
	}

	private void act_imageViewReload() {
		setReloading();
	}

	private void act_buttonLimit() {
		showLimitDialog();
	}

	private void act_imageViewAlert() {
		Intent i = new Intent(Content.this, Alert0.class);
		// Unlike the consent redirect in onCreate, this launch carries ParamID "C".
		i.putExtra("ParamID", "C");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}

	private void act_buttonUnit() {
		showUnitDialog();
	}

	private void act_imageButtonGps() {
		Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
		startActivity(intent);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1:
				// A single denial or an empty result shows CPermission's dialog and stops
				// measuring; only when every entry is granted does permissionAct decide the
				// outcome.
				if(grantResults.length > 0) {
					for(int i = 0; i < grantResults.length; i++) {
						if(grantResults[i] != PackageManager.PERMISSION_GRANTED) {
							CPermission.createDialog(1,mThis).show();
							setReloading();
							return;
						}
					}
					if (permissionAct == 1) {
						setPlaying();
					} else {
						setReloading();
					}
				}else{
					CPermission.createDialog(1,mThis).show();
					setReloading();
				}
				break;
		}
	}

	public void setPlaying(){
		imageViewReload.setVisibility(View.VISIBLE);
		imageViewPlay.setVisibility(View.GONE);
		// count restarts with each session, and the listener increments it for each fix it
		// displays.
		regFlag = 1;
		count = 0;
		updateLocation();
	}

	public void setReloading(){
		imageViewReload.setVisibility(View.GONE);
		imageViewPlay.setVisibility(View.VISIBLE);
		mStatusView.setText("0");
		textViewMax.setText("0");
		textViewMin.setText("0");
		imageView1.setRotation(-140);
		textViewNoGPS.setVisibility(View.INVISIBLE);
		Max = (float) -100000.0;
		Min = (float) 100000.0;
		regFlag = 0;
		count = 0;
		// Clearing gpsFix means the next session shows network fixes until GPS reports again.
		Common.gpsFix = false;

		if (locationManager != null || locationProvider != null) {
			locationManager.removeUpdates(Loclistener);
		}
	}

	/**
	 * Shared by both providers: each registration in updateLocation and each removal uses this one
	 * instance.
	 */
	LocationListener Loclistener = new LocationListener() {

		public void onProviderDisabled(String provider) {
			mStatusView.setText("0");
		}

		public void onProviderEnabled(String provider) {
		}

		public void onStatusChanged(String provider, int status, Bundle extras) {
			switch (status) {
				case LocationProvider.OUT_OF_SERVICE:
					mStatusView.setText("0");
					break;
				case LocationProvider.TEMPORARILY_UNAVAILABLE:
					mStatusView.setText("0");
					break;
				case LocationProvider.AVAILABLE:
					break;
			}
		}

		public void onLocationChanged(Location location) {
			String provider = location.getProvider();
			long now = System.currentTimeMillis();
			// A GPS fix records its time so that later network fixes can tell whether GPS has gone
			// quiet.
			if (LocationManager.GPS_PROVIDER.equals(provider)) {
				Common.gpsFix = true;
				Common.lastGpsTime = now;
				textViewNoGPS.setVisibility(View.INVISIBLE);
			} else if (LocationManager.NETWORK_PROVIDER.equals(provider)) {
				if (Common.gpsFix) {
					// once GPS has a fix, network fixes only flag a stale GPS signal
					if (now - Common.lastGpsTime > 10000) {
						textViewNoGPS.setVisibility(View.VISIBLE);
					}
					return;
				} else {
					// Before any GPS fix, network fixes are displayed with the no-GPS notice
					// visible.
					textViewNoGPS.setVisibility(View.VISIBLE);
				}
			}

			// The provider bookkeeping above runs even when stopped; only the display below needs
			// regFlag.
			if(regFlag == 0) return;
			++count;

			// unitS is always one of the unitFactors keys. The factor converts metres: 100 m is 328 ft
			// or 109 yd.
			double myAlt = location.getAltitude() * unitFactors.get(unitS);
            // Each maxL of altitude turns the needle 40 degrees from -140. With maxL 100 and 350
            // units, -140 + 40*3.5 = 0, and 700 or more pins the needle at 140.
            int rot_v = (int) (-140.0 + 2*20*(myAlt / maxL));
			if(rot_v > 140) imageView1.setRotation(140);
			else if(rot_v < -140) imageView1.setRotation(-140);
			else imageView1.setRotation(rot_v);
			// Rounds up to one decimal: 123.41 gives ceil(1234.1) = 1235, shown as 123.5; negative
			// values round toward zero.
			double altitude = Math.ceil(myAlt * 10) / 10;
			
			mStatusView.setText(""+altitude);

			// Once gpsFix is true, network fixes return early above, so Max and Min only ever take
			// GPS readings.
			if (Common.gpsFix) {
				if(altitude > Max) {
					Max = (float) altitude;
					textViewMax.setText(""+altitude);
				}
				// A reading of exactly 0 never becomes the minimum.
				if(altitude < Min && altitude != 0) {
					Min = (float) altitude;
					textViewMin.setText(""+altitude);
				}
			}
		}
	};

	/**
	 * Static, so it can be asked without a stored manager; it reports only whether the GPS
	 * provider is switched on, not whether it has a fix.
	 */
	public static boolean isAvailableGps(Context con) {
		LocationManager locationManager = (LocationManager) con.getSystemService(LOCATION_SERVICE);
		return locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}

	public void clickMenu(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.menu_app_apps:
				Intent intent = new Intent(Intent.ACTION_VIEW);
				intent.setData(Uri.parse("https://play.google.com/store/apps/dev?id=0000000000000000000"));
				startActivity(intent);
				break;
			case R.id.menu_app_privacy:
				AdAdmob.presentForm( this );
				break;
		}
	}

}
