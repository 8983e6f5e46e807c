/*
 * Shows the title-less alert1 layout; pressing Next starts Alert2 and finishes this screen.
 */
package com.calretix.Altimeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

public class Alert1 extends Activity
	implements View.OnClickListener {
    Button ButtonNext;

	public static Alert1 mThis;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);    // 윈도우 타이틀 제거
		
		setContentView(R.layout.alert1);
			
		ButtonNext = findViewById(R.id.ButtonNext);
		ButtonNext.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ButtonNext) {

			// Alert0.mThis, not this activity, is the intent's context, so it must already be set
			// when Next is pressed.
			startActivity(new Intent(Alert0.mThis, Alert2.class));
			finish();
		}
	}
}
