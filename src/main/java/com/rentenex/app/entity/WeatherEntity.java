/*
 * Holds three strings read from the top level of the home response; the field weater must keep
 * that spelling to match its key.
 */
package com.rentenex.app.entity;

/**
 * 首页天气（取自应答顶层）：城市、温度与天气。
 */
public class WeatherEntity {

	private String city;

	private String temperature;

	private String weater;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getTemperature() {
		return temperature;
	}

	public void setTemperature(String temperature) {
		this.temperature = temperature;
	}

	public String getWeater() {
		return weater;
	}

	public void setWeater(String weater) {
		this.weater = weater;
	}
}
