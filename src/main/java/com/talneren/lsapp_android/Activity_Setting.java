/*
 * Settings screen that keeps a wifi-only switch and shows a load count, both stored in the "numb"
 * preferences file. It also shows the size of the app cache folder and clears it after a
 * confirmation dialog, checks for a new version over HTTP, and opens the load-number, feedback and
 * about screens. onCreate builds the views and listeners and opens the preferences. onStart
 * reloads the switch, the count and the user id each time the screen becomes visible, so changes
 * made in child screens show up on return.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.ShowUtils;
import com.talneren.util.StringUtil;

import java.io.File;

import org.apache.http.Header;

/**
 * 设置类
 */
public class Activity_Setting extends Activity implements android.view.View.OnClickListener{

	/** 返回按钮 */
	private ImageView back;
	/** 设置CheckBox */
	private CheckBox shezhi_cbtn;
	/** 清除缓存 */
	private LinearLayout cleanload;
	/** 加载数量设置 */
	private LinearLayout loadnumb;
	/** 缓存大小 */
	private TextView loadnum;
	/** 新功能检测 */
	private LinearLayout newsofware;
	/** 意见反馈 */
	private LinearLayout feedbacklayout;
	/** 关于 */
	private LinearLayout aboutlayout;
	
	/** 视频的加载量 */
	private TextView yunxu;
	/**
	 * Holds "select_number" and "isboolean"; the checkbox listener writes through this field, so
	 * it must be assigned before any check change happens.
	 */
	private SharedPreferences preferences;
	/**
	 * 0 means no count has been saved; onStart then displays 2.
	 */
	private int selectNumber;
	private File cacheDir;
	
	/** 拼接后文件大小*/
	private String formetFileSize;
	/** 文件大小*/
	long cacheSize;
	/**
	 * Value read from preferences in onStart; wifiOnly below is the value last set by the checkbox
	 * and written back.
	 */
	private boolean savedWifiOnly = false;
	private boolean wifiOnly;
	/** 包管理器 */
	private PackageManager manager ;
	private PackageInfo info;
	private ProgressDialog progressDialog;
	private int userId;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 实例化操作包类
		manager = getPackageManager();
		try {
			// The installed versionName read here is what the upgrade check compares the server's
			// version name against.
			info = manager.getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		
		setContentView(R.layout.activity_setting);
		progressDialog = new ProgressDialog(Activity_Setting.this);
		// initView must run before addListener, because addListener uses the views that initView
		// looks up.
		initView();
		addListener();
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		selectNumber = preferences.getInt("select_number", 0);
	}
	
	private void getUpgradeInfo(){
		AsyncHttpClient ahc=new AsyncHttpClient();
		ahc.get(Address.UPDATA_URL, new TextHttpResponseHandler() {
			/** 
			 * 在请求之前调用，用来启动进度加载中对话框
			 */
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int i, Header[] headers, String s) {
				Log.i("infd", s);
				//退出进度对话框
				Constant.exitProgressDialog(progressDialog);
				
				// 返回格式：版本名,下载地址
				int x = s.indexOf(",");
				// 没有逗号: 不是版本信息, 按暂无新版本处理
				String versionname=x<0?null:s.substring(0,x);
				// With a response such as "1.3,/apk/a.apk", x is 3, versionname is "1.3" and
				// updataUrl is "/apk/a.apk". With no comma, x is -1, versionname is null and
				// updataUrl is the whole text, so the branch below shows the no-update toast.
				String updataUrl=s.substring(x+1,s.length());
				Log.i("infd", versionname+"---"+updataUrl);
				// Only equality is tested, so any version name that differs from the installed one
				// opens the update screen, whether it is older or newer.
				if(versionname==null||updataUrl==null||versionname.equals(info.versionName)){
					Log.i("infd", versionname+"---"+updataUrl+"----");
					Toast.makeText(Activity_Setting.this, "暂无最新版本！", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent =new Intent();
				intent.setClass(Activity_Setting.this, UpdateEditionActivity.class);
				intent.putExtra("name", versionname);
				intent.putExtra("url", updataUrl);
				intent.putExtra("flag", 2);
				startActivity(intent);
			}
			@Override
			public void onFailure(int i, Header[] headers, String s,
					Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				ShowUtils.showMsg(Activity_Setting.this, "联网失败，请检查网络设置！");
			}
		});

	}
	
	@Override
	protected void onStart() {
		preferences = getSharedPreferences("numb", MODE_PRIVATE);
		selectNumber = preferences.getInt("select_number", 0);
		savedWifiOnly = preferences.getBoolean("isboolean", false);
		// 0 means no saved user. It is read on every start, so a login started from this screen
		// counts when the user returns.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		// setChecked fires the change listener only when the state actually changes, and the
		// listener then saves the same value back.
		if (savedWifiOnly==false) {
			shezhi_cbtn.setChecked(false);
		}else {
			shezhi_cbtn.setChecked(true);
		}
		// Shows 2 when no count has been saved.
		if (selectNumber==0) {
			yunxu.setText("" + 2);
		}else {
			yunxu.setText(selectNumber+"");
		}
		super.onStart();
	}
	
	public void initView(){
		yunxu = (TextView) findViewById(R.id.yunxu);
		loadnum = (TextView) findViewById(R.id.loadnum);
		back  = (ImageView) findViewById(R.id.back);
		shezhi_cbtn = (CheckBox) findViewById(R.id.shezhi_cbtn);
		shezhi_cbtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// This reads the field's checked state, which here is the same as isChecked.
				if (shezhi_cbtn.isChecked()) {
					Log.i("info","打开了");
					wifiOnly=true;
				}else {
					Log.i("info","关闭了");
					wifiOnly=false;
				}
				SharedPreferences.Editor editor = preferences.edit();
				editor.putBoolean("isboolean", wifiOnly);
				editor.commit();
			}
			
		});
		cleanload = (LinearLayout) findViewById(R.id.cleanload);
		loadnumb = (LinearLayout) findViewById(R.id.loadnumb);
		newsofware = (LinearLayout) findViewById(R.id.newsofware);
		
		feedbacklayout = (LinearLayout) findViewById(R.id.feedbacklayout);
		aboutlayout = (LinearLayout) findViewById(R.id.aboutlayout);
		// The cache size is measured once, when the screen is created. Only clearing the cache
		// changes the label afterwards.
		try {
			//获得缓存文件夹
			cacheDir = getCacheDir();
			cacheSize = StringUtil.getFolderSize(cacheDir);
			formetFileSize = StringUtil.FormetFileSize(cacheSize);
			loadnum.setText(formetFileSize);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void addListener(){
		back.setOnClickListener(this);
		cleanload.setOnClickListener(this);
		loadnumb.setOnClickListener(this);
		newsofware.setOnClickListener(this);
		
		feedbacklayout.setOnClickListener(this);
		aboutlayout.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			Log.i("info", wifiOnly+"");
			Activity_Setting.this.finish();
			break;
		case R.id.cleanload:
			/** 清除缓存 */
			if (loadnum.getText().equals("")) {
				Toast.makeText(Activity_Setting.this, "无视频缓冲...", Toast.LENGTH_SHORT).show();
				return;
			}
			showDialog();
			break;
		case R.id.loadnumb:
			/** 加载数量设置 */
			Intent intent = new Intent(Activity_Setting.this, Activity_Loadnumber.class);
			startActivity(intent);
			break;
		case R.id.newsofware:
			/** 新功能检测 */
			getUpgradeInfo();
			break;
		case R.id.feedbacklayout:
			/** 意见反馈 */
			if (userId == 0) {
				ShowUtils.showDiaLog(Activity_Setting.this, "温馨提示", "你还没有登陆，是否去登陆？", Activity_Login.class);
				return;
			}
			
			Intent intent2 = new Intent(Activity_Setting.this, Activity_Feedback.class);
			startActivity(intent2);
			break;
		case R.id.aboutlayout:
			/** 关于 */
			Intent intent3 = new Intent(Activity_Setting.this, Activity_About.class);
			startActivity(intent3);
			break;
		}
	}
	
	/**
	 * 弹出对话框
	 */
	public void showDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(Activity_Setting.this);
		// The message shows the size text currently on the label.
		builder.setMessage(loadnum.getText()).setTitle("确定清空吗？");
		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				//删除cache 
				StringUtil.deleteFolderFile(cacheDir.getAbsolutePath(), true);
				//释放完缓存后，状态显示为“”！
				loadnum.setText("");
				dialog.cancel();
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.cancel();
			}
		});
		builder.create().show();
	}
}
