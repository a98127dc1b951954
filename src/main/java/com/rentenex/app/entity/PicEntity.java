/*
 * Holds one relative image path; loading the image needs a base address joined in front of it.
 */
package com.rentenex.app.entity;

import java.io.Serializable;

/**
 * 房源图片，picurl 为图片相对路径。随 HouseEntity 一起序列化传递。
 */
public class PicEntity implements Serializable {
	private static final long serialVersionUID = 1L;

	private String picurl;

	public String getPicurl() {
		return picurl;
	}

	public void setPicurl(String picurl) {
		this.picurl = picurl;
	}
}
