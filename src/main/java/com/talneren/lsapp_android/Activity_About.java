/*
 * Opens a screen with no title bar that shows the app's version name and closes when back is
 * tapped.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

/**
 * 关于：显示当前版本号
 */
public class Activity_About extends Activity {
	private View back;
	private TextView textversion;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because window features cannot be requested once
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_about);
		back = findViewById(R.id.back);
		textversion = (TextView) findViewById(R.id.textversion);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		try {
			// When the lookup fails, the exception is only logged and the text view keeps whatever
			// the layout gave it.
			String versionName = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
			textversion.setText(versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
}
