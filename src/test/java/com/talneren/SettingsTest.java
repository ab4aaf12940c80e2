package com.talneren;

import static com.talneren.AccountTest.click;
import static com.talneren.AccountTest.label;
import static com.talneren.AccountTest.next;
import static com.talneren.AccountTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.talneren.lsapp_android.Activity_About;
import com.talneren.lsapp_android.Activity_CourseSeach;
import com.talneren.lsapp_android.Activity_Feedback;
import com.talneren.lsapp_android.Activity_Histroy;
import com.talneren.lsapp_android.Activity_Loadnumber;
import com.talneren.lsapp_android.Activity_Login;
import com.talneren.lsapp_android.Activity_PlayVideo;
import com.talneren.lsapp_android.Activity_Setting;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.UpdateEditionActivity;
import com.talneren.stub.Backend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** 设置, 下载数, 版本检测, 反馈, 关于, 以及无人启动的观看记录和搜索页 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	@After
	public void tearDown() {
		AccountTest.restoreAddresses();
	}

	static String text(Activity a, int id) {
		return label(a.getWindow().getDecorView(), id);
	}

	static Activity_Setting setting() {
		Backend.get();
		return Robolectric.buildActivity(Activity_Setting.class).setup().get();
	}

	/** 打开 a 刚启动的屏幕 */
	static <T extends Activity> T follow(Activity a, Class<T> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void settingsClearsCacheKeepsWifiBoxAndShowsLoadNumber() throws IOException {
		Context app = RuntimeEnvironment.getApplication();
		FileOutputStream out = new FileOutputStream(new File(app.getCacheDir(), "video.tmp"));
		out.write(new byte[3000]);
		out.close();
		ActivityController<Activity_Setting> c = Robolectric.buildActivity(Activity_Setting.class).setup();
		Activity_Setting s = c.get();
		assertTrue(text(s, R.id.loadnum).endsWith("KB"));
		assertEquals("2", text(s, R.id.yunxu));
		click(s, R.id.cleanload);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定清空吗？", shadowOf(d).getTitle().toString());
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idleUntil(() -> !d.isShowing());
		assertEquals("", text(s, R.id.loadnum));
		assertFalse(new File(app.getCacheDir(), "video.tmp").exists());
		click(s, R.id.cleanload);
		assertTrue(toast("无视频缓冲..."));

		// 仅 WiFi: 下次进入设置仍然勾选
		click(s, R.id.shezhi_cbtn);
		assertTrue(((CheckBox) setting().findViewById(R.id.shezhi_cbtn)).isChecked());

		// 下载数: 每行保存它的数字, 回到设置时显示
		int[] rows = { R.id.loadnumone, R.id.loadnumtwo, R.id.loadnumthree, R.id.loadnumfour };
		String[] nums = { "2", "3", "5", "10" };
		for (int i = rows.length - 1; i >= 0; i--) {
			click(s, R.id.loadnumb);
			Activity_Loadnumber l = follow(s, Activity_Loadnumber.class);
			c.pause().stop();
			click(l, rows[i]);
			assertEquals(Integer.parseInt(nums[i]), app.getSharedPreferences("numb", 0).getInt("select_number", 0));
			click(l, R.id.back);
			c.restart().start().resume();
			assertEquals(nums[i], text(s, R.id.yunxu));
		}
		assertTrue(((CheckBox) s.findViewById(R.id.shezhi_cbtn)).isChecked());
	}

	@Test
	public void checkForNewVersion() {
		Backend backend = Backend.get();
		// 回答里没有逗号 (不是版本信息): 主页启动和设置页都当作没有新版本
		AccountTest.address("UPDATA_URL", backend.host() + "webapp/appfreeback");
		int asked = backend.received("webapp/appfreeback").size();
		Activity_Tabs tabs = Robolectric.buildActivity(Activity_Tabs.class).setup().get();
		Activity_Setting s = setting();
		click(s, R.id.newsofware);
		Screens.idleUntil(() -> toast("暂无最新版本！") && backend.received("webapp/appfreeback").size() == asked + 2);
		Screens.idleFor(300);
		assertNull(next(tabs));
		assertNull(next(s));
		AccountTest.restoreAddresses();
		ShadowToast.reset();
		click(s, R.id.newsofware);
		Screens.idleUntil(() -> toast("暂无最新版本！"));
		assertNull(next(s));
		backend.setVersion("2.0");
		try {
			click(s, R.id.newsofware);
			Screens.idleUntil(() -> shadowOf(s).peekNextStartedActivity() != null);
		} finally {
			backend.setVersion("1.0");
		}
		UpdateEditionActivity u = follow(s, UpdateEditionActivity.class);
		assertEquals("发现新版本2.0，是否现在更新？", text(u, R.id.dialog_message));
		assertEquals("取消", text(u, R.id.dialog_right_button));
		click(u, R.id.dialog_left_button);
		assertEquals(backend.host() + "static/edu/downapp/lsapp.apk", shadowOf(u).getNextStartedActivity().getDataString());
	}

	@Test
	public void feedbackNeedsLoginRefusesEmptyTextAndSendsText() {
		Activity_Setting out = setting();
		click(out, R.id.feedbacklayout);
		assertNull(next(out));
		click(ShadowDialog.getLatestDialog(), R.id.dialog_left_button);
		assertEquals(Activity_Login.class.getName(), next(out));

		Activity_Tabs tabs = AccountTest.login(AccountTest.register());
		int id = AccountTest.userId();
		Activity_Setting s = AccountTest.open(tabs, R.id.settinglayout, Activity_Setting.class);
		click(s, R.id.feedbacklayout);
		Activity_Feedback f = follow(s, Activity_Feedback.class);
		click(f, R.id.send_feedback);
		assertTrue(toast("输入不能为空..."));
		String words = "讲义下载&离线播放 +1#" + id;
		((EditText) f.findViewById(R.id.test_components)).setText(words);
		// 没有网络: 只提示, 不留进度框
		ConnectivityManager cm = (ConnectivityManager) f.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo on = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		click(f, R.id.send_feedback);
		assertTrue(toast("网络不可用!"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		shadowOf(cm).setActiveNetworkInfo(on);
		click(f, R.id.send_feedback);
		Screens.idleUntil(f::isFinishing);
		assertTrue(toast("反馈成功,感谢您的反馈！"));
		assertTrue(AccountTest.hasRequest("webapp/appfreeback", "userId", "" + id, "content", words));
	}

	@Test
	public void aboutShowsVersion() {
		Activity_Setting s = setting();
		click(s, R.id.aboutlayout);
		assertEquals("1.0", text(follow(s, Activity_About.class), R.id.textversion));
	}

	/** 清单里登记的屏幕, 按类名打开 */
	static <T extends Activity> T registered(Class<T> cls) {
		Intent i = new Intent().setClassName(RuntimeEnvironment.getApplication(), cls.getName());
		assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(i, 0));
		return Robolectric.buildActivity(cls, i).setup().get();
	}

	@Test
	public void historyEditModeCountsChosenRows() {
		Activity_Histroy h = registered(Activity_Histroy.class);
		ListView list = (ListView) h.findViewById(R.id.recordlist);
		// 非编辑状态: 点一行打开播放页
		list.getAdapter().getView(0, null, list).performClick();
		assertEquals(Activity_PlayVideo.class.getName(), next(h));
		click(h, R.id.edittext);
		assertEquals("取消", text(h, R.id.edittext));
		assertEquals("管理记录", text(h, R.id.lookrecord));
		assertEquals(View.VISIBLE, h.findViewById(R.id.recordlayout).getVisibility());
		View row0 = list.getAdapter().getView(0, null, list), row1 = list.getAdapter().getView(1, null, list);
		assertEquals(View.VISIBLE, row0.findViewById(R.id.imagecheck).getVisibility());
		String[] counts = { "删除(1)", "删除(2)", "删除(1)", "删除" };
		View[] taps = { row0, row1, row0, row1 };
		for (int i = 0; i < taps.length; i++) {
			taps[i].performClick();
			assertEquals(counts[i], text(h, R.id.deleteBtn));
		}
		assertNull(next(h));
		row1.performClick();
		click(h, R.id.edittext);
		assertEquals("编辑", text(h, R.id.edittext));
		assertEquals("观看记录", text(h, R.id.lookrecord));
		assertEquals("删除", text(h, R.id.deleteBtn));
		assertEquals(View.GONE, h.findViewById(R.id.recordlayout).getVisibility());
	}

	@Test
	public void courseSearchAnswersClearsAndCancels() {
		Activity_CourseSeach a = registered(Activity_CourseSeach.class);
		EditText field = (EditText) a.findViewById(R.id.courseseachtext);
		field.setText("会计");
		field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(toast("无相关视频"));
		click(a, R.id.claentext);
		assertEquals("", field.getText().toString());
		click(a, R.id.cancel);
		assertTrue(a.isFinishing());
	}
}
