// Stand-in for the CC video SDK (com.bokecc), written for this project.
package com.bokecc.sdk.mobile.play;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

/**
 * 播放 CC 视频: 数据源为 {cc.host}video?videoId=..&userId=..
 */
public class CCMediaPlayer extends MediaPlayer {

	public void setVideoPlayInfo(String videoId, String userId, Context context) throws IOException {
		// Builds the source from the cc.host system property rather than requesting play info from
		// CC's service.
		setDataSource(context, Uri.parse(System.getProperty("cc.host") + "video?videoId=" + videoId
				+ "&userId=" + userId));
	}
}
