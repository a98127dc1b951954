/*
 * Stand-in for com.umeng.socialize.bean.RequestType (Umeng social SDK).
 */
package com.umeng.socialize.bean;

public enum RequestType {
	SOCIAL
}
