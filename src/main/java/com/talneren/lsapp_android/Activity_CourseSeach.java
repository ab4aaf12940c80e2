/*
 * Search screen that focuses the text box, opens the soft keyboard after half a second, and
 * answers a search by showing a fixed no-results toast without sending any request. The clear icon
 * empties the box, and cancel closes the screen.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.Timer;
import java.util.TimerTask;

public class Activity_CourseSeach extends Activity implements View.OnClickListener {
	private EditText courseseachtext;
	private ImageView claentext;
	private TextView cancel;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.courseseach);
		initView();
		addListener();
		// The IME action is set to search, so the keyboard's action key reports IME_ACTION_SEARCH
		// to the listener below.
		courseseachtext.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        courseseachtext.setInputType(InputType.TYPE_CLASS_TEXT);
        courseseachtext.setFocusable(true);
        courseseachtext.setFocusableInTouchMode(true);
        courseseachtext.requestFocus();
        
        // show the soft keyboard after a short delay
        Timer timer = new Timer(); 
        timer.schedule(new TimerTask(){ 
             public void run() { 
                 InputMethodManager inputManager = (InputMethodManager) courseseachtext.getContext().getSystemService(Context.INPUT_METHOD_SERVICE); 
                 inputManager.showSoftInput(courseseachtext,0);
                 timer.cancel();// 只弹一次, 结束计时线程
             } 
        }, 500); 
        courseseachtext.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Fires for the keyboard's search action or, when a key event is delivered, for
				// the Enter key. Returning true consumes every editor action, including actions
				// that show nothing.
				if(actionId==EditorInfo.IME_ACTION_SEARCH||event!=null && event.getKeyCode()==KeyEvent.KEYCODE_ENTER){
					showMsg("无相关视频");
				}
				return true;
			}
		});
        
	}
	private void addListener() {
		claentext.setOnClickListener(this);
		cancel.setOnClickListener(this);
	}
	public void initView(){
		courseseachtext=(EditText) findViewById(R.id.courseseachtext);
		claentext=(ImageView) findViewById(R.id.claentext);
		cancel=(TextView) findViewById(R.id.cancel);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.claentext:
			courseseachtext.setText("");
			break;
		case R.id.cancel:
			finish();
			break;
		}
	}
	public void showMsg(String info){
		Toast.makeText(this, info, Toast.LENGTH_SHORT).show();
	}
}
