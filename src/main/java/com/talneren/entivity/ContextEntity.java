/*
 * Plain bean for one article row with its id, title, picture address and creation time.
 */
package com.talneren.entivity;

/**
 * 资讯文章的一行 (fastjson)
 */
public class ContextEntity {
	private int id;
	private String title;
	private String picture;
	/**
	 * Kept as received text and never parsed here.
	 */
	private String createTime;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
