/*
 * Plain bean for one purchased course, holding its id, name, title, logo and teachers.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 已购买课程的一行 (fastjson)
 */
public class MyCourseEntity {
	private int courseId;
	private String name;
	private String title;
	private String logo;
	/**
	 * Teachers arrive as TeacherEntity objects, so each carries both an id and a name; the list is
	 * null when absent.
	 */
	private List<TeacherEntity> teacherList;

	public int getCourseId() {
		return courseId;
	}

	public void setCourseId(int courseId) {
		this.courseId = courseId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public List<TeacherEntity> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<TeacherEntity> teacherList) {
		this.teacherList = teacherList;
	}
}
