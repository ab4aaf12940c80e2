package com.talneren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.talneren.apliction.LoadingActivity;
import com.talneren.lsapp_android.Activity_Loads;
import com.talneren.lsapp_android.Activity_Tabs;
import com.talneren.lsapp_android.R;
import com.talneren.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstLaunchShowsGuideThenTabsLaterLaunchGoesStraightToTabs() {
		Backend backend = Backend.get();
		LoadingActivity splash = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(Activity_Loads.class.getName(), next.getComponent().getClassName());

		Activity_Loads guide = Robolectric.buildActivity(Activity_Loads.class, next).setup().get();
		Screens.idleUntil(() -> !backend.received("webapp/install/addinstall").isEmpty());
		// 翻到第三页, 点开始按钮
		((ViewPager) guide.findViewById(R.id.page)).setCurrentItem(2);
		guide.findViewById(R.id.btnGo).performClick();
		assertEquals(Activity_Tabs.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());

		// 第二次启动: 5 秒后直接进入主页
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("file", Context.MODE_PRIVATE).getBoolean("boolean", true));
		LoadingActivity again = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertEquals(Activity_Tabs.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}
}
