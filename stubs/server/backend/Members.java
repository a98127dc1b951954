/*
 * Part of the stand-in backend (see Backend): the Member/ paths, logging in and the member's data.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;

class Members {

	static void register(final Backend b) {
		// 登录；带 hid 时登录到该成员所有的那一处房屋
		b.on("Member/login2", new Backend.Handler() {
			public Object handle(Backend.Request r) throws Exception {
				JsonObject member = b.find("members", "userid", r.p("userid"));
				if (member == null || !member.get("password").getAsString().equals(r.p("password"))) {
					return Backend.status(401, "用户名或密码错误");
				}
				for (JsonElement e : b.list("residences")) {
					JsonObject house = e.getAsJsonObject();
					if (house.get("mid").getAsString().equals(member.get("id").getAsString())
							&& house.get("hid").getAsString().equals(r.p("hid"))) {
						Registration.moveTo(member, b.find("rooms", "id", r.p("hid")));
						member.add("is_yezhu", house.get("is_yezhu"));
					}
				}
				return login(b, member);
			}
		});
	}

	/** The answer of a successful login: the member and the estate of its current house. */
	static JsonObject login(Backend b, JsonObject member) {
		JsonObject answer = Backend.status(0, "登录成功");
		JsonObject shown = member.deepCopy();
		shown.remove("password");
		answer.add("member", shown);
		answer.add("estate", b.find("estates", "id", member.get("eid").getAsString()));
		return answer;
	}

	static String md5(String text) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
