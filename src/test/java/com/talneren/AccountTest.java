/*
 * Robolectric tests of the account flows, driven through the real screens against the Backend
 * stub: registration and login checks, the "me" page, and the collection, course and play-record
 * lists. Helpers build activities, type into fields, click by id and follow the next started
 * intent, and Screens waits for background work to finish. Some tests point an Address field at
 * another URL through reflection, and tearDown puts every changed field back.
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
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.fragment.DownloadListActivity;
import com.talneren.lsapp_android.Activity_Collect;
import com.talneren.lsapp_android.Activity_Login;
import com.talneren.lsapp_android.Activity_MuLu;
import com.talneren.lsapp_android.Activity_MyCourse;
import com.talneren.lsapp_android.Activity_PlayRecord;
import com.talneren.lsapp_android.Activity_PlayVideo;
import com.talneren.lsapp_android.Activity_Regist;
import com.talneren.lsapp_android.Activity_Setting;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.SpeedMediaPlayActivity;
import com.talneren.stub.Backend;
import com.talneren.util.Address;
import com.talneren.util.HttpManager;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** 注册, 登录, "我"页, 我的收藏/课程/播放记录 */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Increments on each call, so numbers made within the same millisecond still differ.
	 */
	private static int seq;

	/** 每次一个新的手机号 */
	static String mobile() {
		// Keeps the last eight digits of time*10+seq, zero-padded after 139; the 11-digit result
		// starts with 13, which ValidateUtil.isMobile accepts.
		return String.format("139%08d", (System.currentTimeMillis() * 10 + seq++) % 100000000L);
	}

	/**
	 * Looks the id up in an Activity, a Dialog or a View, whichever o is, and runs its click
	 * listener directly.
	 */
	static void click(Object o, int id) {
		(o instanceof Activity ? ((Activity) o).findViewById(id)
				: o instanceof Dialog ? ((Dialog) o).findViewById(id) : ((View) o).findViewById(id)).performClick();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String label(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Builds a fresh registration screen through its full lifecycle with all four fields filled;
	 * the agreement checkbox is left as the layout sets it.
	 */
	static Activity_Regist fillRegist(String email, String mobile, String pwd, String confirm) {
		Backend.get();
		Activity_Regist a = Robolectric.buildActivity(Activity_Regist.class).setup().get();
		type(a, R.id.Edit_email, email);
		type(a, R.id.Edit_Phone_number, mobile);
		type(a, R.id.Edit_passWork, pwd);
		type(a, R.id.Edit_affirm_passWork, confirm);
		return a;
	}

	/** 经注册页注册一个新用户, 返回其手机号 */
	static String register() {
		String m = mobile();
		Activity_Regist a = fillRegist("u" + m + "@example.com", m, "123456", "123456");
		click(a, R.id.Button_register);
		// A successful registration finishes the screen, and the assert checks that login was
		// started next.
		Screens.idleUntil(a::isFinishing);
		assertEquals(Activity_Login.class.getName(), next(a));
		return m;
	}

	/** 经登录页登录, 打开随后启动的主页 */
	static Activity_Tabs login(String account) {
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(a, R.id.etuser, account);
		type(a, R.id.etpassword, "123456");
		click(a, R.id.btn_login);
		Screens.idleUntil(a::isFinishing);
		// getNextStartedActivity takes the intent off the shadow's queue, so each start is checked
		// once; Tabs is built from that same intent, so its flags reach the caller.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(Activity_Tabs.class.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(Activity_Tabs.class, i).setup().get();
	}

	static int userId() {
		// Same preferences file and key that Activity_PlayVideo reads; 0 means logged out.
		return RuntimeEnvironment.getApplication().getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
	}

	/** 主页的 "我" 页 */
	static View me(Activity_Tabs tabs) {
		// The fourth page of the main pager.
		return ((FragmentPagerAdapter) ((ViewPager) tabs.findViewById(R.id.viewpage)).getAdapter()).getItem(3).getView();
	}

	static String next(Activity a) {
		Intent i = shadowOf(a).getNextStartedActivity();
		// null when nothing was started since the last check, which lets tests prove that a click
		// opened nothing.
		return i == null ? null : i.getComponent().getClassName();
	}

	/** 点 "我" 页的一项, 打开它启动的屏幕 */
	static <T extends Activity> T open(Activity_Tabs tabs, int id, Class<T> cls) {
		click(me(tabs), id);
		Intent i = shadowOf(tabs).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	/** 列表屏幕的列表, 等它从后台拿到数据 */
	static ListView loaded(Activity a) {
		ListView list = (ListView) a.findViewById(R.id.recordlist);
		// The adapter is only set after data arrives, so waiting for it waits for the first load.
		Screens.idleUntil(() -> list.getAdapter() != null);
		return list;
	}

	static boolean hasRequest(String path, String key, String value, String key2, String value2) {
		// True if any request the stub received on path carried both parameter values.
		return Backend.get().received(path).stream().anyMatch(p -> value.equals(p.get(key)) && value2.equals(p.get(key2)));
	}

	static boolean toast(String text) {
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	private static final Map<String, String> moved = new HashMap<String, String>();

	/** 把 Address 里的一个地址暂时换成 url, restoreAddresses 换回 */
	static void address(String field, String url) {
		Backend.get();
		try {
			Field f = Address.class.getField(field);
			// putIfAbsent keeps the first original value, so redirecting the same field twice
			// still restores the real URL. The field must be a public static non-final String.
			moved.putIfAbsent(field, (String) f.get(null));
			f.set(null, url);
		} catch (ReflectiveOperationException e) {
			throw new RuntimeException(e);
		}
	}

	static void restoreAddresses() {
		for (Map.Entry<String, String> e : moved.entrySet()) {
			try {
				Address.class.getField(e.getKey()).set(null, e.getValue());
			} catch (ReflectiveOperationException x) {
				throw new RuntimeException(x);
			}
		}
		moved.clear();
	}

	@After
	public void tearDown() {
		// Runs after every test, so a failed test cannot leave a redirected URL behind for the
		// next one.
		restoreAddresses();
	}

	static void assertOpened(Activity a, Class<?> cls, String key, Object value) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		// Checks both the started class and one extra.
		assertEquals(value, i.getExtras().get(key));
	}

	@Test
	public void registerOpensLoginAndTakenMobileOrEmailShowsBackendMessage() {
		// The second attempt reuses the mobile number; the third uses a new number with an email
		// the stub already has.
		String m = register();
		assertTrue(toast("注册成功"));
		Activity_Regist b = fillRegist("x" + m + "@example.com", m, "123456", "123456");
		click(b, R.id.Button_register);
		Screens.idleUntil(() -> toast("该手机号已被注册"));
		type(b, R.id.Edit_Phone_number, mobile());
		type(b, R.id.Edit_email, "demo@example.com");
		click(b, R.id.Button_register);
		Screens.idleUntil(() -> toast("该邮箱已被注册"));
		// Backend refusals keep the screen open.
		assertFalse(b.isFinishing());
	}

	@Test
	public void registerChecksAnswerWithTheirMessages() {
		String m = mobile(), e = "u" + m + "@example.com";
		// Each row fills the four fields and expects one toast. Each row breaks exactly one rule,
		// and the last row is valid except that the agreement checkbox is unchecked.
		String[][] cases = {
				{ "", m, "123456", "123456", "输入的email不能为空" },
				{ e, "", "123456", "123456", "输入的手机号不能为空" },
				{ e, m, "", "123456", "输入的密码不能为空" },
				{ e, m, "123456", "", "确认密码不能为空" },
				{ "u.example.com", m, "123456", "123456", "输入的email格式不正确" },
				{ e, "12345678901", "123456", "123456", "不是正确的手机号" },
				{ e, m, "12345", "12345", "输入密码格式不正确" },
				{ e, m, "123456", "1234567", "输入的密码不对应,请重新输入" },
				{ e, m, "123456", "123456", "不接受服务协议不能注册" } };
		for (String[] c : cases) {
			Activity_Regist a = fillRegist(c[0], c[1], c[2], c[3]);
			((CheckBox) a.findViewById(R.id.imagecheck)).setChecked(!c[4].startsWith("不接受"));
			click(a, R.id.Button_register);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// Gives any stray request time to arrive before asserting the stub saw no registration for
		// m, proving the checks stop before the network.
		Screens.idleFor(300);
		assertTrue(Backend.get().received("webapp/appregister").stream().noneMatch(p -> m.equals(p.get("mobile"))));
	}

	@Test
	public void loginStoresUserReportsPhoneStateAndReachesTabs() {
		String m = register();
		// 之前的主页关掉, 只留一个
		assertTrue((login(m).getIntent().getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(toast("登录成功"));
		int id = userId();
		// The id comes from the stored preference, so this proves login saved it.
		assertTrue(id > 1);
		assertEquals(m, RuntimeEnvironment.getApplication().getSharedPreferences("userName", 0).getString("userName", null));
		// 上报登录状态 1 的是登录后的用户
		Screens.idleUntil(() -> hasRequest("webapp/countuserapply", "userId", "" + id, "beginFalg", "1"));
	}

	@Test
	public void registerAndLoginSendThePasswordAsTyped() {
		// The password contains &, + and #, which have meaning in a query string; a successful
		// login shows that registration and login delivered the same characters.
		String m = mobile(), pwd = "a&b+c#12";
		Activity_Regist a = fillRegist("u" + m + "@example.com", m, pwd, pwd);
		click(a, R.id.Button_register);
		Screens.idleUntil(a::isFinishing);
		Activity_Login l = Robolectric.buildActivity(Activity_Login.class).setup().get();
		type(l, R.id.etuser, m);
		type(l, R.id.etpassword, pwd);
		click(l, R.id.btn_login);
		Screens.idleUntil(l::isFinishing);
		assertTrue(toast("登录成功"));
	}

	@Test
	public void loginChecksAndWrongPasswordShowTheirMessages() {
		Backend.get();
		Activity_Login a = Robolectric.buildActivity(Activity_Login.class).setup().get();
		String[][] cases = {
				{ "", "123456", "用户名不能为空.." },
				{ "13800000000", "", "密码不能为空.." },
				{ "13800000000", "1", "密码只能长度只能为：2--20之间.." },
				{ "wangxiao", "123456", "输入的用户名只能是手机号或者邮箱,请重新输入.." },
				{ "demo@example.com", "654321", "账号或密码错误" } };
		// The last case is well formed, so its message comes from the backend rather than from a
		// local check.
		for (String[] c : cases) {
			type(a, R.id.etuser, c[0]);
			type(a, R.id.etpassword, c[1]);
			click(a, R.id.btn_login);
			Screens.idleUntil(() -> toast(c[2]));
		}
		// 连不上: 关掉进度框, 提示失败
		address("DENGLU_URL", Backend.get().host() + "webapp/none?");
		// The login request now goes to a path the stub does not serve.
		click(a, R.id.btn_login);
		Screens.idleUntil(() -> toast("获取数据失败..."));
		// The progress dialog is closed, nothing is started and no user id is stored.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(a.isFinishing());
		assertNull(next(a));
		assertEquals(0, userId());
	}

	@Test
	public void mePageLoggedOutOffersLogin() {
		Backend.get();
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		View me = me(tabs);
		assertEquals("立即登录", label(me, R.id.logingtext));
		assertEquals(View.GONE, me.findViewById(R.id.quit_layout).getVisibility());
		click(me, R.id.nowlogin);
		assertEquals(Activity_Login.class.getName(), next(tabs));
		click(me, R.id.logingtext);
		assertEquals(Activity_Login.class.getName(), next(tabs));
		// Logged out, each of these entries shows a login prompt instead of opening a screen;
		// confirming dismisses it and opens login.
		for (int id : new int[] { R.id.course_layout, R.id.collectlayout, R.id.play_layout }) {
			click(me, id);
			assertNull(next(tabs));
			Dialog d = ShadowDialog.getLatestDialog();
			assertEquals("你还没有登陆，是否去登陆？", label(d.getWindow().getDecorView(), R.id.dialog_message));
			click(d, R.id.dialog_left_button);
			assertFalse(d.isShowing());
			assertEquals(Activity_Login.class.getName(), next(tabs));
		}
	}

	@Test
	public void mePageLoggedInOpensEachEntryAndLogsOut() {
		String m = register();
		Activity_Tabs tabs = login(m);
		View me = me(tabs);
		assertEquals(m, label(me, R.id.logingtext));
		// The ids and screens arrays are in matching order.
		int[] ids = { R.id.course_layout, R.id.collectlayout, R.id.play_layout, R.id.downloadlayout, R.id.settinglayout };
		Class<?>[] screens = { Activity_MyCourse.class, Activity_Collect.class, Activity_PlayRecord.class, DownloadListActivity.class,
				Activity_Setting.class };
		for (int i = 0; i < ids.length; i++) {
			click(me, ids[i]);
			assertEquals(screens[i].getName(), next(tabs));
		}
		click(me, R.id.nowlogin);
		// Logged in, the login entry starts nothing.
		assertNull(next(tabs));
		click(me, R.id.quit_layout);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals("您确定要退出吗?", label(d.getWindow().getDecorView(), R.id.dialog_message));
		click(d, R.id.dialog_left_button);
		// Confirming logout clears the stored id and resets the page, so collections asks for
		// login again instead of opening.
		assertEquals(0, userId());
		assertEquals("立即登录", label(me, R.id.logingtext));
		assertEquals(View.GONE, me.findViewById(R.id.quit_layout).getVisibility());
		click(me, R.id.collectlayout);
		assertNull(next(tabs));
	}

	@Test
	public void myCollectionsListCollectedCoursesAndOpenThem() {
		Activity_Tabs tabs = login(register());
		// 课程页的收藏按钮
		Intent course = new Intent(tabs, Activity_PlayVideo.class).putExtra("courseId", 3);
		// The collect button only needs the stored user id and the intent's courseId, so it can be
		// clicked right after setup.
		click(Robolectric.buildActivity(Activity_PlayVideo.class, course).setup().get(), R.id.shouchang_layout);
		Screens.idleUntil(() -> toast("收藏成功"));
		Activity_Collect a = open(tabs, R.id.collectlayout, Activity_Collect.class);
		ListView list = loaded(a);
		assertEquals(1, list.getAdapter().getCount());
		// The row shows the collected course's title.
		assertTrue(Screens.shows(list, "财务报表分析"));
		list.performItemClick(null, 0, 0);
		assertOpened(a, Activity_PlayVideo.class, "courseId", 3);
	}

	@Test
	public void myListsAskAgainForAFailedPageAndEndARefusedPull() {
		Activity_Tabs tabs = login(register());
		int id = userId();
		// Six collections and six play records are created with the same requests the app sends,
		// one more than the first page shows.
		for (int k = 1; k <= 6; k++) {
			HttpManager.getStringContent(Address.getCollectUrl(id, k));
			HttpManager.getStringContent(Address.ADDPLAYS_URL + "?userId=" + id + "&courseId=1&kpointId=" + (101 + k));
		}
		String none = Backend.get().host() + "webapp/none";
		Activity[] screens = { open(tabs, R.id.collectlayout, Activity_Collect.class), open(tabs, R.id.play_layout, Activity_PlayRecord.class) };
		String[] fields = { "MYCOLLECT_URLSTRING", "PLAYRECORD_URL" };
		for (int k = 0; k < 2; k++) {
			Activity a = screens[k];
			View root = a.getWindow().getDecorView();
			ListView list = loaded(a);
			// The first load shows 5 of the 6.
			assertEquals(5, list.getAdapter().getCount());
			address(fields[k], none);
			// With the list URL pointing at a missing path, a pull that loads more settles with no
			// new rows; after the URL is restored, the same pull brings the sixth row, so the
			// failed page was requested again.
			Screens.settled(Screens.pull(root, a, false));
			restoreAddresses();
			Screens.pull(root, a, false);
			Screens.idleUntil(() -> list.getAdapter().getCount() == 6);
			// 后台拒绝 (success false): 下拉收起, 旧行不再显示
			address(fields[k], Address.COURSE_XQ);
			Screens.settled(Screens.pull(root, a, true));
			Screens.idleUntil(() -> list.getChildCount() == 0);
			restoreAddresses();
		}
	}

	@Test
	public void myCoursesListOnlyBoughtCoursesAndOpenThem() {
		Activity_Tabs tabs = login(register());
		// Course 5 is bought directly on the stub for this user, and the list must show only that
		// course.
		Backend.get().buy(userId(), 5);
		Activity_MyCourse a = open(tabs, R.id.course_layout, Activity_MyCourse.class);
		ListView list = loaded(a);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("[0] 企业预算管理 | 企业预算管理：零基础系统学习 | 李华 张丽", Screens.texts(list).get(0));
		// Clicks through the row view's own listener rather than the list's item click.
		list.getAdapter().getView(0, null, list).performClick();
		assertOpened(a, Activity_PlayVideo.class, "courseId", 5);
	}

	@Test
	public void playRecordsPlayTheVideoOrSayItCannotPlay() {
		Activity_Tabs tabs = login(register());
		int id = userId();
		// 课程目录里播放一个免费视频 (第1章 1.1, kpoint 102)
		Intent course = new Intent(tabs, Activity_PlayVideo.class).putExtra("courseId", 1);
		Activity_PlayVideo play = Robolectric.buildActivity(Activity_PlayVideo.class, course).setup().get();
		click(play, R.id.bottom_menu_log);
		Activity_MuLu mulu = Robolectric.buildActivity(Activity_MuLu.class, shadowOf(play).getNextStartedActivity()).setup().get();
		LinearLayout groups = (LinearLayout) mulu.findViewById(R.id.loadLinea);
		Screens.idleUntil(() -> groups.getChildCount() > 0);
		ExpandableListView chapters = (ExpandableListView) groups.getChildAt(0).findViewById(R.id.expand);
		chapters.expandGroup(0);
		// Flat position 1 is the first child of the expanded first chapter.
		chapters.performItemClick(null, 1, 0);
		assertEquals(SpeedMediaPlayActivity.class.getName(), next(mulu));
		// Playing sends the play-time request for that kpoint with the user's id.
		Screens.idleUntil(() -> hasRequest("webapp/couser/playertimes", "userId", "" + id, "kpointId", "102"));
		// 没有视频的章节 (kpoint 101) 的记录, 像应用那样发给后台
		HttpManager.getStringContent(Address.ADDPLAYS_URL + "?userId=" + id + "&courseId=1&kpointId=101");

		Activity_PlayRecord a = open(tabs, R.id.play_layout, Activity_PlayRecord.class);
		ListView list = loaded(a);
		// Two records, one per kpoint.
		assertEquals(2, list.getAdapter().getCount());
		assertTrue(Screens.texts(list).get(0).startsWith("[0] 会计基础入门-第1章 会计基础入门（上） | 王明 | "));
		assertTrue(Screens.texts(list).get(1).startsWith("[1] 会计基础入门-1.1 会计基础入门 第1讲 | 王明 | "));
		list.performItemClick(null, 0, 0);
		// The record for the chapter without video shows the cannot-play toast and starts nothing;
		// the lesson record opens the player with its video id.
		assertEquals("此视频无法播放！", ShadowToast.getTextOfLatestToast());
		assertNull(next(a));
		list.performItemClick(null, 1, 1);
		assertOpened(a, SpeedMediaPlayActivity.class, "videoId", "C96630F5BE7A47734C34FC7980BBDE1C");
	}
}
