/*
 * Carries one housing listing between screens: the server fills it from a list response, and the
 * edit form reads it back to prefill and resubmit. All values are strings, including room counts,
 * area and price, so numeric checks and the flag codes types, client, is_check and isqiu are
 * string comparisons. The pic list must hold serializable PicEntity items for the whole object to
 * pass through an Intent.
 */
package com.rentenex.app.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房源（出租/出售/求租求购）。经 Intent 传递，故可序列化。
 * types："0" 出租，其他为出售；is_check："0" 待审核，"1" 已审核；isqiu："0" 房源，"1" 求租求购；
 * client 为 "0" 时拨打 MyPreference 中的 ZSPhone，否则拨打 mobile。
 */
public class HouseEntity implements Serializable {
	/**
	 * A fixed value stops deserialization from failing after class changes that would otherwise
	 * alter a computed id.
	 */
	private static final long serialVersionUID = 1L;

	private String id;

	private String title;

	/**
	 * Price text without a unit; the form labels it yuan for rent and ten-thousand yuan when types
	 * is "1".
	 */
	private String price;

	private String paytype;

	private String area;

	private String room;

	private String hall;

	private String wei;

	private String chaoxiang;

	private String zhuangxiu;

	private String xiaoqu;

	private String address;

	private String peizhi;

	private String updatetime;

	private String client;

	private String mobile;

	private String is_check;

	/**
	 * When prefilling, the edit form checks only for "1"; any other value selects the first type
	 * option.
	 */
	private String types;

	private String isqiu;

	/**
	 * Null when the response has no pic key; each PicEntity must stay Serializable for Intent
	 * transfer.
	 */
	private List<PicEntity> pic;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getPaytype() {
		return paytype;
	}

	public void setPaytype(String paytype) {
		this.paytype = paytype;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getRoom() {
		return room;
	}

	public void setRoom(String room) {
		this.room = room;
	}

	public String getHall() {
		return hall;
	}

	public void setHall(String hall) {
		this.hall = hall;
	}

	public String getWei() {
		return wei;
	}

	public void setWei(String wei) {
		this.wei = wei;
	}

	public String getChaoxiang() {
		return chaoxiang;
	}

	public void setChaoxiang(String chaoxiang) {
		this.chaoxiang = chaoxiang;
	}

	public String getZhuangxiu() {
		return zhuangxiu;
	}

	public void setZhuangxiu(String zhuangxiu) {
		this.zhuangxiu = zhuangxiu;
	}

	public String getXiaoqu() {
		return xiaoqu;
	}

	public void setXiaoqu(String xiaoqu) {
		this.xiaoqu = xiaoqu;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getPeizhi() {
		return peizhi;
	}

	public void setPeizhi(String peizhi) {
		this.peizhi = peizhi;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getClient() {
		return client;
	}

	public void setClient(String client) {
		this.client = client;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getIs_check() {
		return is_check;
	}

	public void setIs_check(String is_check) {
		this.is_check = is_check;
	}

	public String getTypes() {
		return types;
	}

	public void setTypes(String types) {
		this.types = types;
	}

	public String getIsqiu() {
		return isqiu;
	}

	public void setIsqiu(String isqiu) {
		this.isqiu = isqiu;
	}

	public List<PicEntity> getPic() {
		return pic;
	}

	public void setPic(List<PicEntity> pic) {
		this.pic = pic;
	}
}
