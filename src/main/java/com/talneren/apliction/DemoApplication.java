/*
 * Configures the process-wide ImageLoader singleton when the process starts, using
 * ShowUtils.getDisPlay as the default display options, and keeps a DRM server port that other code
 * sets.
 */
package com.talneren.apliction;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talneren.util.ShowUtils;

/**
 * 应用: 初始化图片加载, 保存DRM服务端口
 */
public class DemoApplication extends Application {

	/**
	 * Stays 0 until setDrmServerPort is called.
	 */
	private int drmServerPort;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this)
				.defaultDisplayImageOptions(ShowUtils.getDisPlay())
				.build();
		// Application.onCreate runs before any activity, so the loader is initialised before any
		// screen asks it to display an image.
		ImageLoader.getInstance().init(config);
	}

	public void setDrmServerPort(int drmServerPort) {
		this.drmServerPort = drmServerPort;
	}
}
