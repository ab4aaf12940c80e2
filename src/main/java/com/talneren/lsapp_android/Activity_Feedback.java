/*
 * Lets the user type feedback and send it to a server along with the stored user id. onCreate
 * reads the id, binds the views and wires both taps to onClick. On send, onClick checks that the
 * text is not empty and that the network is up, shows the progress dialog and calls submitData.
 * submitData queues a Volley string request whose URL is built from the id and the text. Every
 * response and error path dismisses the dialog, and the screen closes only when the server answers
 * with success true.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.util.VolleyUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 反馈界面
 */
public class Activity_Feedback extends Activity implements View.OnClickListener {

	private String feedbackText;
	private EditText component;// 输入框
	private int userId;
	private ProgressDialog progressDialog;
	private LinearLayout back, sendlinea;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		progressDialog = new ProgressDialog(this);
		// Falls back to 0 when no id is stored, and that 0 is still sent with the feedback.
		userId = getSharedPreferences("userId", MODE_PRIVATE).getInt("id", 0);
		initview();
		addListener();
	}

	private void initview() {
		back = (LinearLayout) findViewById(R.id.back_feedback);
		sendlinea = (LinearLayout) findViewById(R.id.send_feedback);
		component = (EditText) findViewById(R.id.test_components);

	}

	public void addListener() {
		back.setOnClickListener(this);
		sendlinea.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_feedback:
			finish();
			break;

		case R.id.send_feedback:
			feedbackText = component.getText().toString();
			// isEmpty is only true for null or "", so text of only spaces passes and is sent.
			if (TextUtils.isEmpty(feedbackText)) {
				Toast.makeText(this, "输入不能为空...", Toast.LENGTH_SHORT).show();
			} else {
				Constant.showProgressDialog(progressDialog);
				if (HttpManager.isNetworkAvailable(getApplicationContext())) {
					Constant.showProgressDialog(progressDialog);
					submitData(userId, feedbackText);
				} else {
					// The dialog was shown just above, so it is dismissed before the network
					// message appears.
					Constant.exitProgressDialog(progressDialog);
					ShowUtils.showMsg(getApplicationContext(), "网络不可用!");
				}
			}
			break;

		default:
			break;
		}

	}

	private void submitData(int suerId, String content) {
		StringRequest request = new StringRequest(Address.getBackUrl(userId, content), new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {

				try {
					JSONObject jsonObject = new JSONObject(response);
					// getBoolean throws JSONException when "success" is missing or not a boolean,
					// which ends in the catch below.
					boolean success = jsonObject.getBoolean("success");
					if (success) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "反馈成功,感谢您的反馈！");
						// The screen closes only on success, so after a failure the typed text
						// stays in place for another try.
						finish();
					}else {
						Constant.exitProgressDialog(progressDialog);
					}
				} catch (JSONException e) {
					Constant.exitProgressDialog(progressDialog);
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Network and server errors only dismiss the dialog, and the user sees no message.
				Constant.exitProgressDialog(progressDialog);

			}

		});

		VolleyUtils.getQueue(getApplicationContext()).add(request);

	}
}
