/*
 * One class serves as both the reply wrapper and each subject item. In the wrapper only message,
 * success and entity are filled, while in each item only subjectId and subjectName are.
 */
package com.talneren.entivity;

import java.util.List;

/**
 * 课程分类接口：外层(success、message、entity)与分类项(subjectId、subjectName)共用此类 (fastjson)
 */
public class EntityPublic {
	private String message;
	private boolean success;
	/**
	 * Nested items are EntityPublic again, and SubjectAdapter reads only their subjectName.
	 */
	private List<EntityPublic> entity;
	private int subjectId;
	private String subjectName;

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}

	public List<EntityPublic> getEntity() {
		return entity;
	}

	public void setEntity(List<EntityPublic> entity) {
		this.entity = entity;
	}

	public int getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(int subjectId) {
		this.subjectId = subjectId;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}
}
