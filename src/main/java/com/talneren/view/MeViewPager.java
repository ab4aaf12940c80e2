/*
 * ViewPager that opens a course on a single tap. Every touch event is shown to a GestureDetector
 * before normal dispatch, and the detector's result is ignored, so swipes still page normally. A
 * tap without scrolling starts Activity_PlayVideo with the courseId last set.
 */
package com.talneren.view;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.talneren.lsapp_android.Activity_PlayVideo;

/**
 * 首页轮播：点一下（不是滑动）打开当前轮播图对应的课程
 */
public class MeViewPager extends ViewPager {
	private Context myContext;
	private int courseId;
	private String previewUrl;
	private GestureDetector detector;

	public MeViewPager(Context context) {
		super(context);
		init(context);
	}

	public MeViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

			@Override
			public boolean onSingleTapUp(MotionEvent e) {
				// myContext must be set through setMyContext before the first tap; courseId is 0
				// if it was never set.
				Intent intent = new Intent(myContext, Activity_PlayVideo.class);
				intent.putExtra("courseId", courseId);
				myContext.startActivity(intent);
				return true;
			}
		});
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The detector only watches; the event still goes through normal dispatch, so paging is
		// unaffected.
		detector.onTouchEvent(ev);
		return super.dispatchTouchEvent(ev);
	}

	public void setMyContext(Context myContext) {
		this.myContext = myContext;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
}
