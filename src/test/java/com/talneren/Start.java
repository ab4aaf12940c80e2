package com.talneren;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.talneren.apliction.LoadingActivity;
import com.talneren.lsapp_android.Activity_Loads;
import com.talneren.lsapp_android.R;
import com.talneren.stub.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * 启动程序: 起后台替身, 像清单那样启动 LoadingActivity, 经过引导页进入主页, 打印每个屏幕显示的内容.
 * mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void run() {
		System.out.println("backend stand-in: " + Backend.get().host());
		Activity a = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		print(a);
		a = follow(a);
		if (a instanceof Activity_Loads) {
			// 引导页: 翻到第三页, 点开始按钮
			((ViewPager) a.findViewById(R.id.page)).setCurrentItem(2);
			Screens.idleFor(500);
			print(a);
			a.findViewById(R.id.btnGo).performClick();
			a = follow(a);
		}
		ViewPager pager = (ViewPager) a.findViewById(R.id.viewpage);
		int[] tabs = { R.id.rb_tab1, R.id.rb_tab2, R.id.rb_tab3, R.id.rb_tab4 };
		for (int i = 0; pager != null && i < tabs.length; i++) {
			a.findViewById(tabs[i]).performClick();
			Screens.idleFor(1000);
			Fragment page = ((FragmentPagerAdapter) pager.getAdapter()).getItem(i);
			System.out.println("--- page " + (i + 1) + ": " + page.getClass().getSimpleName());
			for (String s : Screens.texts(page.getView())) {
				System.out.println("  " + s);
			}
		}
	}

	/** 等待下一个屏幕被启动, 打开它并打印 */
	@SuppressWarnings("unchecked")
	private static Activity follow(Activity a) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		Intent next = shadowOf(a).getNextStartedActivity();
		try {
			a = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(next.getComponent().getClassName()), next).setup().get();
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		}
		Screens.idleFor(3000);
		print(a);
		return a;
	}

	private static void print(Activity a) {
		System.out.println("=== " + a.getClass().getSimpleName());
		for (String s : Screens.texts(a)) {
			System.out.println("  " + s);
		}
	}
}
