/*
 * Holds one xiaoqu string with a plain getter and setter.
 */
package com.rentenex.app.entity;

public class XiaoquNameEntity   {
	
	private String xiaoqu;

	public String getXiaoqu() {
		return xiaoqu;
	}

	public void setXiaoqu(String xiaoqu) {
		this.xiaoqu = xiaoqu;
	}
}
