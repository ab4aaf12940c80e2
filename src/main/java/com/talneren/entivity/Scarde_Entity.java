/*
 * Groups a course name and a video name with a list of chosen videos. Only setters exist, so none
 * of these values can be read back through this class.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 一门课程及其选中的视频
 */
public class Scarde_Entity {
	private String courseNameString;
	private String vieoNameString;
	private List<Course_childListEntity> childList;

	public void setCourseNameString(String courseNameString) {
		this.courseNameString = courseNameString;
	}

	public void setVieoNameString(String vieoNameString) {
		this.vieoNameString = vieoNameString;
	}

	public void setChildList(List<Course_childListEntity> childList) {
		this.childList = childList;
	}
}
