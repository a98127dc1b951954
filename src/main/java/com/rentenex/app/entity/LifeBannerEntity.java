/*
 * Holds one carousel ad as four strings; picture is an image path and url a link, and either one
 * is null when its key is missing.
 */
package com.rentenex.app.entity;

/**
 * 轮播广告（应答 advList 中的一项）。plate 为所属版块：index、life、question、build。
 */
public class LifeBannerEntity {

	private String id;

	private String picture;

	private String plate;

	private String url;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPicture() {
		return picture;
	}

	public void setPicture(String picture) {
		this.picture = picture;
	}

	public String getPlate() {
		return plate;
	}

	public void setPlate(String plate) {
		this.plate = plate;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * Prints every field, which shows which plate a parsed banner was tagged with.
	 */
	@Override
	public String toString() {
		return "LifeBannerEntity [id=" + id + ", picture=" + picture
				+ ", plate=" + plate + ", url=" + url + "]";
	}
}
