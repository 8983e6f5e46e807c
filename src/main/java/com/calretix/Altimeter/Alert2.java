/*
 * Asks the user to accept or decline, stores the answer as "Y" or "N" under the agreePermissions
 * key through MyDBHelper, then finishes both this screen and Alert0.mThis; only acceptance also
 * calls goContent on Alert0.mThis first.
 */
package com.calretix.Altimeter;

import android.app.Activity;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Alert2 extends Activity
	implements View.OnClickListener {
    MyDBHelper mDBHelper;
    Button ButtonYes, ButtonNo;

	public static Alert2 mThis;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 윈도우 타이틀 제거
		
		setContentView(R.layout.alert2);

		mDBHelper = new MyDBHelper(this, MyDBHelper.dbNm, null, MyDBHelper.dbVer);

		ButtonNo = findViewById(R.id.ButtonNo);
		ButtonNo.setOnClickListener(this);
		ButtonYes = findViewById(R.id.ButtonYes);
		ButtonYes.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		// Opened once for either button; each branch closes it right after its single write.
		SQLiteDatabase db = mDBHelper.getWritableDatabase();

		switch(v.getId()) {
		case R.id.ButtonNo:
			mDBHelper.putKeyData(db, "agreePermissions", "N");

			db.close();

			Alert0.mThis.finish();
			finish();
			
			break;
			
		case R.id.ButtonYes:
			mDBHelper.putKeyData(db, "agreePermissions", "Y");

			db.close();

			// goContent runs before Alert0.mThis is finished, while that activity is still alive.
			Alert0.mThis.goContent();
			Alert0.mThis.finish();
			finish();
			
			break;
		}
	}
}
