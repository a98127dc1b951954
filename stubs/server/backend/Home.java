/*
 * Part of the stand-in backend (see Backend): the home screen, the menu and the service survey (Advert, System, NewBuild/getList, Member/my, signIn, comfaceupdate, update2, Research).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

class Home {

	/** Points a member earns by the first sign-in of a day. */
	static final int SIGN_IN_POINTS = 5;
	/** New buildings a page of NewBuild/getList holds. */
	static final int PAGE = 10;

	static void register(final Backend b) {
		// The home page (plate "index") shows the estate's banners of every plate (its clicks open
		// the plate's screen); another page shows the banners of its own plate.
		b.on("Advert/getlist", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonArray list = new JsonArray();
				for (JsonElement e : b.list("adverts")) {
					JsonObject a = e.getAsJsonObject();
					if (is(a, "eid", r.p("eid")) && (r.p("plate").equals("index") || is(a, "plate", r.p("plate")))) {
						list.add(a);
					}
				}
				if (list.size() == 0) {
					return Backend.status(1, "暂无广告");
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("advList", list);
				return answer;
			}
		});
		b.on("System/weather", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject estate = b.find("estates", "id", r.p("eid"));
				if (estate == null) {
					return Backend.status(1, "小区不存在");
				}
				String city = Backend.text(estate, "city");
				JsonObject weather = b.find("weather", "city", city);
				JsonObject answer = Backend.status(0, "成功");
				answer.addProperty("city", city);
				answer.addProperty("temperature", weather == null ? "error" : Backend.text(weather, "temperature"));
				answer.addProperty("weater", weather == null ? "error" : Backend.text(weather, "weater"));
				return answer;
			}
		});
		b.on("System/indexV1", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("estates", "id", r.p("eid")) == null) {
					return Backend.status(1, "小区不存在");
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("inform", latest(b, "notices", r.p("eid"), "createtime"));
				answer.add("yezhu", latest(b, "posts", r.p("eid"), "createtime"));
				answer.add("house", latest(b, "houses", r.p("eid"), "updatetime"));
				return answer;
			}
		});
		b.on("NewBuild/getList", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonArray all = b.list("newbuilds");
				int start = Math.max(0, r.i("nextstart", 0));
				JsonArray page = new JsonArray();
				for (int k = start; k < all.size() && k < start + PAGE; k++) {
					page.add(all.get(k));
				}
				JsonObject answer = Backend.status(0, "成功");
				answer.add("list", page);
				answer.addProperty("nextstart", String.valueOf(start + page.size()));
				return answer;
			}
		});
		b.on("Member/signIn", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("me_id"));
				if (member == null) {
					return Backend.status(1, "用户不存在");
				}
				String day = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
				for (JsonElement e : b.list("signins")) {
					JsonObject s = e.getAsJsonObject();
					if (is(s, "me_id", r.p("me_id")) && is(s, "day", day)) {
						return Backend.status(1, "今天已经签到过了，明天再来吧");
					}
				}
				JsonObject sign = new JsonObject();
				sign.addProperty("me_id", r.p("me_id"));
				sign.addProperty("day", day);
				sign.addProperty("points", SIGN_IN_POINTS);
				b.list("signins").add(sign);
				member.addProperty("score", String.valueOf(score(member) + SIGN_IN_POINTS));
				return Backend.status(0, "签到成功，获得" + SIGN_IN_POINTS + "积分");
			}
		});
		b.on("Member/my", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("me_id"));
				if (member == null) {
					return Backend.status(1, "用户不存在");
				}
				JsonObject vo = member.deepCopy();
				vo.remove("password");
				JsonObject data = new JsonObject();
				data.addProperty("score", String.valueOf(score(member)));
				JsonObject answer = Backend.status(0, "成功");
				answer.add("vo", vo);
				answer.add("data", data);
				return answer;
			}
		});
		b.on("Member/comfaceupdate", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				byte[] picture = r.files.get("comface");
				if (member == null || picture == null || picture.length == 0) {
					return Backend.status(1, "上传失败");
				}
				String path = b.store(picture, "comface.jpg");
				member.addProperty("m_comface", path);
				member.addProperty("s_comface", path);
				JsonObject answer = Backend.status(0, "修改成功");
				answer.addProperty("m_comface", path);
				return answer;
			}
		});
		b.on("Member/update2", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				if (member == null || !is(member, "userid", r.p("userid"))) {
					return Backend.status(1, "用户不存在");
				}
				if (r.p("nickname").trim().length() == 0) {
					return Backend.status(1, "昵称不能为空");
				}
				member.addProperty("nickname", r.p("nickname").trim());
				return Backend.status(0, "修改成功");
			}
		});
		b.on("Research/index", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonArray list = new JsonArray();
				for (JsonElement e : b.list("research")) {
					JsonObject q = e.getAsJsonObject();
					if (is(q, "eid", r.p("eid")) && !has(q.getAsJsonArray("comments"), r.p("userid"))) {
						JsonObject shown = new JsonObject();
						shown.add("id", q.get("id"));
						shown.add("content", q.get("content"));
						shown.add("zan", q.get("zan"));
						list.add(shown);
					}
				}
				if (list.size() == 0) {
					return Backend.status(0, "暂无调查");
				}
				JsonObject answer = Backend.status(1, "有调查");
				answer.add("list", list);
				return answer;
			}
		});
		b.on("Research/zan", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject q = b.find("research", "id", r.p("seid"));
				if (q == null) {
					return Backend.status(1, "调查不存在");
				}
				if (has(q.getAsJsonArray("likes"), r.p("userid"))) {
					return Backend.status(1, "您已经点过赞了");
				}
				JsonObject like = new JsonObject();
				like.addProperty("userid", r.p("userid"));
				q.getAsJsonArray("likes").add(like);
				q.addProperty("zan", q.get("zan").getAsInt() + 1);
				return Backend.status(0, "点赞成功");
			}
		});
		b.on("Research/comment", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject q = b.find("research", "id", r.p("seid"));
				if (q == null) {
					return Backend.status(1, "调查不存在");
				}
				if (r.p("comment").trim().length() == 0) {
					return Backend.status(1, "请填写您的意见");
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("userid", r.p("userid"));
				comment.addProperty("assess", r.p("assess"));
				comment.addProperty("comment", r.p("comment"));
				q.getAsJsonArray("comments").add(comment);
				return Backend.status(0, "感谢您的评价");
			}
		});
	}

	/** Whether the object's field has the value. */
	static boolean is(JsonObject o, String field, String value) {
		return o.has(field) && o.get(field).getAsString().equals(value);
	}

	/** Whether one of the entries was sent by this user. */
	static boolean has(JsonArray entries, String userid) {
		for (JsonElement e : entries) {
			if (is(e.getAsJsonObject(), "userid", userid)) {
				return true;
			}
		}
		return false;
	}

	static int score(JsonObject member) {
		try {
			return Integer.parseInt(Backend.text(member, "score"));
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	/**
	 * The newest entry of the estate in a list other areas keep (notices, posts, houses): its title and
	 * its time in seconds under the key the home screen reads; an empty title when there is none.
	 */
	static JsonObject latest(Backend b, String key, String eid, String timeKey) {
		JsonObject newest = null;
		long newestTime = -1;
		for (JsonElement e : b.list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has("eid") && !is(o, "eid", eid)) {
				continue;
			}
			long time = seconds(o);
			if (time > newestTime) {
				newest = o;
				newestTime = time;
			}
		}
		JsonObject shown = new JsonObject();
		shown.addProperty("title", newest == null ? "" : Backend.text(newest, "title"));
		if (newest != null && newestTime > 0) {
			shown.addProperty(timeKey, String.valueOf(newestTime));
		}
		return shown;
	}

	/** The entry's time in seconds, from whichever time field it has (seconds, millis or a date). */
	static long seconds(JsonObject o) {
		String[] fields = { "createtime", "addtime", "updatetime", "time" };
		for (String field : fields) {
			String value = Backend.text(o, field).trim();
			if (value.length() == 0) {
				continue;
			}
			try {
				long n = Long.parseLong(value);
				return n > 100000000000L ? n / 1000 : n;
			} catch (NumberFormatException notNumber) {
				try {
					String pattern = value.length() > 10 ? "yyyy-MM-dd HH:mm:ss" : "yyyy-MM-dd";
					return new SimpleDateFormat(pattern).parse(value).getTime() / 1000;
				} catch (ParseException notDate) {
					return 0;
				}
			}
		}
		return 0;
	}
}
