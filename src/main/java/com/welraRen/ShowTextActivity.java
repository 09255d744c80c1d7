package com.welraRen;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

/**
 * Shows the text typed on the main screen, as it was typed.
 */
public class ShowTextActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView textView = new TextView(this);
		textView.setTextSize(40);
		textView.setText(getIntent().getStringExtra(MainActivity.EXTRA_MESSAGE));
		setContentView(textView);
		getActionBar().hide();
	}
}
