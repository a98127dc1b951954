/*
 * Part of the stand-in backend (see Backend): the resident's houses and household accounts.
 * A member's houses are the "residences" entries (mid, hid, is_yezhu); the rooms and estates say what they are.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Iterator;

class Accounts {

	static void register(final Backend b) {
		// 我的房屋
		b.on("Member/getNewEstateList", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				if (member == null || !member.get("userid").getAsString().equals(r.p("userid"))) {
					return Backend.status(401, "用户不存在");
				}
				JsonArray list = new JsonArray();
				for (JsonElement e : b.list("residences")) {
					JsonObject house = e.getAsJsonObject();
					if (house.get("mid").getAsString().equals(r.p("mid"))) {
						JsonObject room = b.find("rooms", "id", house.get("hid").getAsString());
						JsonObject estate = b.find("estates", "id", room.get("eid").getAsString());
						JsonObject o = new JsonObject();
						o.add("hid", room.get("id"));
						o.add("name", estate.get("name"));
						o.add("balcony", room.get("build"));
						o.addProperty("address", room.get("build").getAsString() + room.get("name").getAsString());
						o.add("m_comface", estate.get("m_comface"));
						list.add(o);
					}
				}
				JsonObject answer = Backend.status(0, "");
				answer.add("multiEstateList", list);
				return answer;
			}
		});
		// 房屋的成员
		b.on("Member/getHouseMember", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonArray list = new JsonArray();
				for (JsonElement e : b.list("residences")) {
					JsonObject house = e.getAsJsonObject();
					if (house.get("hid").getAsString().equals(r.p("hid"))) {
						JsonObject member = b.find("members", "id", house.get("mid").getAsString());
						JsonObject o = new JsonObject();
						o.add("id", member.get("id"));
						o.add("userid", member.get("userid"));
						o.add("is_yezhu", house.get("is_yezhu"));
						o.add("nickname", member.get("nickname"));
						o.add("s_comface", member.get("s_comface"));
						list.add(o);
					}
				}
				JsonObject answer = Backend.status(0, "");
				answer.add("mlist", list);
				return answer;
			}
		});
		// 从房屋中删除成员
		b.on("Member/mlogout", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				for (Iterator<JsonElement> it = b.list("residences").iterator(); it.hasNext();) {
					JsonObject house = it.next().getAsJsonObject();
					if (house.get("hid").getAsString().equals(r.p("hid"))
							&& house.get("mid").getAsString().equals(r.p("mid"))) {
						if (house.get("is_yezhu").getAsString().equals("1")) {
							return Backend.status(401, "不能删除业主");
						}
						it.remove();
						return Backend.status(0, "删除成功");
					}
				}
				return Backend.status(401, "该成员不在此房屋");
			}
		});
	}
}
