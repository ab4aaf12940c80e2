/*
 * Hosts four fragment pages in a ViewPager under a row of four radio-button tabs, and keeps the
 * checked tab and the highlighted label in step whether the user taps a tab or swipes a page.
 * onCreate starts a DRMServer and stores its port on the application, checks the Vitamio
 * libraries, reads the package info, initialises the database, builds the views and then asks a
 * server for the current version name, opening UpdateEditionActivity when it differs from the
 * installed one. A receiver registered in onResume switches pages on "guangbo" and "shouye"
 * broadcasts and reports finished downloads to a server. Back opens a confirm dialog whose confirm
 * button clears the stored login and ends the process, and onDestroy stops the DRM server and
 * unregisters the receiver.
 */
package com.talneren.lsapp_android;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import com.bokecc.sdk.mobile.drm.DRMServer;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.talneren.apliction.DemoApplication;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownloadInfo;
import com.talneren.util.Address;
import com.talneren.util.Constant;
import com.talneren.util.HttpManager;
import com.talneren.util.PhoneUtils;

import io.vov.vitamio.LibsChecker;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;

/**
 * Implements OnClickListener so that all four tab buttons share the single onClick below, which
 * tells them apart by view id.
 */
public class Activity_Tabs extends FragmentActivity implements View.OnClickListener {
    /* =============
    * view初始化所用
    * =============*/
    private ViewPager pager;// 声明ViewPagerd对象
    /**
     * Filled in initview in tab order, so a fragment's index here is its page position for
     * Myadapter and for the 0 to 3 cases in onPageSelected and onClick.
     */
    private List<Fragment> fragmentList = new ArrayList<Fragment>();// 声明Fragment集合
    /* =============
    * 点击事件
    * ============= */
    private RadioButton rb_tab1;
    private RadioButton rb_tab2;
    private RadioButton rb_tab3;
    private RadioButton rb_tab4;
    /* =============
    * 点击出现textview,图片变色
    * ============= */
    private TextView shouye_textView;
    private TextView kecheng_textView;
    private TextView zixun_textView;
    private TextView wo_TextView;
    /* =============
    * 退出登入的dialog
    *============= */
    private Dialog dialog;
    private TextView dialog_title;
    private TextView dialog_message;
    private Button dialog_left_button;
    private Button dialog_right_button;
    /**
     * Inflated in onCreate before initview runs, because initview looks the dialog's title,
     * message and buttons up inside this view and sets it as the dialog's content.
     */
    private View view;
    /* =============
    * 自定义的广播
    * ============= */
    private myReceiver myReceiver;
    /* =============
    * 集成的下载的管理器
    * ============= */
    private DemoApplication app;
    /**
     * Started in onCreate and stopped in onDestroy; its port is handed to the DemoApplication once
     * the server is running.
     */
    private DRMServer drmServer;
    /**
     * 获取手机品牌
     */
    private PhoneUtils phoneUtil;
    /**
     * Used by the receiver to post download reports; getUpgradeInfo creates its own local client
     * of the same name instead of using this one.
     */
    private AsyncHttpClient httpClient;
    private DisplayMetrics dm;
    /**
     * Reloaded from the "userId" preferences, key "id" with default 0, each time a
     * download-finished broadcast arrives, and then sent with the report.
     */
    private int userId;// 用户id
    /**
     * Built once in initview as width, a star and height, for example "1080*1920", and sent as the
     * screen size in download reports.
     */
    private String strPM;// 手机分辨率
    // 得到包管理器
    private PackageManager manager;
    // 得到应用信息
    private PackageInfo info;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);// 调用父类方法
        // 获取下载的服务
        drmServer = new DRMServer();
        // The port is read only after start() and stored on the application object.
        drmServer.start();
        app = (DemoApplication) getApplication();
        app.setDrmServerPort(drmServer.getPort());
        //判断vitamio是否加载
        if(!LibsChecker.checkVitamioLibs(Activity_Tabs.this)){
            return;
        }
        // 获取包管理器
        manager = this.getPackageManager();
        // 获取包的特殊信息类
        try {
            // If the lookup throws, the exception is only printed and info keeps its previous
            // value.
            info = manager.getPackageInfo(this.getPackageName(), PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Done before any download broadcast can arrive, since the receiver looks up download
        // records through DataSet.
        DataSet.init(Activity_Tabs.this);// 数据库初始化
        setContentView(R.layout.activity_tabsmenu);// 调用布局
        view = getLayoutInflater().inflate(R.layout.activity_dialog, null);
        initview();
        // 访问升级信息的接口
        getUpgradeInfo();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // 自定义广播
        if (myReceiver == null) {
            myReceiver = new myReceiver();// 实例化广播
            // 添加action(动作)
            IntentFilter filter = new IntentFilter();
            filter.addAction("guangbo");
            filter.addAction("shouye");
            filter.addAction("demo.service.downloaded");// 下载完成后的响应
            registerReceiver(myReceiver, filter);
        }
    }
    /**
     * 判断升级信息
     */
    private void getUpgradeInfo() {
        // 实例化一个AsyncHttpClient来请求访问接口
        AsyncHttpClient httpClient = new AsyncHttpClient();
        // 请求更新的接口
        httpClient.get(Address.UPDATA_URL, new TextHttpResponseHandler() {
            // Runs on a successful response; the body is a plain string, not JSON.
            @Override
            public void onSuccess(int statusCode, Header[] headers,
                                  String httpReturnResult) {
                // The body is split at the first comma: everything before it is the version name,
                // and everything after it is the download address. For example, "3.0,abc" gives
                // name "3.0" and url "abc". A body without a comma gives no name and no update.
                Log.i("infd", httpReturnResult);
                // 截取字符串
                int endIndex = httpReturnResult.indexOf(",");
                String name = endIndex < 0 ? null : httpReturnResult.substring(0, endIndex);
                String url = httpReturnResult.substring(endIndex + 1,
                        httpReturnResult.length());
                Log.i("infd", name + "---" + url);
                if (name == null || url == null) {
                    return;
                }
                //判断是否升级了版本
                if (!name.equals(info.versionName)) {
                    Intent intent = new Intent();
                    intent.setClass(Activity_Tabs.this,
                            UpdateEditionActivity.class);
                    intent.putExtra("name", name);
                    intent.putExtra("url", url);
                    intent.putExtra("flag", 1);
                    startActivity(intent);
                }
            }
            // A failed request is ignored, so no update screen is shown and nothing is retried.
            @Override
            public void onFailure(int arg0, Header[] arg1, String arg2,
                                  Throwable arg3) {
            }
        });
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the start in onCreate.
        drmServer.stop();// onCreate 里启动的 DRM 服务
        // The receiver exists only if onResume ran at least once, so it is unregistered only in
        // that case.
        if (myReceiver != null) {
            unregisterReceiver(myReceiver);
        }
    }
    private void initview() {
        httpClient = new AsyncHttpClient();
        phoneUtil = new PhoneUtils(this);
        dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Measured from the default display once, when the views are built.
        strPM = dm.widthPixels + "*" + dm.heightPixels;
        //点击按钮
        rb_tab1 = (RadioButton) findViewById(R.id.rb_tab1);
        rb_tab2 = (RadioButton) findViewById(R.id.rb_tab2);
        rb_tab3 = (RadioButton) findViewById(R.id.rb_tab3);
        rb_tab4 = (RadioButton) findViewById(R.id.rb_tab4);
        //加载监听按钮
        addListener();
        //点击出现图片,字体变色
        pager = (ViewPager) findViewById(R.id.viewpage);
        // With only four pages, a limit of 5 keeps every fragment alive, so switching tabs never
        // destroys a page's view and reloads its data.
        pager.setOffscreenPageLimit(5);
        fragmentList.add(new Activity_One());// 第一个
        fragmentList.add(new Activity_Allcourse());// 第二个
        fragmentList.add(new Activity_Three());// 第三个
        fragmentList.add(new Activity_Four());// 第四个
        // The adapter reads fragmentList directly, so the list must be filled before this line.
        pager.setAdapter(new Myadapter(getSupportFragmentManager()));//适配器
        shouye_textView = (TextView) findViewById(R.id.shouye_textView);
        kecheng_textView = (TextView) findViewById(R.id.kecheng_textView);
        zixun_textView = (TextView) findViewById(R.id.zixun_textView);
        wo_TextView = (TextView) findViewById(R.id.wo_textView);
        //只有第一个改变字体
        shouye_textView.setTextColor(getResources().getColor(R.color.lanse));
        dialog_title = (TextView) view.findViewById(R.id.dialog_title);
        dialog_message = (TextView) view.findViewById(R.id.dialog_message);
        dialog_left_button = (Button) view.findViewById(R.id.dialog_left_button);// 确定
        dialog_right_button = (Button) view.findViewById(R.id.dialog_right_button);// 取消
        dialog = new Dialog(this, R.style.custom_dialog);
        dialog.setContentView(view);
        // 设置ViewPager滑动监听
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int arg0) {
                switch (arg0) {
                    case 0:
                        // The page is already the selected one here, so this call leaves the pager
                        // on the same page.
                        pager.setCurrentItem(0);
                        rb_tab1.setChecked(true);
                        rb_tab2.setChecked(false);
                        rb_tab3.setChecked(false);
                        rb_tab4.setChecked(false);
                        //改变字体
                        shouye_textView.setTextColor(getResources().getColor(R.color.lanse));
                        kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        break;
                    case 1:
                        pager.setCurrentItem(1);
                        rb_tab1.setChecked(false);
                        rb_tab2.setChecked(true);
                        rb_tab3.setChecked(false);
                        rb_tab4.setChecked(false);
                        shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        kecheng_textView.setTextColor(getResources().getColor(R.color.lanse));
                        zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        break;
                    case 2:
                        pager.setCurrentItem(2);
                        rb_tab1.setChecked(false);
                        rb_tab2.setChecked(false);
                        rb_tab3.setChecked(true);
                        rb_tab4.setChecked(false);
                        shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        zixun_textView.setTextColor(getResources().getColor(R.color.lanse));
                        wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        break;
                    case 3:
                        pager.setCurrentItem(3);
                        rb_tab1.setChecked(false);
                        rb_tab2.setChecked(false);
                        rb_tab3.setChecked(false);
                        rb_tab4.setChecked(true);
                        shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                        wo_TextView.setTextColor(getResources().getColor(R.color.lanse));
                        break;
                    // With four fragments only indices 0 to 3 can be selected.
                    default:
                        break;
                }
            }
            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }
            @Override
            public void onPageScrollStateChanged(int arg0) {
            }
        });
    }
    /**
     * All four tabs report to this activity's onClick.
     */
    private void addListener() {
        rb_tab1.setOnClickListener(this);
        rb_tab2.setOnClickListener(this);
        rb_tab3.setOnClickListener(this);
        rb_tab4.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        // Each case mirrors the matching case in onPageSelected, with rb_tab1 to rb_tab4 mapped to
        // pages 0 to 3; changing the page here also makes the pager fire onPageSelected, which
        // sets the same state again.
        switch (v.getId()) {
            case R.id.rb_tab1:
                pager.setCurrentItem(0);
                rb_tab1.setChecked(true);
                rb_tab2.setChecked(false);
                rb_tab3.setChecked(false);
                rb_tab4.setChecked(false);
                shouye_textView.setTextColor(getResources().getColor(R.color.lanse));
                kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                break;
            case R.id.rb_tab2:
                pager.setCurrentItem(1);
                rb_tab1.setChecked(false);
                rb_tab2.setChecked(true);
                rb_tab3.setChecked(false);
                rb_tab4.setChecked(false);
                shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                kecheng_textView.setTextColor(getResources().getColor(R.color.lanse));
                zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                break;
            case R.id.rb_tab3:
                pager.setCurrentItem(2);
                rb_tab1.setChecked(false);
                rb_tab2.setChecked(false);
                rb_tab3.setChecked(true);
                rb_tab4.setChecked(false);
                shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                zixun_textView.setTextColor(getResources().getColor(R.color.lanse));
                wo_TextView.setTextColor(getResources().getColor(R.color.color_textcolor));
                break;
            case R.id.rb_tab4:
                pager.setCurrentItem(3);
                rb_tab1.setChecked(false);
                rb_tab2.setChecked(false);
                rb_tab3.setChecked(false);
                rb_tab4.setChecked(true);
                shouye_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                kecheng_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                zixun_textView.setTextColor(getResources().getColor(R.color.color_textcolor));
                wo_TextView.setTextColor(getResources().getColor(R.color.lanse));
                break;
            default:
                break;
        }
    }
    /* =============
    * 设置Fragment页面
    * ============= */
    class Myadapter extends FragmentPagerAdapter {
        public Myadapter(FragmentManager fm) {
            super(fm);
        }
        @Override
        public Fragment getItem(int arg0) {
            // The position is the index into fragmentList; FragmentPagerAdapter asks for it only
            // when it has no fragment for that position yet.
            return fragmentList.get(arg0);
        }
        @Override
        public int getCount() {
            // Four, as filled in initview.
            return fragmentList.size();
        }
    }
    /* =============
    * 返回
    * ============= */
    @Override
    public void onBackPressed() {
        Log.i("inff", "次数");
        // The dialog is reused on every back press, and both button listeners are replaced each
        // time, so only the newest ones are active.
        dialog.show();
        dialog_title.setText("温馨提示");
        dialog_message.setText("您确定要退出吗?");
        dialog_left_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取登入用户id
                int userid = Constant.getSharedPreferencesUserId(Activity_Tabs.this, "userId", MODE_PRIVATE, "id", 0);
                // Checked first so that the state report below is only attempted with a network
                // connection.
                boolean networkAvailable = HttpManager.isNetworkAvailable(Activity_Tabs.this);
                // The report is sent only for a logged-in user, that is a stored id other than the
                // default 0, with phone state 2 and the current screen size.
                if (userid != 0 && networkAvailable) {
                    // 判断用户是否已经不使用了
                    // phoneType 手机型号
                    // phoneBrand 品牌
                    // phoneState 手机状态 2爲零時狀態
                    // phoneSize 手机分辨率
                    Constant.upData(Activity_Tabs.this, userid, Constant.getPhoneType(), Constant.getPhoneBrand(), 2, getPhoneSize());
                }
                // 停止服务
                // 设置action
                Intent intent = new Intent();
                // The service is stopped by its action string rather than by class.
                intent.setAction("com.education268.action.MY_SERVICE");
                stopService(intent);
                SharedPreferences p = getSharedPreferences("UserInfo", MODE_PRIVATE);
                SharedPreferences.Editor e = p.edit();
                // These are the "UserInfo" preferences; the id checked above comes from the
                // separate "userId" file, which this does not touch.
                e.putString("userId", "");
                e.putString("userName", "");
                // commit writes synchronously, so the cleared values are stored before the process
                // exits below.
                e.commit();
                // 清空WebView的数据库
                deleteDatabase("WebView.db");
                deleteDatabase("WebViewCache.db");
                Intent i = new Intent(Intent.ACTION_MAIN);
                i.addCategory(Intent.CATEGORY_HOME);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The home screen is brought up before the process is ended, so the user is
                // returned there.
                startActivity(i);
                System.exit(0);
            }
        });
        dialog_right_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel only closes the dialog; back does nothing else, so the activity stays
                // open.
                dialog.cancel();
            }
        });
    }
    /**
     * 自定义广播
     *
     */
    class myReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 可以接受更多的action
            String action = intent.getAction();
            // Only read by the "guangbo" branch, which compares it with four known values.
            String name = intent.getStringExtra("name");
            // 判断是否接受到了广播
            if (action.equals("guangbo")) {
                // 跳转activity
                // 设置跳转请求类型
                Intent intent_newest = new Intent();
                // For the four known names the same name is relayed in a "course" broadcast; any
                // other name sends nothing, yet the pager still moves to page 1.
                intent_newest.setAction("course");
                if (name.equals("free")) {
                    // 免费
                    intent_newest.putExtra("name", name);
                    sendBroadcast(intent_newest);
                    // 跳转页面
                } else if (name.equals("newest")) {
                    // 最新
                    intent_newest.putExtra("name", name);
                    sendBroadcast(intent_newest);
                } else if (name.equals("hot")) {
                    // 最热
                    intent_newest.putExtra("name", name);
                    sendBroadcast(intent_newest);
                } else if (name.equals("more")) {
                    // 更多
                    intent_newest.putExtra("name", name);
                    sendBroadcast(intent_newest);
                }
                // 页面停留在新页面中
                pager.setCurrentItem(1);
            } else if (action.equals("shouye")) {
                // 从选择页面返回
                pager.setCurrentItem(0);
            } else if (action.equals("demo.service.downloaded")) {
                // 下载成功后的广播通知
                try {
                    // 得到数据
                    SharedPreferences sharedPreferences = getSharedPreferences("userId", MODE_PRIVATE);
                    // Read from the "userId" preferences file, key "id", falling back to 0 when no
                    // user is stored.
                    userId = sharedPreferences.getInt("id", 0);
                    // 下载的章节的title
                    String title = intent.getStringExtra("title");
                    // 在数据库中查找这条信息
                    DownloadInfo downloadInfo = DataSet.getDownloadInfo(title);
                    // If the record lookup or anything after it throws, the catch at the end drops
                    // the report with no message.
                    final int courseId = downloadInfo.getCourseId();
                    final int jiedianId = downloadInfo.getJiedianId();
                    Log.i("lala", courseId + "....." + jiedianId);
                    // 请求朝服务器发送请求
                    RequestParams params = new RequestParams();
                    params.put("websiteDowncou.ip", PhoneUtils.GetHostIp());// 手机ip
                    params.put("websiteDowncou.brand", phoneUtil.getPhoneBrand());// 手机品牌
                    params.put("websiteDowncou.type", phoneUtil.getPhoneModel());// 机型
                    // The screen size measured once in initview.
                    params.put("websiteDowncou.size", strPM);// 分辨率
                    params.put("websiteDowncou.userId", userId);// 用户id
                    params.put("websiteDowncou.courseId", courseId);// 课程id
                    params.put("websiteDowncou.kpointId", jiedianId);// 下载的章节id
                    Log.i("lala", Address.COURSEDOWNLOAD + "?" + params.toString());
                    // Sent on the shared client; the reply is only logged and a failure is
                    // ignored.
                    httpClient.post(Address.COURSEDOWNLOAD, params,
                            new TextHttpResponseHandler() {
                                @Override
                                public void onSuccess(int arg0,
                                                      Header[] arg1, String arg2) {
                                    Log.i("lala", arg2);
                                }
                                @Override
                                public void onFailure(int arg0,
                                                      Header[] arg1, String arg2, Throwable arg3) {
                                }
                            });
                } catch (Exception e) {
                }
            }
        }
    }
    /**
     * 获取手机分辨率
     *
     * @return
     */
    public String getPhoneSize() {
        // Measured each call from the default display and formatted like strPM, for example
        // "720*1280"; used for the state report on exit.
        WindowManager wm = this.getWindowManager();
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        return width + "*" + height;
    }
}
