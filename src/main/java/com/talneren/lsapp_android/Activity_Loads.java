/*
 * Shows a three-page swipeable intro, sends one install-statistics request with device details,
 * and opens Activity_Tabs when the button on the last page is pressed. onCreate measures the
 * screen, inflates the three page views into lists, binds pagerAdapter to the ViewPager, then
 * calls getStatisticsDownLoad once. The adapter reads lists directly, so the pages must be in
 * lists before setAdapter.
 */
package com.talneren.lsapp_android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.util.Address;
import com.talneren.util.PhoneUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_Loads extends Activity{
	private ViewPager page;
	private LayoutInflater inflater;
	private View view1,view2,view3;
	private Button btnGo;
	private List<View> lists = new ArrayList<View>();
	private PhoneUtils phoneUtils;
	private AsyncHttpClient httpClient;
	private DisplayMetrics dm;
	private String strPM;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loadingtwo);
		httpClient = new AsyncHttpClient();
		phoneUtils = new PhoneUtils(Activity_Loads.this);
		dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// Formats the size as width*height; for example, a 1080x1920 display gives "1080*1920",
		// which is sent as the size field.
		strPM = dm.widthPixels + "*" + dm.heightPixels;
		page = (ViewPager) findViewById(R.id.page);
		inflater = LayoutInflater.from(this);
		view1 = inflater.inflate(R.layout.viewone, null);
		view2 = inflater.inflate(R.layout.viewtwo, null);
		view3 = inflater.inflate(R.layout.viewthree, null);
		// The button is looked up inside view3, not in the activity layout, because each page view
		// is inflated separately.
		btnGo = (Button) view3.findViewById(R.id.btnGo);
		btnGo.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Activity_Loads.this, Activity_Tabs.class));
				// Finishing removes the intro, so pressing back from the tabs screen does not
				// return to it.
				finish();
			}
		});
		lists.add(view1);
		lists.add(view2);
		lists.add(view3);
		// This must come after the three adds, because getCount returns lists.size(), which is 0
		// before them.
		page.setAdapter(pagerAdapter);
		getStatisticsDownLoad();
	}
	
	/**
	 * Each page is one of the pre-inflated views, and that View also serves as the page's key
	 * object.
	 */
	PagerAdapter pagerAdapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// The identity comparison holds because instantiateItem returns the same View it adds
			// to the container.
			return arg0 == arg1;
		}

		@Override
		public int getCount() {
			return lists.size();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {

			// Detaches the cached view without discarding it, so instantiateItem can add it again
			// later.
			container.removeView(lists.get(position));
		}

		@Override
		public int getItemPosition(Object object) {

			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(lists.get(position));
			return lists.get(position);
		}
	};
	/**
	 * 统计下载量的统计
	 */
	private void getStatisticsDownLoad() {
		// Sends one POST with the IP, brand, model, screen size, appType 0 and source "Android".
		// The success body is only logged, and onFailure does nothing.
		RequestParams params = new RequestParams();
		params.put("websiteInstall.ip", PhoneUtils.GetHostIp());
		params.put("websiteInstall.brand", phoneUtils.getPhoneBrand());
		params.put("websiteInstall.type", phoneUtils.getPhoneModel());
		params.put("websiteInstall.size", strPM);
		params.put("websiteInstall.appType", 0);
		params.put("websiteInstall.source", "Android");
		Log.i("lala", Address.STATISTICSDOWNLOAD + "?" + params.toString());
		httpClient.post(Address.STATISTICSDOWNLOAD, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Log.i("lala", arg2);
			}

			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,
					Throwable arg3) {
			}
		});

	}
}
