/*
 * Wraps a reply as success, message and a single PlayRecordEntity page. That page carries the
 * course list, study records, banner items and page counts.
 */
package com.talneren.entivity;

/**
 * 接口返回的外层：success、message 与一页数据 entity (fastjson)
 */
public class AllEntity {
	private String message;
	private boolean success;
	/**
	 * Which lists inside the page are filled depends on the call; the others stay null.
	 */
	private PlayRecordEntity entity;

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

	public PlayRecordEntity getEntity() {
		return entity;
	}

	public void setEntity(PlayRecordEntity entity) {
		this.entity = entity;
	}
}
