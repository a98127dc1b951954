/*
 * Holds three public string constants so other code can refer to them by name.
 */
package com.rentenex.app.config;

public class Data {
	public static final String ZHAOCHA_ZHUIWEN = "zhaocha_zhuiwen" ;
	public static final String ZHAOCHA_OK = "zhaochaok" ;
	public static final String FUWUSHENQING = "fuwushenqing" ;
}
