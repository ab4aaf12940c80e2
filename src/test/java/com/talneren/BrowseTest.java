/*
 * Robolectric UI tests that drive the app's main screen the way a user would: every test enters
 * through launch(), which runs the loading screen and, on a first start, the guide pager, then
 * builds the tab activity from the intent it started. The helpers read state through the views:
 * list row counts, text colours, pull-to-refresh mode, and the next started intent, which is
 * consumed on each read. Waits go through Screens so that stub-backend replies arrive before
 * asserting. Tests that point an address elsewhere with AccountTest.address rely on tearDown
 * putting all addresses back after each test.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.apliction.LoadingActivity;
import com.talneren.lsapp_android.Activity_Allcourse;
import com.talneren.lsapp_android.Activity_Details;
import com.talneren.lsapp_android.Activity_Loads;
import com.talneren.lsapp_android.Activity_Login;
import com.talneren.lsapp_android.Activity_One;
import com.talneren.lsapp_android.Activity_PlayRecord;
import com.talneren.lsapp_android.Activity_PlayVideo;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.UpdateEditionActivity;
import com.talneren.stub.Backend;
import com.talneren.view.MeViewPager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;
import android.widget.ListView;
import com.talneren.adapter.CoursAdapter;
import com.talneren.adapter.Manger_Adapter;
import com.talneren.entivity.Entity_Save;
import com.talneren.entivity.TeacherEntity;
import com.talneren.entivity.XiangKeEntivity;
import com.talneren.util.Address;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Set;
import static org.junit.Assert.assertSame;
import java.util.List;
import java.util.Map;

/** 主页四个标签, 首页, 课程, 资讯: 从启动页开始, 像用户那样点 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

	/**
	 * Runs after every test, including one that failed between an AccountTest.address override and
	 * its own restore, so a redirected address never reaches the next test.
	 */
	@After
	public void tearDown() {
		AccountTest.restoreAddresses();
	}

	/** 启动页 -> (第一次启动: 引导页翻到第三页, 点开始) -> 主页 */
	private static Activity_Tabs launch() {
		// Called only for its side effect; the result is discarded. The loading screen then gets
		// five seconds of main-looper time, enough for it to start its next activity.
		Backend.get();
		Activity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(a).getNextStartedActivity();
		// The guide pager is shown only on some starts. When it is, the test moves to page index
		// 2, the third page, and clicks its button. Either way the next intent must name the tab
		// activity.
		if (next.getComponent().getClassName().equals(Activity_Loads.class.getName())) {
			a = Robolectric.buildActivity(Activity_Loads.class, next).setup().get();
			((ViewPager) a.findViewById(R.id.page)).setCurrentItem(2);
			a.findViewById(R.id.btnGo).performClick();
			next = shadowOf(a).getNextStartedActivity();
		}
		assertEquals(Activity_Tabs.class.getName(), next.getComponent().getClassName());
		// The tab activity is built from the captured intent so that it receives whatever extras
		// the previous screen put on it.
		return Robolectric.buildActivity(Activity_Tabs.class, next).setup().get();
	}

	/**
	 * Reaches a tab's fragment through the main pager's adapter. Index 0 is home, 1 courses and 2
	 * news, matching the tab buttons rb_tab1 to rb_tab3.
	 */
	private static Fragment page(Activity_Tabs tabs, int i) {
		return ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpage)).getAdapter()).getItem(i);
	}

	/** 文字颜色是否为 R.color 中的 c */
	private static boolean colored(View v, int c) {
		// Compares the resolved colour value, so two resource ids with equal colours also match.
		// The view must be a TextView, or the cast fails.
		return ((TextView) v).getCurrentTextColor() == v.getResources().getColor(c);
	}

	/** 列表的行数 (等它有 n 行) */
	private static void rows(View root, int listId, int n) {
		// Waits for exactly n rows, not at least n. A list that jumps past n, for example from 5
		// straight to 12, never satisfies the wait.
		AdapterView<?> l = (AdapterView<?>) root.findViewById(listId);
		Screens.idleUntil(() -> l.getAdapter() != null && l.getAdapter().getCount() == n);
	}

	/** 列表上不再有行 (等回答到达) */
	private static void noRowsShown(View root, int listId) {
		// Counts child views rather than adapter rows, so it checks what the list actually shows
		// even if the adapter still holds old data.
		ViewGroup l = (ViewGroup) root.findViewById(listId);
		Screens.idleUntil(() -> l.getChildCount() == 0);
	}

	/**
	 * Clicks through the AdapterView with no row view, passing the position as both position and
	 * id. This works for rows that are not laid out.
	 */
	private static void click(View root, int listId, int pos) {
		AdapterView<?> l = (AdapterView<?>) root.findViewById(listId);
		l.performItemClick(null, pos, pos);
	}

	/** 下一个被打开的课程页的 courseId */
	private static int openedCourse(Activity a) {
		// getNextStartedActivity removes the intent from the shadow's queue, so each call checks a
		// different opened page. A missing courseId reads as -1.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_PlayVideo.class.getName(), i.getComponent().getClassName());
		return i.getIntExtra("courseId", -1);
	}

	/** 第 i 行的文字 (还没有这一行: "") */
	private static String row(View root, int listId, int i) {
		// Builds a fresh row view from the adapter instead of reading a visible child, so rows off
		// screen can be checked too. A missing adapter or a short list gives "", which makes
		// contains() checks fail instead of throwing.
		AdapterView<?> l = (AdapterView<?>) root.findViewById(listId);
		return l.getAdapter() == null || l.getAdapter().getCount() <= i ? "" : Screens.texts(l.getAdapter().getView(i, null, l)).toString();
	}

	/**
	 * Takes the most recent request the stub received on that path. With no requests yet, get(-1)
	 * throws IndexOutOfBoundsException.
	 */
	private static Map<String, String> last(Backend b, String path) {
		List<Map<String, String>> l = b.received(path);
		return l.get(l.size() - 1);
	}

	/**
	 * A mode without the footer loading layout means pull-up is switched off. The tests read this
	 * as "last page reached".
	 */
	private static PullToRefreshBase.Mode mode(View root) {
		return ((PullToRefreshScrollView) root.findViewById(R.id.refreshScrollView)).getMode();
	}

	/** 下拉 (down) / 上拉 */
	private static PullToRefreshScrollView pull(Fragment f, boolean down) {
		// Returns the scroll view that was pulled so callers can hand it to Screens.settled.
		return Screens.pull(f.getView(), f, down);
	}

	/**
	 * Down and up use the same down time and position (20, 20), 50 ms apart, so the pager sees a
	 * tap rather than a drag.
	 */
	private static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
	}

	/** 向左拖过半屏多一点 */
	private static void swipeLeft(View v) {
		// For a 480 px wide view: start x = 384, drag d = 288. Ten moves of k*288/10 px (28, 57,
		// 86, ...) end at 96 px, 60 % of the width, which is past the halfway point the pager
		// needs to settle on the next page.
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() * 4 / 5, d = v.getWidth() * 3 / 5;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 100, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 30 * k, MotionEvent.ACTION_MOVE, x - k * d / 10, 100, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 330, MotionEvent.ACTION_UP, x - d, 100, 0));
	}

	/**
	 * Covers tab switching, the version check against the stub and the exit dialog, then
	 * relaunches with a newer server version.
	 */
	@Test
	public void tabsSwitchByButtonsAndSwipeCheckVersionAndAskBeforeExit() {
		Backend backend = Backend.get();
		// Counted before launch so that the wait below is for a version request made by this
		// launch, not by an earlier one.
		int asked = backend.received("static/edu/downapp/v.txt").size();
		Activity_Tabs tabs = launch();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		int[] buttons = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4 };
		int[] labels = { R.id.shouye_textView, R.id.kecheng_textView, R.id.zixun_textView, R.id.wo_textView };
		assertTrue(colored(tabs.findViewById(labels[0]), R.color.lanse));
		// 滑到课程页
		swipeLeft(pager);
		assertEquals(1, pager.getCurrentItem());
		assertTrue(colored(tabs.findViewById(labels[1]), R.color.lanse));
		assertTrue(colored(tabs.findViewById(labels[0]), R.color.color_textcolor));
		// The out-of-order clicks make sure each button selects its page from any other page.
		// After each click only the selected label may carry the highlight colour.
		for (int i : new int[] { 3, 1, 2, 0 }) {
			tabs.findViewById(buttons[i]).performClick();
			assertEquals(i, pager.getCurrentItem());
			for (int k = 0; k < 4; k++) {
				assertEquals(k == i, colored(tabs.findViewById(labels[k]), R.color.lanse));
			}
		}
		// 版本与服务器相同: 不提示更新
		Screens.idleUntil(() -> backend.received("static/edu/downapp/v.txt").size() > asked);
		// After the version reply arrives, an extra 500 ms makes sure a matching version starts no
		// activity at all, even a late one.
		Screens.idleFor(500);
		assertNull(shadowOf(tabs).getNextStartedActivity());

		// 返回键: 退出对话框, 取消后关闭
		tabs.onBackPressed();
		Dialog exit = ShadowDialog.getLatestDialog();
		assertTrue(exit.isShowing());
		assertTrue(Screens.shows(exit.getWindow().getDecorView(), "您确定要退出吗?"));
		// The right button cancels. The only check here is that the dialog closes.
		exit.findViewById(R.id.dialog_right_button).performClick();
		assertFalse(exit.isShowing());

		// 服务器上有新版本: 启动时打开更新页
		backend.setVersion("2.0");
		// The try/finally sets the version back to "1.0" even when an assertion fails, so a
		// failure here does not leave the newer version in place.
		try {
			Activity_Tabs again = launch();
			// The update page opens only after the version reply arrives, so this waits with peek,
			// which does not consume the intent.
			Screens.idleUntil(() -> shadowOf(again).peekNextStartedActivity() != null);
			Intent update = shadowOf(again).getNextStartedActivity();
			assertEquals(UpdateEditionActivity.class.getName(), update.getComponent().getClassName());
			Activity notice = Robolectric.buildActivity(UpdateEditionActivity.class, update).setup().get();
			assertTrue(Screens.shows(notice.getWindow().getDecorView(), "发现新版本2.0"));
		} finally {
			backend.setVersion("1.0");
		}
	}

	/**
	 * Walks the home page: banner, recommended grid, paged course list, search, history behind
	 * login, and the four shortcut cells that switch to the courses tab.
	 */
	@Test
	public void homeShowsBannerRecommendedAndPagedCoursesAndItsShortcuts() {
		Backend backend = Backend.get();
		Activity_Tabs tabs = launch();
		Activity_One one = (Activity_One) page(tabs, 0);
		View home = one.getView();
		// 轮播: 标题, 指示点, 点一下打开该课程
		MeViewPager banner = (MeViewPager) home.findViewById(R.id.page);
		// The stub returns three banners. One dot per banner is expected, and the first banner
		// opens course 1 while the second opens course 6.
		Screens.idleUntil(() -> banner.getAdapter() != null && banner.getAdapter().getCount() == 3);
		assertEquals(0, banner.getCurrentItem());
		assertTrue(Screens.shows(home, "会计基础入门 免费试听"));
		assertEquals(3, ((ViewGroup) home.findViewById(R.id.diandian)).getChildCount());
		tap(banner);
		assertEquals(1, openedCourse(tabs));
		banner.setCurrentItem(1);
		assertTrue(Screens.shows(home, "增值税详解 新课上线"));
		tap(banner);
		assertEquals(6, openedCourse(tabs));

		// 推荐课程
		rows(home, R.id.manage_gridView, 4);
		click(home, R.id.manage_gridView, 1);
		assertEquals(3, openedCourse(tabs));

		// 全部课程: 上拉翻页到最后一页, 下拉回到第一页
		rows(home, R.id.allCourse_List_one, 5);
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 10);
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 12);
		assertFalse(mode(home).showFooterLoadingLayout());
		click(home, R.id.allCourse_List_one, 11);
		assertEquals(12, openedCourse(tabs));
		// Pulling down starts again at page one and turns pull-up back on.
		pull(one, true);
		rows(home, R.id.allCourse_List_one, 5);
		assertTrue(mode(home).showFooterLoadingLayout());

		// 搜索: 键盘的搜索键, 搜索按钮; 空的不搜
		home.findViewById(R.id.image_shousuo).performClick();
		EditText text = (EditText) home.findViewById(R.id.courseseachtext);
		text.setText("法");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		rows(home, R.id.allCourse_List_one, 4);
		assertTrue(row(home, R.id.allCourse_List_one, 0).contains("合同法基础"));
		text.setText("会计");
		home.findViewById(R.id.soushuo).performClick();
		rows(home, R.id.allCourse_List_one, 2);
		// The request count is taken after the "会计" search so the empty search can be shown to
		// send nothing.
		int searches = backend.received("webapp/appalltypecourselist").size();
		text.setText("");
		home.findViewById(R.id.soushuo).performClick();
		// Waits 300 ms so that a request from the empty search would have been counted. The list
		// must still show the previous search's results.
		Screens.idleFor(300);
		assertEquals(searches, backend.received("webapp/appalltypecourselist").size());
		assertTrue(row(home, R.id.allCourse_List_one, 1).contains("会计分录精讲"));

		// 播放记录: 先登录
		home.findViewById(R.id.image_lishi).performClick();
		// Opening the history while logged out asks first. The left dialog button leads to the
		// login screen.
		Dialog ask = ShadowDialog.getLatestDialog();
		assertTrue(Screens.shows(ask.getWindow().getDecorView(), "你还没有登录"));
		ask.findViewById(R.id.dialog_left_button).performClick();
		Intent toLogin = shadowOf(tabs).getNextStartedActivity();
		assertEquals(Activity_Login.class.getName(), toLogin.getComponent().getClassName());
		Activity login = Robolectric.buildActivity(Activity_Login.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.etuser)).setText("13800000000");
		((EditText) login.findViewById(R.id.etpassword)).setText("123456");
		login.findViewById(R.id.btn_login).performClick();
		// The login activity finishing is the sign that the login request completed. After that
		// the same button opens the play record page.
		Screens.idleUntil(() -> login.isFinishing());
		home.findViewById(R.id.image_lishi).performClick();
		assertEquals(Activity_PlayRecord.class.getName(), shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());

		// 免费/最新/热门/更多: 转到课程页, 显示对应的筛选
		View courses = page(tabs, 1).getView();
		int[] buttons = { R.id.btnfree, R.id.btnnewest, R.id.btntime, R.id.allcoursebtn };
		String[] orders = { "free", "new", "time", null };
		String[] third = { "成本管理实务", "公司法要点", null, "财务报表分析" };
		// For each shortcut: return to the home tab, count requests, click, wait for a new
		// request. Then check its order parameter (the fourth sends none, so null), that the
		// courses tab is current with the matching button highlighted, and, where given, the third
		// row.
		for (int k = 0; k < 4; k++) {
			tabs.findViewById(R.id.rb_tab1).performClick();
			// Taken inside the loop, after returning to home, so each wait is for the request made
			// by this shortcut.
			int asked = backend.received("webapp/appalltypecourselist").size();
			click(home, R.id.Myapp_Gridview, k);
			Screens.idleUntil(() -> backend.received("webapp/appalltypecourselist").size() > asked);
			assertEquals(orders[k], last(backend, "webapp/appalltypecourselist").get("order"));
			rows(courses, R.id.allCourse_List, 5);
			assertEquals(1, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
			assertTrue(colored(courses.findViewById(buttons[k]), R.color.bgWhite));
			if (third[k] != null) {
				assertTrue(row(courses, R.id.allCourse_List, 2).contains(third[k]));
			}
		}
	}

	/**
	 * Exercises the courses tab: paging, subject filter, order buttons and search.
	 */
	@Test
	public void coursesFilterBySubjectAndButtonsSearchAndPage() {
		Backend backend = Backend.get();
		Activity_Tabs tabs = launch();
		tabs.findViewById(R.id.rb_tab2).performClick();
		Activity_Allcourse all = (Activity_Allcourse) page(tabs, 1);
		View v = all.getView();
		// 全部课程: 翻到最后一页, 点课程打开课程页
		rows(v, R.id.allCourse_List, 5);
		pull(all, false);
		rows(v, R.id.allCourse_List, 10);
		pull(all, false);
		rows(v, R.id.allCourse_List, 12);
		assertFalse(mode(v).showFooterLoadingLayout());
		// Row 10 sits on the third page, so course 11 opens.
		click(v, R.id.allCourse_List, 10);
		assertEquals(11, openedCourse(tabs));

		// 分类: 列出该分类的课程, 高亮该格
		rows(v, R.id.subgriview, 4);
		click(v, R.id.subgriview, 2);
		rows(v, R.id.allCourse_List, 3);
		assertTrue(row(v, R.id.allCourse_List, 0).contains("增值税详解"));
		// The subject cells are rebuilt through the adapter, so only the clicked cell, index 2,
		// may carry the highlight.
		AdapterView<?> grid = (AdapterView<?>) v.findViewById(R.id.subgriview);
		for (int k = 0; k < 4; k++) {
			assertEquals(k == 2, colored(grid.getAdapter().getView(k, null, grid).findViewById(R.id.allitem), R.color.bgWhite));
		}
		click(v, R.id.allCourse_List, 1);
		assertEquals(7, openedCourse(tabs));

		// 最新, 免费, 热门, 全部
		v.findViewById(R.id.btnnewest).performClick();
		rows(v, R.id.allCourse_List, 5);
		assertTrue(row(v, R.id.allCourse_List, 0).contains("经济法综合练习"));
		v.findViewById(R.id.btnfree).performClick();
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 2).contains("成本管理实务"));
		v.findViewById(R.id.btntime).performClick();
		// The "time" order has no row check, so this waits on the request's order parameter before
		// counting rows.
		Screens.idleUntil(() -> "time".equals(last(backend, "webapp/appalltypecourselist").get("order")));
		rows(v, R.id.allCourse_List, 5);
		v.findViewById(R.id.allcoursebtn).performClick();
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 2).contains("财务报表分析"));
		assertTrue(colored(v.findViewById(R.id.allcoursebtn), R.color.bgWhite));

		// 搜索: 空的只提示; 有字列出匹配的课程
		EditText text = (EditText) v.findViewById(R.id.seachtwo);
		// An empty search only shows a toast. The list keeps its five rows from the "all" filter.
		v.findViewById(R.id.seachimage).performClick();
		assertEquals("输入的内容不能为空...", ShadowToast.getTextOfLatestToast());
		rows(v, R.id.allCourse_List, 5);
		text.setText("会计");
		v.findViewById(R.id.seachimage).performClick();
		rows(v, R.id.allCourse_List, 2);
		text.setText("税");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		rows(v, R.id.allCourse_List, 3);
		click(v, R.id.allCourse_List, 0);
		assertEquals(6, openedCourse(tabs));
	}

	/**
	 * Checks that an empty home search does not reset paging, that a new search after the last
	 * page can page again, and that a search with no hits clears the rows.
	 */
	@Test
	public void homeEmptySearchKeepsThePageAndANewSearchPagesOrShowsNoRows() {
		Activity_Tabs tabs = launch();
		Activity_One one = (Activity_One) page(tabs, 0);
		View home = one.getView();
		rows(home, R.id.allCourse_List_one, 5);
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 10);
		// 空的搜索按钮: 上拉接着翻第 3 页
		home.findViewById(R.id.image_shousuo).performClick();
		// With an empty box the search button changes nothing, so the next pull-up still fetches
		// page three: 10 then 12 rows.
		home.findViewById(R.id.soushuo).performClick();
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 12);
		assertFalse(mode(home).showFooterLoadingLayout());
		// 最后一页之后的搜索又能上拉
		EditText text = (EditText) home.findViewById(R.id.courseseachtext);
		text.setText("系统学习");
		// This search has six hits. The first page shows 5 rows and pull-up is available again,
		// giving 6.
		home.findViewById(R.id.soushuo).performClick();
		rows(home, R.id.allCourse_List_one, 5);
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 6);
		// 没有结果: 不再显示之前的行
		text.setText("xyz");
		text.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		noRowsShown(home, R.id.allCourse_List_one);
	}

	/**
	 * A single-page subject turns pull-up off. Pressing "all" afterwards must turn it back on so
	 * page two loads.
	 */
	@Test
	public void coursesNewListAfterALastPagePagesAndSearchWithNoHitsShowsNoRows() {
		Activity_Tabs tabs = launch();
		tabs.findViewById(R.id.rb_tab2).performClick();
		Activity_Allcourse all = (Activity_Allcourse) page(tabs, 1);
		View v = all.getView();
		// 只有一页的分类, 再点全部: 全部能翻到第 2 页
		rows(v, R.id.subgriview, 4);
		click(v, R.id.subgriview, 0);
		rows(v, R.id.allCourse_List, 2);
		v.findViewById(R.id.allcoursebtn).performClick();
		rows(v, R.id.allCourse_List, 5);
		pull(all, false);
		rows(v, R.id.allCourse_List, 10);
		((EditText) v.findViewById(R.id.seachtwo)).setText("xyz");
		v.findViewById(R.id.seachimage).performClick();
		// A search with no hits must leave no rows on screen, not the ten from before.
		noRowsShown(v, R.id.allCourse_List);
	}

	/**
	 * Checks the news list's date labels and paging, then the detail page with its previous and
	 * next links and the last-article toast.
	 */
	@Test
	public void newsListsArticlesAndDetailsStepsThroughThem() {
		Activity_Tabs tabs = launch();
		tabs.findViewById(R.id.rb_tab3).performClick();
		Fragment news = page(tabs, 2);
		View v = news.getView();
		rows(v, R.id.pulltorefreshListview, 5);
		assertTrue(row(v, R.id.pulltorefreshListview, 0).contains("今天"));
		assertTrue(row(v, R.id.pulltorefreshListview, 1).contains("昨天"));
		// Rows older than yesterday show a date in yyyy-MM-dd form.
		assertTrue(row(v, R.id.pulltorefreshListview, 2).matches(".*\\d{4}-\\d\\d-\\d\\d.*"));
		pull(news, false);
		// The news stub has seven articles: a page of 5 plus 2, after which pull-up is off.
		rows(v, R.id.pulltorefreshListview, 7);
		assertFalse(mode(v).showFooterLoadingLayout());
		pull(news, true);
		rows(v, R.id.pulltorefreshListview, 5);

		// 详情: 标题, 时间, 作者, 正文; 上一篇/下一篇
		click(v, R.id.pulltorefreshListview, 0);
		Intent open = shadowOf(tabs).getNextStartedActivity();
		// Row 0 opens the detail page with article id 1.
		assertEquals(1, open.getIntExtra("id", 0));
		Activity d = Robolectric.buildActivity(Activity_Details.class, open).setup().get();
		Screens.idleUntil(() -> Screens.shows(d.findViewById(R.id.title), "会计从业资格考试报名通知"));
		assertTrue(Screens.shows(d.findViewById(R.id.Laiyuan_textView), "编辑部"));
		assertTrue(((TextView) d.findViewById(R.id.Time_textView)).getText().toString().endsWith("09:30:00"));
		WebView body = (WebView) d.findViewById(R.id.zixun_content);
		// The body is checked through the HTML last loaded into the WebView, since Robolectric
		// does not render it.
		assertTrue(shadowOf(body).getLastLoadDataWithBaseURL().data.contains("这是会计从业资格考试报名通知的正文"));
		d.findViewById(R.id.nextOne_layout).performClick();
		Screens.idleUntil(() -> Screens.shows(d.findViewById(R.id.title), "新版增值税发票使用说明"));
		assertTrue(Screens.shows(d.findViewById(R.id.Laiyuan_textView), "王明"));
		d.findViewById(R.id.upOne_layout).performClick();
		Screens.idleUntil(() -> Screens.shows(d.findViewById(R.id.title), "会计从业资格考试报名通知"));

		// 最后一篇: 下一篇只提示
		pull(news, false);
		rows(v, R.id.pulltorefreshListview, 7);
		click(v, R.id.pulltorefreshListview, 6);
		Activity end = Robolectric.buildActivity(Activity_Details.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		Screens.idleUntil(() -> Screens.shows(end.findViewById(R.id.title), "合同审查的十个要点"));
		end.findViewById(R.id.nextOne_layout).performClick();
		assertEquals("这已经是最后一篇了...", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Checks that pull-down repeats the current search and that pull-up on the courses tab
	 * continues the current filter until its last page.
	 */
	@Test
	public void pullingRepeatsTheActiveSearchOrFilter() {
		Backend backend = Backend.get();
		Activity_Tabs tabs = launch();
		// 首页: 搜索后下拉重复搜索; 取消搜索后下拉回到全部课程
		Activity_One one = (Activity_One) page(tabs, 0);
		View home = one.getView();
		rows(home, R.id.allCourse_List_one, 5);
		home.findViewById(R.id.image_shousuo).performClick();
		((EditText) home.findViewById(R.id.courseseachtext)).setText("会计");
		home.findViewById(R.id.soushuo).performClick();
		rows(home, R.id.allCourse_List_one, 2);
		pull(one, true);
		rows(home, R.id.allCourse_List_one, 2);
		// The repeated request must still carry the search text as courseName. After the cancel
		// control, pull-down goes back to the full first page.
		assertEquals("会计", last(backend, "webapp/appalltypecourselist").get("courseName"));
		home.findViewById(R.id.cancel_logo).performClick();
		pull(one, true);
		rows(home, R.id.allCourse_List_one, 5);

		// 课程页: 上拉翻的是当前筛选的下一页, 到最后一页为止
		tabs.findViewById(R.id.rb_tab2).performClick();
		Activity_Allcourse all = (Activity_Allcourse) page(tabs, 1);
		View v = all.getView();
		rows(v, R.id.allCourse_List, 5);
		v.findViewById(R.id.btnfree).performClick();
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 2).contains("成本管理实务"));
		pull(all, false);
		// The free filter has six courses, so one pull-up adds a single row and ends paging.
		rows(v, R.id.allCourse_List, 6);
		assertTrue(row(v, R.id.allCourse_List, 5).contains("票据法与支付结算"));
		assertFalse(mode(v).showFooterLoadingLayout());
		// 下拉: 回到全部课程第一页, 又能上拉
		pull(all, true);
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 2).contains("财务报表分析"));
		assertTrue(colored(v.findViewById(R.id.allcoursebtn), R.color.bgWhite));
		v.findViewById(R.id.btnnewest).performClick();
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 0).contains("经济法综合练习"));
		pull(all, false);
		rows(v, R.id.allCourse_List, 10);
		assertTrue(row(v, R.id.allCourse_List, 5).contains("企业所得税"));
		assertEquals("new", last(backend, "webapp/appalltypecourselist").get("order"));
	}

	/**
	 * Loads every list while the network is up, then removes the active network so each tap must
	 * only show a toast.
	 */
	@Test
	public void offlineTapsOnlySayTheNetworkIsDown() {
		Activity_Tabs tabs = launch();
		View home = page(tabs, 0).getView();
		View courses = page(tabs, 1).getView();
		rows(home, R.id.allCourse_List_one, 5);
		rows(courses, R.id.subgriview, 4);
		rows(courses, R.id.allCourse_List, 5);
		rows(page(tabs, 2).getView(), R.id.pulltorefreshListview, 5);
		ConnectivityManager cm = (ConnectivityManager) tabs.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network is what the app reads as offline.
		shadowOf(cm).setActiveNetworkInfo(null);

		click(home, R.id.Myapp_Gridview, 0);
		Screens.idleFor(200);
		assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
		// The shortcut tap must not switch to the courses tab.
		assertEquals(0, ((ViewPager) tabs.findViewById(R.id.viewpage)).getCurrentItem());
		click(home, R.id.allCourse_List_one, 0);
		click(courses, R.id.allCourse_List, 0);
		assertNull(shadowOf(tabs).getNextStartedActivity());
		// Reset so that the next assertion sees a toast from the subject tap, not the earlier one.
		ShadowToast.reset();
		click(courses, R.id.subgriview, 1);
		assertEquals("网络不可用!", ShadowToast.getTextOfLatestToast());
		// The old list content stays after the failed subject tap.
		assertTrue(row(courses, R.id.allCourse_List, 1).contains("会计分录精讲"));

		// 资讯详情: 只提示, 不请求
		View news = page(tabs, 2).getView();
		click(news, R.id.pulltorefreshListview, 0);
		// The detail page still opens, because the intent was started before the check. It only
		// shows the toast and loads no title.
		Activity d = Robolectric.buildActivity(Activity_Details.class, shadowOf(tabs).getNextStartedActivity()).setup().get();
		assertEquals("网络不可用,请检测网络设置！", ShadowToast.getTextOfLatestToast());
		assertFalse(Screens.shows(d.findViewById(R.id.title), "会计"));
	}
	/**
	 * Checks that a failed page-two request can be retried for the same page, and that refreshes
	 * the backend refuses still end.
	 */
	@Test
	public void aFailedPullUpAsksForThatPageAgainAndARefusedPullEnds() {
		// An address on the stub's host under a path used here to make requests fail.
		String none = Backend.get().host() + "webapp/none";
		Activity_Tabs tabs = launch();
		Activity_One one = (Activity_One) page(tabs, 0);
		View home = one.getView();
		rows(home, R.id.allCourse_List_one, 5);
		AccountTest.address("BASE_URL_KE", none);
		// settled() waits on the pulled view. The failed pull-up must end its refresh and not
		// advance the page, so the next pull loads rows 6 to 10.
		Screens.settled(pull(one, false));
		AccountTest.restoreAddresses();
		pull(one, false);
		rows(home, R.id.allCourse_List_one, 10);
		// 首页搜索: 后台拒绝 (success false) 也收起
		home.findViewById(R.id.image_shousuo).performClick();
		((EditText) home.findViewById(R.id.courseseachtext)).setText("系统学习");
		home.findViewById(R.id.soushuo).performClick();
		rows(home, R.id.allCourse_List_one, 5);
		// Address.COURSE_XQ is used as the search address here; per the section comment, its
		// answer is a refusal, and the pull must still end.
		AccountTest.address("ALL_COURSE", Address.COURSE_XQ);
		Screens.settled(pull(one, false));
		AccountTest.restoreAddresses();

		// 课程页: 搜索与免费的下一页失败后, 再上拉还是那一页
		tabs.findViewById(R.id.rb_tab2).performClick();
		Activity_Allcourse all = (Activity_Allcourse) page(tabs, 1);
		View v = all.getView();
		rows(v, R.id.allCourse_List, 5);
		((EditText) v.findViewById(R.id.seachtwo)).setText("系统学习");
		v.findViewById(R.id.seachimage).performClick();
		Screens.idleUntil(() -> "系统学习".equals(last(Backend.get(), "webapp/appalltypecourselist").get("courseName")));
		rows(v, R.id.allCourse_List, 5);
		// The first pass retries the search's page two. The free click then makes the free filter
		// current, so the second pass retries free's page two. Both filters have six results, so a
		// successful retry shows 6 rows.
		for (int k = 0; k < 2; k++) {
			AccountTest.address("ALL_COURSE", none);
			Screens.settled(pull(all, false));
			AccountTest.restoreAddresses();
			pull(all, false);
			rows(v, R.id.allCourse_List, 6);
			v.findViewById(R.id.btnfree).performClick();
			Screens.idleUntil(() -> row(v, R.id.allCourse_List, 2).contains("成本管理实务"));
		}

		// 资讯: 后台拒绝的下拉也收起
		tabs.findViewById(R.id.rb_tab3).performClick();
		Fragment news = page(tabs, 2);
		rows(news.getView(), R.id.pulltorefreshListview, 5);
		AccountTest.address("HANGYE_URL", Address.COURSE_XQ);
		// The address is left redirected; tearDown restores it.
		Screens.settled(pull(news, true));
	}

	/**
	 * The categories address is set before launch so the subject grid never loads. The order
	 * buttons must still filter the list.
	 */
	@Test
	public void courseFiltersWorkWhenTheCategoriesFailToLoad() {
		AccountTest.address("ALL_COURSE_URL", Backend.get().host() + "webapp/none");
		Activity_Tabs tabs = launch();
		tabs.findViewById(R.id.rb_tab2).performClick();
		View v = page(tabs, 1).getView();
		rows(v, R.id.allCourse_List, 5);
		v.findViewById(R.id.btnnewest).performClick();
		Screens.idleUntil(() -> row(v, R.id.allCourse_List, 0).contains("经济法综合练习"));
	}

	/** 这次测试里新开的, 名字为 name 或在 cls 里运行的线程 */
	private static List<Thread> threads(Set<Thread> before, String name, String cls) {
		// getAllStackTraces gives a fresh snapshot. Threads already present in before are dropped,
		// and a thread is kept if it has the given name or any frame mentions cls.
		List<Thread> l = new ArrayList<Thread>(Thread.getAllStackTraces().keySet());
		l.removeAll(before);
		l.removeIf(t -> !t.getName().equals(name) && !Arrays.toString(t.getStackTrace()).contains(cls));
		return l;
	}

	/**
	 * First checks that a reply without banners never fills the banner pager. Then checks that
	 * destroying the tab activity ends the threads the home page started and unregisters the
	 * courses page's receivers.
	 */
	@Test
	public void bannerLoopRunsOnlyWithBannersAndClosingTheHomeStopsWhatItStarted() {
		// 回答里没有轮播: 不滚动
		AccountTest.address("BASE_IMAGER_URL", Address.HANGYE_URL);
		Activity_Tabs bare = launch();
		rows(page(bare, 0).getView(), R.id.allCourse_List_one, 5);
		Screens.idleFor(500);
		assertNull(((MeViewPager) page(bare, 0).getView().findViewById(R.id.page)).getAdapter());
		AccountTest.restoreAddresses();

		// Snapshots are taken before building the activity, so only threads and receivers added by
		// this activity are compared.
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		long receivers = courseReceivers();
		// Built directly, not through launch, because the controller is needed to drive pause,
		// stop and destroy.
		ActivityController<Activity_Tabs> c = Robolectric.buildActivity(Activity_Tabs.class).setup();
		MeViewPager banner = (MeViewPager) page(c.get(), 0).getView().findViewById(R.id.page);
		Screens.idleUntil(() -> banner.getAdapter() != null);
		// "Activity_One$" matches stack frames of the home fragment's inner classes. At least two
		// threads must have started.
		List<Thread> started = threads(before, "DRMServer", "Activity_One$");
		assertTrue(started.size() >= 2);
		c.pause().stop().destroy();
		// DRM 服务, 轮播线程, 课程页的广播接收器都随之结束
		Screens.idleUntil(() -> started.stream().noneMatch(Thread::isAlive));
		// The receiver count must return to the value before this activity was built.
		assertEquals(receivers, courseReceivers());
	}

	/** 登记着的课程页广播接收器数 */
	private static long courseReceivers() {
		// Matches by class name containing "Activity_Allcourse", so inner and anonymous receiver
		// classes of that page are counted too.
		return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
				.filter(w -> w.getBroadcastReceiver().getClass().getName().contains("Activity_Allcourse")).count();
	}

	/**
	 * Checks that a recycled grid cell or list row given to an item without a picture does not
	 * keep or later receive the previous item's image.
	 */
	@Test
	public void reusedRowsDropTheOldPicture() {
		Backend.get();
		Context app = RuntimeEnvironment.getApplication();
		// 推荐课程格子: 有图的格子给了没有图的课程
		Entity_Save logo = new Entity_Save(), none = new Entity_Save();
		logo.setLogo("course/1.png");
		Manger_Adapter grid = new Manger_Adapter(app, Arrays.asList(logo, none));
		// Cell 0 starts loading a logo. The same cell is then reused for the item without a logo,
		// and after 500 ms it must show no drawable.
		View cell = grid.getView(0, null, null);
		grid.getView(1, cell, null);
		Screens.idleFor(500);
		assertNull(((ImageView) cell.findViewById(R.id.itemimage_mager)).getDrawable());

		// 相关课程: 图还在下载, 行给了没有图的课程
		XiangKeEntivity pic = new XiangKeEntivity(), plain = new XiangKeEntivity();
		pic.setPicterUrl("course/2.png");
		pic.setTeacherList(new ArrayList<TeacherEntity>());
		plain.setTeacherList(new ArrayList<TeacherEntity>());
		// The list is measured and laid out at 480 by 800 so that it creates real child rows, and
		// the adapter gets a real recycled row.
		ListView list = new ListView(app);
		CoursAdapter rows = new CoursAdapter(app, Arrays.asList(pic, plain), list);
		list.setAdapter(rows);
		list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		list.layout(0, 0, 480, 800);
		View row = list.getChildAt(0);
		rows.getView(1, row, list);
		ImageView image = (ImageView) row.findViewById(R.id.image_item);
		// The drawable is captured right after rebinding. One second later it must be the same
		// object, so the image still loading for item 0 never lands on the reused row.
		Drawable shown = image.getDrawable();
		Screens.idleFor(1000);
		assertSame(shown, image.getDrawable());
	}
}
