/*
 * Plain bean for one home banner item: the course it opens, its title, the banner image address
 * and a preview address.
 */
package com.talneren.entivity;

/**
 * 首页轮播图 (fastjson)
 */
public class CourseEntitivs {
	private int courseId;
	private String title;
	/**
	 * Image address for the banner, separate from previewUrl.
	 */
	private String imagesUrl;
	private String previewUrl;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getImagesUrl() {
		return imagesUrl;
	}

	public void setImagesUrl(String imagesUrl) {
		this.imagesUrl = imagesUrl;
	}

	public String getPreviewUrl() {
		return previewUrl;
	}

	public void setPreviewUrl(String previewUrl) {
		this.previewUrl = previewUrl;
	}
}
