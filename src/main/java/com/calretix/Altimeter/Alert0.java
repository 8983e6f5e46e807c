package com.calretix.Altimeter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

/**
 * First of the agreement screens. It stays open behind Alert1 and Alert2, which use mThis and
 * close it; goContent opens Content once the user agrees.
 */
public class Alert0 extends Activity
	implements View.OnClickListener {
    Button ButtonNext;

	public static Alert0 mThis;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		mThis = this;

		setContentView(R.layout.alert0);

		ButtonNext = findViewById(R.id.ButtonNext);
		ButtonNext.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.ButtonNext) {
			startActivity(new Intent(this, Alert1.class));
		}
	}

	public void goContent() {
		Intent i = new Intent(this, Content.class);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(i);
	}
}
