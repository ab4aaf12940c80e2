package com.talneren;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.talneren.lsapp_android.R;

import org.junit.Assert;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** 测试与启动共用: 等待主线程上的结果, 读出屏幕上的文字 */
public class Screens {

	/** 空转主线程, 直到条件成立 (最多 15 秒) */
	public static void idleUntil(Callable<Boolean> cond) {
		long end = System.currentTimeMillis() + 15000;
		try {
			while (true) {
				ShadowLooper.idleMainLooper();
				if (cond.call()) {
					return;
				}
				if (System.currentTimeMillis() > end) {
					throw new AssertionError("timed out waiting");
				}
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** 空转一会儿, 让后台请求的回答到达 */
	public static void idleFor(long ms) {
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		ShadowLooper.idleMainLooper();
	}

	/** 下拉 (down) / 上拉: 像下拉刷新库那样, 模式允许时进入刷新状态, 再调用页面的监听 */
	@SuppressWarnings("unchecked")
	public static PullToRefreshScrollView pull(View root, Object page, boolean down) {
		PullToRefreshScrollView v = (PullToRefreshScrollView) root.findViewById(R.id.refreshScrollView);
		Assert.assertTrue(down ? v.getMode().showHeaderLoadingLayout() : v.getMode().showFooterLoadingLayout());
		PullToRefreshBase.OnRefreshListener2<ScrollView> l = (PullToRefreshBase.OnRefreshListener2<ScrollView>) page;
		v.setOnRefreshListener((PullToRefreshBase.OnRefreshListener2<ScrollView>) null);
		v.setRefreshing(false);
		v.setOnRefreshListener(l);
		if (down) {
			l.onPullDownToRefresh(v);
		} else {
			l.onPullUpToRefresh(v);
		}
		return v;
	}

	/** 等回答到达, 刷新状态收起 */
	public static void settled(PullToRefreshScrollView v) {
		idleUntil(() -> !v.isRefreshing());
	}

	/** 可见的文字, 列表按行 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out, "");
		return out;
	}

	public static List<String> texts(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** 某个文字是否在屏幕上 */
	public static boolean shows(View v, String text) {
		for (String s : texts(v)) {
			if (s.contains(text)) {
				return true;
			}
		}
		return false;
	}

	private static void collect(View v, List<String> out, String indent) {
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null) {
			ExpandableListView e = (ExpandableListView) v;
			ExpandableListAdapter a = e.getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++) {
				out.add(indent + "[" + g + "] " + join(texts(a.getGroupView(g, e.isGroupExpanded(g), null, e))));
				if (e.isGroupExpanded(g)) {
					for (int c = 0; c < a.getChildrenCount(g); c++) {
						out.add(indent + "  [" + g + "." + c + "] " + join(texts(a.getChildView(g, c, false, null, e))));
					}
				}
			}
			return;
		}
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			Adapter a = ((AdapterView<?>) v).getAdapter();
			for (int i = 0; i < a.getCount(); i++) {
				out.add(indent + "[" + i + "] " + join(texts(a.getView(i, null, (ViewGroup) v))));
			}
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t != null && t.toString().trim().length() > 0) {
				out.add(indent + t.toString().trim());
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out, indent);
			}
		}
	}

	private static String join(List<String> l) {
		StringBuilder sb = new StringBuilder();
		for (String s : l) {
			sb.append(sb.length() == 0 ? "" : " | ").append(s.trim());
		}
		return sb.toString();
	}
}
