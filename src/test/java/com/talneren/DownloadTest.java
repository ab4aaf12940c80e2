/*
 * Robolectric tests for video downloads: buying and opening the download catalogue, picking
 * chapters up to a cap and a definition, handing videos to DownloadServices, and the "my
 * downloads" and download-now screens with pause, resume, play and delete. Download records live
 * in DataSet, and the tests read them to follow status and progress. Video requests go to the
 * address in the cc.host system property. slowVideos points that property at a local proxy that
 * sends half of each body and then waits on a latch, so a download can be caught half done.
 * tearDown points cc.host back at the backend and stops the proxy.
 */
package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Adapter;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bokecc.sdk.mobile.download.Downloader;
import com.sun.net.httpserver.HttpServer;
import com.talneren.database.DataSet;
import com.talneren.entivity.DownLoadEntity;
import com.talneren.entivity.DownloadInfo;
import com.talneren.fragment.DownloadListActivity;
import com.talneren.lsapp_android.Activity_DownLoadNow;
import com.talneren.lsapp_android.Activity_DownLoad_Course;
import com.talneren.lsapp_android.Activity_PlayVideo;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.Activity_MuLu;
import com.talneren.lsapp_android.DownloadList;
import com.talneren.lsapp_android.R;
import com.talneren.lsapp_android.SpeedMediaPlayActivity;
import com.talneren.service.DownloadServices;
import com.talneren.stub.Backend;
import com.talneren.util.Const;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * Application used to read the Intents started for services and the broadcasts that were sent.
	 */
	private Application app;
	/**
	 * Main tab screen opened by logging in; the "mine" page is reached through its pager.
	 */
	private Activity_Tabs tabs;
	/**
	 * Local proxy started by slowVideos; it stays null in tests that do not call it.
	 */
	private HttpServer slow;

	@Before
	public void setUp() {
		Backend.get();
		app = RuntimeEnvironment.getApplication();
		// 手机有 SD 卡; 主页初始化下载数据库
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Clears any binder stored in Const by an earlier test, so each test starts with none.
		Const.setBinder(null);
		// 下载要先登录并购买课程
		tabs = AccountTest.login("13800000000");
	}

	@After
	public void tearDown() {
		// Paired with the address overrides that tests set through AccountTest.address.
		AccountTest.restoreAddresses();
		// slowVideos and some tests repoint cc.host, so it is reset to the backend's own video
		// path for the next test.
		System.setProperty("cc.host", Backend.get().host() + "cc/");
		if (slow != null) {
			slow.stop(0);
		}
	}

	@Test
	public void downloadOpensOnlyForABoughtCourse() {
		Activity_PlayVideo play = coursePage(7);
		play.findViewById(R.id.downloads_layout).performClick();
		// Without a purchase, the download tap shows a toast and starts nothing.
		assertEquals("您未购买该课程，无法下载！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(play).getNextStartedActivity());

		Backend.get().buy(AccountTest.userId(), 7);
		// The course page is rebuilt after buying, so a page built after the purchase opens the
		// download list.
		play = coursePage(7);
		play.findViewById(R.id.downloads_layout).performClick();
		Intent in = shadowOf(play).getNextStartedActivity();
		assertEquals(DownloadList.class.getName(), in.getComponent().getClassName());
		assertEquals(7, in.getIntExtra("courseId", 0));
		assertEquals(AccountTest.userId(), in.getIntExtra("userId", 0));
	}

	@Test
	public void pickShowsTheCatalogueAndOpensTheChosenChapter() {
		// Course 2, group 1, child 0 is expected to open on chapter 3.1. The extras groId and
		// chiId carry the chosen position.
		Activity_DownLoad_Course screen = openDownload(2, 1, 0);
		assertEquals(1, screen.getIntent().getIntExtra("groId", -1));
		assertEquals(0, screen.getIntent().getIntExtra("chiId", -1));
		List<String> texts = Screens.texts(screen);
		// The screen lists only the chosen group's lessons, 3.1 to 3.3, and not those of group 0.
		assertTrue(texts.toString(), texts.contains("会计分录精讲") && texts.contains("3.1 会计分录精讲 第1讲")
				&& texts.contains("3.3 会计分录精讲 第3讲") && !texts.contains("1.1 会计分录精讲 第1讲"));
	}

	@Test
	public void downloadChecksUpToTheCapPicksADefinitionAndHandsVideosToTheService() {
		Activity_DownLoad_Course screen = openDownload(1, 0, 0);
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.download);
		assertEquals(3, rows.getChildCount());
		rows.getChildAt(0).performClick();
		rows.getChildAt(1).performClick();
		rows.getChildAt(2).performClick();
		// The third pick goes past the cap of two, so it is refused with a toast, and the first
		// two stay selected.
		assertEquals("最大缓冲数:2条！", ShadowToast.getTextOfLatestToast());

		// 清晰度: 首次选中 "清晰"(10), 改选 "高清"(20)
		screen.findViewById(R.id.definition).performClick();
		// A ProgressDialog is itself an AlertDialog, so the wait skips it until the definition
		// list dialog appears.
		Screens.idleUntil(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog
				&& !(ShadowDialog.getLatestDialog() instanceof ProgressDialog));
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		List<String> items = Screens.texts(dialog.getListView());
		// Screens.texts prefixes each item with its position, so this finds whether the HD item is
		// at 0 or 1 without assuming the order the server returns.
		int hd = items.indexOf("[0] 高清") >= 0 ? 0 : 1;
		assertEquals("清晰", ((TextView) dialog.getListView().getAdapter().getView(1 - hd, null, null)).getText());
		// The other item is preselected on first open, so getCheckedItemPosition must equal 1 - hd
		// before the HD item is clicked.
		assertEquals(1 - hd, dialog.getListView().getCheckedItemPosition());
		shadowOf(dialog).clickOnItem(hd);

		screen.findViewById(R.id.downloadbtn).performClick();
		assertEquals("已将视频加入离线下载,请前往查看!", ShadowToast.getTextOfLatestToast());
		// Pressing download writes a WAIT record per picked video into DataSet, starts one service
		// Intent per video and closes the screen.
		assertTrue(screen.isFinishing());
		DownloadInfo first = DataSet.getDownloadInfo("C96630F5BE7A47734C34FC7980BBDE1C");
		assertEquals(Downloader.WAIT, first.getStatus());
		assertEquals(102, first.getJiedianId());
		assertEquals(1, first.getCourseId());
		// The stored path is under lsapp/download and named by video id, with the .pcm extension
		// rather than .mp4.
		assertTrue(first.getPath().endsWith("lsapp/download/C96630F5BE7A47734C34FC7980BBDE1C.pcm"));
		assertEquals(2, DataSet.getDownloadInfos().size());
		assertEquals("C96630F5BE7A47734C34FC7980BBDE1C", DataSet.getloadData("1.1 会计基础入门 第1讲").getVideoId());
		// startedVideos drains the queue of started services, so later calls see only services
		// started after this one.
		List<String> started = startedVideos();
		assertEquals("[C96630F5BE7A47734C34FC7980BBDE1C, 7992CE5180D0D30BDB75010C741ACE04]", started.toString());

		// 服务按选定清晰度下载
		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)).create().startCommand(0, 1);
		// startCommand makes the service run the queued WAIT records. The test waits until the
		// second video is FINISH, and the asserts that follow rely on the first one having
		// finished too.
		Screens.idleUntil(() -> DataSet.getDownloadInfo("7992CE5180D0D30BDB75010C741ACE04").getStatus() == Downloader.FINISH);
		assertEquals(539871, new File(first.getPath()).length());
		// Every request the backend recorded for these two videos must carry definition 20, the HD
		// choice made above.
		for (Map<String, String> p : Backend.get().received("cc/video")) {
			if (started.contains(p.get("videoId"))) {
				assertEquals("20", p.get("definition"));
			}
		}
	}

	@Test
	public void courseFetchFailureClosesTheDownloadListAndCatalogueDialogs() {
		Backend.get().buy(AccountTest.userId(), 1);
		Intent in = new Intent().putExtra("courseId", 1).putExtra("userId", AccountTest.userId());
		// Pointing COURSE_XQ at an address the backend does not serve makes the course fetch fail.
		// Both screens must then show their error toast and close the loading dialog they opened.
		AccountTest.address("COURSE_XQ", Backend.get().host() + "webapp/none");
		Robolectric.buildActivity(DownloadList.class, in).setup();
		Screens.idleUntil(() -> AccountTest.toast("获取数据失败..."));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		Robolectric.buildActivity(Activity_MuLu.class, in).setup();
		Screens.idleUntil(() -> AccountTest.toast("网络出现异常"));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void serviceRunsHandedVideosInTurnMarksThemFinishedAndTheAppReportsThem() throws Exception {
		ServiceController<DownloadServices> service = Robolectric.buildService(DownloadServices.class).create();
		// The binder is registered with the shadow application, so a bindService for
		// DownloadServices receives this instance and isStop can be watched.
		DownloadServices.DownloadBinder binder = (DownloadServices.DownloadBinder) service.get().onBind(null);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadServices.class), binder);
		// The proxy is set up after the service is created, which still works because cc.host is
		// read when each download starts.
		CountDownLatch go = slowVideos();
		// The count is taken before the test starts, so reports kept by the backend from earlier
		// runs do not affect the +2 check below.
		int reports = reports("106") + reports("107");

		Activity_DownLoad_Course screen = openDownload(1, 0, 1);
		((LinearLayout) screen.findViewById(R.id.download)).getChildAt(0).performClick();
		screen.findViewById(R.id.downloadbtn).performClick();
		assertEquals("[DEDAD409DDC78272BBC44B5EAF89450F]", startedVideos().toString());
		service.startCommand(0, 1);
		DownloadInfo info = DataSet.getDownloadInfo("DEDAD409DDC78272BBC44B5EAF89450F");
		// The proxy holds back the second half, so progress stops near 50 percent. Reaching 40
		// proves the download is under way and stalled.
		Screens.idleUntil(() -> DataSet.getDownloadInfo(info.getVideoId()).getProgress() >= 40);
		assertEquals(Downloader.DOWNLOAD, DataSet.getDownloadInfo(info.getVideoId()).getStatus());
		assertFalse(binder.isStop());

		// 一条未完成: 只能再选一条; 服务在运行, 只发广播
		screen = openDownload(1, 0, 1);
		LinearLayout rows = (LinearLayout) screen.findViewById(R.id.download);
		rows.getChildAt(1).performClick();
		rows.getChildAt(0).performClick();
		assertEquals("最大缓冲数:2条！", ShadowToast.getTextOfLatestToast());
		screen.findViewById(R.id.downloadbtn).performClick();
		// While the service is running, no new service Intent is started: the new record is left
		// in WAIT, and a demo.service.downloading broadcast tells the running service about it.
		assertTrue(startedVideos().isEmpty());
		assertEquals("demo.service.downloading", shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
		assertEquals(Downloader.WAIT, DataSet.getDownloadInfo("CDA2568A03D0F0604E2876146C261A52").getStatus());

		go.countDown();
		// Releasing the latch lets both videos finish in turn. The service stops once it has
		// nothing left, and the app reports each finished chapter to the backend, so two more
		// reports are counted.
		Screens.idleUntil(() -> binder.isStop() && reports("106") + reports("107") == reports + 2);
		DownloadInfo done = DataSet.getDownloadInfo(info.getVideoId());
		assertEquals(Downloader.FINISH, done.getStatus());
		assertEquals(100, done.getProgress());
		// The text is downloaded size over total size, and both are equal once the download is
		// finished.
		assertEquals("355.2K/355.2K", done.getProgressText());
		assertEquals(Downloader.FINISH, DataSet.getDownloadInfo("CDA2568A03D0F0604E2876146C261A52").getStatus());
		assertEquals(501451, new File(DataSet.getDownloadInfo("CDA2568A03D0F0604E2876146C261A52").getPath()).length());

		// 已下载过的视频
		screen = openDownload(1, 0, 1);
		((LinearLayout) screen.findViewById(R.id.download)).getChildAt(0).performClick();
		screen.findViewById(R.id.downloadbtn).performClick();
		// Choosing a video that is already downloaded only toasts that the file exists.
		assertTrue(ShadowToast.showedToast("文件已存在"));
	}

	@Test
	public void myDownloadsShowsProgressPausesResumesPlaysAndDeletes() throws Exception {
		CountDownLatch go = slowVideos();
		Activity_DownLoad_Course screen = openDownload(3, 0, 0);
		((LinearLayout) screen.findViewById(R.id.download)).getChildAt(0).performClick();
		screen.findViewById(R.id.downloadbtn).performClick();
		// The started services are drained without being checked, so they do not show up in later
		// calls.
		startedVideos();
		Robolectric.buildService(DownloadServices.class, new Intent(app, DownloadServices.class)).create().startCommand(0, 1);
		String id = "9B27997850B3A7161DA0D05C2A493BE6";
		Screens.idleUntil(() -> DataSet.getDownloadInfo(id).getProgress() >= 40);

		// 我的页面 -> 我的下载
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.viewpage);
		((FragmentPagerAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.downloadlayout).performClick();
		Intent in = shadowOf(tabs).getNextStartedActivity();
		DownloadListActivity mine = Robolectric.buildActivity(DownloadListActivity.class, in).setup().get();
		ListView downloading = (ListView) mine.findViewById(R.id.fragment_downloading);
		ListView downloaded = (ListView) mine.findViewById(R.id.fragment_downloaded);
		// A short idle lets the screen fill its lists from DataSet before rows are counted.
		Screens.idleFor(100);
		assertEquals(1, downloading.getAdapter().getCount());
		// The row shows title and progress, and the stall at half gives 229.2K of 458.4K.
		assertTrue(Screens.texts(mine).toString(), Screens.shows(downloading, "1.1 财务报表分析 第1讲 | 229.2K/458.4K"));

		// Tapping an unfinished row pauses it, and DataSet records PAUSE.
		row(downloading, 0).performClick();
		Screens.idleUntil(() -> DataSet.getDownloadInfo(id).getStatus() == Downloader.PAUSE);
		refresh();
		assertTrue(Screens.shows(downloading, "暂停 229.2K/458.4K"));

		// 断点续传 (Range) 到原来的视频服务
		System.setProperty("cc.host", Backend.get().host() + "cc/");
		go.countDown();
		// Tapping the paused row resumes it, and it must now finish through the restored address.
		row(downloading, 0).performClick();
		Screens.idleUntil(() -> DataSet.getDownloadInfo(id).getStatus() == Downloader.FINISH);
		refresh();
		// Once finished, the row leaves the downloading list and appears in the downloaded list as
		// finished.
		assertEquals(0, downloading.getAdapter().getCount());
		mine.findViewById(R.id.btn_downloaded_fragment).performClick();
		assertTrue(Screens.shows(downloaded, "1.1 财务报表分析 第1讲 | 已完成"));
		String path = DataSet.getDownloadInfo(id).getPath();
		assertEquals(469381, new File(path).length());

		row(downloaded, 0).performClick();
		Intent play = shadowOf(mine).getNextStartedActivity();
		assertEquals(SpeedMediaPlayActivity.class.getName(), play.getComponent().getClassName());
		// Playing a downloaded row starts the player in local mode, with the stored path as URL.
		assertTrue(play.getBooleanExtra("playType", false));
		assertEquals(path, play.getStringExtra("URL"));

		// Delete removes the DataSet record and the file, and the list then has no rows.
		row(downloaded, 0).findViewById(R.id.delete_button).performClick();
		assertFalse(DataSet.hasDownloadInfo(id));
		assertFalse(new File(path).exists());
		assertEquals(0, downloaded.getAdapter().getCount());
	}

	@Test
	public void downloadNowDownloadsPausesResumesThenPlaysAndDeletesTheDownloaded() throws Exception {
		CountDownLatch go = slowVideos();
		ArrayList<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
		DownLoadEntity e = new DownLoadEntity();
		e.setName("1.1 成本管理实务 第1讲");
		e.setVideourl("AE9CBA0DDACDB8DB5B5170B17B5DEFB0");
		list.add(e);
		// Activity_DownLoadNow takes its rows from the list extra; each entity carries a name and
		// a video id in videourl.
		Activity_DownLoadNow now = Robolectric.buildActivity(Activity_DownLoadNow.class,
				new Intent(app, Activity_DownLoadNow.class).putExtra("list", list)).setup().get();
		LinearLayout rows = (LinearLayout) now.findViewById(R.id.loadnowlayout);
		View row = rows.getChildAt(0);
		TextView label = (TextView) row.findViewById(R.id.downtext);
		ProgressBar bar = (ProgressBar) row.findViewById(R.id.downloadseekbar);
		assertTrue(Screens.shows(rows, "1.1 成本管理实务 第1讲"));

		row.findViewById(R.id.layout_down_btn).performClick();
		assertEquals("正在下载", label.getText().toString());
		// The proxy stalls the body at half, so the bar settles near 50.
		Screens.idleUntil(() -> bar.getProgress() >= 40);
		row.findViewById(R.id.layout_down_btn).performClick();
		assertEquals("暂停", label.getText().toString());
		int paused = bar.getProgress();
		go.countDown();
		// The latch is released while paused. If the paused row went on writing, the bar would
		// move during this idle.
		Screens.idleFor(300);
		assertEquals(paused, bar.getProgress());

		row.findViewById(R.id.layout_down_btn).performClick();
		assertEquals("正在下载", label.getText().toString());
		Screens.idleUntil(() -> "下载完成".equals(ShadowToast.getTextOfLatestToast()));
		// A finished row is removed from the downloading layout after the completion toast.
		assertEquals(0, rows.getChildCount());

		now.findViewById(R.id.btn_downloaded).performClick();
		ListView done = (ListView) now.findViewById(R.id.downloadedlist);
		assertTrue(Screens.shows(done, "1.1 成本管理实务 第1讲"));
		// In the downloaded list, videourl holds the local file path instead of the video id.
		String path = ((DownLoadEntity) done.getAdapter().getItem(0)).getVideourl();
		assertEquals(238347, new File(path).length());
		row(done, 0).performClick();
		Intent play = shadowOf(now).getNextStartedActivity();
		assertTrue(play.getBooleanExtra("playType", false));
		assertEquals(path, play.getStringExtra("URL"));

		// Edit mode switches the button text to cancel and shows a delete button on each
		// downloaded row.
		now.findViewById(R.id.edittextlinea).performClick();
		assertEquals("取消", ((TextView) now.findViewById(R.id.textchexk)).getText().toString());
		View del = row(done, 0).findViewById(R.id.delete_button);
		assertEquals(View.VISIBLE, del.getVisibility());
		del.performClick();
		assertEquals(0, done.getAdapter().getCount());
		assertFalse(new File(path).exists());
	}

	@Test
	public void downloadNowWithNoRowsStillShowsTheDownloadedAndGoesBack() {
		Activity_DownLoadNow now = Robolectric.buildActivity(Activity_DownLoadNow.class,
				new Intent(app, Activity_DownLoadNow.class).putExtra("list", new ArrayList<DownLoadEntity>())).setup().get();
		now.findViewById(R.id.btn_downloaded).performClick();
		assertEquals(View.VISIBLE, now.findViewById(R.id.downloadedlist).getVisibility());
		now.findViewById(R.id.back).performClick();
		assertTrue(now.isFinishing());
	}

	@Test
	public void downloadNowFinishedRowLeavesTheOthersRunningAndStoresItsOwnName() throws Exception {
		String[][] videos = { { "1.1 企业预算管理 第1讲", "7AFE243E8C7AAF21C2CC6B8D1B220738" },
				{ "2.1 企业预算管理 第1讲", "6DBB0482E7BA1600A76BD1D23CCBB53F" } };
		ArrayList<DownLoadEntity> list = new ArrayList<DownLoadEntity>();
		for (String[] v : videos) {
			DownLoadEntity e = new DownLoadEntity();
			e.setName(v[0]);
			e.setVideourl(v[1]);
			list.add(e);
		}
		Activity_DownLoadNow now = Robolectric.buildActivity(Activity_DownLoadNow.class,
				new Intent(app, Activity_DownLoadNow.class).putExtra("list", list)).setup().get();
		LinearLayout rows = (LinearLayout) now.findViewById(R.id.loadnowlayout);
		// 第二行先开始, 停在一半; 第一行随后下完
		String real = System.getProperty("cc.host");
		CountDownLatch go = slowVideos();
		View second = rows.getChildAt(1);
		ProgressBar bar = (ProgressBar) second.findViewById(R.id.downloadseekbar);
		second.findViewById(R.id.layout_down_btn).performClick();
		Screens.idleUntil(() -> bar.getProgress() >= 40);
		// Restoring cc.host before the first row starts sends that row to the backend directly, so
		// it finishes while the second stays stalled.
		System.setProperty("cc.host", real);
		rows.getChildAt(0).findViewById(R.id.layout_down_btn).performClick();
		Screens.idleUntil(() -> rows.getChildCount() == 1);
		// Only the finished row was removed, and the one left is the stalled second row, with its
		// progress kept.
		assertTrue(((ProgressBar) rows.getChildAt(0).findViewById(R.id.downloadseekbar)).getProgress() >= 40);
		go.countDown();
		Screens.idleUntil(() -> rows.getChildCount() == 0);

		now.findViewById(R.id.btn_downloaded).performClick();
		ListView done = (ListView) now.findViewById(R.id.downloadedlist);
		for (String[] v : videos) {
			boolean stored = false;
			for (int i = 0; i < done.getAdapter().getCount(); i++) {
				DownLoadEntity e = (DownLoadEntity) done.getAdapter().getItem(i);
				// Each finished video must be stored under its own name with a path containing its
				// own id, not mixed with the other row.
				stored |= e.getName().equals(v[0]) && e.getVideourl().contains(v[1]);
			}
			assertTrue(v[0], stored);
		}
	}

	@Test
	public void dataSetIgnoresDuplicateIdsSurvivesReloadAndRemoves() {
		DataSet.addDownloadInfo(new DownloadInfo(5, "u", "/p/a.mp4", "A", 501, "第一", 0, null, 100, new Date()));
		DataSet.addDownloadInfo(new DownloadInfo(5, "u", "/p/b.mp4", "B", 502, "第二", 0, null, 100, new Date()));
		// A record whose id is already present is ignored, so the first A, with title and path
		// /p/a.mp4, is kept.
		DataSet.addDownloadInfo(new DownloadInfo(6, "u", "/p/x.mp4", "A", 601, "重复", 0, null, 100, new Date()));
		DataSet.saveData();
		// The update replaces the record with id B. Saving it and rebuilding DataSet with init
		// proves the change was written, not just held in memory.
		DataSet.updateDownloadInfo(new DownloadInfo(5, "u", "/p/b.mp4", "B", 502, "第二", 100, "1K/1K", 400, new Date(), 0), "B");
		DataSet.saveData();

		DataSet.init(app);
		List<DownloadInfo> infos = DataSet.getDownloadInfos();
		assertEquals(2, infos.size());
		assertEquals("第一", infos.get(0).getTitle());
		assertEquals("/p/a.mp4", infos.get(0).getPath());
		assertEquals(Downloader.FINISH, infos.get(1).getStatus());
		assertEquals("1K/1K", infos.get(1).getProgressText());

		// Removal is checked after another init, so it must also reach storage.
		DataSet.removeDownloadInfo("A");
		DataSet.init(app);
		assertNull(DataSet.getDownloadInfo("A"));
		assertEquals(1, DataSet.getDownloadInfos().size());
	}

	/** 课程页, 等课程的回答到达 */
	private static Activity_PlayVideo coursePage(int courseId) {
		Activity_PlayVideo play = Robolectric.buildActivity(Activity_PlayVideo.class, new Intent().putExtra("courseId", courseId)).setup().get();
		// The method returns only once the course title is shown, meaning the course answer has
		// arrived.
		Screens.idleUntil(() -> ((TextView) play.findViewById(R.id.texttitleplay)).length() > 0);
		return play;
	}

	/** 购买后: 课程页 -> 下载目录 -> 点第 group 组第 child 个章节 */
	private Activity_DownLoad_Course openDownload(int courseId, int group, int child) {
		// Buying first means the download tap opens DownloadList instead of the refusal toast.
		Backend.get().buy(AccountTest.userId(), courseId);
		Activity play = coursePage(courseId);
		play.findViewById(R.id.downloads_layout).performClick();
		DownloadList list = Robolectric.buildActivity(DownloadList.class, shadowOf(play).getNextStartedActivity()).setup().get();
		ExpandableListView lv = (ExpandableListView) list.findViewById(R.id.download);
		// The child click needs both the adapter and the group expanded, because a child of a
		// collapsed group has no flat position.
		Screens.idleUntil(() -> lv.getExpandableListAdapter() != null && lv.isGroupExpanded(group));
		// This converts group and child into a flat list position. For example, if group 0 is
		// expanded with three children, group 1's header is at 4 and its child 0 is at 5.
		int flat = lv.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
		lv.performItemClick(lv.getExpandableListAdapter().getChildView(group, child, false, null, lv), flat, 0);
		return Robolectric.buildActivity(Activity_DownLoad_Course.class, shadowOf(list).getNextStartedActivity()).setup().get();
	}

	/** 交给服务启动的视频 (跳过绑定) */
	private List<String> startedVideos() {
		List<String> ids = new ArrayList<String>();
		Intent in;
		// getNextStartedService removes each Intent it returns, so this drains the queue; Intents
		// without a videoId, such as a bare start or bind, are skipped.
		while ((in = shadowOf(app).getNextStartedService()) != null) {
			if (in.hasExtra("videoId")) {
				ids.add(in.getStringExtra("videoId"));
			}
		}
		return ids;
	}

	/** 后台收到的某章节下载报告数 */
	private static int reports(String kpointId) {
		int n = 0;
		for (Map<String, String> p : Backend.get().received("webapp/downcou/addDwoncou")) {
			// Only reports sent with websiteDowncou.kpointId equal to kpointId are counted.
			n += kpointId.equals(p.get("websiteDowncou.kpointId")) ? 1 : 0;
		}
		return n;
	}

	/** 视频服务换成先只发一半的转发, go 放行后发完 */
	private CountDownLatch slowVideos() throws Exception {
		String real = System.getProperty("cc.host");
		CountDownLatch go = new CountDownLatch(1);
		// Port 0 lets the system pick a free port. The cached pool lets a stalled response wait on
		// the latch without blocking other requests.
		slow = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		slow.setExecutor(Executors.newCachedThreadPool());
		slow.createContext("/", ex -> {
			byte[] body;
			// Each request is forwarded to the address held in cc.host before the switch, using
			// the same path, and the full body is read first.
			try (InputStream in = new URL(real + ex.getRequestURI().toString().substring(1)).openStream()) {
				body = in.readAllBytes();
			}
			// The full length is declared, but only half is written and flushed, so the client
			// sees a download that has started and not finished.
			ex.sendResponseHeaders(200, body.length);
			OutputStream out = ex.getResponseBody();
			out.write(body, 0, body.length / 2);
			out.flush();
			try {
				// An interrupt or the 20 s timeout also ends the wait, and then the rest of the
				// body is sent anyway.
				go.await(20, TimeUnit.SECONDS);
			} catch (InterruptedException e) {
			}
			out.write(body, body.length / 2, body.length - body.length / 2);
			out.close();
		});
		slow.start();
		// From here on, video requests go to the proxy until cc.host is reset.
		System.setProperty("cc.host", "http://127.0.0.1:" + slow.getAddress().getPort() + "/");
		return go;
	}

	private static View row(ListView lv, int i) {
		Adapter a = lv.getAdapter();
		// Each call builds a new row view from the adapter, so clicks act on the row's listeners
		// rather than on a view shown on screen.
		return a.getView(i, null, lv);
	}

	/** 我的下载每 500 毫秒刷新 */
	private static void refresh() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
	}
}
