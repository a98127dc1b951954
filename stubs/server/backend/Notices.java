/*
 * Part of the stand-in backend (see Backend): estate notices with their comments (Inform, Review), the prize quiz (Question), suggestions (Suggest) and the visitor pass (System/createQRcode).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

class Notices {

	/** Rows a page of the notice list and of a notice's comments. */
	static final int PAGE = 10;

	static void register(final Backend b) {
		b.on("Inform/getlist2", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject n : select(b, "notices", "eid", r.p("eid"))) {
					found.add(shown(b, n));
				}
				JsonArray page = page(sorted(found, "createtime", false), r.i("curpage", 1));
				if (page.size() == 0) {
					return Backend.status(401, "暂无数据");
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.add("informList", page);
				return answer;
			}
		});
		b.on("Inform/index", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject notice = b.find("notices", "id", r.p("id"));
				if (notice == null) {
					return Backend.status(404, "公告不存在");
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.add("inform", shown(b, notice));
				return answer;
			}
		});
		// The page "view original" opens: the notice named by its url.
		b.on("Uploads/htm/inform.html", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject notice = b.find("notices", "id", r.p("id"));
				if (notice == null) {
					return "<html><body>公告不存在</body></html>";
				}
				return "<html><head><meta charset=\"utf-8\"><title>" + notice.get("title").getAsString()
						+ "</title></head><body><h1>" + notice.get("title").getAsString() + "</h1><p>"
						+ notice.get("content").getAsString() + "</p></body></html>";
			}
		});
		// A notice's comments (rvtype inform: newest first, paged) or a suggestion's replies
		// (rvtype complain: all, in order).
		b.on("Review/getlist", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject c : comments(b, r.p("rvtype"), r.p("cid"))) {
					if (c.get("eid").getAsString().equals(r.p("eid"))) {
						found.add(c);
					}
				}
				JsonObject answer = Backend.status(0, "获取成功");
				if (r.p("rvtype").equalsIgnoreCase("complain")) {
					answer.add("revList", page(sorted(found, "createtime", true), 1, found.size()));
					return answer;
				}
				answer.addProperty("totalPage", String.valueOf((found.size() + PAGE - 1) / PAGE));
				answer.add("revList", page(sorted(found, "createtime", false), r.i("curpage", 1)));
				return answer;
			}
		});
		// A comment on a notice, or the resident's follow-up to a suggestion of theirs.
		b.on("Review/insert", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				if (member == null) {
					return Backend.status(401, "请先登录");
				}
				String type = r.p("rvtype").toLowerCase();
				JsonObject about = b.find(type.equals("inform") ? "notices" : "suggestions", "id", r.p("cid"));
				if (!type.equals("inform") && !type.equals("complain") || about == null
						|| !about.get("eid").getAsString().equals(r.p("eid"))) {
					return Backend.status(404, "内容不存在");
				}
				if (type.equals("complain") && !about.get("mid").getAsString().equals(r.p("mid"))) {
					return Backend.status(403, "只能追问自己的咨询");
				}
				if (r.p("content").trim().length() == 0) {
					return Backend.status(1, "内容不能为空");
				}
				JsonObject comment = new JsonObject();
				comment.addProperty("id", b.newId());
				comment.addProperty("rvtype", type);
				comment.addProperty("cid", r.p("cid"));
				comment.addProperty("eid", r.p("eid"));
				comment.addProperty("mid", r.p("mid"));
				comment.add("nickname", member.get("nickname"));
				comment.add("s_comface", member.get("s_comface"));
				comment.addProperty("content", r.p("content"));
				comment.addProperty("createtime", Backend.now());
				b.list("comments").add(comment);
				return Backend.status(0, type.equals("inform") ? "评论成功" : "追问成功");
			}
		});
		b.on("Question/index", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject quiz = b.find("quizzes", "id", r.p("id"));
				if (quiz == null) {
					return Backend.status(404, "暂无题目");
				}
				if (answered(b, r)) {
					return Backend.status(402, "您已经答过题了");
				}
				JsonArray volist = new JsonArray();
				for (JsonElement e : quiz.getAsJsonArray("questions")) {
					JsonObject question = e.getAsJsonObject().deepCopy();
					question.remove("right");
					volist.add(question);
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.add("content", quiz.get("content"));
				answer.add("volist", volist);
				return answer;
			}
		});
		// aid: {"0":answer id of question 0, "1":...}; scored against the right ones.
		b.on("Question/submit", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject quiz = b.find("quizzes", "id", r.p("id"));
				if (quiz == null || b.find("members", "id", r.p("mid")) == null) {
					return Backend.status(404, "暂无题目");
				}
				if (answered(b, r)) {
					return Backend.status(402, "您已经答过题了");
				}
				JsonObject chosen = JsonParser.parseString(r.p("aid")).getAsJsonObject();
				JsonArray questions = quiz.getAsJsonArray("questions");
				int right = 0;
				for (int k = 0; k < questions.size(); k++) {
					if (!chosen.has(String.valueOf(k))) {
						return Backend.status(1, "请回答全部题目");
					}
					if (chosen.get(String.valueOf(k)).getAsString()
							.equals(questions.get(k).getAsJsonObject().get("right").getAsString())) {
						right++;
					}
				}
				JsonObject record = new JsonObject();
				record.addProperty("quiz", r.p("id"));
				record.addProperty("mid", r.p("mid"));
				record.addProperty("right", right);
				b.list("quiz_answers").add(record);
				return Backend.status(0, "提交成功，共" + questions.size() + "题，答对" + right + "题");
			}
		});
		b.on("Suggest/getlist", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonObject s : select(b, "suggestions", "mid", r.p("mid"))) {
					if (s.get("eid").getAsString().equals(r.p("eid")) && s.get("typeid").getAsString().equals(r.p("typeid"))) {
						JsonObject shown = s.deepCopy();
						int replies = 0;
						for (JsonObject c : comments(b, "complain", s.get("id").getAsString())) {
							replies += c.get("mid").getAsString().equals("0") ? 1 : 0;
						}
						shown.addProperty("review", replies);
						shown.addProperty("isreply", replies > 0 ? "1" : "0");
						shown.add("s_comface", member == null ? null : member.get("s_comface"));
						found.add(shown);
					}
				}
				if (found.isEmpty()) {
					return Backend.status(401, "暂无数据");
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.add("sugList", page(sorted(found, "createtime", false), 1, found.size()));
				return answer;
			}
		});
		b.on("Suggest/insert", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("members", "id", r.p("mid")) == null) {
					return Backend.status(401, "请先登录");
				}
				if (r.p("content").trim().length() == 0) {
					return Backend.status(1, "内容不能为空");
				}
				String picture = r.files.containsKey("img") ? b.store(r.files.get("img"), "suggest.jpg") : "";
				JsonObject suggestion = new JsonObject();
				suggestion.addProperty("id", b.newId());
				suggestion.addProperty("eid", r.p("eid"));
				suggestion.addProperty("mid", r.p("mid"));
				suggestion.addProperty("typeid", r.p("typeid"));
				suggestion.addProperty("content", r.p("content"));
				suggestion.addProperty("createtime", Backend.now());
				suggestion.addProperty("s_picture", picture);
				suggestion.addProperty("m_picture", picture);
				b.list("suggestions").add(suggestion);
				return Backend.status(0, "提交成功");
			}
		});
		// The visitor pass: the resident's house, the visitors and a validity of offtime days from now.
		b.on("System/createQRcode", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = b.find("members", "id", r.p("mid"));
				if (member == null || !member.get("userid").getAsString().equals(r.p("userid"))) {
					return Backend.status(401, "请先登录");
				}
				if (r.p("type").equals("1") && !member.get("is_yezhu").getAsString().equals("1")) {
					return Backend.status(403, "业主才能开物资放行条");
				}
				JsonObject estate = b.find("estates", "id", r.p("eid"));
				String until = new SimpleDateFormat("yyyy-MM-dd HH:mm")
						.format(new Date(System.currentTimeMillis() + r.i("offtime", 1) * 86400000L));
				String code = (r.p("type").equals("1") ? "物资放行" : "访客通行") + " "
						+ (estate == null ? "" : estate.get("name").getAsString())
						+ member.get("address").getAsString() + " 访客" + r.i("num", 1) + "人 有效期至" + until
						+ (r.p("mark").length() > 0 ? " 备注:" + r.p("mark") : "");
				JsonObject pass = new JsonObject();
				pass.addProperty("id", b.newId());
				pass.addProperty("mid", r.p("mid"));
				pass.add("hid", member.get("hid"));
				pass.addProperty("type", r.p("type"));
				pass.addProperty("until", until);
				pass.addProperty("code", code);
				b.list("passes").add(pass);
				JsonObject answer = Backend.status(0, "生成成功");
				answer.addProperty("code", code);
				return answer;
			}
		});
	}

	/** A notice as the app reads it: its time, comment count and url (never null). */
	static JsonObject shown(Backend b, JsonObject notice) {
		JsonObject shown = notice.deepCopy();
		shown.add("createtime", notice.get("addtime"));
		shown.addProperty("review", comments(b, "inform", notice.get("id").getAsString()).size());
		if (!shown.has("url")) {
			shown.addProperty("url", "");
		}
		return shown;
	}

	static List<JsonObject> comments(Backend b, String rvtype, String cid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonObject c : select(b, "comments", "cid", cid)) {
			if (c.get("rvtype").getAsString().equalsIgnoreCase(rvtype)) {
				found.add(c);
			}
		}
		return found;
	}

	static boolean answered(Backend b, Backend.Request r) {
		for (JsonObject a : select(b, "quiz_answers", "quiz", r.p("id"))) {
			if (a.get("mid").getAsString().equals(r.p("mid"))) {
				return true;
			}
		}
		return false;
	}

	static List<JsonObject> select(Backend b, String key, String field, String value) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list(key)) {
			if (e.getAsJsonObject().get(field).getAsString().equals(value)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	static List<JsonObject> sorted(List<JsonObject> list, final String field, final boolean oldestFirst) {
		Collections.sort(list, new Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				int c = Long.valueOf(x.get(field).getAsString()).compareTo(Long.valueOf(y.get(field).getAsString()));
				return oldestFirst ? c : -c;
			}
		});
		return list;
	}

	static JsonArray page(List<JsonObject> list, int curpage) {
		return page(list, curpage, PAGE);
	}

	static JsonArray page(List<JsonObject> list, int curpage, int size) {
		JsonArray page = new JsonArray();
		for (int k = (curpage - 1) * size; k >= 0 && k < Math.min(list.size(), curpage * size); k++) {
			page.add(list.get(k));
		}
		return page;
	}
}
