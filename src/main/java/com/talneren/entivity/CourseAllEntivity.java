/*
 * Plain bean for one row of the course list, holding id, name, title, logo image address, and the
 * subject and teacher lists.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程列表的一行 (fastjson)
 */
public class CourseAllEntivity {
	private int courseId;
	private String name;
	private String title;
	private String logo;
	/**
	 * Subjects and teachers are bare strings here, unlike MyCourseEntity and XiangKeEntivity,
	 * whose teacher lists hold TeacherEntity objects with id and name.
	 */
	private List<String> subjectList;
	private List<String> teacherList;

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

	public List<String> getSubjectList() {
		return subjectList;
	}

	public void setSubjectList(List<String> subjectList) {
		this.subjectList = subjectList;
	}

	public List<String> getTeacherList() {
		return teacherList;
	}

	public void setTeacherList(List<String> teacherList) {
		this.teacherList = teacherList;
	}
}
