/*
 * Part of the stand-in backend (see Backend): the owners' forum (Hd). Posts are kept under "posts"
 * (addtime in Unix seconds, which the home screen's latest post reads too), with "post_comments",
 * "post_likes" and "post_reports" beside them; the posting rules page Uploads/htm/tiezi.html is under "pages".
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class Forum {

	/** Rows a page of posts or comments holds. */
	static final int PAGE = 10;

	static void register(final Backend b) {
		b.on("Hd/getHdList", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				List<JsonObject> found = new ArrayList<JsonObject>();
				for (JsonElement e : b.list("posts")) {
					JsonObject post = e.getAsJsonObject();
					boolean mine = r.p("mid").length() > 0;
					if (mine ? Backend.text(post, "mid").equals(r.p("mid"))
							: Backend.text(post, "eid").equals(r.p("eid"))
									&& (r.p("type").length() == 0 || Backend.text(post, "type").equals(r.p("type")))) {
						found.add(post);
					}
				}
				// order 1 "最新回复": the latest comment (or the post itself) first; otherwise the latest post first.
				final boolean byReply = r.p("order").equals("1");
				Collections.sort(found, new Comparator<JsonObject>() {
					public int compare(JsonObject x, JsonObject y) {
						return Long.compare(latest(b, y, byReply), latest(b, x, byReply));
					}
				});
				int start = Math.max(0, r.i("nextstart", 0));
				if (start >= found.size()) {
					return Backend.status(401, start == 0 ? "暂无帖子" : "没有更多了");
				}
				JsonArray list = new JsonArray();
				int end = Math.min(found.size(), start + PAGE);
				for (JsonObject post : found.subList(start, end)) {
					list.add(shown(b, post));
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.addProperty("nextstart", String.valueOf(end));
				answer.add("list", list);
				return answer;
			}
		});
		b.on("Hd/zan", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (post(b, r) == null) {
					return Backend.status(1, "帖子不存在");
				}
				if (b.find("members", "id", r.p("mid")) == null) {
					return Backend.status(401, "请先登录");
				}
				for (JsonElement e : b.list("post_likes")) {
					if (Backend.text(e.getAsJsonObject(), "qid").equals(r.p("qid")) && Backend.text(e.getAsJsonObject(), "mid").equals(r.p("mid"))) {
						return Backend.status(1, "您已经赞过了");
					}
				}
				JsonObject like = new JsonObject();
				like.addProperty("qid", r.p("qid"));
				like.addProperty("mid", r.p("mid"));
				b.list("post_likes").add(like);
				return Backend.status(0, "点赞成功");
			}
		});
		b.on("Hd/report", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (post(b, r) == null) {
					return Backend.status(1, "帖子不存在");
				}
				JsonObject report = new JsonObject();
				report.addProperty("qid", r.p("qid"));
				report.addProperty("addtime", String.valueOf(now()));
				b.list("post_reports").add(report);
				return Backend.status(0, "举报成功，我们会尽快处理");
			}
		});
		b.on("Hd/hddel", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject post = post(b, r);
				if (post == null) {
					return Backend.status(1, "帖子不存在");
				}
				// The app names the post only (qid, type); a request that names its resident must be the author.
				if (r.p("mid").length() > 0 && !r.p("mid").equals(Backend.text(post, "mid"))) {
					return Backend.status(403, "只能删除自己的帖子");
				}
				b.list("posts").remove(post);
				return Backend.status(0, "删除成功");
			}
		});
		b.on("Hd/getHdCmt", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				List<JsonObject> found = comments(b, r.p("qid"));
				// the newest comment first, so one just written shows on the first page
				Collections.reverse(found);
				int start = Math.max(0, r.i("nextstart", 0));
				if (start >= found.size()) {
					return Backend.status(1, start == 0 ? "暂无评论" : "没有更多了");
				}
				JsonArray list = new JsonArray();
				int end = Math.min(found.size(), start + PAGE);
				for (JsonObject c : found.subList(start, end)) {
					JsonObject row = new JsonObject();
					JsonObject author = b.find("members", "id", Backend.text(c, "mid"));
					row.addProperty("mid", Backend.text(c, "mid"));
					row.addProperty("qid", Backend.text(c, "qid"));
					row.addProperty("parentid", Backend.text(c, "parentid"));
					row.addProperty("nickname", author == null ? "" : Backend.text(author, "nickname"));
					row.addProperty("comment", Backend.text(c, "comment"));
					row.addProperty("cmttime", String.valueOf(Long.parseLong(Backend.text(c, "addtime")) * 1000));
					row.addProperty("s_comface", author == null ? "" : Backend.text(author, "s_comface"));
					list.add(row);
				}
				JsonObject answer = Backend.status(0, "获取成功");
				answer.addProperty("nextstart", String.valueOf(end));
				answer.addProperty("num", String.valueOf(found.size()));
				answer.add("list", list);
				return answer;
			}
		});
		b.on("Hd/comment", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				if (b.find("posts", "id", r.p("qid")) == null) {
					return Backend.status(1, "帖子不存在");
				}
				if (b.find("members", "id", r.p("mid")) == null) {
					return Backend.status(401, "请先登录");
				}
				if (r.p("comment").trim().length() == 0) {
					return Backend.status(1, "评论内容不能为空");
				}
				JsonObject c = new JsonObject();
				c.addProperty("id", b.newId());
				c.addProperty("qid", r.p("qid"));
				c.addProperty("mid", r.p("mid"));
				c.addProperty("parentid", r.p("parentid"));
				c.addProperty("comment", r.p("comment"));
				c.addProperty("addtime", String.valueOf(now()));
				b.list("post_comments").add(c);
				return Backend.status(0, "评论成功");
			}
		});
		b.on("Hd/post", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject author = b.find("members", "id", r.p("mid"));
				if (author == null || !Backend.text(author, "eid").equals(r.p("eid"))) {
					return Backend.status(401, "请先登录");
				}
				boolean known = false;
				for (JsonElement t : b.list("post_types")) {
					known |= t.getAsString().equals(r.p("type"));
				}
				if (!known) {
					return Backend.status(1, "请先选择类别");
				}
				if (r.p("title").trim().length() < 3 || r.p("content").trim().length() == 0) {
					return Backend.status(1, "标题和内容不能为空");
				}
				JsonObject post = new JsonObject();
				post.addProperty("id", b.newId());
				post.addProperty("eid", r.p("eid"));
				post.addProperty("etype", r.p("etype"));
				post.addProperty("mid", r.p("mid"));
				post.addProperty("type", r.p("type"));
				post.addProperty("title", r.p("title"));
				post.addProperty("content", r.p("content"));
				post.addProperty("addtime", String.valueOf(now()));
				byte[] img = r.files.get("img");
				post.addProperty("img1", img == null ? "" : b.store(img, "tiezi.jpg"));
				b.list("posts").add(post);
				return Backend.status(0, "发布成功");
			}
		});
	}

	/** The post a like, report or delete names: its qid, of the type the app sends. */
	static JsonObject post(Backend b, Backend.Request r) {
		JsonObject post = b.find("posts", "id", r.p("qid"));
		return post != null && Backend.text(post, "type").equals(r.p("type")) ? post : null;
	}

	/** A post as the list shows it (TieZiEntity): its author, time in milliseconds and counts. */
	static JsonObject shown(Backend b, JsonObject post) {
		JsonObject row = new JsonObject();
		JsonObject author = b.find("members", "id", Backend.text(post, "mid"));
		for (String key : new String[] { "id", "mid", "type", "title", "content", "img1" }) {
			row.addProperty(key, Backend.text(post, key));
		}
		row.addProperty("createtime", String.valueOf(Long.parseLong(Backend.text(post, "addtime")) * 1000));
		row.addProperty("nickname", author == null ? "" : Backend.text(author, "nickname"));
		row.addProperty("s_comface", author == null ? "" : Backend.text(author, "s_comface"));
		int likes = 0;
		for (JsonElement e : b.list("post_likes")) {
			likes += Backend.text(e.getAsJsonObject(), "qid").equals(Backend.text(post, "id")) ? 1 : 0;
		}
		row.addProperty("zan", String.valueOf(likes));
		row.addProperty("cmtnum", comments(b, Backend.text(post, "id")).size());
		return row;
	}

	/** A post's comments, oldest first. */
	static List<JsonObject> comments(Backend b, String qid) {
		List<JsonObject> found = new ArrayList<JsonObject>();
		for (JsonElement e : b.list("post_comments")) {
			if (Backend.text(e.getAsJsonObject(), "qid").equals(qid)) {
				found.add(e.getAsJsonObject());
			}
		}
		return found;
	}

	/** When a post was written, or with replies counted, last commented on. */
	static long latest(Backend b, JsonObject post, boolean byReply) {
		long time = Long.parseLong(Backend.text(post, "addtime"));
		if (byReply) {
			for (JsonObject c : comments(b, Backend.text(post, "id"))) {
				time = Math.max(time, Long.parseLong(Backend.text(c, "addtime")));
			}
		}
		return time;
	}

	static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
