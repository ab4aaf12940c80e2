/*
 * Shows a paged list of articles inside a pull-to-refresh scroll view. onCreateView builds the
 * views and, when the network is up, loads page 1; getVolleyDate fetches one page, parses it into
 * a ZhiXunEntivity, appends its articles to EntityList and sets a new adapter. Pulling down clears
 * the list and reloads from page 1, pulling up asks for the next page, and count holds the last
 * page requested, rolled back when a request fails. Tapping a row opens Activity_Details with that
 * article's id.
 */
package com.talneren.lsapp_android;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ScrollView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.ZiXunAdapter;
import com.talneren.entivity.ContextEntity;
import com.talneren.entivity.ZhiXunEntivity;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

public class Activity_Three extends Fragment implements AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {
	/* =============
     * 声明
     * ============= */
	private List<ContextEntity> EntityList;
	private AsyncHttpClient httpClient;
	private ProgressDialog progressDialog;// 转圈
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView listView;
	private ZiXunAdapter adapter;
	private ZhiXunEntivity entivity;//返回的实体类
	/**
	 * Pull-up adds one before requesting; a failure sets it back, so from 3 a failed page leaves 2
	 * and the next pull-up asks for page 3 again.
	 */
	private int count = 1; // 页数
	private View view_There;//加载的view

	/* =============
     * 初始化加载用的方法
     * ============= */
		@Override
		public View onCreateView(LayoutInflater inflater, ViewGroup container,
		Bundle savedInstanceState) {
			view_There = inflater.inflate(R.layout.activity_industry, null);

			initView();//初始化控件
			//获取网络状态
			boolean networkAvailable = HttpManager.isNetworkAvailable(getActivity());
			if(networkAvailable){
				//获取数据异步
				Constant.showProgressDialog(progressDialog);
				getVolleyDate(count);
			}else{
				ShowUtils.showMsg(getActivity(), "网络不可用");
			}
			return view_There;
	}
	private void initView() {
		httpClient=new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());// 提示框
		refreshScrollView = (PullToRefreshScrollView) view_There.findViewById(R.id.refreshScrollView);
		// Both directions are allowed until the last page has been loaded.
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);
		EntityList=new ArrayList<ContextEntity>();
		listView = (NoScrollListView) view_There.findViewById(R.id.pulltorefreshListview);
		listView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
	}

	public void showMsg(String msg) {
		Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * 访问网络获取数据
	 *
	 * @param pageNo 当前页数
	 */
	private void getVolleyDate(final int pageNo) {
		Constant.showProgressDialog(progressDialog);
		Log.i("lala",Address.gethangUrl(pageNo));
		httpClient.get(Address.gethangUrl(pageNo), new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);	
				refreshScrollView.onRefreshComplete();
				boolean empty = TextUtils.isEmpty(arg2);
				try {
					if (!empty) {
						entivity = JSONObject.parseObject(arg2, ZhiXunEntivity.class);
						boolean isFlag = entivity.isSuccess();
						if (isFlag) {
							List<ContextEntity> entity = entivity.getEntity().getArticleList();
							int totalPageSize = entivity.getEntity().getTotalPageSize();//总页数
							// Only an exact match ends paging: with 3 pages in all, loading page 3
							// leaves pull-down only.
							if (pageNo == totalPageSize) {
								//已是最后一页,只允许下拉刷新
								refreshScrollView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							//把数据传到适配器
							if (entity != null && entity.size() > 0) {
								// New articles are appended, and a fresh adapter over the whole
								// list is set each time, so the list view is rebuilt from the top.
								for (int i = 0; i < entity.size(); i++) {
									EntityList.add(entity.get(i));
								}
								adapter = new ZiXunAdapter(getActivity(),
										EntityList);

								listView.setAdapter(adapter);
							}
						}
					}
				} catch (Exception e) {
					// A body that cannot be parsed leaves the list as it was; the refresh indicator
					// has already ended above.
					e.printStackTrace();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2, Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);	
				refreshScrollView.onRefreshComplete();	
				count = pageNo - 1;// 失败的这一页下次上拉再请求
			}
			
		});
	}

	/* =============
     * 点击listview进入详情
     * ============= */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		try {
			Intent intent = new Intent(getActivity(), Activity_Details.class);
			// 发送id
			int idd = EntityList.get(position).getId();
			intent.putExtra("id", idd);
			startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/* =============
     * 上拉加载 下拉刷新
     * ============= */
	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 下拉
		refreshScrollView.setMode(PullToRefreshBase.Mode.BOTH);// 到过最后一页后重新允许上拉
		// Resets paging before the list is cleared and page 1 is fetched again.
		count = 1;
		EntityList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		getVolleyDate(count);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// 上拉
		count = count + 1;
		getVolleyDate(count);
	}


}
