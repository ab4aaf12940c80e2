/*
 * Shows a paged, pull-to-refresh list of courses that can be filtered by category, keyword search,
 * newest, hot or free ordering, alongside a grid of course categories fetched from the network.
 * Every filter entry point (a button, a category tap, the keyboard search action or a "course"
 * broadcast) resets page to 1, clears courseLists, records the active filter in mark and fires one
 * AsyncHttpClient request. Each success handler parses the reply with fastjson, appends the page's
 * courses to courseLists, rebuilds the list adapter and turns pull-up off once the last page is
 * reached. Pulling up increments page and repeats the request chosen by mark, while pulling down
 * always restarts the full course list. A failed page request steps page back by one, so the same
 * page is asked for again.
 */
package com.talneren.lsapp_android;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.adapter.All_Course_Adapter;
import com.talneren.adapter.SubjectAdapter;
import com.talneren.entivity.AllEntity;
import com.talneren.entivity.CourseAllEntivity;
import com.talneren.entivity.EntityPublic;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.view.NoScrollGridView;
import com.talneren.view.NoScrollListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * The fragment itself is the click, item-click and two-way refresh listener, so its fields carry
 * the filter state from one callback to the next.
 */
public class Activity_Allcourse extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener,PullToRefreshBase.OnRefreshListener2<ScrollView>{
	private NoScrollGridView subgriview;
	private TextView btnnewest;
	private TextView btnhot;
	private TextView allcoursebtn;
	private TextView btnfree;
	private PullToRefreshScrollView refreshScrollView;
	private NoScrollListView noScrollListView;//全部课程列表
	private ProgressDialog progressDialog;
	/**
	 * Starts at 1 for each new filter, is advanced on pull-up and is moved back by one when a
	 * request fails.
	 */
	private int page=1;//分页
	/**
	 * Only read while mark is 2, so that pull-up pages through the chosen category.
	 */
	private int subjectId;//分类id
	/**
	 * Kept after a search so that pull-up with mark 3 repeats the same keyword.
	 */
	private String seachNameString;//搜索关键字
	private ImageView edittextclean;
	private EditText seachtwo;
	private ImageView seachimage;
	private AsyncHttpClient httpClient;
	/**
	 * onPullUpToRefresh dispatches on this value, and any value outside 1 to 5 falls back to the
	 * newest/hot request.
	 */
	private int mark;//搜索标记，1代表全部标记，2代表分类，3代表搜索，4最新和热度，5免费
	/**
	 * Holds "new", "time" or "free" as set by the buttons and the receiver, and is passed as-is to
	 * the Address request builders.
	 */
	private String orderString;//免费和最新，热度搜素
	/**
	 * Accumulates every loaded page of the active filter; the list adapter is rebuilt over it
	 * after each page, and list taps index into it.
	 */
	private List<CourseAllEntivity> courseLists;//所有课程数集合
	private All_Course_Adapter adapter;//全部课程列表的适配器
	private SubjectAdapter subjectAdapter;//课程分类适配器
	private View setViewview;
	/**
	 * Null until the category request succeeds; category taps read subject ids from it by grid
	 * position.
	 */
	private List<EntityPublic> entityList;
	/**
	 * Created and registered in onResume only while null, so registration happens at most once per
	 * fragment instance.
	 */
	private MyReceiver receiver;
	//界面供用户显示view    
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		setViewview=inflater.inflate(R.layout.activity_two, null);
		// initview must run before addListener, because addListener attaches listeners to the
		// views that initview looks up.
		initview();
		addListener();
		// The category grid only gets its adapter once this response arrives with a non-empty
		// list.
		getHttpFenLei();
		// Loads page 1 of all courses alongside the category request; both requests use the same
		// progress dialog.
		getHttpAllCourse(page);
	    return setViewview;  
	}  
	//通过http获取全部课程数据
	private void getHttpAllCourse(final int page1) {
		mark=1;//标记为全部
		Log.i("lala",Address.getAll_CourseString(page1)+"...");
		httpClient.get(Address.getAll_CourseString(page1),new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				//显示进度条
				Constant.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				// Ends any pull gesture in progress, whether this request came from a pull or from
				// a button.
				refreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(arg2)){
					try {
						AllEntity all=JSON.parseObject(arg2, AllEntity.class);
					      if(all.isSuccess()){
					    	  Log.i("lala", all.getEntity().getTotalPage()+"");
					    	  // When the page just loaded is the last one, only pulling from the
					    	  // start stays enabled, so no further page is requested. For example,
					    	  // with totalPage 3 and page1 3, pull-up stops. Any other page, such as
					    	  // the first page of a new list, sets the mode back to BOTH.
					    	  if(all.getEntity().getTotalPage()==page1){
									//修改上拉下拉刷新模式
									refreshScrollView.setMode(Mode.PULL_FROM_START);
							  }else{
							  	refreshScrollView.setMode(Mode.BOTH);
							  }
					    	  // The new page is appended rather than replacing the list. For
					    	  // example, after pages 1 and 2 of 10 courses each, the list holds
					    	  // 20.
					    	  List<CourseAllEntivity> mlist2=all.getEntity().getCourseList();
							  if(mlist2!=null&&mlist2.size()>0){
									for(int i=0;i<mlist2.size();i++){
										courseLists.add(mlist2.get(i));
									}
								   }
							    // A new adapter is set over the whole accumulated list each time,
							    // so the list shows every page loaded so far.
							    adapter=new All_Course_Adapter(getActivity(),courseLists);
							    noScrollListView.setAdapter(adapter);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				// For example, if page1 3 fails, page becomes 2 and the next pull-up increments it
				// back to 3.
				page=page1-1;//失败的这一页下次上拉再请求
			}
		});
	}
	//获取课程分类的网络数据
	private void getHttpFenLei() {
		httpClient.get(Address.ALL_COURSE_URL,new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				//显示进度条
				Constant.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				try {
					if(!TextUtils.isEmpty(arg2)){
						EntityPublic all=JSON.parseObject(arg2, EntityPublic.class);
						all.getMessage();
						if(all.isSuccess()){
							// entityList must stay aligned with the grid positions, because
							// onItemClick reads subject ids from it by index.
							entityList=all.getEntity();//链表赋值
							
							if(!entityList.isEmpty()){
								subjectAdapter=new SubjectAdapter(getActivity(), entityList);
								subgriview.setAdapter(subjectAdapter);
							}
						}
					}
				} catch (Exception e) {
					// A parse failure here only ends the refresh gesture, since the dialog was
					// already dismissed above.
					refreshScrollView.onRefreshComplete();
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
			}
		});
	}
	@Override
	public void onResume() {
		super.onResume();
		if(receiver==null){
			receiver=new MyReceiver();
			IntentFilter filter=new IntentFilter();
			filter.addAction("course");
			getActivity().registerReceiver(receiver, filter);
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if(receiver!=null){
			// Unregisters from the same host activity that registered the receiver in onResume.
			getActivity().unregisterReceiver(receiver);
		}
	}
	public void getData() { 
	}  
	//搜索课程标题
	private void newThreadCourse(String seach_text, int page2) {
		httpClient.get(Address.getSeach_Course(seach_text, page2),new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				//显示进度条
				Constant.showProgressDialog(progressDialog);
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(arg2)){
					try {
						AllEntity all=JSONObject.parseObject(arg2, AllEntity.class);
					      if(all.isSuccess()){
					    	  if(all.getEntity().getTotalPage()==page){
									//修改上拉下拉刷新模式
									refreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							  }else{
							  	refreshScrollView.setMode(Mode.BOTH);
							  }
					    	  List<CourseAllEntivity> mlist2=all.getEntity().getCourseList();
							  if(mlist2!=null&&mlist2.size()>0){
									for(int i=0;i<mlist2.size();i++){
										courseLists.add(mlist2.get(i));
									}
								   }
							  adapter=new All_Course_Adapter(getActivity(),courseLists);
							  noScrollListView.setAdapter(adapter);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				page=page2-1;//失败的这一页下次上拉再请求
			}
		});
	}
	/**
	 * Lets Volley's NetworkImageView fetch the given URL through the supplied ImageLoader.
	 */
	public void loadImage(String imageviewurl, NetworkImageView netimageview,ImageLoader imageLoader) {
		netimageview.setImageUrl(imageviewurl, imageLoader);
	}
	/**
	 * Registers this fragment as the single handler, so onClick and onItemClick have to dispatch
	 * on the view id.
	 */
	private void addListener() {
		seachtwo.setOnClickListener(this);
		seachimage.setOnClickListener(this);
		edittextclean.setOnClickListener(this);
		btnnewest.setOnClickListener(this);
		btnhot.setOnClickListener(this);
		allcoursebtn.setOnClickListener(this);
		btnfree.setOnClickListener(this);//免费
		subgriview.setOnItemClickListener(this);
		noScrollListView.setOnItemClickListener(this);
		// Both pull directions reach this fragment because initview sets Mode.BOTH.
		refreshScrollView.setOnRefreshListener(this);
	}
	private void initview() {
		// One client is shared by every request this fragment makes.
		httpClient=new AsyncHttpClient();
		progressDialog=new ProgressDialog(this.getActivity());
		courseLists=new ArrayList<CourseAllEntivity>();
		// 分类还没拿到时也有一个空的, 筛选按钮照样能清除分类的选中
		subjectAdapter=new SubjectAdapter(getActivity(), new ArrayList<EntityPublic>());
		refreshScrollView=(PullToRefreshScrollView) setViewview.findViewById(R.id.refreshScrollView);
		// Starts in BOTH so the first list can be paged; the success handlers later narrow the
		// mode on the last page.
		refreshScrollView.setMode(Mode.BOTH);
		
		seachimage=(ImageView) setViewview.findViewById(R.id.seachimage);
		edittextclean=(ImageView) setViewview.findViewById(R.id.edittextclean);
		btnnewest=(TextView) setViewview.findViewById(R.id.btnnewest);
		btnhot=(TextView) setViewview.findViewById(R.id.btntime);
		btnfree=(TextView) setViewview.findViewById(R.id.btnfree);
		allcoursebtn=(TextView) setViewview.findViewById(R.id.allcoursebtn);
		seachtwo=(EditText) setViewview.findViewById(R.id.seachtwo);
		subgriview=(NoScrollGridView) setViewview.findViewById(R.id.subgriview);
		noScrollListView=(NoScrollListView) setViewview.findViewById(R.id.allCourse_List);
		//设置软键盘的搜索按钮
		seachtwo.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		// 设置输入类型为文本
		seachtwo.setInputType(InputType.TYPE_CLASS_TEXT);
		seachtwo.setOnEditorActionListener(new TextView.OnEditorActionListener() { 
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the keyboard's search action is handled. Returning false for any other
				// action leaves it to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) { 
					//隐藏软键盘
					Activity_Allcourse.collapseSoftInputMethod(getActivity(), seachimage);
					seachNameString=seachtwo.getText().toString();
					if(!TextUtils.isEmpty(seachNameString)){
						Constant.showProgressDialog(progressDialog);//显示进度条
						// Clearing before the request means page 1 of the results replaces
						// whatever filter was being shown.
						courseLists.clear();//清空用来存数据
						mark=3;//搜索标记
						page=1;//页码
						newThreadCourse(seachNameString,page);
					}else{
						// Blank input sends no request and leaves the current list and paging
						// state unchanged.
						showMsg("输入的内容不能为空...");
					}  
					return true;
				} 
				return false; 
			} 
		});
	}
	//注册事件
	@Override
	public void onClick(View arg0) {
		// Any exception from a branch below is logged and swallowed.
		try {
		switch (arg0.getId()) {
		case R.id.edittextclean:
			seachtwo.setText("");//清理Edittext的内容
			collapseSoftInputMethod(getActivity(), edittextclean);
			break;
        case R.id.btnnewest://最新标记
        	// Setting position -1 unselects every category cell, because the ordering request
        	// sends only page and orderString, not a category.
        	subjectAdapter.setPostion(-1);
        	subjectAdapter.notifyDataSetChanged();
        	orderString="new";
        	page=1;//页码
        	mark=4;//搜索最新标记
			// The chosen button gets the buttonchoose background with white text, and the other
			// three go back to buttonfalse with lanse text. The same pattern repeats in every
			// filter branch and in the receiver.
			btnnewest.setBackgroundResource(R.drawable.buttonchoose);
			btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
			btnhot.setBackgroundResource(R.drawable.buttonfalse);
			btnhot.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
			btnfree.setBackgroundResource(R.drawable.buttonfalse);
			btnfree.setTextColor(getResources().getColor(R.color.lanse));
			courseLists.clear();//清空数据
			newThread_where(page,orderString);
			break;
        case R.id.btntime://热度标记
        	subjectAdapter.setPostion(-1);
        	subjectAdapter.notifyDataSetChanged();
        	orderString="time";//热度标记
        	page=1;//默认页码
        	mark=4;//搜索热度标记
        	btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
			btnhot.setBackgroundResource(R.drawable.buttonchoose);
			btnhot.setTextColor(getResources().getColor(R.color.bgWhite));
			btnfree.setBackgroundResource(R.drawable.buttonfalse);
			btnfree.setTextColor(getResources().getColor(R.color.lanse));
			courseLists.clear();//清空数据
			newThread_where(page,orderString);
			break;
         //搜索
        case R.id.seachimage:
        	// Unlike the keyboard search path, this one also clears the category highlight.
        	collapseSoftInputMethod(getActivity(), seachimage);
        	seachNameString=seachtwo.getText().toString();
        	if(!TextUtils.isEmpty(seachNameString)){
        		courseLists.clear();//界面数据  清空
        		mark=3;//搜索的标记
        		page=1;//默认的页码
        		subjectAdapter.setPostion(-1);
        		subjectAdapter.notifyDataSetChanged();
            	Log.i("info",page+"点击搜索的page");
        		newThreadCourse(seachNameString,page);
        	}else{
        		showMsg("输入的内容不能为空...");
        	}
			break;
        case R.id.allcoursebtn://显示全部课程信息
        	// With no network, the tap only shows a toast, and page, mark and the list stay as
        	// they were.
        	if(!HttpManager.isNetworkAvailable(getActivity())){
				showMsg("网络不可用!");
				break;
			}
        	subjectAdapter.setPostion(-1);
        	subjectAdapter.notifyDataSetChanged();
        	page=1;//默认页码
        	mark=1;//全部标记
        	btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
			allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
			btnhot.setBackgroundResource(R.drawable.buttonfalse);
			btnhot.setTextColor(getResources().getColor(R.color.lanse));
			btnfree.setBackgroundResource(R.drawable.buttonfalse);
			btnfree.setTextColor(getResources().getColor(R.color.lanse));
			courseLists.clear();//清空数据
			getHttpAllCourse(page);
			break;
			
         //免费
        case R.id.btnfree:
        	// Free courses store "free" in orderString and use mark 5 for paging.
        	subjectAdapter.setPostion(-1);
        	subjectAdapter.notifyDataSetChanged();
        	orderString="free";
        	page=1;//页码
        	mark=5;//搜索免费标记
			btnfree.setBackgroundResource(R.drawable.buttonchoose);
			btnfree.setTextColor(getResources().getColor(R.color.bgWhite));
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
			btnhot.setBackgroundResource(R.drawable.buttonfalse);
			btnhot.setTextColor(getResources().getColor(R.color.lanse));
			courseLists.clear();//清空数据
			newThread_free(page,orderString);
			
			break;
		}
		}catch (Exception e) {
			e.printStackTrace();
		}
	}
	//免费课程信息
	private void newThread_free(final int page1, String orderString2) {
		Constant.showProgressDialog(progressDialog);//显示进度条
		httpClient.get(Address.getFree_UrlString(page1,orderString2),new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(arg2)){
					try {
					    AllEntity all=JSONObject.parseObject(arg2, AllEntity.class);
					      if(all.isSuccess()){
					    	  //最后一页标记
					    	  if(all.getEntity().getTotalPage()==page1){
									//修改上拉下拉刷新模式
									refreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							  }else{
							  	refreshScrollView.setMode(Mode.BOTH);
							  }
					    	  List<CourseAllEntivity> mlist2=all.getEntity().getCourseList();
							  if(mlist2!=null&&mlist2.size()>0){
									for(int i=0;i<mlist2.size();i++){
										courseLists.add(mlist2.get(i));
									}
								   }
							    adapter=new All_Course_Adapter(getActivity(),courseLists);
							    noScrollListView.setAdapter(adapter);
					    }
					} catch (Exception e) {
						
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				page=page1-1;//失败的这一页下次上拉再请求
			}
		});
	}
	//最新和热度课程信息
    public void newThread_where(int page1,String orderString2){
    	Constant.showProgressDialog(progressDialog);//显示进度条
    	httpClient.get(Address.getHot_UrlString(page1,orderString2),new TextHttpResponseHandler() {
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(arg2)){
					try {
					    AllEntity all=JSONObject.parseObject(arg2, AllEntity.class);
					      if(all.isSuccess()){
					    	if(all.getEntity().getTotalPage()==page){
								//修改上拉下拉刷新模式
								refreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
						     }else{
						     	refreshScrollView.setMode(Mode.BOTH);
						     }
					    	  List<CourseAllEntivity> mlist2=all.getEntity().getCourseList();
							  if(mlist2!=null&&mlist2.size()>0){
									for(int i=0;i<mlist2.size();i++){
										courseLists.add(mlist2.get(i));
									}
								   }
							    adapter=new All_Course_Adapter(getActivity(),courseLists);
							    noScrollListView.setAdapter(adapter);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				page=page1-1;//失败的这一页下次上拉再请求
			}
		});
    	
    }
    public void showMsg(String msg){
    	Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();
    }
    /**
     * A null view is skipped. The keyboard is hidden using the window token of the view that is
     * passed, so any view in the same window works.
     */
    public static void collapseSoftInputMethod(Context ctx,View view) {
		if(view!=null){
			InputMethodManager im=(InputMethodManager) ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
    //分类的课程信息
    public void newThread_subjectId(int page1,int subjectId1){
    	httpClient.get(Address.getCourseIdUrl(page1,subjectId1),new TextHttpResponseHandler() {
			@Override
			public void onStart() {
				super.onStart();
				Constant.showProgressDialog(progressDialog);//显示进度条
			}
			@Override
			public void onSuccess(int arg0, Header[] arg1, String arg2) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				if(!TextUtils.isEmpty(arg2)){
					try {
					    AllEntity all=JSON.parseObject(arg2, AllEntity.class);
					      if(all.isSuccess()){
					    	  if(all.getEntity().getTotalPage()==page){
									//修改上拉下拉刷新模式
					    		  refreshScrollView.setMode(Mode.PULL_DOWN_TO_REFRESH);
							  }else{
							  	refreshScrollView.setMode(Mode.BOTH);
							  }
					    	  List<CourseAllEntivity> mlist2=all.getEntity().getCourseList();
							  if(mlist2!=null&&mlist2.size()>0){
									for(int i=0;i<mlist2.size();i++){
										courseLists.add(mlist2.get(i));
									}
								   }
							    adapter=new All_Course_Adapter(getActivity(),courseLists);
							    noScrollListView.setAdapter(adapter);
					    }
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			@Override
			public void onFailure(int arg0, Header[] arg1, String arg2,Throwable arg3) {
				Constant.exitProgressDialog(progressDialog);//退出进度条
				refreshScrollView.onRefreshComplete();
				page=page1-1;//失败的这一页下次上拉再请求
			}
		});
    }
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// Dispatches on which list was tapped, since this fragment listens to both the category
		// grid and the course list.
		switch (parent.getId()) {
		case R.id.subgriview://课程分类
			if(!HttpManager.isNetworkAvailable(getActivity())){
				showMsg("网络不可用!");
				break;
			}
			// Passing the tapped index highlights that category cell.
			subjectAdapter.setPostion(position);
			subjectAdapter.notifyDataSetChanged();
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
			allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
			btnhot.setBackgroundResource(R.drawable.buttonfalse);
			btnhot.setTextColor(getResources().getColor(R.color.lanse));
			btnfree.setBackgroundResource(R.drawable.buttonfalse);
			btnfree.setTextColor(getResources().getColor(R.color.lanse));
			mark=2;//标记
			page=1;//默认的页面
			courseLists.clear();//底层原始数据清空
			// Relies on entityList being filled, because the grid only shows items after the
			// category request has set both its adapter and entityList.
			subjectId=entityList.get(position).getSubjectId();//分类ID
			newThread_subjectId(page,subjectId);
			break;
		case R.id.allCourse_List://课程列表点击
			try {
				if(!HttpManager.isNetworkAvailable(getActivity())){
					showMsg("网络不可用!");
					break;
				}
				//课程点击事件
				Intent intent=new Intent(getActivity(),Activity_PlayVideo.class);
				// The tapped position indexes courseLists directly; this matches because the list
				// adapter is built over that same list.
				intent.putExtra("courseId", courseLists.get(position).getCourseId());
				startActivity(intent);
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		}
		
	}
	@Override
	public void onPullDownToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
			// Pull-down always goes back to page 1 of all courses, whatever filter was active, and
			// highlights the all-courses button to match.
			refreshScrollView.setMode(Mode.BOTH);
			page=1;
			courseLists.clear();//源数据清空
			// Notifying right after clearing empties the visible list before the new page arrives;
			// adapter stays null until a page has loaded.
			if(adapter!=null){
				adapter.notifyDataSetChanged();
			}
			btnnewest.setBackgroundResource(R.drawable.buttonfalse);
			btnnewest.setTextColor(getResources().getColor(R.color.lanse));
			allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
			allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
			btnhot.setBackgroundResource(R.drawable.buttonfalse);
			btnhot.setTextColor(getResources().getColor(R.color.lanse));
			btnfree.setBackgroundResource(R.drawable.buttonfalse);
			btnfree.setTextColor(getResources().getColor(R.color.lanse));
			getHttpAllCourse(page);
	}
	//上拉刷新
	@Override
	public void onPullUpToRefresh(
			PullToRefreshBase<ScrollView> refreshView) {
		 // page is advanced before the request, and a failed request moves it back. For example,
		 // on page 2 of a category (mark 2), pull-up asks for page 3 of subjectId.
		 page++;
		 if(mark==1){
			 getHttpAllCourse(page);
		 }else if(mark==2){
			   newThread_subjectId(page,subjectId);
		 }else if(mark==3){//搜索上拉翻页
			   newThreadCourse(seachNameString,page);//搜索功能
		 }else if(mark==5){ 
			   newThread_free(page,orderString);
		 }else if(mark==4){
			   newThread_where(page,orderString);
			}else{
		       newThread_where(page,orderString);//最新默认
		 }
	}
	//接收课程跳转广播
	class  MyReceiver extends BroadcastReceiver{
		@Override
		public void onReceive(Context context, Intent intent) {
		try {
			if(intent.getAction().equals("course")){//页面跳转事件
				String name=intent.getStringExtra("name");//名字
				// A missing name extra throws here and is logged by the outer catch. A name that
				// matches no branch changes nothing.
				if(name.equals("free")){//免费
					subjectAdapter.setPostion(-1);
		        	subjectAdapter.notifyDataSetChanged();
		        	orderString="free";//免费标识
		        	page=1;//默认的页码
		        	mark=5;//搜索标识
					btnfree.setBackgroundResource(R.drawable.buttonchoose);
					btnfree.setTextColor(getResources().getColor(R.color.bgWhite));
					btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					btnhot.setBackgroundResource(R.drawable.buttonfalse);
					btnhot.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();//页面行数据清空
					newThread_free(page,orderString);
				}else if(name.equals("newest")){//最新
					subjectAdapter.setPostion(-1);
		        	subjectAdapter.notifyDataSetChanged();
		        	orderString="new";
		        	page=1;
		        	mark=4;
		        	
					btnnewest.setBackgroundResource(R.drawable.buttonchoose);
					btnnewest.setTextColor(getResources().getColor(R.color.bgWhite));
					btnhot.setBackgroundResource(R.drawable.buttonfalse);
					btnhot.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					btnfree.setBackgroundResource(R.drawable.buttonfalse);
					btnfree.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();//清空数据
					newThread_where(page,orderString);
				}else if(name.equals("hot")){//最热
					subjectAdapter.setPostion(-1);
		        	subjectAdapter.notifyDataSetChanged();
		        	orderString="time";//热度标记
		        	page=1;
		        	mark=4;
		        	btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonfalse);
					allcoursebtn.setTextColor(getResources().getColor(R.color.lanse));
					btnhot.setBackgroundResource(R.drawable.buttonchoose);
					btnhot.setTextColor(getResources().getColor(R.color.bgWhite));
					btnfree.setBackgroundResource(R.drawable.buttonfalse);
					btnfree.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();//数据清空
					newThread_where(page,orderString);
				}else if(name.equals("more")){//更多课程
					subjectAdapter.setPostion(-1);
		        	subjectAdapter.notifyDataSetChanged();
		        	page=1;
		        	mark=1;
		        	btnnewest.setBackgroundResource(R.drawable.buttonfalse);
					btnnewest.setTextColor(getResources().getColor(R.color.lanse));
					allcoursebtn.setBackgroundResource(R.drawable.buttonchoose);
					allcoursebtn.setTextColor(getResources().getColor(R.color.bgWhite));
					btnhot.setBackgroundResource(R.drawable.buttonfalse);
					btnhot.setTextColor(getResources().getColor(R.color.lanse));
					btnfree.setBackgroundResource(R.drawable.buttonfalse);
					btnfree.setTextColor(getResources().getColor(R.color.lanse));
					courseLists.clear();//数据清空
					getHttpAllCourse(page);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		}
	}
	
}
