/*
 * Part of the stand-in backend (see Backend): life services and the points shop (Jzylife, Relationshop, the merchants' place search).
 * A member's points are the "score" field of the member (the one Member/my reports).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Life {

	/** Goods a page of Relationshop/index2 holds. */
	static final int GOODS_PAGE = 6;
	static final String DETAIL_URL = "https://api.lifeservice.example:7012/place/detail?uid=";

	static void register(final Backend b) {
		b.on("Jzylife/index", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("estates", "id", r.p("eid")) == null) {
					return Backend.status(1, "小区不存在");
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("list", ofEstate(b, "life_services", r.p("eid")));
				answer.add("list2", ofEstate(b, "life_categories", r.p("eid")));
				return answer;
			}
		});
		// The map's place search: the merchants of a category (or whose name has the words) within the radius, nearest first.
		b.on("place/v2/search", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String[] at = r.p("location").split(",");
				final double lat, lng;
				try {
					lat = Double.parseDouble(at[0]);
					lng = Double.parseDouble(at[1]);
				} catch (Exception e) {
					return place(2, "Parameter Invalid");
				}
				String query = r.p("query").trim();
				int radius = r.i("radius", 1000);
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("merchants")) {
					JsonObject m = e.getAsJsonObject();
					double d = meters(lat, lng, m.get("lat").getAsDouble(), m.get("lng").getAsDouble());
					if (query.length() > 0 && (Backend.text(m, "category").equals(query) || Backend.text(m, "name").contains(query)) && d <= radius) {
						JsonObject shown = new JsonObject();
						shown.addProperty("name", Backend.text(m, "name"));
						shown.addProperty("address", Backend.text(m, "address"));
						shown.addProperty("telphone", Backend.text(m, "telphone"));
						JsonObject location = new JsonObject();
						location.add("lat", m.get("lat"));
						location.add("lng", m.get("lng"));
						shown.add("location", location);
						JsonObject detail = new JsonObject();
						detail.addProperty("distance", String.valueOf(Math.round(d)));
						detail.addProperty("shop_hours", Backend.text(m, "shop_hours"));
						detail.addProperty("overall_rating", Backend.text(m, "overall_rating"));
						detail.addProperty("detail_url", Backend.text(m, "html").length() == 0 ? "" : DETAIL_URL + Backend.text(m, "uid"));
						shown.add("detail_info", detail);
						found.add(shown);
					}
				}
				Collections.sort(found, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						return Double.compare(distance(x), distance(y));
					}
				});
				int size = Math.max(1, r.i("page_size", 10));
				int start = Math.max(0, r.i("page_num", 0)) * size;
				JsonArray results = new JsonArray();
				for (int k = start; k < found.size() && k < start + size; k++) {
					results.add(found.get(k));
				}
				JsonObject answer = place(0, "ok");
				answer.addProperty("total", found.size());
				answer.add("results", results);
				return answer;
			}
		});
		b.on("place/detail", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject m = b.find("merchants", "uid", r.p("uid"));
				if (m == null || Backend.text(m, "html").length() == 0) {
					return page("商家详情", "<p>暂无该商家的详情</p>");
				}
				return page(Backend.text(m, "name"), Backend.text(m, "html") + "<p>地址：" + Backend.text(m, "address") + "</p><p>营业时间："
						+ Backend.text(m, "shop_hours") + "</p><p>电话：" + Backend.text(m, "telphone") + "</p>");
			}
		});
		b.on("Relationshop/index2", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("estates", "id", r.p("eid")) == null) {
					return Backend.status(1, "小区不存在");
				}
				JsonArray goods = ofEstate(b, "goods", r.p("eid"));
				int start = Math.max(0, r.i("curpage", 0)) * GOODS_PAGE;
				JsonArray page = new JsonArray();
				for (int k = start; k < goods.size() && k < start + GOODS_PAGE; k++) {
					page.add(goods.get(k));
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("data", page);
				return answer;
			}
		});
		b.on("Relationshop/receive", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("me_id"));
				JsonObject good = b.find("goods", "id", r.p("sa_id"));
				if (member == null || good == null || !Backend.text(good, "eid").equals(Backend.text(member, "eid"))) {
					return Backend.status(1, "商品不存在");
				}
				int stock = good.get("stock").getAsInt();
				int price = Integer.parseInt(Backend.text(good, "jifen"));
				int score = Home.score(member);
				if (stock <= 0) {
					return Backend.status(401, "数量不足");
				}
				for (JsonElement e : b.list("exchanges")) {
					JsonObject x = e.getAsJsonObject();
					if (Backend.text(x, "mid").equals(Backend.text(member, "id")) && Backend.text(x, "sa_id").equals(Backend.text(good, "id"))) {
						return Backend.status(402, "您已领取过");
					}
				}
				if (score < price) {
					return Backend.status(403, "积分不足");
				}
				member.addProperty("score", String.valueOf(score - price));
				good.addProperty("stock", stock - 1);
				String id = b.newId();
				JsonObject record = new JsonObject();
				record.addProperty("id", id);
				record.addProperty("mid", Backend.text(member, "id"));
				record.addProperty("sa_id", Backend.text(good, "id"));
				record.addProperty("jifen", Backend.text(good, "jifen"));
				record.addProperty("code", String.format("%08d", Math.abs((id + Backend.text(member, "id") + Backend.text(good, "id")).hashCode()) % 100000000));
				record.addProperty("s_image", Backend.text(good, "s_image"));
				record.addProperty("status", "0");
				record.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
				b.list("exchanges").add(record);
				JsonObject answer = Backend.status(0, "兑换成功");
				answer.addProperty("code", Backend.text(record, "code"));
				answer.addProperty("score", String.valueOf(score - price));
				return answer;
			}
		});
		// The member's exchanges, newest (the latest kept) first.
		b.on("Relationshop/my", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("members", "id", r.p("mid")) == null) {
					return Backend.status(1, "用户不存在");
				}
				JsonArray all = b.list("exchanges");
				JsonArray list = new JsonArray();
				for (int k = all.size() - 1; k >= 0; k--) {
					if (Backend.text(all.get(k).getAsJsonObject(), "mid").equals(r.p("mid"))) {
						list.add(all.get(k));
					}
				}
				if (list.size() == 0) {
					return Backend.status(1, "暂无记录");
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("list", list);
				return answer;
			}
		});
	}

	static JsonArray ofEstate(Backend b, String key, String eid) {
		JsonArray list = new JsonArray();
		for (JsonElement e : b.list(key)) {
			if (Backend.text(e.getAsJsonObject(), "eid").equals(eid)) {
				list.add(e);
			}
		}
		return list;
	}

	static double distance(JsonObject shown) {
		return Double.parseDouble(Backend.text(shown.getAsJsonObject("detail_info"), "distance"));
	}

	/** The distance in metres between two points (haversine). */
	static double meters(double lat1, double lng1, double lat2, double lng2) {
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 6371000 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
	}

	static JsonObject place(int status, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("message", message);
		return o;
	}

	static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body>" + body + "</body></html>";
	}
}
