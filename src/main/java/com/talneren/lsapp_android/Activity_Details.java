/*
 * Shows one article. The id from the launching intent is fetched with Volley, and the response's
 * entity.article fields fill the title, time and author views, while its HTML content goes into
 * the WebView. initView must run before getVolley, because the response callback writes into the
 * views that initView looks up. When the network check fails, neither runs and the screen stays
 * empty. The whole entity is kept in MyEntity so the previous and next buttons can read neighbour
 * ids from it and send a new request that repaints the same views.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
 * @描述：行情详情界面
 */
public class Activity_Details extends Activity implements View.OnClickListener {

	private TextView Laiyuan_textView;
	private TextView title;
	private TextView Time_textview;
	private WebView zixun_Context;
	private RelativeLayout load;

	private ProgressDialog progressDialog;

	/**
	 * Id from the intent extra "id", or 0 when the extra is absent. Only the first request uses
	 * it; later navigation passes ids straight to getVolley.
	 */
	private int articleId;
	private LinearLayout back_layout;
	private LinearLayout nextOne_layout;
	private LinearLayout upOne_layout;
	/**
	 * Entity object of the last successful response, null until the first success. onClick reads
	 * upArticle and downArticle from it.
	 */
	private JSONObject MyEntity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		articleId = getIntent().getIntExtra("id", 0);
		// Created once, before any request, so initView and every callback share the same dialog.
		progressDialog = new ProgressDialog(this);
		setContentView(R.layout.activity_showbusiness);

		boolean flag = HttpManager.isNetworkAvailable(this);
		if (!flag) {
			Toast.makeText(this, "网络不可用,请检测网络设置！", Toast.LENGTH_SHORT)
					.show();
		} else {
			initView();
		}
	}

	/**
	 * @描述：请求并解析返回的json数据
	 */
	private void getVolley(int articleId) {
		// Volley delivers both listeners on the main thread, so they can change views. On success
		// the dialog is dismissed and the content shown. A false success flag shows the server
		// message, malformed JSON only logs, and a network error shows a fixed message; each of
		// these closes the dialog through Constant.
		StringRequest stringRequest = new StringRequest(
				Address.getHangQingUrl(articleId),
				new Response.Listener<String>() {
					private JSONObject jsonObject;

					@Override
					public void onResponse(String response) {
						try {
							JSONObject object = new JSONObject(response);
							String message = object.getString("message");
							boolean success = object.getBoolean("success");
							if (success) {
								progressDialog.dismiss();
								load.setVisibility(View.VISIBLE);
								// Stored before the article is read, so a response whose article
								// is missing or malformed still replaces MyEntity.
								MyEntity = object.getJSONObject("entity");
								jsonObject = object.getJSONObject("entity")
										.getJSONObject("article");
								String imageUrl = Address.IMAGE_NET
										+ jsonObject.getString("picture");
								title.setText(jsonObject.getString("title"));
								Time_textview.setText(jsonObject
										.getString("updateTime"));
								Laiyuan_textView.setText(jsonObject
										.getString("author"));

								// Null base and history URLs: the content is rendered as an inline
								// UTF-8 HTML string.
								zixun_Context.loadDataWithBaseURL(null,	jsonObject.getString("content"), "text/html", "utf-8", null);

							} else {
								Constant.exitProgressDialog(progressDialog);
								ShowUtils.showMsg(getApplicationContext(),
										message);
							}
						} catch (JSONException e) {
							Constant.exitProgressDialog(progressDialog);
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Constant.exitProgressDialog(progressDialog);
						ShowUtils.showMsg(getApplicationContext(), "获取数据失败");
					}
				});
		// 加入队列
		VolleyUtils.getQueue(this).add(stringRequest);
	}

	/*
	 * @描述：初始化控件
	 */
	public void initView() {

		DisplayMetrics dm = new DisplayMetrics();
		// 获取屏幕信息
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.height = whit / 2;
		layoutParams.width = whit;
		title = (TextView) findViewById(R.id.title);
		Time_textview = (TextView) findViewById(R.id.Time_textView);
		Laiyuan_textView = (TextView) findViewById(R.id.Laiyuan_textView);
		zixun_Context = (WebView) findViewById(R.id.zixun_content);

		load = (RelativeLayout) findViewById(R.id.load);
		back_layout = (LinearLayout) findViewById(R.id.back_layout);
		upOne_layout = (LinearLayout) findViewById(R.id.upOne_layout);
		nextOne_layout = (LinearLayout) findViewById(R.id.nextOne_layout);
		back_layout.setOnClickListener(this);
		upOne_layout.setOnClickListener(this);
		nextOne_layout.setOnClickListener(this);
		// Shown before the request is queued so the success or error callback has a dialog to
		// close.
		Constant.showProgressDialog(progressDialog);
		getVolley(articleId);// 请求数据

	}

	@Override
	public void onClick(final View v) {
		try {
			// Any JSONException here is only logged by the catch below. That includes a missing
			// upArticle, and a NullPointerException when MyEntity is still null before the first
			// success.
			switch (v.getId()) {
			case R.id.back_layout:
				finish();
				break;

			case R.id.upOne_layout:
				JSONObject upArticle = MyEntity.getJSONObject("upArticle");
				int upId = upArticle.getInt("id");
				getVolley(upId);
				break;

			case R.id.nextOne_layout:
				// A next article is detected by searching the entity's JSON text for the key. When
				// the key is absent, a last-article message is shown instead of a request.
				if (MyEntity.toString().contains("downArticle")) {
					final JSONObject downArticle = MyEntity
							.getJSONObject("downArticle");
					int id = downArticle.getInt("id");
					getVolley(id);
				} else {
					ShowUtils.showMsg(this, "这已经是最后一篇了...");
				}
				break;

			default:
				break;
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}
}
