/*
 * Part of the stand-in backend (see Backend): houses to let, sell and seek, and new buildings (House, NewBuild/can).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Houses {

	/** Listings a page (House/houselist, myhouse, myhouse2). */
	static final int PAGE = 10;

	/** What a listing holds and the app posts (House/sendhouse, House/edithouse). */
	static final String[] FIELDS = {"types", "client", "title", "xiaoqu", "address", "room", "hall", "wei",
			"area", "price", "paytype", "chaoxiang", "zhuangxiu", "mobile", "peizhi"};

	static void register(final Backend b) {
		b.on("House/houselist", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String city = city(b, r.p("eid"));
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("houses")) {
					JsonObject h = e.getAsJsonObject();
					if (city != null && city.equals(houseCity(b, h)) && "0".equals(Backend.text(h, "isqiu"))
							&& !"2".equals(Backend.text(h, "is_check"))
							&& (r.p("xiaoqu").length() == 0 || r.p("xiaoqu").equals(Backend.text(h, "xiaoqu")))) {
						found.add(h);
					}
				}
				return page(found, r.i("page", 0));
			}
		});
		b.on("House/getxiaoqu", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String city = city(b, r.p("eid"));
				List<String> names = new ArrayList<String>();
				JsonArray xiaoqu = new JsonArray();
				for (JsonElement e : b.list("houses")) {
					JsonObject h = e.getAsJsonObject();
					String name = Backend.text(h, "xiaoqu");
					if (city != null && city.equals(houseCity(b, h)) && name.length() > 0 && !names.contains(name)) {
						names.add(name);
						JsonObject o = new JsonObject();
						o.addProperty("xiaoqu", name);
						xiaoqu.add(o);
					}
				}
				JsonObject answer = Backend.status(0, "");
				answer.add("xiaoqu", xiaoqu);
				return answer;
			}
		});
		b.on("House/sendhouse", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				if (member == null) {
					return Backend.status(401, "请先登录");
				}
				JsonObject h = new JsonObject();
				h.addProperty("id", b.newId());
				h.addProperty("mid", r.p("mid"));
				h.addProperty("eid", r.p("eid"));
				h.addProperty("city", city(b, r.p("eid")));
				h.addProperty("isqiu", "1".equals(r.p("isqiu")) ? "1" : "0");
				h.addProperty("is_check", "0");
				h.addProperty("addtime", Backend.now());
				h.add("pic", new JsonArray());
				fill(h, r);
				b.list("houses").add(h);
				return Backend.status(0, "1".equals(r.p("isqiu")) ? "发布成功" : "发布成功，等待审核");
			}
		});
		b.on("House/edithouse", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject h = b.find("houses", "id", r.p("id"));
				if (h == null) {
					return Backend.status(1, "房源不存在");
				}
				if (!r.p("mid").equals(Backend.text(h, "mid"))) {
					return Backend.status(401, "只能修改自己发布的房源");
				}
				fill(h, r);
				return Backend.status(0, "修改成功");
			}
		});
		b.on("House/delhouse", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				// The app sends only the listing's id (it lists no one else's), so there is no owner to check.
				JsonObject h = b.find("houses", "id", r.p("id"));
				if (h == null) {
					return Backend.status(401, "删除失败");
				}
				b.list("houses").remove(h);
				return Backend.status(0, "删除成功");
			}
		});
		b.on("House/myhouse", mine(b, "0"));
		b.on("House/myhouse2", mine(b, "1"));
		b.on("NewBuild/can", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("newbuilds", "id", r.p("qid")) == null) {
					return Backend.status(1, "楼盘不存在");
				}
				JsonObject booking = new JsonObject();
				booking.addProperty("id", b.newId());
				for (String name : new String[] {"qid", "name", "phone", "num"}) {
					booking.addProperty(name, r.p(name));
				}
				booking.addProperty("addtime", Backend.now());
				b.list("kanfang").add(booking);
				return Backend.status(0, "预约成功，我们会尽快与您联系");
			}
		});
	}

	/** The member's own listings (isqiu "0") or wishes (isqiu "1"). */
	static Backend.Handler mine(final Backend b, final String isqiu) {
		return new Backend.Handler() {
			public Object handle(Backend.Request r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("houses")) {
					JsonObject h = e.getAsJsonObject();
					if (r.p("mid").equals(Backend.text(h, "mid")) && isqiu.equals(Backend.text(h, "isqiu"))) {
						found.add(h);
					}
				}
				return page(found, r.i("page", 0));
			}
		};
	}

	/** One page of listings, newest first, under "vo"; an empty page is status 1, which ends the paging. */
	static JsonObject page(List<JsonObject> found, int page) {
		Collections.sort(found, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return Long.valueOf(Backend.text(y, "updatetime")).compareTo(Long.valueOf(Backend.text(x, "updatetime")));
			}
		});
		JsonArray vo = new JsonArray();
		for (int k = page * PAGE; k >= 0 && k < found.size() && k < (page + 1) * PAGE; k++) {
			JsonObject h = found.get(k).deepCopy();
			for (String name : FIELDS) {
				if (!h.has(name)) {
					h.addProperty(name, name.equals("types") || name.equals("client") ? "0" : "");
				}
			}
			if (!h.has("pic")) {
				h.add("pic", new JsonArray());
			}
			vo.add(h);
		}
		if (vo.size() == 0) {
			return Backend.status(1, "暂无数据");
		}
		JsonObject answer = Backend.status(0, "");
		answer.add("vo", vo);
		return answer;
	}

	static void fill(JsonObject h, Backend.Request r) {
		for (String name : FIELDS) {
			h.addProperty(name, r.p(name));
		}
		h.addProperty("updatetime", Backend.now());
	}

	static String city(Backend b, String eid) {
		JsonObject estate = b.find("estates", "id", eid);
		return estate == null ? null : Backend.text(estate, "city");
	}

	static String houseCity(Backend b, JsonObject h) {
		return h.has("city") ? Backend.text(h, "city") : city(b, Backend.text(h, "eid"));
	}
}
