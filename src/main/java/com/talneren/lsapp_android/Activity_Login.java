/*
 * Checks an account name and password locally, then logs in on a background thread and handles the
 * reply on the main thread. onClick validates the input and the network, shows the dialog and
 * calls getLoginDta. That thread stores the raw reply in data and posts message 0 or 1 to handler.
 * On success, handler saves the avatar, user id and display name into shared preferences, reports
 * the device through Constant.upData and opens Activity_Tabs. The register button and the back
 * image both finish this screen.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.ValidateUtil;

import org.json.JSONObject;

public class Activity_Login extends Activity implements View.OnClickListener {

	private EditText etuser, etpassword;
	private Button btn_login, btn_reg;

	private ProgressDialog dialog;// 进度条
	/**
	 * Holds the raw reply written by the login thread; handler reads it when it receives message
	 * 0.
	 */
	private String data;// 登入 返回解析json

	private SharedPreferences preferences;
	private int userId;// 用户Id
	private ImageView backImageView;
	private String nameString;
	private String paswString;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// This only warns; the login click checks the network again before any request is made.
		isNetwork();
		initview();
		addListener();
	}

	private void initview() {
		etuser = (EditText) findViewById(R.id.etuser);// 用户名 等于 手机号 或 邮箱

		etpassword = (EditText) findViewById(R.id.etpassword);

		btn_login = (Button) findViewById(R.id.btn_login);
		btn_reg = (Button) findViewById(R.id.btn_reg);
		backImageView = (ImageView)findViewById(R.id.back);
		dialog = new ProgressDialog(this);
	}

	private void addListener() {
		btn_login.setOnClickListener(this);
		btn_reg.setOnClickListener(this);
		backImageView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		case R.id.btn_login: /* 登入 */

			// This shows the warning again if offline; whether the request is sent depends on the
			// check further down.
			isNetwork();
			
			nameString = etuser.getText().toString();
			paswString = etpassword.getText().toString();
			if (TextUtils.isEmpty(nameString)) {
				ShowUtils.showMsg(this, "用户名不能为空..");
				return;
			}
			if (TextUtils.isEmpty(paswString)) {
				ShowUtils.showMsg(this, "密码不能为空..");
				return;
			}
			// The bounds are inclusive: "a" (length 1) is rejected, "ab" (2) is accepted, and a
			// 21-character password is rejected.
			if ((2 > paswString.length() || paswString.length() > 20)) {
				ShowUtils.showMsg(this, "密码只能长度只能为：2--20之间..");
				return;
			}
			// The name passes if either ValidateUtil.isEmail or ValidateUtil.isMobile accepts it.
			if (!(ValidateUtil.isEmail(nameString) || ValidateUtil
					.isMobile(nameString))) {
				ShowUtils.showMsg(this, "输入的用户名只能是手机号或者邮箱,请重新输入..");
				return;
			} else {
				boolean isTrue = HttpManager.isNetworkAvailable(this);
				if (isTrue) {
					// The dialog stays up until handler dismisses it on success, on failure or
					// when parsing throws.
					Constant.showProgressDialog(dialog);

					getLoginDta(nameString, paswString);
				} else {
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(getApplicationContext(), "网络不可用,请检查网络");
					return;
				}
			}

			break;

		case R.id.btn_reg:/* 注册 */
			Intent intentreg = new Intent(Activity_Login.this,
					Activity_Regist.class);
			startActivity(intentreg);
			Activity_Login.this.finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 判断网络是否可用
	 */

	public void isNetwork() {
		boolean isTrue = HttpManager.isNetworkAvailable(Activity_Login.this);
		if (!isTrue) {
			ShowUtils.showMsg(this, "网络不可用，请检查网络设置..");
		}
	}

	/**
	 * Runs on the thread that created the activity. Message 0 means a non-null reply is in data,
	 * and 1 means postStringContent returned null.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:

				try {

					// Expects a boolean "success" and a string "message", and on success an
					// "entity" object with an int "id" and a string "nickname". A missing key
					// throws and falls into the catch below.
					JSONObject json = new JSONObject(data);

					boolean issuccess = json.getBoolean("success");
					String message = json.getString("message");

					if (issuccess == true) {
						Constant.exitProgressDialog(dialog);
						userId = json.getJSONObject("entity").getInt("id");
						String name = json.getJSONObject("entity").getString(
								"nickname");
						SharedPreferences imageSharedPreferences = getSharedPreferences(
								"UserPhoto", Activity.MODE_PRIVATE);
						// Avatar presence is tested by substring on the serialized entity. When no
						// avatar is present, a null is stored under UserPhoto/avatar, which
						// SharedPreferences treats as removing the key.
						if (json.getJSONObject("entity").toString()
								.contains("avatar")) {
							String avatar = json.getJSONObject("entity")
									.optString("avatar");
							if (avatar != null) {
								imageSharedPreferences.edit()
										.putString("avatar", avatar).commit();
							} else {
								imageSharedPreferences.edit().putString(
										"avatar", null).commit();
							}
						} else {
							imageSharedPreferences.edit().putString("avatar",
									null).commit();
						}
						ShowUtils.showMsg(Activity_Login.this, message);

						// The id is stored under key "id" in the "userId" preferences file before
						// the device report that uses it.
						preferences = getSharedPreferences("userId",
								Activity.MODE_PRIVATE);
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("id", userId);
						editor.commit();
						// Reports the new user id, phone type, brand and the screen size from
						// getPhoneSize.
						Constant.upData(Activity_Login.this, userId, Constant.getPhoneType(),
								Constant.getPhoneBrand(),
								1, getPhoneSize());

						SharedPreferences pf = getSharedPreferences("userName",
								Activity.MODE_PRIVATE);
						// When the nickname is empty, the typed account name is stored as the
						// display name instead.
						if (name == null || name.equals("")) {
							pf.edit()
									.putString("userName",
											etuser.getText().toString())
									.commit();
						} else {
							pf.edit().putString("userName", name).commit();
						}
						Intent intent = new Intent(Activity_Login.this,
								Activity_Tabs.class);
						// 关掉之前的主页, 只留一个
						intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
						startActivity(intent);
						Activity_Login.this.finish();

					} else {
						Constant.exitProgressDialog(dialog);
						ShowUtils.showMsg(Activity_Login.this, message);
						Log.i("lala", ".....");
					}
				} catch (Exception e) {
					// Any parse failure, including a missing key, is shown to the user as a
					// network error.
					Constant.exitProgressDialog(dialog);
					ShowUtils.showMsg(Activity_Login.this, "网络异常！");
					Log.i("lala", "............");
					e.printStackTrace();
				}
				break;
			case 1:
				Constant.exitProgressDialog(dialog);
				ShowUtils.showMsg(Activity_Login.this, "获取数据失败...");
				break;
			}
		}
	};

	/**
	 * 获取屏幕尺寸
	 * 
	 * @return 宽*高
	 */
	public String getPhoneSize() {
		// For example, a 720x1280 display returns "720*1280".
		WindowManager w1 = getWindowManager();
		int width = w1.getDefaultDisplay().getWidth();
		int height = w1.getDefaultDisplay().getHeight();
		return width + "*" + height;
	}

	/**
	 * 登入请求
	 */
	public void getLoginDta(final String name, final String pas) {
		// Runs the HTTP call off the main thread. data is assigned before the message is posted,
		// so handler reads the new reply.
		new Thread() {
			public void run() {
				Looper.myLooper();
				Looper.prepare();
				// The account name and password are passed into the URL built by
				// Address.GETLOGIN_URL.
				String loginUrl = Address.GETLOGIN_URL(name, pas);
				data = HttpManager.postStringContent(loginUrl);
				if (data != null) {
					handler.obtainMessage(0).sendToTarget();
				} else {
					handler.obtainMessage(1).sendToTarget();
				}
			};
		}.start();

	}

}
