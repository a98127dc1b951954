/*
 * Part of the stand-in backend (see Backend): visitor entry, registration, the property check and the password reset.
 * No text message is sent: a phone code is printed to the log and kept under "codes" (phone -> code).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Random;

class Registration {

	private static final Random RANDOM = new Random();

	static void register(final Backend b) {
		// 城市及其小区
		b.on("Member/reg1", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				Map<String, JsonArray> cities = new LinkedHashMap<String, JsonArray>();
				for (JsonElement e : b.list("estates")) {
					JsonObject estate = e.getAsJsonObject();
					String city = estate.get("city").getAsString();
					if (!cities.containsKey(city)) {
						cities.put(city, new JsonArray());
					}
					JsonObject xiaoqu = new JsonObject();
					xiaoqu.add("id", estate.get("id"));
					xiaoqu.add("name", estate.get("name"));
					cities.get(city).add(xiaoqu);
				}
				JsonArray list = new JsonArray();
				for (Map.Entry<String, JsonArray> city : cities.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("city", city.getKey());
					o.add("list", city.getValue());
					list.add(o);
				}
				return ok("", "list", list);
			}
		});
		// 小区的楼栋及其房间
		b.on("Member/reg2", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				Map<String, JsonArray> builds = new LinkedHashMap<String, JsonArray>();
				for (JsonElement e : b.list("rooms")) {
					JsonObject room = e.getAsJsonObject();
					if (room.get("eid").getAsString().equals(r.p("eid"))) {
						String build = room.get("build").getAsString();
						if (!builds.containsKey(build)) {
							builds.put(build, new JsonArray());
						}
						JsonObject o = new JsonObject();
						o.add("id", room.get("id"));
						o.add("name", room.get("name"));
						builds.get(build).add(o);
					}
				}
				JsonArray list = new JsonArray();
				for (Map.Entry<String, JsonArray> build : builds.entrySet()) {
					JsonObject o = new JsonObject();
					o.addProperty("build", build.getKey());
					o.add("list", build.getValue());
					list.add(o);
				}
				return ok("", "list", list);
			}
		});
		// 房间业主及其预留手机号
		b.on("Member/reg3", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject room = b.find("rooms", "id", r.p("hid"));
				JsonArray list = new JsonArray();
				if (room == null) {
					JsonObject refused = Backend.status(401, "未找到该房屋信息");
					refused.add("list", list);
					return refused;
				}
				JsonObject owner = new JsonObject();
				owner.add("eid", room.get("eid"));
				owner.add("hid", room.get("id"));
				owner.add("uid", room.get("uid"));
				owner.add("cttid", room.get("cttid"));
				owner.add("phone", b.find("owners", "uid", room.get("uid").getAsString()).get("phone"));
				list.add(owner);
				return ok("", "list", list);
			}
		});
		// 注册验证码
		b.on("Member/reg4", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("members", "userid", r.p("phone")) != null) {
					return Backend.status(401, "该手机号已注册");
				}
				code(b, r.p("phone"));
				return Backend.status(0, "验证码已发送");
			}
		});
		// 注册账号
		b.on("Member/reg5", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String userid = r.p("userid");
				JsonObject room = b.find("rooms", "id", r.p("hid"));
				if (b.find("members", "userid", userid) != null) {
					return Backend.status(401, "该手机号已注册");
				}
				if (!codes(b).has(userid)) {
					return Backend.status(401, "请先获取验证码");
				}
				if (!codes(b).get(userid).getAsString().equals(r.p("phonecode"))) {
					return Backend.status(401, "验证码错误");
				}
				if (room == null || !room.get("eid").getAsString().equals(r.p("eid"))
						|| !room.get("uid").getAsString().equals(r.p("uid"))) {
					return Backend.status(401, "房屋信息有误");
				}
				codes(b).remove(userid);
				JsonObject member = new JsonObject();
				String id = b.newId();
				member.addProperty("id", id);
				member.addProperty("userid", userid);
				member.addProperty("password", r.p("password"));
				member.addProperty("sex", "0");
				member.addProperty("nickname", r.p("nickname"));
				member.addProperty("is_yezhu", "0");
				member.addProperty("m_comface", "");
				member.addProperty("s_comface", "");
				member.addProperty("about", "");
				member.addProperty("isRevBKPush", "1");
				member.addProperty("nceid", room.get("eid").getAsString());
				moveTo(member, room);
				b.list("members").add(member);
				JsonObject house = new JsonObject();
				house.addProperty("mid", id);
				house.addProperty("hid", room.get("id").getAsString());
				house.addProperty("is_yezhu", "0");
				b.list("residences").add(house);
				return Backend.status(0, "注册成功");
			}
		});
		// 产权人的预留手机号
		b.on("Member/check1", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject owner = b.find("owners", "uid", r.p("uid"));
				if (owner == null) {
					return Backend.status(401, "未找到产权人信息");
				}
				return ok("", "phone", owner.get("phone"));
			}
		});
		// 产权验证码：发往产权人预留的手机号
		b.on("Member/check2", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (ownerOf(b, r.p("phone")) == null) {
					return Backend.status(401, "该号码不是产权人预留号码");
				}
				code(b, r.p("phone"));
				return Backend.status(0, "验证码已发送");
			}
		});
		// 产权验证
		b.on("Member/check3", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String phone = r.p("phone");
				JsonObject owner = ownerOf(b, phone);
				JsonObject member = b.find("members", "userid", r.p("userid"));
				if (!codes(b).has(phone) || !codes(b).get(phone).getAsString().equals(r.p("code"))) {
					return Backend.status(401, "验证码错误");
				}
				if (owner == null || !owner.get("uid").getAsString().equals(r.p("uid"))
						|| !owner.get("name").getAsString().equals(r.p("name")) || member == null) {
					return Backend.status(401, "产权人信息不符");
				}
				codes(b).remove(phone);
				member.addProperty("is_yezhu", "1");
				for (JsonElement e : b.list("residences")) {
					JsonObject house = e.getAsJsonObject();
					if (house.get("mid").getAsString().equals(member.get("id").getAsString())
							&& house.get("hid").getAsString().equals(r.p("hid"))) {
						house.addProperty("is_yezhu", "1");
					}
				}
				return Backend.status(0, "产权验证成功");
			}
		});
		// 找回密码的验证码
		b.on("Member/getPhoneCode", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("members", "userid", r.p("userid")) == null) {
					return Backend.status(401, "该手机号未注册");
				}
				code(b, r.p("userid"));
				return Backend.status(0, "验证码已发送");
			}
		});
		// 重置密码
		b.on("Member/resetPassword", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				String userid = r.p("userid");
				JsonObject member = b.find("members", "userid", userid);
				if (member == null || !codes(b).has(userid)
						|| !codes(b).get(userid).getAsString().equals(r.p("phonecode"))) {
					return Backend.status(401, "验证码错误");
				}
				codes(b).remove(userid);
				member.addProperty("password", r.p("password"));
				return Backend.status(0, "密码重置成功");
			}
		});
	}

	/** Makes the room the member's current house. */
	static void moveTo(JsonObject member, JsonObject room) {
		member.addProperty("eid", room.get("eid").getAsString());
		member.addProperty("cureid", room.get("eid").getAsString());
		member.addProperty("hid", room.get("id").getAsString());
		member.addProperty("curhid", room.get("id").getAsString());
		member.addProperty("uid", room.get("uid").getAsString());
		member.addProperty("cttid", room.get("cttid").getAsString());
		member.addProperty("address", room.get("build").getAsString() + room.get("name").getAsString());
	}

	private static JsonObject ownerOf(Backend b, String phone) {
		for (JsonElement e : b.list("owners")) {
			for (JsonElement p : e.getAsJsonObject().getAsJsonArray("phone")) {
				if (p.getAsString().equals(phone)) {
					return e.getAsJsonObject();
				}
			}
		}
		return null;
	}

	private static JsonObject codes(Backend b) {
		if (!b.data.has("codes")) {
			b.data.add("codes", new JsonObject());
		}
		return b.data.getAsJsonObject("codes");
	}

	/** Issues a new code for the phone: printed instead of texted, and kept. */
	private static String code(Backend b, String phone) {
		String code = String.valueOf(1000 + RANDOM.nextInt(9000));
		codes(b).addProperty(phone, code);
		System.out.println("验证码 " + code + " -> " + phone);
		return code;
	}

	private static JsonObject ok(String msg, String key, JsonElement value) {
		JsonObject answer = Backend.status(0, msg);
		answer.add(key, value);
		return answer;
	}
}
