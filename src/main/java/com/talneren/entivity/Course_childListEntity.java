/*
 * Only setters exist, so the video address and name stored here cannot be read back through this
 * class.
 */
package com.talneren.entivity;

/**
 * 选中的一个视频
 */
public class Course_childListEntity {
	private String videoUrl;
	private String courseStringName;

	public void setVideoUrl(String videoUrl) {
		this.videoUrl = videoUrl;
	}

	public void setCourseStringName(String courseStringName) {
		this.courseStringName = courseStringName;
	}
}
