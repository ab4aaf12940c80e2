/*
 * Shows the user's own page inside a Fragment, with a header and entries that open collections,
 * play records, courses, downloads and settings. Login state is the "id" int in the "userId"
 * preferences, read once into userId in initView, where 0 means signed out. When signed out, the
 * quit entry is hidden, the header opens the login screen, and the course, collection and
 * play-record entries offer a login dialog instead of opening. onCreateView must inflate both the
 * page and the dialog layout before initView, because initView looks up widgets in both.
 * Confirming quit clears the stored login values and updates the header and quit entry in place.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talneren.fragment.DownloadListActivity;
import com.talneren.util.ShowUtils;

public class Activity_Four extends Fragment implements View.OnClickListener{
	/**
	 * Root of the page layout; it is returned from onCreateView, and all page widgets are found in
	 * it.
	 */
	private View viewFrou;
	private TextView logingtext;
	private LinearLayout nowLogin,collectlayout,downloadlayout,settinglayout,play_layout,course_layout,quit_layout;	
	/**
	 * Snapshot of the stored id, taken in initView; afterwards only the quit confirmation changes
	 * it. A login made elsewhere is not seen until the view is created again.
	 */
	private int userId;
	private SharedPreferences shardPreferences;
	private Dialog dialog;
	private Button dialog_left_button,dialog_right_button;
	private TextView dialog_title,dialog_message;
	/**
	 * Content of the quit confirmation dialog, inflated apart from the page because the dialog
	 * owns it.
	 */
	private View view;
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, 	Bundle savedInstanceState) {
		viewFrou = inflater.inflate(R.layout.activity_myslef, null);
		// Must come before initView, which reads the dialog's title, message and buttons from this
		// view.
		view = getActivity().getLayoutInflater().inflate(R.layout.activity_dialog, null);
		initView();
		addListener();
		return viewFrou;
	}
	//初始化控件
	public void initView() {
		nowLogin = (LinearLayout) viewFrou.findViewById(R.id.nowlogin);
		
		dialog_title = (TextView) view.findViewById(R.id.dialog_title);
		dialog_message = (TextView) view.findViewById(R.id.dialog_message);
		dialog_left_button = (Button) view.findViewById(R.id.dialog_left_button);
		dialog_right_button = (Button) view.findViewById(R.id.dialog_right_button);
		// Built once for each view creation and reused on every quit tap; showQuitDiaLog only
		// resets its texts and listeners.
		dialog = new Dialog(getActivity(), R.style.custom_dialog);
		dialog.setContentView(view);
		
		//动态设置Linearlayout的高度
        DisplayMetrics dm = new DisplayMetrics();  
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);  
        int whit=dm.widthPixels;  
        
		// Both WRAP_CONTENT sizes are overwritten just below with values taken from the screen
		// width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The header is as wide as the screen and half as tall; for example, a screen 1080 pixels
		// wide gives a 1080 by 540 header.
		layoutParams.height = whit/2;
		layoutParams.width = whit;
		nowLogin.setLayoutParams(layoutParams);
		
		
		
		logingtext = (TextView) viewFrou.findViewById(R.id.logingtext);
		collectlayout = (LinearLayout) viewFrou.findViewById(R.id.collectlayout);
		downloadlayout = (LinearLayout) viewFrou.findViewById(R.id.downloadlayout);
		settinglayout = (LinearLayout) viewFrou.findViewById(R.id.settinglayout);
		play_layout = (LinearLayout) viewFrou.findViewById(R.id.play_layout);
		course_layout  = (LinearLayout) viewFrou.findViewById(R.id.course_layout);
	
		
		quit_layout = (LinearLayout) viewFrou.findViewById(R.id.quit_layout);
		// The quit entry gets its listener here, not in addListener, so it responds whenever it is
		// visible.
		quit_layout.setOnClickListener(this);
		userId = getActivity().getSharedPreferences("userId", 
				Activity.MODE_PRIVATE).getInt("id", 0);	
		// When signed out, the header keeps the text from its layout and the quit entry takes no
		// space.
		if(userId==0){
			quit_layout.setVisibility(View.GONE);
		}else {
			quit_layout.setVisibility(View.VISIBLE);
			// Shows the stored user name, or an empty string if none was saved.
			logingtext.setText(getActivity().getSharedPreferences("userName",Activity.MODE_PRIVATE).getString("userName", ""));
		}
	}
	
	public void addListener(){
		nowLogin.setOnClickListener(this);
		logingtext.setOnClickListener(this);
		collectlayout.setOnClickListener(this);
		downloadlayout.setOnClickListener(this);
		settinglayout.setOnClickListener(this);
		play_layout.setOnClickListener(this);
		course_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.logingtext:
		case R.id.nowlogin:
			// When logged in, tapping the header or its text does nothing.
			if(userId==0){
				Intent intent = new Intent(getActivity(),Activity_Login.class);
				startActivity(intent);
			}
			break;	
		case R.id.course_layout:
			// When signed out, this entry and the collection and play-record entries show a dialog
			// offering the login screen instead of opening.
			if (userId==0) {
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，是否去登陆？", Activity_Login.class);
			}else{
				Intent intent = new Intent(getActivity(),Activity_MyCourse.class);
				startActivity(intent);
			}
			
		break;
		case R.id.collectlayout:
			if (userId==0) {
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，是否去登陆？", Activity_Login.class);
			}else{
				Intent intent = new Intent(getActivity(),Activity_Collect.class);
				startActivity(intent);
			}
			break;
		case R.id.play_layout:
			if(userId==0){
				ShowUtils.showDiaLog(getActivity(), "温馨提示", "你还没有登陆，是否去登陆？", Activity_Login.class);
			}else{
				Intent intent = new Intent(getActivity(),Activity_PlayRecord.class);
				startActivity(intent);
			}
			break;
		// Downloads and settings open whether or not the user is signed in.
		case R.id.downloadlayout:
			Intent intent = new Intent(getActivity(),DownloadListActivity.class);
			startActivity(intent);
			break;
		case R.id.settinglayout:
			Intent intent6 = new Intent(getActivity(),Activity_Setting.class);
			startActivity(intent6);
			break;
		case R.id.quit_layout:
			showQuitDiaLog();
			break;

		default:
			break;
		}
		
	}

	//显示并监听Dialog的操作。
	public void showQuitDiaLog() {
		dialog.show();
		dialog_title.setText("温馨提示");
		dialog_message.setText("您确定要退出吗?");
		// Setting the listener again on each show replaces the earlier one, so handlers never pile
		// up.
		dialog_left_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				//退出登录
				shardPreferences = getActivity().getSharedPreferences("userId", Activity.MODE_PRIVATE);
				SharedPreferences.Editor edit = shardPreferences.edit();
				// Writing 0 rather than removing the key matches the default of 0 used on read, so
				// both mean signed out.
				edit.putInt("id", 0);
				edit.commit();
				// Keeps the in-memory state in step, so later taps in this fragment treat the user
				// as signed out without reading preferences again.
				userId = 0;
				
				quit_layout.setVisibility(View.GONE);
				logingtext.setText("立即登录");
				shardPreferences = getActivity().getSharedPreferences("subjectId", Activity.MODE_PRIVATE);
				shardPreferences.edit().putInt("subjectId", 0).commit();
				
				shardPreferences = getActivity().getSharedPreferences("subName", Activity.MODE_PRIVATE);
				shardPreferences.edit().putString("subName", "").commit();
				
				shardPreferences = getActivity().getSharedPreferences("userName", Activity.MODE_PRIVATE);
				// Stores the same prompt text that the header now shows as the user name.
				shardPreferences.edit().putString("userName", "立即登录").commit();
				
				dialog.cancel();
			}
		});
		dialog_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancel only closes the dialog and leaves the stored login untouched.
				dialog.cancel();
			}
		});
	}
	
}
