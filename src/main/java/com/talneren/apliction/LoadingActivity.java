/*
 * Shows a splash layout, then after a delay opens Activity_Loads on the app's first launch or
 * Activity_Tabs on later launches, and finishes itself. The first-launch flag is kept in private
 * SharedPreferences and is cleared during that first run.
 */
package com.talneren.apliction;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;

import com.talneren.lsapp_android.Activity_Loads;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;

public class LoadingActivity extends Activity {

private Handler handler;
private SharedPreferences preferences;
private boolean isFirst;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		preferences=getSharedPreferences("file", Activity.MODE_PRIVATE);
		// The default of true means a missing key, as on a fresh install, counts as the first
		// launch.
		isFirst=preferences.getBoolean("boolean", true);
		if (isFirst) {
			handler=new Handler();
			handler .postDelayed(new MyAction(), 1000);
			// The flag is saved before the delayed action runs, but the isFirst field in memory
			// stays true, so MyAction still picks the first-launch screen.
			SharedPreferences.Editor editor=preferences.edit();
			editor.putBoolean("boolean", false);
			editor.commit();
			
		}else{
			handler=new Handler();
			handler .postDelayed(new MyAction(), 5000);
		}
		
	}
	// 首次启动进入 Activity_Loads，否则进入 Activity_Tabs
	class MyAction implements Runnable{
		@Override
		public void run() {
			if (isFirst) {
				Intent in=new Intent();
				in.setClass(LoadingActivity.this, Activity_Loads.class);
				startActivity(in);
				LoadingActivity.this.finish();
			}else{
				Intent in=new Intent(LoadingActivity.this,Activity_Tabs.class);
				startActivity(in);
				LoadingActivity.this.finish();
			}
			
		}
		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK )&& (event.getRepeatCount() ==0)) {
		}
		// Returns false for every key, without calling the superclass.
		return false;
	}
	
}
