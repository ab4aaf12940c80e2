/*
 * Robolectric tests for the course page and the screens it opens: title and favourites, intro,
 * catalogue with purchase and WIFI-only checks, related courses, history rows and the video
 * player. Each test builds a screen from an Intent and lets the main looper run until the
 * backend's answer shows on screen. Any screen the page starts is then built from the Intent it
 * recorded, using the follow helper. Login is done through the real register and login screens, so
 * the user id the app stores is the one the assertions compare against the requests recorded by
 * Backend.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.talneren.lsapp_android.Activity_CourKe;
import com.talneren.lsapp_android.Activity_Course;
import com.talneren.lsapp_android.Activity_Histroy;
import com.talneren.lsapp_android.Activity_Login;
import com.talneren.lsapp_android.Activity_MuLu;
import com.talneren.lsapp_android.Activity_PlayVideo;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.SpeedMediaPlayActivity;
import com.talneren.stub.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CourseTest {
	/**
	 * Shared backend whose recorded requests and purchase state the tests read and change.
	 */
	private Backend backend;

	@Before
	public void setUp() {
		backend = Backend.get();
	}

	@Test
	public void coursePageShowsTitleOpensItsPagesAndCollectsAfterLogin() {
		// Course 3 is opened with no user logged in, so the first favourite tap must be refused.
		Activity_PlayVideo page = open(3);
		assertTrue(Screens.shows(page.findViewById(R.id.texttitleplay), "财务报表分析"));
		// 未登录收藏: 提示登录, 确定进入登录页
		page.findViewById(R.id.shouchang_layout).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(Screens.shows(dialog.getWindow().getDecorView(), "请先登录"));
		dialog.findViewById(R.id.dialog_left_button).performClick();
		// The dialog's left button starts the login screen, which is built here from the Intent
		// the course page recorded.
		Activity login = follow(page);
		assertEquals(Activity_Login.class, login.getClass());
		// The id returned is the one the app saved at login, so it must match the userId field
		// sent with the favourite request below.
		int userId = registerAndLogin(login);

		page.findViewById(R.id.shouchang_layout).performClick();
		Screens.idleUntil(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		List<Map<String, String>> collects = backend.received("webapp/collectioncourse");
		// Only the latest recorded favourite request is checked, so requests left by earlier runs
		// against the same backend do not matter.
		Map<String, String> sent = collects.get(collects.size() - 1);
		assertEquals(userId + "", sent.get("userId"));
		assertEquals("3", sent.get("courseId"));
		// A second tap on an already collected course gives a different toast, so the backend must
		// remember the first request.
		page.findViewById(R.id.shouchang_layout).performClick();
		Screens.idleUntil(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

		// 简介, 目录, 相关课程都带上课程和用户
		int[] buttons = { R.id.bottom_menu_show, R.id.bottom_menu_log, R.id.bottom_menu_about };
		Class<?>[] pages = { Activity_Course.class, Activity_MuLu.class, Activity_CourKe.class };
		// getNextStartedActivity removes the Intent it returns, so each pass sees only the Intent
		// started by its own button, in the same order as the pages array.
		for (int i = 0; i < buttons.length; i++) {
			page.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(page).getNextStartedActivity();
			assertEquals(pages[i].getName(), next.getComponent().getClassName());
			assertEquals(3, next.getIntExtra("courseId", 0));
			assertEquals(userId, next.getIntExtra("userId", 0));
		}
	}

	@Test
	public void historyRowOpensCoursePageOfNoCourseWhichShowsTheBackendMessage() {
		Activity_Histroy history = Robolectric.buildActivity(Activity_Histroy.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.recordlist);
		// The first history row is expected to point at a course the backend does not know;
		// clicking the row view built by the adapter opens the course page for it.
		list.getAdapter().getView(0, null, list).performClick();
		Activity page = follow(history);
		Screens.idleUntil(() -> "课程不存在".equals(ShadowToast.getTextOfLatestToast()));
		// The backend's error text is shown only as a toast, and the title view is left empty.
		assertEquals("", ((TextView) page.findViewById(R.id.texttitleplay)).getText().toString());
	}

	@Test
	public void introShowsTitleTeachersAndDescription() {
		Activity_PlayVideo page = open(2);
		page.findViewById(R.id.bottom_menu_show).performClick();
		Activity intro = follow(page);
		// The teacher names are joined with a space after a prefix, so the wait ends only once the
		// whole line has been filled in.
		Screens.idleUntil(() -> Screens.shows(intro.findViewById(R.id.courseTeacher), "讲师:王明 李华"));
		assertEquals("会计分录精讲", ((TextView) intro.findViewById(R.id.courseTitle)).getText().toString());
		// The description is not set as text: it is loaded into the WebView as HTML, and
		// Robolectric's shadow keeps the last data passed to loadDataWithBaseURL.
		String html = shadowOf((WebView) intro.findViewById(R.id.vWebView)).getLastLoadDataWithBaseURL().data;
		assertTrue(html.contains("<p>会计分录精讲是本站会计基础课程。</p>"));
	}

	@Test
	public void paidVideoNeedsPurchaseAndWifiOnlySettingNeedsWifi() {
		Activity_PlayVideo page = open(1);
		// Logging in from a separate login screen is enough, because the course page and the
		// catalogue read the stored login when they are built.
		int userId = registerAndLogin(Robolectric.buildActivity(Activity_Login.class).setup().get());
		Activity_MuLu mulu = catalogue(page);
		// Screens.texts lists the part title first, then the chapter rows indexed by list
		// position.
		assertEquals("[会计基础入门, [0] 第1章 会计基础入门（上）, [1] 第2章 会计基础入门（下）]", Screens.texts(mulu).toString());
		ExpandableListView chapters = chapters(mulu, 0);
		// Position 0 is the first group's header, and clicking it expands the group. In the flat
		// list that follows, the header is 0, lesson 1.1 is 1 and lesson 1.2 is 2, so the second
		// click hits the paid lesson.
		chapters.performItemClick(null, 0, 0);
		chapters.performItemClick(null, 2, 0); // 1.2 收费, 未购买
		assertEquals("您未购买该课程，无法观看！", ShadowToast.getTextOfLatestToast());
		// Being refused means no player Intent was started, not only that a toast was shown.
		assertNull(shadowOf(mulu).getNextStartedActivity());

		backend.buy(userId, 1);
		// 设置里勾选仅WIFI观看, 当前为移动网络
		RuntimeEnvironment.getApplication().getSharedPreferences("numb", Context.MODE_PRIVATE).edit().putBoolean("isboolean", true).commit();
		network(ConnectivityManager.TYPE_MOBILE);
		// A new catalogue is built after the purchase and the preference change, rather than
		// reusing the screen opened before them.
		mulu = catalogue(page);
		chapters = chapters(mulu, 0);
		chapters.performItemClick(null, 0, 0);
		chapters.performItemClick(null, 2, 0);
		assertEquals("请在WIFI下观看！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(mulu).getNextStartedActivity());
		network(ConnectivityManager.TYPE_WIFI);
		// With WIFI active, the same click on the already expanded group starts the player, and
		// the player receives the lesson's video id.
		chapters.performItemClick(null, 2, 0);
		assertEquals("7992CE5180D0D30BDB75010C741ACE04", shadowOf(mulu).getNextStartedActivity().getStringExtra("videoId"));
	}

	@Test
	public void eachPartTitleHidesAndShowsItsOwnChapters() {
		Activity_PlayVideo page = open(2);
		Activity_MuLu mulu = catalogue(page);
		LinearLayout parts = (LinearLayout) mulu.findViewById(R.id.loadLinea);
		View first = parts.getChildAt(0), second = parts.getChildAt(1);
		first.findViewById(R.id.onetext).performClick();
		assertEquals(View.GONE, first.findViewById(R.id.lineands).getVisibility());
		second.findViewById(R.id.onetext).performClick();
		assertEquals(View.GONE, second.findViewById(R.id.lineands).getVisibility());
		first.findViewById(R.id.onetext).performClick();
		assertEquals(View.VISIBLE, first.findViewById(R.id.lineands).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.lineands).getVisibility());
	}

	@Test
	public void relatedCoursesListAndTapOpensThatCourseClosingTheList() {
		Activity_PlayVideo page = open(1);
		page.findViewById(R.id.bottom_menu_about).performClick();
		Activity_CourKe related = (Activity_CourKe) follow(page);
		ListView list = (ListView) related.findViewById(R.id.curriclist);
		// The adapter is set only after the related-course answer arrives, so the test waits for
		// it before reading rows.
		Screens.idleUntil(() -> list.getAdapter() != null);
		assertEquals("[[0] 会计分录精讲 | 课时：11 | 讲师：王明 李华, [1] 财务报表分析 | 课时：3 | 讲师：李华]", Screens.texts(list).toString());
		list.performItemClick(null, 0, 0);
		// Choosing a related course finishes the list and starts a course page for the chosen
		// course, and that page then loads its title.
		assertTrue(related.isFinishing());
		Activity other = follow(related);
		Screens.idleUntil(() -> Screens.shows(other.findViewById(R.id.texttitleplay), "会计分录精讲"));

		// 没有相关课程的课程
		page = open(12);
		page.findViewById(R.id.bottom_menu_about).performClick();
		follow(page);
		Screens.idleUntil(() -> "暂无相关课程...".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void playerPlaysCcVideoPausesAndGoesBack() {
		String videoId = "C96630F5BE7A47734C34FC7980BBDE1C", ccUid = "CC_USER_ID_PLACEHOLDER";
		// This is the stream address the player is expected to build from the cc.host property and
		// the two extras. Media info is registered on that exact address, so any other address
		// would not prepare.
		Uri uri = Uri.parse(System.getProperty("cc.host") + "video?videoId=" + videoId + "&userId=" + ccUid);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(), uri),
				new ShadowMediaPlayer.MediaInfo(65000, 200));
		Intent intent = new Intent().putExtra("videoId", videoId).putExtra("ccUid", ccUid);
		SpeedMediaPlayActivity player = Robolectric.buildActivity(SpeedMediaPlayActivity.class, intent).setup().get();
		// About 3 s of looper time, less the 200 ms preparation, gives roughly 2.8 s of playback,
		// which shows as 00:02.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[返回, 暂停, 00:02, 01:05]", Screens.texts(player).toString());
		player.findViewById(R.id.btnPlay).performClick();
		// The play button doubles as the pause button, and its text flips to show the next action.
		assertEquals("播放", ((TextView) player.findViewById(R.id.btnPlay)).getText().toString());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		// After a further 2 s the position still reads 00:02, which shows that the pause stopped
		// playback.
		assertEquals("[返回, 播放, 00:02, 01:05]", Screens.texts(player).toString());
		player.findViewById(R.id.backPlayList).performClick();
		assertTrue(player.isFinishing());
	}

	@Test
	public void playerPlaysLocalFile() {
		// The file does not need to exist: only the media info registered for this path is used.
		String path = new File(RuntimeEnvironment.getApplication().getFilesDir(), "C96630F5BE7A47734C34FC7980BBDE1C.mp4").getPath();
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(125000, 100));
		// With playType true, the player takes the URL extra as a local path instead of building a
		// stream address; 125000 ms shows as 02:05.
		Intent intent = new Intent().putExtra("playType", true).putExtra("URL", path);
		SpeedMediaPlayActivity player = Robolectric.buildActivity(SpeedMediaPlayActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertEquals("[返回, 暂停, 00:02, 02:05]", Screens.texts(player).toString());
	}

	// ---- 帮助 ----

	/** 打开课程页 */
	private static Activity_PlayVideo open(int courseId) {
		Intent intent = new Intent().putExtra("courseId", courseId);
		Activity_PlayVideo page = Robolectric.buildActivity(Activity_PlayVideo.class, intent).setup().get();
		// The method returns only once the course title has arrived, so callers can click page
		// buttons that rely on the loaded course.
		Screens.idleUntil(() -> ((TextView) page.findViewById(R.id.texttitleplay)).length() > 0);
		return page;
	}

	/** 从课程页打开目录, 等目录出现 */
	private static Activity_MuLu catalogue(Activity_PlayVideo page) {
		page.findViewById(R.id.bottom_menu_log).performClick();
		Activity_MuLu mulu = (Activity_MuLu) follow(page);
		// The wait ends once at least one part row is in loadLinea, since parts are added only
		// after the catalogue answer arrives.
		Screens.idleUntil(() -> ((LinearLayout) mulu.findViewById(R.id.loadLinea)).getChildCount() > 0);
		return mulu;
	}

	/** 目录第 part 部分的章节列表 */
	private static ExpandableListView chapters(Activity_MuLu mulu, int part) {
		// Each part row holds its own ExpandableListView of chapters, found by the expand id
		// inside the row at index part.
		return (ExpandableListView) ((LinearLayout) mulu.findViewById(R.id.loadLinea)).getChildAt(part).findViewById(R.id.expand);
	}

	/** 跟随 from 启动的下一个页面 */
	private static Activity follow(Activity from) {
		// This consumes the Intent that from started last. If from started nothing, next is null
		// and the next line throws NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		try {
			// The target class is loaded by name from the Intent's component, and the activity is
			// built with that same Intent so it gets the extras.
			return Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
	}

	/** 在登录页点注册, 用新手机号注册后再登录, 返回新用户 id */
	private static int registerAndLogin(Activity login) {
		// The number is 139 followed by the last eight digits of nanoTime, zero padded; for
		// example nanoTime 123456789012 gives 13956789012. This keeps the number new on each run.
		String mobile = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		login.findViewById(R.id.btn_reg).performClick();
		Activity reg = follow(login);
		// The email is built from the mobile number so that it is also unique per run.
		type(reg, R.id.Edit_email, mobile + "@example.com");
		type(reg, R.id.Edit_Phone_number, mobile);
		type(reg, R.id.Edit_passWork, "abc123");
		type(reg, R.id.Edit_affirm_passWork, "abc123");
		((CheckBox) reg.findViewById(R.id.imagecheck)).setChecked(true);
		reg.findViewById(R.id.Button_register).performClick();
		// A successful registration finishes the register screen and starts the login screen,
		// which follow then builds.
		Screens.idleUntil(reg::isFinishing);
		Activity again = follow(reg);
		type(again, R.id.etuser, mobile);
		type(again, R.id.etpassword, "abc123");
		again.findViewById(R.id.btn_login).performClick();
		Screens.idleUntil(again::isFinishing);
		// Only a successful login finishes the screen and starts Activity_Tabs, so this check
		// tells login apart from a refused attempt.
		assertEquals(Activity_Tabs.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
		// The app stores the user id in the userId preferences under id; 0 means nothing was
		// stored.
		return again.getSharedPreferences("userId", Context.MODE_PRIVATE).getInt("id", 0);
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * This replaces the active network reported by ConnectivityManager with a connected network of
	 * the given type, such as TYPE_MOBILE or TYPE_WIFI.
	 */
	private static void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED));
	}
}
