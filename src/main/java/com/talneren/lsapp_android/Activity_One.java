/*
 * Drives the home screen: a banner carousel, a fixed four-item function grid, a recommended-course
 * grid and a paged course list, all inside a pull-to-refresh scroll view. onCreateView finds the
 * views and sets the listeners, then starts three asynchronous HTTP requests (banners,
 * recommendations, page 1 of all courses), and their callbacks fill the adapters. Banner bitmaps
 * are downloaded on a worker thread and passed to the UI thread through handler, after which a
 * loop thread posts to mhandler every 5 seconds to advance the pager. SEEK_LOGO records whether
 * the list shows all courses (1) or search results (2), and together with currentPage it decides
 * which request a pull-down or pull-up repeats.
 */
package com.talneren.lsapp_android;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_One_Course_Adapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.entivity.CourseEntitivs;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.PlayRecordEntity;
import com.talneren.entivity.TuiJianEntity;
import com.talneren.imageloader.AsyncImageLoaders;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpClientUtil;
import com.talneren.util.HttpManager;
import com.talneren.util.ShowUtils;
import com.talneren.view.MeViewPager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Activity_One extends Fragment implements View.OnClickListener,
		ViewPager.OnPageChangeListener, AdapterView.OnItemClickListener,
		PullToRefreshBase.OnRefreshListener2<ScrollView> {

	private EditText searchBar;
	private LinearLayout searchBarLayout;

	private MeViewPager pagre;
	private GridView gridView;
	private AsyncHttpClient httpClient;

	/**
	 * Read by the scoPic loop on every pass; onDestroy clears it to stop that loop.
	 */
	private boolean isLooping = true;
	/**
	 * Banner index the auto-advance loop will post next; only the scoPic thread changes it.
	 */
	private int pagerIndex = 0;
	private View viewone;
	private JSONObject jsonPager;
	private JSONObject jsonPagerEntity;
	private JSONArray jsonPagerArray;

	private ImageView seach;
	private ImageView soushuoImage;
	private TextView cancelText;
	private ImageView image_lishi;
	private String imagerUrl;

	private List<ImageView> imageList = new ArrayList<ImageView>();
	/**
	 * Reused by the auto-advance thread for each message it sends to mhandler.
	 */
	private Message msg;
	private int ImagerCourseId;
	private LinearLayout displaylogo;
	private String imagerTitlePager;
	private ProgressDialog progressDialog;
	private String seachNameString;
	/**
	 * Page of the course list most recently requested, starting at 1; pull-up increments it,
	 * pull-down and a new search reset it to 1, and a failed request sets it back one below the
	 * page that failed.
	 */
	private int currentPage = 1;

	/**
	 * Accumulates course entries across pages, and onItemClick maps list positions straight into
	 * it; pull-down and a new search clear it before reloading.
	 */
	private List<CourseAllEntivity> EntityList;
	private List<Map<String, Object>> myList;
	private Manger_Adapter manger_Adapter;

	private NoScrollListView one_ListView;
	private NoScrollGridView manage_gridView;
	/**
	 * Full banner image URLs, each built as IMAGE_NET plus the entry's relative path.
	 */
	private List<String> list = new ArrayList<String>();
	/**
	 * Banner titles, kept at the same indices as list; the pager caption reads them by page
	 * position.
	 */
	private List<String> listTwo = new ArrayList<String>();
	/**
	 * Banner entities at the same indices as list; onPageSelected reads courseId and previewUrl
	 * from them, and their count sets where the auto-advance index wraps.
	 */
	private List<CourseEntitivs> listPagerCourseId = new ArrayList<CourseEntitivs>();

	private TextView pagertext;
	/**
	 * Indicator dots, one per entry in list at the time they are built.
	 */
	private ImageView[] tips;
	private int[] images;
	private String[] names;
	private All_One_Course_Adapter mAdapater;

	private PullToRefreshScrollView refreshScrollView;
	/**
	 * 1 while the list shows all courses, 2 while it shows search results; set by the request last
	 * started and read by both refresh callbacks.
	 */
	private int SEEK_LOGO;
	private String course;
	private CourseEntitivs courseEntitivs;
	private int userId;
	/**
	 * Recommended courses; a manage_gridView click at position i opens entry i.
	 */
	private List<Entity_Save> Manger_List;
	private ImageView searhBarImage;
	private String tring;

	/**
	 * initview must run first because it creates httpClient, progressDialog, EntityList and the
	 * view references that addListener and all three requests use.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		viewone = inflater.inflate(R.layout.activity_home, null);
		initview();
		addListener();
		ImagePager();
		getTuiJianData();
		getAllCourseData(currentPage);
		return viewone;
	}

	/**
	 * Stopping the loop takes effect after its current sleep, so the thread can still post one
	 * more message up to 5 seconds later.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		isLooping = false;// 停掉轮播线程
	}

	/**
	 * The parameter shadows the field, so the last-page check and the failure rollback inside the
	 * callback use the page this call asked for; setting SEEK_LOGO to 1 makes later refreshes
	 * reload all courses instead of a search.
	 */
	private void getAllCourseData(int currentPage) {
		SEEK_LOGO = 1;
		Constant.showProgressDialog(progressDialog);
        Log.i("lala", Address.getAll(currentPage));
		httpClient.get(Address.getAll(currentPage), new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				Constant.exitProgressDialog(progressDialog);
				boolean empty = TextUtils.isEmpty(responseString);
				try {
					// An empty body skips parsing entirely and the list is left as it was.
					if (empty == false) {
						AllEntity parseObject = com.alibaba.fastjson.JSONObject.parseObject(
								responseString, AllEntity.class);
						boolean success = parseObject.isSuccess();
						if (success) {
							PlayRecordEntity recordEntity = parseObject
									.getEntity();
							int totalPage = recordEntity.getTotalPage();
							// Once the page just loaded is the last one, pull-up is turned off so
							// no page past the end is requested; with totalPage 3, loading page 3
							// switches the view to pull-down only, and only onPullDownToRefresh
							// turns pull-up back on.
							if (totalPage == currentPage) {
								refreshScrollView
										.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
							}
							List<CourseAllEntivity> courseList = recordEntity
									.getCourseList();
							if (courseList != null && courseList.size() > 0) {
								// New rows are appended rather than replacing the list, so two
								// pages of 10 courses leave 20 entries in EntityList.
								for (int i = 0; i < courseList.size(); i++) {
									EntityList.add(courseList.get(i));
								}
								// A fresh adapter is built over the whole accumulated list on
								// every page.
								mAdapater = new All_One_Course_Adapter(
										getActivity(), EntityList,
										one_ListView);
								one_ListView.setAdapter(mAdapater);
								refreshScrollView.onRefreshComplete();
							}
						}
						// Ends the refresh spinner even when success is false or the page held no
						// courses.
						refreshScrollView.onRefreshComplete();
					}
				} catch (Exception e) {
					refreshScrollView.onRefreshComplete();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {
				Constant.exitProgressDialog(progressDialog);
				refreshScrollView.onRefreshComplete();
				Activity_One.this.currentPage = currentPage - 1;// 失败的这一页下次上拉再请求
			}
		});
	}

	/**
	 * Recommendations are replaced wholesale rather than appended, so reloading them on each
	 * pull-down does not duplicate grid items.
	 */
	private void getTuiJianData() {
		Constant.showProgressDialog(progressDialog);
		httpClient.get(Address.COURSE_RECOMMEND,
				new TextHttpResponseHandler() {

					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Constant.exitProgressDialog(progressDialog);
						if (!TextUtils.isEmpty(responseString)) {
							try {
								TuiJianEntity tuiJianEntity = com.alibaba.fastjson.JSONObject
										.parseObject(responseString,
												TuiJianEntity.class);
								boolean success = tuiJianEntity.isSuccess();
								if (success) {
									Manger_List = tuiJianEntity.getEntity();
									if (Manger_List != null
											&& Manger_List.size() > 0) {
										manger_Adapter = new Manger_Adapter(
												getActivity(), Manger_List);
										manage_gridView.setAdapter(manger_Adapter);
										// The spinner is only stopped here when the list is
										// non-empty; an empty or unsuccessful reply leaves that to
										// the course-list request.
										refreshScrollView.onRefreshComplete();
									}
								}
							} catch (Exception e) {
								Constant.exitProgressDialog(progressDialog);
								refreshScrollView.onRefreshComplete();
							}
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
					}
				});
	}

	/**
	 * Parses a raw JSON string shaped as entity.indexCenterBanner and does the same work as
	 * ImagePager: appends to list, listTwo and listPagerCourseId, builds indicator dots and starts
	 * the bitmap thread. Any missing key throws JSONException, which is caught and logged, leaving
	 * the lists filled only up to the entry that failed.
	 */
	public void readData(String file) {
		try {
			jsonPager = new JSONObject(file);
			jsonPagerEntity = jsonPager.getJSONObject("entity");
			if (jsonPagerEntity != null) {
				jsonPagerArray = jsonPagerEntity
						.getJSONArray("indexCenterBanner");
				// An empty banner array creates no dots and starts no download thread.
				if (jsonPagerArray.length()>0) {
					for (int i = 0; i < jsonPagerArray.length(); i++) {
						 courseEntitivs = new CourseEntitivs();
						imagerUrl = jsonPagerArray.getJSONObject(i).optString(
								"imagesUrl");
						String path = Address.IMAGE_NET + imagerUrl;
						jsonPagerArray.getJSONObject(i).getInt("id");
						imagerTitlePager = jsonPagerArray.getJSONObject(i)
								.getString("title");
						ImagerCourseId = jsonPagerArray.getJSONObject(i)
								.getInt("courseId");
						list.add(path);
						listTwo.add(imagerTitlePager);
						courseEntitivs.setCourseId(ImagerCourseId);
					 String urs = jsonPagerArray
								.getJSONObject(i).getString("previewUrl");
						if (urs != null) {
							courseEntitivs.setPreviewUrl(urs);
						}
						listPagerCourseId.add(courseEntitivs);
					}
					// 生成指示点
					ViewGroup group = (ViewGroup) viewone.findViewById(R.id.diandian);
					// The dot count follows the size of list, which includes entries appended by
					// any earlier call.
					tips = new ImageView[list.size()];

					for (int i = 0; i < tips.length; i++) {
						ImageView imageV = new ImageView(getActivity());
						ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(10, 10);
						imageV.setLayoutParams(layoutParams1);
						tips[i] = imageV;
						// The first dot starts highlighted because the pager opens on page 0.
						if (i == 0) {
							tips[0].setBackgroundResource(R.drawable.chooesbar);
						} else {
							tips[i].setBackgroundResource(R.drawable.nochooese);
							imagerTitlePager = jsonPagerArray
									.getJSONObject(list.size() - i).getString(
											"title");
						}
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT,
								LinearLayout.LayoutParams.WRAP_CONTENT);
						layoutParams.leftMargin = 10;
						layoutParams.rightMargin = 10;
						group.addView(imageV, layoutParams);
					}

					// Bitmaps are fetched off the UI thread because loadImageDisplay blocks on the
					// network; the views are attached to the pager only after handler receives
					// message 3.
					new Thread(new Runnable() {

						@Override
						public void run() {
							for (int i = 0; i < list.size(); i++) {
								Log.i("inff", list.get(i) + "---beanr图");
								Bitmap bitmap_image = loadImageDisplay(list
										.get(i));
								if (bitmap_image != null) {
									ImageView imageView = new ImageView(
											getActivity());
									imageView
											.setScaleType(ImageView.ScaleType.FIT_XY);
									imageView.setImageBitmap(bitmap_image);
									imageList.add(imageView);
								}
							}
							if (!imageList.isEmpty()) {
								// The pager adapter must be attached on the UI thread, so the
								// handler receives message 3 and does it there. With no banner
								// image there is nothing to show or scroll.
								handler.obtainMessage(3).sendToTarget();
							} else {
								handler.obtainMessage(40).sendToTarget();
							}
						}
					}).start();
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Created as a field with the no-argument constructor, so it delivers on the looper of the
	 * thread that constructs the fragment. Only a what of 3 is acted on; any other value falls
	 * through the switch and does nothing.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 3: {
				pagre.setAdapter(adapter);
				adapter.notifyDataSetChanged();
				onPageSelected(0);// 第一页不会触发翻页回调, 先把它的课程交给 pagre
				// The auto-advance loop is started only once pages exist, so setCurrentItem always
				// has a page to move to.
				scoPic();
			}
				break;
			}
		};
	};

	/**
	 * Fetches the recommendation URL's text into course on the thread that runs it, then sends 7
	 * if a body came back and 100 if not; handler takes no action on either value.
	 */
	Runnable ble = new Runnable() {

		@Override
		public void run() {
			Looper.prepare();
			String url = Address.COURSE_RECOMMEND;
			course = HttpManager.getStringContent(url);
			if (course != null) {
				handler.obtainMessage(7).sendToTarget();
			} else {
				handler.obtainMessage(100).sendToTarget();
			}
		}
	};

	public void showMsg(String string) {
		Toast.makeText(getActivity(), string, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Tags the view with the full image URL before passing it to AsyncImageLoaders; a null path
	 * does nothing.
	 */
	public void initImages(String imagerUrl, ImageView imageView) {
		if (imagerUrl != null) {
			imageView.setTag(Address.IMAGE_NET + imagerUrl);
			new AsyncImageLoaders(getActivity(), null).execute(imageView);
		}
	}

	/**
	 * Pages are the ImageViews in imageList, with page position equal to list index and the view
	 * itself used as the page key.
	 */
	private PagerAdapter adapter = new PagerAdapter() {

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Identity check, because instantiateItem returns the very view it added.
			return arg0 == (View) arg1;
		}

		@Override
		public int getCount() {
			return imageList.size();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			((ViewPager) container).addView(imageList.get(position));
			return imageList.get(position);
		}

		// Removes the same view that instantiateItem added, so it can be added again when the user
		// swipes back to that page.
		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			((ViewPager) container).removeView(imageList.get(position));
		}
	};

	/**
	 * Auto-advance loop for the banner. It posts the current index first and then sleeps 5
	 * seconds, so the first page shows at once. The index wraps to 0 after the last index of
	 * listPagerCourseId; with 4 banners the sequence is 0, 1, 2, 3, 0. It keeps running for as
	 * long as isLooping stays true, until the fragment is destroyed.
	 */
	public void scoPic() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				while (isLooping) {
					try {
						msg = mhandler.obtainMessage();
						msg.arg1 = pagerIndex;
						mhandler.sendMessage(msg);
						Thread.sleep(5000);
						pagerIndex++;
						if (pagerIndex > listPagerCourseId.size()-1) {
							pagerIndex = 0;
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Receives a banner index in arg1 from the scoPic thread and applies it on the UI thread.
	 */
	Handler mhandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// When the index differs from the current page, ViewPager calls onPageSelected, which
			// moves the dots and the course id along with it.
			pagre.setCurrentItem(msg.arg1);
			pagertext.setText(listTwo.get(msg.arg1));
		};
	};

	/**
	 * httpClient, progressDialog and EntityList are created here, before any request can run or
	 * any callback can append to the list.
	 */
	public void initview() {
		httpClient = new AsyncHttpClient();
		progressDialog = new ProgressDialog(getActivity());
		EntityList = new ArrayList<CourseAllEntivity>();
		refreshScrollView = (PullToRefreshScrollView) viewone
				.findViewById(R.id.refreshScrollView);
		// BOTH allows pull-down to reload from page 1 and pull-up to fetch the next page.
		refreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);

		displaylogo = (LinearLayout) viewone.findViewById(R.id.display_logo);
		searchBarLayout = (LinearLayout) viewone.findViewById(R.id.search_bar);
		searchBar = (EditText) viewone.findViewById(R.id.courseseachtext);
		searhBarImage = (ImageView) viewone.findViewById(R.id.claentext_logo);
		soushuoImage = (ImageView) viewone.findViewById(R.id.soushuo);
		cancelText = (TextView) viewone.findViewById(R.id.cancel_logo);
		image_lishi = (ImageView) viewone.findViewById(R.id.image_lishi);
		seach = (ImageView) viewone.findViewById(R.id.image_shousuo);
		pagre = (MeViewPager) viewone.findViewById(R.id.page);
		pagertext = (TextView) viewone.findViewById(R.id.pagertext);
		gridView = (GridView) viewone.findViewById(R.id.Myapp_Gridview);
		manage_gridView = (NoScrollGridView) viewone
				.findViewById(R.id.manage_gridView);
		one_ListView = (NoScrollListView) viewone
				.findViewById(R.id.allCourse_List_one);
		setViewPage();
		setEditorAction();
		setSimpleAdapter();
	}

	private void setSimpleAdapter() {
		// 开始获取图片与名称
		images = new int[] { R.drawable.mianfei, R.drawable.zuixin,
				R.drawable.remen, R.drawable.gengduo };
		// images and names must stay the same length and order: grid position i shows images[i]
		// and names[i], and onItemClick maps positions 0 to 3 to the broadcast names.
		names = new String[] { "免费", "最新", "热门", "更多" };

		// 新建一个ArrayList，里面的类型是Map
		myList = new ArrayList<Map<String, Object>>();

		// 用一个for循环设置GridVeiw界面，其实就是使用Map一一对应
		for (int i = 0; i < images.length; i++) {
			// The "image" and "name" keys must match the from array given to SimpleAdapter below,
			// which binds them to myapp_imageview and myapp_textView.
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("image", images[i]);
			map.put("name", names[i]);
			myList.add(map);
		}

		// 新建一个适配器，其实就是数据与界面对应
		SimpleAdapter madapter = new SimpleAdapter(getActivity(), myList,
				R.layout.myapp_gradview, new String[] { "image", "name" },
				new int[] { R.id.myapp_imageview, R.id.myapp_textView });
		// 将GridView与适配器绑定，界面就会有了效果
		gridView.setAdapter(madapter);
	}

	/**
	 * The keyboard's search key starts a fresh search from page 1 and drops the old results first.
	 */
	private void setEditorAction() {
		searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		searchBar.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
		searchBar.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// The search action is reported as handled even when the text is empty and nothing
				// is searched.
				boolean result = true;
				switch (actionId) {
				case EditorInfo.IME_ACTION_SEARCH:
					Activity_One.hideSoftInputMode(getActivity(), seach);
					seachNameString = searchBar.getText().toString();
					if (!(TextUtils.isEmpty(seachNameString))) {
						EntityList.clear();
						currentPage = 1;
						disPlayCourse(seachNameString, currentPage);
					}
					break;
				// Returning false for any other action lets the system apply its default handling.
				default:
					result = false;
					break;
				}
				return result;
			}
		});
	}

	/**
	 * Sizes the banner pager to the full screen width at a 2:1 ratio; a screen 1080 pixels wide
	 * gives a 1080 by 540 pager.
	 */
	@SuppressWarnings("deprecation")
	private void setViewPage() {
		DisplayMetrics dm = new DisplayMetrics();
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
		int whit = dm.widthPixels;
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.WRAP_CONTENT);
		params.height = whit / 2;
		params.width = whit;
		pagre.setLayoutParams(params);

		pagre.setMyContext(getActivity());
	}

	public void addListener() {
		image_lishi.setOnClickListener(this);
		seach.setOnClickListener(this);
		soushuoImage.setOnClickListener(this);
		cancelText.setOnClickListener(this);
		manage_gridView.setOnItemClickListener(this);
		refreshScrollView.setOnRefreshListener(this);
		pagre.setOnPageChangeListener(this);
		gridView.setOnItemClickListener(this);
		one_ListView.setOnItemClickListener(this);
		searhBarImage.setOnClickListener(this);
	}

	@Override
	public void onClick(View arg0) {
		try {
			// One listener serves all clickable views; the case is chosen by view id, and any
			// exception is caught and logged below.
			switch (arg0.getId()) {
			case R.id.soushuo:
				Activity_One.hideSoftInputMode(getActivity(), soushuoImage);
				seachNameString = searchBar.getText().toString();
				if (!TextUtils.isEmpty(seachNameString)) {
					currentPage = 1;
					EntityList.clear();
					Constant.showProgressDialog(progressDialog);
					disPlayCourse(seachNameString, currentPage);
				}

				break;
			case R.id.courseseachtext:
				searchBar.setText("");
				Activity_One.hideSoftInputMode(getActivity(), searhBarImage);
				break;
			case R.id.claentext_logo:
				searchBar.setText("");
				break;
			case R.id.cancel_logo:
				// Switching SEEK_LOGO back to 1 makes the next refresh reload all courses; the
				// search results already shown stay until then.
				SEEK_LOGO = 1;
				searchBarLayout.setVisibility(View.GONE);
				displaylogo.setVisibility(View.VISIBLE);
				Activity_One.hideSoftInputMode(getActivity(), cancelText);
				break;
			case R.id.image_lishi:
				// The play record needs both a network connection and a stored user id.
				boolean networkAvailable = HttpManager
						.isNetworkAvailable(getActivity());
				if (!networkAvailable) {
					showMsg("网络不可用!");
					return;
				}
				// An id of 0, which is also the default when none is stored, is treated as not
				// logged in, and a dialog offers the login screen instead.
				userId = getActivity().getSharedPreferences("userId",
						Context.MODE_PRIVATE).getInt("id", 0);
				if (userId != 0) {
					startActivity(new Intent(getActivity(),
							Activity_PlayRecord.class));
				} else {
					ShowUtils.showDiaLog(getActivity(), "温馨提示",
							"你还没有登录,是否去登录？", Activity_Login.class);
				}

				break;
			case R.id.image_shousuo:
				displaylogo.setVisibility(View.GONE);
				searchBarLayout.setVisibility(View.VISIBLE);
				// 设置输入框
				searchBar.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
				searchBar.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
				searchBar.setFocusable(true);
				searchBar.setFocusableInTouchMode(true);
				searchBar.requestFocus();
				// 500毫秒后弹出输入法
				Timer timer = new Timer();
				// The 500 ms delay lets the search bar become visible and take focus before the
				// keyboard is requested; the task runs on the Timer's own thread.
				timer.schedule(new TimerTask() {
					public void run() {
						InputMethodManager inputManager = (InputMethodManager) searchBar
								.getContext().getSystemService(
										Context.INPUT_METHOD_SERVICE);
						inputManager.showSoftInput(searchBar, 0);
						timer.cancel();// 只弹一次, 结束计时线程
					}
				}, 500);
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 搜索
	public void disPlayCourse(String seach, int currentPage) {
		// Setting SEEK_LOGO to 2 makes later refreshes repeat the search with whatever text the
		// search bar then holds.
		SEEK_LOGO = 2;
		Constant.showProgressDialog(progressDialog);
		httpClient.get(Address.getSeach_Course(seach, currentPage),
				new TextHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
							String responseString) {
						Constant.exitProgressDialog(progressDialog);
						// The spinner stops before parsing, so it ends even when parsing throws.
						refreshScrollView.onRefreshComplete();
						boolean empty = TextUtils.isEmpty(responseString);
						try {
							if (empty == false) {
								AllEntity parseObject = com.alibaba.fastjson.JSONObject.parseObject(
										responseString, AllEntity.class);
								boolean success = parseObject.isSuccess();
								if (success) {
									PlayRecordEntity recordEntity = parseObject
											.getEntity();
									int totalPage = recordEntity.getTotalPage();
									// This compares against the field currentPage as it stands
									// when the response arrives, not the page argument. On the
									// last page the list switches to pull-down only, so no further
									// pages are requested; any other page turns pull-up back on.
									if (totalPage == Activity_One.this.currentPage) {
										refreshScrollView
												.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
									} else {
										refreshScrollView
												.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
									}
									List<CourseAllEntivity> courseList = recordEntity
											.getCourseList();
									if (courseList != null
											&& courseList.size() > 0) {
										for (int i = 0; i < courseList.size(); i++) {
											EntityList.add(courseList.get(i));
										}
									}
									// The adapter is set even when the page brought no courses, so
									// a search with no hits shows an empty list after EntityList
									// was cleared.
									mAdapater = new All_One_Course_Adapter(
											getActivity(), EntityList,
											one_ListView);
									one_ListView.setAdapter(mAdapater);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure(int statusCode, Header[] headers,
							String responseString, Throwable throwable) {
						Constant.exitProgressDialog(progressDialog);
						refreshScrollView.onRefreshComplete();
						Activity_One.this.currentPage = currentPage - 1;// 失败的这一页下次上拉再请求
					}
				});
	}

	/**
	 * The view only supplies the window token; HIDE_NOT_ALWAYS asks the system to hide the
	 * keyboard unless it was explicitly forced open.
	 */
	public static void hideSoftInputMode(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Blocks on the network, so it is only called from the banner worker threads; a null URL
	 * returns null without any request.
	 */
	public Bitmap loadImageDisplay(String url) {
		Bitmap bitmap_new = null;
		if (url != null) {
			bitmap_new = HttpClientUtil.getBitmap(url);
		}
		return bitmap_new;
	}

	/**
	 * Requests the banner JSON and appends each entry to list, listTwo and listPagerCourseId in
	 * step, so index i names the same banner in all three; it then builds the dots and starts the
	 * bitmap thread. A failed request is ignored and the carousel stays empty.
	 */
	public void ImagePager() {
		httpClient.get(Address.BASE_IMAGER_URL, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers,
					String responseString) {
				if (!TextUtils.isEmpty(responseString)) {
					AllEntity parseObject = com.alibaba.fastjson.JSONObject.parseObject(
							responseString, AllEntity.class);
					boolean success = parseObject.isSuccess();
					if (success) {
						List<CourseEntitivs> centerBanner = parseObject
								.getEntity().getIndexCenterBanner();
						if (centerBanner != null && centerBanner.size() > 0) {
							for (int i = 0; i < centerBanner.size(); i++) {
								list.add(Address.IMAGE_NET
										+ centerBanner.get(i).getImagesUrl());
								listTwo.add(centerBanner.get(i).getTitle());
								listPagerCourseId.add(centerBanner.get(i));
							}
						}
						// 生成指示点
						ViewGroup group = (ViewGroup) viewone.findViewById(R.id.diandian);
						// Dots are created even when no banner came back; with an empty list the
						// array has length 0 and none are added.
						tips = new ImageView[list.size()];

						for (int i = 0; i < tips.length; i++) {
							ImageView imageV = new ImageView(getActivity());
							ViewGroup.LayoutParams layoutParams1 = new ViewGroup.LayoutParams(10, 10);
							imageV.setLayoutParams(layoutParams1);
							tips[i] = imageV;
							if (i == 0) {
								tips[0].setBackgroundResource(R.drawable.chooesbar);
							} else {
								tips[i].setBackgroundResource(R.drawable.nochooese);
								imagerTitlePager = centerBanner.get(
										list.size() - i).getTitle();
							}
							LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
									LinearLayout.LayoutParams.WRAP_CONTENT,
									LinearLayout.LayoutParams.WRAP_CONTENT);
							layoutParams.leftMargin = 10;
							layoutParams.rightMargin = 10;
							group.addView(imageV, layoutParams);
						}

						new Thread(new Runnable() {

							@Override
							public void run() {
								for (int i = 0; i < list.size(); i++) {
									Log.i("inff", list.get(i) + "---beanr图");
									Bitmap bitmap_image = loadImageDisplay(list
											.get(i));
									if (bitmap_image != null) {
										ImageView imageView = new ImageView(
												getActivity());
										imageView
												.setScaleType(ImageView.ScaleType.FIT_XY);
										imageView.setImageBitmap(bitmap_image);
										imageList.add(imageView);
									}
								}
								// Message 40 is sent when no bitmap loaded; handler ignores it, so
								// the pager stays empty and the auto-advance loop never starts.
								if (!imageList.isEmpty()) {
									handler.obtainMessage(3).sendToTarget();
								} else {
									handler.obtainMessage(40).sendToTarget();
								}
							}
						}).start();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers,
					String responseString, Throwable throwable) {

			}
		});
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	/**
	 * Called by ViewPager on a page change, and directly by handler for page 0. For position 2 of
	 * 4 banners, dot 2 gets chooesbar and dots 0, 1 and 3 get nochooese, then the caption and the
	 * pager's course id and preview URL switch to banner 2.
	 */
	@Override
	public void onPageSelected(int position) {
		try {
			// An exception here, such as tips still null before any banner arrived or a position
			// past the lists, is caught and logged, and the page change leaves the dots and
			// caption as they were.
			for (int i = 0; i < tips.length; i++) {
				if (i == position) {
					tips[i].setBackgroundResource(R.drawable.chooesbar);
				} else {
					tips[i].setBackgroundResource(R.drawable.nochooese);

				}
			}
			pagertext.setText(listTwo.get(position));
		    if (listPagerCourseId != null) {
				pagre.setCourseId(listPagerCourseId.get(position)
						.getCourseId());
				pagre.setPreviewUrl(listPagerCourseId.get(position).getPreviewUrl());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	/**
	 * For the function bar the clicked position picks the "name" extra of the "guangbo"
	 * broadcast.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View arg1, int position, long arg3) {
		Intent intent = new Intent();
		// The function bar, the recommendation grid and the course list share this listener; the
		// case is chosen by the id of the view that was clicked.
		switch (parent.getId()) {
		// 功能条
		case R.id.Myapp_Gridview:
			// With no network nothing is sent, and a toast says so instead.
			boolean networkAvailable = HttpManager
					.isNetworkAvailable(getActivity());
			if (!networkAvailable) {
				showMsg("网络不可用!");
				return;
			}
			intent.setAction("guangbo");
			if (position == 0) {
				intent.putExtra("name", "free");
				getActivity().sendBroadcast(intent);
			}
			if (position == 1) {
				intent.putExtra("name", "newest");
				getActivity().sendBroadcast(intent);

			}
			if (position == 2) {
				intent.putExtra("name", "hot");
				getActivity().sendBroadcast(intent);

			}
			if (position == 3) {
				intent.putExtra("name", "more");
				getActivity().sendBroadcast(intent);

			}
			break;
		case R.id.manage_gridView:
			// The recommendation adapter was built from Manger_List, so the grid position is also
			// its index there.
			int id = Manger_List.get(position).getCourseId();
			intent.setClass(getActivity(), Activity_PlayVideo.class);
			intent.putExtra("courseId", id);
			startActivity(intent);
			break;
		// 动态布局生成推荐及其它课程条目跳轉
		case R.id.allCourse_List_one:
			// The course list checks the network before opening a course, while the recommendation
			// grid does not.
			boolean networkAvailable2 = HttpManager
					.isNetworkAvailable(getActivity());
			if (!networkAvailable2) {
				showMsg("网络不可用!");
				return;
			}
			intent.setClass(getActivity(), Activity_PlayVideo.class);
			// EntityList holds every page loaded so far, so a position on page 2 still maps to the
			// right entry.
			intent.putExtra("courseId", EntityList.get(position).getCourseId());
			startActivity(intent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// Pull-up is turned back on in case the last page had switched the view to pull-down only.
		refreshScrollView.setMode(com.handmark.pulltorefresh.library.PullToRefreshBase.Mode.BOTH);
		currentPage = 1;
		// Clearing the list and notifying the adapter removes old rows at once instead of waiting
		// for the response.
		EntityList.clear();
		if (mAdapater != null) {
			mAdapater.notifyDataSetChanged();
		}
		// Recommendations are reloaded on every pull-down; the banners are not.
		getTuiJianData();
		// Repeats whichever list the user was last viewing, using SEEK_LOGO from the last request
		// started.
		if (SEEK_LOGO == 1) {
			getAllCourseData(currentPage);
		} else if (SEEK_LOGO == 2) {
			// Uses the text in the search box now, which may differ from the original query if it
			// was edited since.
			String seachNameString = searchBar.getText().toString();
			disPlayCourse(seachNameString, currentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
		// The page is advanced before the request; if the request fails, its callback sets the
		// field to one below the requested page. On page 2, pull-up asks for page 3, and a failure
		// sets currentPage back to 2, so the next pull-up asks for page 3 again.
		currentPage++;
		if (SEEK_LOGO == 1) {
			getAllCourseData(currentPage);
		} else if (SEEK_LOGO == 2) {
			String seachNameString = searchBar.getText().toString();
			disPlayCourse(seachNameString, currentPage);
		}

	}
}
