/*
 * Part of the stand-in backend (see Backend): the bills and service requests of the SOAP service, and the arrears (Alifuwu).
 * A house's fees (stubs/data/bills.json "fees") are monthly items billed from month "from" to month "to"
 * (open when empty) and no later than this month; an item is paid up to its month "paid". Service requests
 * ("serviceRequests") are kept as the app files them; a photo is kept with store() and sent back as Base64.
 * Paying is never done: the payment page only shows what it was sent.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class Bills {

	static final String SALT = "SIGN_SALT_PLACEHOLDER";

	static void register(final Backend b) {
		b.on("NetApp/CstService.asmx", new Backend.Handler() {
			public Object handle(Backend.Request r) throws Exception {
				String body = new String(r.body, "UTF-8");
				String[] p = new String[8];
				for (int k = 0; k < 8; k++) {
					p[k] = param(body, "p" + k);
				}
				JsonElement rows;
				if (p[0].equals("User_GetFee") || p[0].equals("User_GetFeeByMonth")) {
					rows = fees(b, p, p[0].equals("User_GetFee"));
				} else if (p[0].equals("User_GetServiceByMonth")) {
					rows = requests(b, p);
				} else if (p[0].equals("User_ServiceSave")) {
					rows = save(b, JsonParser.parseString(p[7]).getAsJsonObject());
				} else if (p[0].equals("User_GetServiceDetail")) {
					rows = detail(b, p[1]);
				} else {
					return fault("未知的操作 " + p[0]);
				}
				JsonObject answer = new JsonObject();
				answer.add(p[0], rows);
				return soap(new Gson().toJson(answer));
			}
		});
		b.on("Alifuwu/getFee", new Backend.Handler() {
			public Object handle(Backend.Request r) {
				JsonObject member = resident(b, r.p("uid"), null, null);
				if (member == null || !member.get("eid").getAsString().equals(r.p("eid"))) {
					return Backend.status(401, "未找到住户");
				}
				double owed = 0;
				for (JsonElement e : b.list("fees")) {
					JsonObject fee = e.getAsJsonObject();
					if (fee.get("uid").getAsString().equals(r.p("uid"))) {
						for (String month : months(Backend.text(fee, "from"), last(fee))) {
							owed += month.compareTo(Backend.text(fee, "paid")) > 0 ? money(fee) : 0;
						}
					}
				}
				JsonObject answer = Backend.status(0, "");
				answer.addProperty("WIDtotal_fee", owed == 0 ? "0" : amount(owed));
				String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + b.newId();
				answer.addProperty("WIDout_trade_no", no);
				JsonObject order = new JsonObject();
				order.addProperty("no", no);
				order.addProperty("eid", r.p("eid"));
				order.addProperty("fee", answer.get("WIDtotal_fee").getAsString());
				b.list("feeOrders").add(order);
				return answer;
			}
		});
		b.on("alifuwu/Alipay/alipayto.php", new Backend.Handler() {
			public Object handle(Backend.Request r) throws Exception {
				String shown = "<p>签名：" + r.p("sign") + "</p><p>时间：" + r.p("time") + "</p><p>订单号："
						+ r.p("WIDout_trade_no") + "</p><p>金额：" + r.p("WIDtotal_fee") + "元</p>";
				JsonObject order = b.find("feeOrders", "no", r.p("WIDout_trade_no"));
				String verdict;
				if (!Members.md5(r.p("time") + SALT).equals(r.p("sign").toLowerCase(Locale.ROOT))) {
					verdict = "签名错误";
				} else if (order == null || !order.get("fee").getAsString().equals(r.p("WIDtotal_fee"))
						|| !order.get("eid").getAsString().equals(r.p("eid"))) {
					verdict = "订单不存在";
				} else {
					verdict = "待付款（演示环境，不会真实付款）";
				}
				System.out.println("payment page: " + verdict + " " + r.p("WIDout_trade_no") + " " + r.p("WIDtotal_fee"));
				return "<html><head><meta charset=\"utf-8\"><title>物业费缴费</title></head><body><h3>" + verdict
						+ "</h3>" + shown + "</body></html>";
			}
		});
	}

	/** The member whose uid this is, living in house hid and estate org (null: not checked). */
	static JsonObject resident(Backend b, String uid, String hid, String org) {
		JsonObject member = b.find("members", "uid", uid);
		if (member == null || (hid != null && !Backend.text(member, "hid").equals(hid))) {
			return null;
		}
		JsonObject estate = b.find("estates", "id", Backend.text(member, "eid"));
		if (org != null && (estate == null || !Backend.text(estate, "OrgID").equals(org))) {
			return null;
		}
		return member;
	}

	/** User_GetFee: a row for each month of p3..p4; User_GetFeeByMonth: a row for each fee; with their total. */
	static JsonArray fees(Backend b, String[] p, boolean perMonth) {
		JsonArray list = new JsonArray();
		double total = 0;
		boolean known = resident(b, p[1], p[2], p[5]) != null;
		for (String month : months(p[3], p[4])) {
			double sum = 0;
			boolean paid = true;
			for (JsonElement e : b.list("fees")) {
				JsonObject fee = e.getAsJsonObject();
				if (!known || !Backend.text(fee, "uid").equals(p[1]) || !Backend.text(fee, "hid").equals(p[2])
						|| month.compareTo(Backend.text(fee, "from")) < 0 || month.compareTo(last(fee)) > 0) {
					continue;
				}
				boolean done = month.compareTo(Backend.text(fee, "paid")) <= 0;
				sum += money(fee);
				paid &= done;
				if (!perMonth) {
					list.add(row(Backend.text(fee, "item") + "应缴", money(fee), done, month + " " + Backend.text(fee, "item")));
				}
			}
			if (perMonth) {
				String title = month.substring(0, 4) + "年" + month.substring(5) + "月";
				list.add(row(title + "应缴", sum, paid, month));
			}
			total += sum;
		}
		JsonObject totalRow = new JsonObject();
		totalRow.addProperty("TotalRev", amount(total));
		JsonObject fee = new JsonObject();
		fee.add("List", list);
		JsonArray totals = new JsonArray();
		totals.add(totalRow);
		fee.add("Total", totals);
		JsonArray rows = new JsonArray();
		rows.add(fee);
		return rows;
	}

	static JsonObject row(String detail, double money, boolean paid, String info) {
		JsonObject row = new JsonObject();
		row.addProperty("Detail", detail);
		row.addProperty("RevMoney", "应收:" + amount(money));
		row.addProperty("LeftMoney", "欠缴:" + amount(paid ? 0 : money));
		row.addProperty("Info", info);
		row.addProperty("State", paid ? "1" : "0");
		return row;
	}

	/** The resident's requests, a group for each month (newest first); p3 "" means all months. */
	static JsonArray requests(Backend b, String[] p) {
		List<JsonObject> mine = new ArrayList<JsonObject>();
		if (resident(b, p[1], p[2], p[5]) != null) {
			for (JsonElement e : b.list("serviceRequests")) {
				JsonObject request = e.getAsJsonObject();
				if (Backend.text(request, "CstID").equals(p[1]) && Backend.text(request, "WOID").equals(p[2])
						&& Backend.text(request, "AddTime").startsWith(p[3])) {
					mine.add(request);
				}
			}
		}
		java.util.Collections.sort(mine, new java.util.Comparator<JsonObject>() {
			public int compare(JsonObject x, JsonObject y) {
				return Backend.text(y, "AddTime").compareTo(Backend.text(x, "AddTime"));
			}
		});
		JsonArray groups = new JsonArray();
		JsonArray list = null;
		String month = null;
		for (JsonObject request : mine) {
			if (!Backend.text(request, "AddTime").substring(0, 7).equals(month)) {
				month = Backend.text(request, "AddTime").substring(0, 7);
				list = new JsonArray();
				JsonObject group = new JsonObject();
				group.add("List", list);
				groups.add(group);
			}
			JsonObject item = new JsonObject();
			for (String key : new String[] { "ID", "AddTime", "State" }) {
				item.add(key, request.get(key));
			}
			item.add("Detail", request.get("Elements"));
			list.add(item);
		}
		return groups;
	}

	/** Files a request sent as the app's BillInfo JSON; its photo comes Base64 in CreateTime. */
	static JsonArray save(Backend b, JsonObject bill) {
		String refused = null;
		if (resident(b, Backend.text(bill, "CstID"), Backend.text(bill, "WOID"), Backend.text(bill, "OrgID")) == null) {
			refused = "未找到住户";
		} else if (Backend.text(bill, "WONoBasicID").isEmpty() || Backend.text(bill, "Elements").isEmpty()
				|| Backend.text(bill, "CallPhone").isEmpty()) {
			refused = "服务类别、联系电话和内容不能为空";
		}
		JsonObject result = new JsonObject();
		if (refused != null) {
			result.addProperty("InfoKey", "_ERROR");
			result.addProperty("_Detail", refused);
		} else {
			JsonObject request = new JsonObject();
			for (String key : new String[] { "WONo", "CstID", "WOID", "OrgID", "OrgName", "WONoBasicID", "Elements",
					"CallPhone", "RSWay" }) {
				request.addProperty(key, Backend.text(bill, key));
			}
			request.addProperty("ID", b.newId());
			request.addProperty("AddTime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
			request.addProperty("State", "新建");
			String photo = "";
			if (!Backend.text(bill, "CreateTime").isEmpty()) {
				photo = b.store(Base64.getMimeDecoder().decode(Backend.text(bill, "CreateTime")), Backend.text(bill, "WONo") + ".png");
			}
			request.addProperty("Photo", photo);
			b.list("serviceRequests").add(request);
			result.addProperty("InfoKey", "_DONE");
			result.addProperty("_Detail", Backend.text(request, "ID"));
		}
		JsonArray results = new JsonArray();
		results.add(result);
		JsonObject row = new JsonObject();
		row.add("Result", results);
		JsonArray rows = new JsonArray();
		rows.add(row);
		return rows;
	}

	/** One request: Total holds its number, time, type, phone, estate, content and state; Image its photo. */
	static JsonArray detail(Backend b, String id) {
		JsonArray rows = new JsonArray();
		JsonObject request = b.find("serviceRequests", "ID", id);
		if (request == null) {
			return rows;
		}
		JsonArray total = new JsonArray();
		for (String key : new String[] { "WONo", "AddTime", "WONoBasicID", "CallPhone", "OrgName", "Elements", "State" }) {
			JsonObject text = new JsonObject();
			text.addProperty("Text", Backend.text(request, key));
			total.add(text);
		}
		byte[] photo = b.stored.get("/" + Backend.text(request, "Photo"));
		JsonObject image = new JsonObject();
		image.addProperty("Data", photo == null ? "" : Base64.getEncoder().encodeToString(photo));
		JsonArray images = new JsonArray();
		images.add(image);
		JsonObject row = new JsonObject();
		row.add("Total", total);
		row.add("Image", images);
		rows.add(row);
		return rows;
	}

	/** The months "yyyy-MM" from first to last, both included. */
	static List<String> months(String first, String last) {
		List<String> months = new ArrayList<String>();
		if (!first.matches("\\d{4}-\\d{2}") || !last.matches("\\d{4}-\\d{2}")) {
			return months;
		}
		int y = Integer.parseInt(first.substring(0, 4));
		int m = Integer.parseInt(first.substring(5));
		String month = first;
		while (month.compareTo(last) <= 0) {
			months.add(month);
			m = m % 12 + 1;
			y += m == 1 ? 1 : 0;
			month = String.format("%04d-%02d", y, m);
		}
		return months;
	}

	/** The last month a fee is billed: its "to", and never after this month. */
	static String last(JsonObject fee) {
		String now = new SimpleDateFormat("yyyy-MM").format(Calendar.getInstance().getTime());
		String to = Backend.text(fee, "to");
		return to.isEmpty() || to.compareTo(now) > 0 ? now : to;
	}

	static double money(JsonObject fee) {
		return Double.parseDouble(Backend.text(fee, "money"));
	}

	static String amount(double money) {
		return String.format(Locale.ROOT, "%.2f", money);
	}

	/** The text of the request's element, XML entities unescaped ("" when missing or nil). */
	static String param(String body, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(body);
		if (!m.find()) {
			return "";
		}
		Matcher entity = Pattern.compile("&(#x?[0-9a-fA-F]+|amp|lt|gt|quot|apos);").matcher(m.group(1));
		StringBuffer text = new StringBuffer();
		while (entity.find()) {
			String e = entity.group(1);
			String c = e.equals("amp") ? "&" : e.equals("lt") ? "<" : e.equals("gt") ? ">" : e.equals("quot") ? "\""
					: e.equals("apos") ? "'" : new String(Character.toChars(e.startsWith("#x")
							? Integer.parseInt(e.substring(2), 16) : Integer.parseInt(e.substring(1))));
			entity.appendReplacement(text, Matcher.quoteReplacement(c));
		}
		entity.appendTail(text);
		return text.toString();
	}

	static String soap(String json) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\""
				+ " xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\">"
				+ "<soap:Body><GetServiceResponse xmlns=\"http://tempuri.org/\"><GetServiceResult>" + escape(json)
				+ "</GetServiceResult></GetServiceResponse></soap:Body></soap:Envelope>";
	}

	static String fault(String message) {
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
				+ "<soap:Body><soap:Fault><faultcode>soap:Server</faultcode><faultstring>" + escape(message)
				+ "</faultstring></soap:Fault></soap:Body></soap:Envelope>";
	}

	static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
