// Stand-in for the coach ticketing server the app talks to: an HTTP server on 127.0.0.1 that answers
// POST /coach/apiconn/<action>.htm, whose form field "data" holds {"action","data","version","token"}
// (NetworkUtils.getJsonData), with {"error","msg","action","nowtime","data":[...]}; error "0" is success,
// any other value carries the reason in msg. Stations, destinations, routes, ads, texts and one demo account (with an answered complaint)
// come from coach-data.json beside this file; trips are made from the routes for the next syspara.preday days;
// accounts, passengers, orders, tickets, destination logs and complaints live in memory. It also serves the
// ad images it names (one solid colour each).
// Run alone, from the project folder: java -cp <android-all jar, for org.json> stubs/coachserver/CoachServer.java [port]
package coachserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;

public class CoachServer {

	private static final String[] CONTACT = {"id", "certype", "cerno", "name", "addr", "notes", "mobile"};
	private static HttpServer server;
	private static String base;
	private static JSONObject data;
	private static final List<JSONObject> users = new ArrayList<>(), contacts = new ArrayList<>(),
			orders = new ArrayList<>(), complaints = new ArrayList<>();
	private static final Map<String, Set<Integer>> sold = new HashMap<>();
	private static final Map<String, List<String>> dstlog = new HashMap<>();
	private static long seq;

	/** A request the server cannot serve; its message reaches the app as msg. */
	private static class Refused extends RuntimeException {
		Refused(String msg) {
			super(msg);
		}
	}

	public static void main(String[] args) {
		int port = start(args.length > 0 ? Integer.parseInt(args[0]) : 6060);
		System.out.println("Coach server: http://127.0.0.1:" + port + "/coach/apiconn/");
	}

	/** Starts the server with fresh data on the port (0 = any free one) and returns the port. */
	public static synchronized int start(int port) {
		if (server == null) {
			try {
				load();
				server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
			} catch (Exception e) {
				throw new IllegalStateException("coach server: " + e, e);
			}
			server.createContext("/coach/", CoachServer::handle);
			server.start();
			base = "http://127.0.0.1:" + server.getAddress().getPort() + "/coach/";
		}
		return server.getAddress().getPort();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
		}
		server = null;
	}

	/**
	 * What getapp answers: the newest version, the usable versions ("6.0,7.0") and the download url; null
	 * keeps the data file's value. Held in system properties, so a call from any class loader takes effect.
	 */
	public static void setApp(String lastapp, String allapp, String url) {
		String[] keys = {"coach.app.last", "coach.app.all", "coach.app.url"}, values = {lastapp, allapp, url};
		for (int i = 0; i < keys.length; i++) {
			if (values[i] == null) {
				System.clearProperty(keys[i]);
			} else {
				System.setProperty(keys[i], values[i]);
			}
		}
	}

	private static void load() throws Exception {
		InputStream in = CoachServer.class.getResourceAsStream("coach-data.json");
		if (in == null) {
			in = new FileInputStream(System.getProperty("coach.data", "stubs/coachserver/coach-data.json"));
		}
		try (InputStream file = in) {
			data = new JSONObject(new String(file.readAllBytes(), StandardCharsets.UTF_8));
		}
		for (List<JSONObject> l : List.of(users, contacts, orders, complaints)) {
			l.clear();
		}
		sold.clear();
		dstlog.clear();
		seq = 0;
		for (JSONObject st : list("stations")) {
			st.put("stlevel", String.valueOf(preday()));
		}
		for (JSONObject u : list("users")) {
			JSONArray ps = (JSONArray) u.remove("passengers");
			users.add(u.put("id", String.valueOf(++seq)));
			for (int i = 0; ps != null && i < ps.length(); i++) {
				contacts.add(ps.getJSONObject(i).put("id", String.valueOf(++seq)).put("custid", u.getString("id")));
			}
		}
		for (JSONObject c : list("complaints")) {
			complaints.add(c.put("_custid", find(users, "code", (String) c.remove("user")).getString("id")));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		try {
			if (path.startsWith("/coach/apiconn/") && path.endsWith(".htm")) {
				Map<String, String> form = new HashMap<>();
				for (String kv : new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
					int i = kv.indexOf('=');
					if (i > 0) {
						form.put(URLDecoder.decode(kv.substring(0, i), "UTF-8"), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
					}
				}
				String action = path.substring(15, path.length() - 4);
				send(ex, 200, "application/json; charset=utf-8", answer(action, form.get("data")).toString().getBytes(StandardCharsets.UTF_8));
			} else {
				byte[] img = adImage(path);
				if (img == null) {
					send(ex, 404, "text/plain; charset=utf-8", ("没有该资源：" + path).getBytes(StandardCharsets.UTF_8));
				} else {
					send(ex, 200, "image/png", img);
				}
			}
		} catch (Exception e) {
			send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	private static synchronized JSONObject answer(String action, String field) throws Exception {
		JSONObject reply = new JSONObject().put("action", action);
		JSONArray out = new JSONArray();
		try {
			if (field == null) {
				throw new Refused("请求缺少数据");
			}
			JSONObject envelope = new JSONObject(field);
			String text = envelope.optString("data", "{}");
			if (!action.equals(envelope.optString("action"))) {
				throw new Refused("接口名称不符：" + envelope.optString("action"));
			}
			if (!md5(Base64.getMimeEncoder(76, new byte[] {'\n'})
					.encodeToString(URLEncoder.encode(text.trim(), "utf-8").getBytes(StandardCharsets.US_ASCII))
					.replace('+', '-').replace('/', '_')).equals(envelope.optString("token"))) {
				throw new Refused("数据校验失败");
			}
			serve(action, new JSONObject(text), out);
			reply.put("error", "0").put("msg", "操作成功");
		} catch (Refused e) {
			reply.put("error", "1").put("msg", e.getMessage());
			out = new JSONArray();
		} catch (Exception e) {
			reply.put("error", "2").put("msg", "请求数据有误：" + e.getMessage());
			out = new JSONArray();
		}
		return reply.put("nowtime", String.valueOf(System.currentTimeMillis())).put("data", out);
	}

	private static void serve(String action, JSONObject in, JSONArray out) throws Exception {
		long now = System.currentTimeMillis();
		for (JSONObject o : new ArrayList<>(orders)) {
			if (o.getInt("status") == 0 && o.getLong("bolish_time") < now) {
				cancel(o);
			}
		}
		switch (action) {
		case "getapp" -> {
			JSONObject app = data.getJSONObject("app");
			out.put(obj("lastapp", Double.parseDouble(System.getProperty("coach.app.last", app.getString("lastapp"))),
					"allapp", System.getProperty("coach.app.all", app.getString("allapp")),
					"url", abs(System.getProperty("coach.app.url", app.getString("url"))), "syspara", app.getJSONObject("syspara")));
		}
		case "getadvert" -> {
			for (JSONObject ad : list("ads")) {
				out.put(obj("imgurl", abs(ad.getString("imgurl")), "index", ad.getInt("index"), "url", abs(ad.getString("url")),
						"timesize", ad.getInt("timesize")));
			}
		}
		case "geterinfo" -> {
			JSONObject info = data.getJSONObject("info");
			for (Iterator<String> keys = info.keys(); keys.hasNext();) {
				String key = keys.next();
				out.put(obj("key", key, "value", info.getString(key)));
			}
		}
		case "tkcustreg" -> {
			String code = s(in, "code");
			if (code.isEmpty() || s(in, "password").isEmpty()) {
				throw new Refused("用户名和密码不能为空");
			}
			if (find(users, "code", code) != null) {
				throw new Refused("用户名“" + code + "”已被注册");
			}
			JSONObject u = obj("id", String.valueOf(++seq), "cerno", s(in, "idcard"), "point", "0");
			for (String k : new String[] {"code", "password", "name", "sex", "mobile", "email", "addr", "qq", "notes"}) {
				u.put(k, s(in, k));
			}
			users.add(u);
		}
		case "tkcustlogin", "tkcustchangepassword" -> {
			JSONObject u = find(users, "code", s(in, "code"));
			if (u == null) {
				throw new Refused("用户名不存在");
			}
			if (!u.getString("password").equals(s(in, "password"))) {
				throw new Refused(action.equals("tkcustlogin") ? "密码错误" : "原密码错误");
			}
			if (action.equals("tkcustlogin")) {
				out.put(pick(u, "id", "code", "name", "sex", "mobile", "cerno", "email", "addr", "qq", "notes", "point"));
			} else if (s(in, "newpassword").isEmpty()) {
				throw new Refused("新密码不能为空");
			} else {
				u.put("password", s(in, "newpassword"));
			}
		}
		case "tkcontactquery" -> {
			String custid = user(in, "custid");
			for (JSONObject c : contacts) {
				if (c.getString("custid").equals(custid)) {
					out.put(pick(c, CONTACT));
				}
			}
		}
		case "tkaddcontact" -> {
			String custid = user(in, "custid"), id = s(in, "id"), cerno = s(in, "cerno");
			if (s(in, "name").isEmpty() || cerno.isEmpty()) {
				throw new Refused("乘车人姓名和证件号不能为空");
			}
			JSONObject c = null;
			for (JSONObject x : contacts) {
				if (x.getString("custid").equals(custid) && (id.isEmpty() ? x.getString("cerno") : x.getString("id")).equals(id.isEmpty() ? cerno : id)) {
					c = x;
				}
			}
			if (c == null && !id.isEmpty()) {
				throw new Refused("乘车人不存在");
			}
			if (c == null) {
				contacts.add(c = obj("id", String.valueOf(++seq), "custid", custid));
			}
			for (String k : new String[] {"name", "mobile", "cerno", "addr", "notes"}) {
				c.put(k, s(in, k));
			}
			out.put(pick(c.put("certype", s(in, "certype").isEmpty() ? "1" : s(in, "certype")), CONTACT));
		}
		case "tkdelcontact" -> {
			if (!contacts.remove(find(contacts, "id", s(in, "contactid")))) {
				throw new Refused("乘车人不存在");
			}
		}
		case "tkstationinfo" -> {
			for (JSONObject st : list("stations")) {
				if (s(in, "city").isEmpty() || s(in, "city").equals(st.getString("stcity"))) {
					out.put(st);
				}
			}
		}
		case "tknodequery" -> {
			Set<String> from = s(in, "ownerstation").isEmpty() ? null : starts(s(in, "ownerstation"));
			String typed = s(in, "dstnode").toLowerCase();
			for (JSONObject n : list("nodes")) {
				StringBuilder by = new StringBuilder();
				for (JSONObject r : list("routes")) {
					if (r.getString("node").equals(n.getString("ndcode")) && (from == null || from.contains(r.getString("station")))) {
						by.append(by.length() == 0 ? "" : ",").append(r.getString("station"));
					}
				}
				String names = String.join(" ", n.getString("ndname"), n.getString("ndename"), n.getString("ndshortcut"), n.getString("ndcode"));
				if (by.length() > 0 && names.toLowerCase().contains(typed)) {
					out.put(new JSONObject(n.toString()).put("ndstation", by.toString()));
				}
			}
		}
		case "tkschquerycenter" -> {
			Set<String> from = starts(s(in, "startstation"));
			String to = s(in, "dstnode");
			JSONObject st = station(to);
			if (st != null) {
				to = st.getString("stcity");
			}
			List<JSONObject> found = new ArrayList<>();
			for (JSONObject t : trips(s(in, "schdate"))) {
				if (from.contains(t.getString("schstationcode")) && (to.equals(t.getString("schnodename")) || to.equals(t.getString("schnodecode")))) {
					found.add(t);
				}
			}
			found.sort(Comparator.comparing(t -> t.optString("schtime")));
			int size = num(in, "pagesize", 20), page = Math.max(1, num(in, "pageindex", 1));
			for (int i = (page - 1) * size; i < Math.min(found.size(), page * size); i++) {
				out.put(found.get(i));
			}
		}
		case "tksetorder2" -> order(in, out, now);
		case "beforecommit" -> {
			JSONObject o = order(in, "transid");
			if (o.getInt("status") != 0) {
				throw new Refused("订单已支付或已退票，不能再支付");
			}
			String tn = String.format("%s%07d", stamp(now), ++seq), type = s(in, "paytype");
			if (type.equals("1")) {
				out.put(obj("tn", tn, "respCode", "00", "transType", "01", "signMethod", "MD5", "charset", "UTF-8",
						"signature", md5(tn + o.getLong("amount")), "version", "5.0.0"));
			} else if (type.equals("2")) {
				out.put(obj("orderinfo", "partner=\"coach\"&out_trade_no=\"" + o.getString("trans_id") + "\"&subject=\"车票\"&body=\""
						+ o.getString("station_name") + "-" + o.getString("sch_dstnodename") + "\"&total_fee=\"" + yuan(o.getLong("amount")) + "\""));
			} else {
				throw new Refused("不支持的支付方式：" + type);
			}
			o.put("paytype", Integer.parseInt(type));
		}
		case "tkcommit" -> {
			JSONObject o = order(in, "transid");
			JSONArray tickets = o.getJSONArray("tickets");
			if (o.getInt("status") == 0) {
				o.put("status", 1).put("paytime", now);
				for (int i = 0; i < tickets.length(); i++) {
					tickets.getJSONObject(i).put("status", 1).put("op_time", now);
				}
			} else if (o.getInt("status") != 1) {
				throw new Refused("订单已退票，不能出票");
			}
			JSONObject trip = new JSONObject(o.getString("sch_info"));
			for (int i = 0; i < tickets.length(); i++) {
				JSONObject tk = tickets.getJSONObject(i);
				String price = yuan(tk.getLong("price"));
				out.put(obj("tkorderno", o.getString("order_no"), "tktransid", o.getString("trans_id"), "tkbillno", "P" + tk.getLong("id"),
						"tkbillcode", String.valueOf(tk.getLong("id")), "tkbarcode", String.valueOf(tk.getLong("id")), "tkseat", tk.getString("seat"),
						"tkchild", tk.getString("child"), "tktype", tk.getString("ticket_type"), "tkprice", price, "tkbalanceprice", price, "fuel", "0",
						"tkdate", o.getString("sch_date"), "tktime", stamp(o.getLong("paytime")), "tkschcode", trip.getString("schglobalcode"),
						"tkdst", o.getString("dst_node"), "tkdstname", o.getString("sch_dstnodename"), "tkdist", trip.getString("schdist"),
						"tkownerstationcode", o.getString("start_station"), "tkownerstationname", o.getString("station_name"),
						"tkcheckgate", trip.getString("schcheckgate"), "tkwaitingroom", trip.getString("schwaitingroom"), "tkberth", "0",
						"tkopstation", o.getString("op_station"), "tkopercode", o.getString("oper_code"), "tkopername", o.getString("oper_name"),
						"tkprop", "客运", "tkinsbill", "", "tknotes", "", "tkprintmsg", station(o.getString("start_station")).getString("stbook"),
						"custname", o.getString("cust_name"), "custcerno", o.getString("cust_cerno"), "tkcusttel", o.getString("cust_tel")));
			}
		}
		case "tkunlock" -> {
			JSONObject o = order(in, "transid");
			if (o.getInt("status") != 0) {
				throw new Refused("订单已支付，不能取消");
			}
			cancel(o);
		}
		case "tkgetbackratebyschinfo", "tkbackbyschinfo" -> refund(action, in, out, now);
		case "hideorder" -> {
			JSONObject o = find(orders, "id", s(in, "orderid"));
			if (o == null) {
				throw new Refused("订单不存在");
			}
			o.put("_hidden", true);
		}
		case "getorder" -> {
			String custid = user(in, "custid");
			int status = num(in, "status", 6), size = num(in, "pagesize", 100), skip = (Math.max(1, num(in, "pageindex", 1)) - 1) * size;
			long since = now - num(in, "days", 120) * 86400000L;
			for (int i = orders.size() - 1; i >= 0 && out.length() < size; i--) {
				JSONObject o = orders.get(i);
				if (o.getString("cust_id").equals(custid) && !o.getBoolean("_hidden") && o.getLong("create_time") >= since
						&& (status < 0 || status > 5 || o.getInt("status") == status) && skip-- <= 0) {
					out.put(strip(o));
				}
			}
		}
		case "gettkbycerno" -> {
			if (s(in, "cust_cerno").isEmpty() || s(in, "cust_tel").isEmpty()) {
				throw new Refused("请输入证件号和手机号");
			}
			for (JSONObject o : orders) {
				JSONArray tickets = o.getJSONArray("tickets");
				for (int i = 0; i < tickets.length(); i++) {
					if (o.getString("cust_cerno").equalsIgnoreCase(s(in, "cust_cerno")) && o.getString("cust_tel").equals(s(in, "cust_tel"))
							&& tickets.getJSONObject(i).getInt("status") == 1) {
						out.put(obj("station_name", o.getString("station_name"), "dst_name", o.getString("sch_dstnodename"),
								"sch_date", o.getString("sch_date"), "sch_time", o.getString("sch_time")));
					}
				}
			}
		}
		case "getdstlog" -> {
			for (String name : dstlog(user(in, "cust_id"))) {
				out.put(obj("sch_dstnodename", name));
			}
		}
		case "deldstlog" -> {
			if (!dstlog(user(in, "cust_id")).remove(s(in, "sch_dstnodename"))) {
				throw new Refused("没有该目的地记录");
			}
		}
		case "complaints2" -> {
			String custid = user(in, "cust_id");
			if (s(in, "content").isEmpty()) {
				throw new Refused("内容不能为空");
			}
			complaints.add(0, obj("_custid", custid, "type", s(in, "type").isEmpty() ? "建议" : s(in, "type"), "content", s(in, "content"),
					"notes", s(in, "notes"), "submittime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(now)), "reply", "", "replytime", ""));
		}
		case "getcomplaints2" -> {
			String custid = user(in, "cust_id");
			for (JSONObject c : complaints) {
				if (c.getString("_custid").equals(custid)) {
					out.put(strip(c));
				}
			}
		}
		default -> throw new Refused("不支持的接口：" + action);
		}
	}

	/** tksetorder2: an unpaid order on one trip, with a seat for each full or half ticket. */
	private static void order(JSONObject in, JSONArray out, long now) throws Exception {
		String custid = user(in, "custid");
		JSONObject t = null;
		for (JSONObject x : trips(s(in, "schdate"))) {
			if (x.getString("schstationcode").equals(s(in, "startstation")) && x.getString("schlocalcode").equals(s(in, "schcode"))) {
				t = x;
			}
		}
		if (t == null) {
			throw new Refused("班次不存在或已停售");
		}
		int full = num(in, "fullnum", 0), half = num(in, "halfnum", 0), child = num(in, "child", 0);
		int limit = data.getJSONObject("app").getJSONObject("syspara").getInt("limit");
		if (full < 0 || half < 0 || child < 0 || full + half == 0) {
			throw new Refused("购票数量不能为0");
		}
		if (child > full) {
			throw new Refused("免票儿童数不能大于全票数");
		}
		if (full + half > limit) {
			throw new Refused("每单最多购买" + limit + "张票");
		}
		if (s(in, "custname").isEmpty() || s(in, "custcerno").isEmpty() || s(in, "custtel").isEmpty()) {
			throw new Refused("请填写乘车人姓名、证件号和电话");
		}
		if (t.getInt("schticketcount") < full + half) {
			throw new Refused("余票不足，仅剩" + t.getInt("schticketcount") + "张");
		}
		JSONObject st = station(t.getString("schstationcode"));
		Set<Integer> taken = sold(t.getString("schglobalcode"));
		long id = ++seq, fen = Math.round(Double.parseDouble(t.getString("schprice")) * 100), amount = 0;
		String trans = t.getString("schstationcode") + stamp(now) + id, orderNo = "D" + stamp(now) + id;
		StringBuilder seats = new StringBuilder();
		JSONArray tickets = new JSONArray();
		for (int k = 0; k < full + half; k++) {
			int seat = 1;
			while (taken.contains(seat)) {
				seat++;
			}
			taken.add(seat);
			long price = k < full ? fen : fen / 2;
			amount += price;
			seats.append(k == 0 ? "" : ",").append(seat);
			tickets.put(obj("id", ++seq, "order_id", id, "trans_id", trans, "ticket_type", k < full ? "1" : "2", "status", 0, "seat", seat,
					"child", k < child ? 1 : 0, "price", price, "fare", price, "rate", 0, "refud_money", 0, "fuel", 0, "has_card", 0,
					"done_status", 0, "sch_date", t.getString("schdate"), "sch_time", t.getString("schtime"), "sch_code", t.getString("schlocalcode"),
					"dst_name", t.getString("schnodename"), "tableName", "ticket", "op_time", now, "notes", ""));
			out.put(obj("ndtkorderno", orderNo, "ndtktransid", trans, "ndtickettype", k < full ? "1" : "2", "ndseat", String.valueOf(seat),
					"ndchild", k < child ? "1" : "0", "ndprice", yuan(price), "ndfuel", "0", "ndschcode", t.getString("schlocalcode"),
					"ndschdate", t.getString("schdate"), "ndschtime", t.getString("schtime"), "nddstname", t.getString("schnodename"),
					"ndopercode", "app", "ndopername", "网上售票", "ndoptime", stamp(now), "ndnotes", ""));
		}
		orders.add(obj("id", id, "order_no", orderNo, "trans_id", trans, "status", 0, "create_time", now, "paytime", 0L,
				"bolish_time", now + 30 * 60000L, "cust_id", custid, "cust_name", s(in, "custname"), "cust_tel", s(in, "custtel"),
				"cust_cerno", s(in, "custcerno"), "cust_certype", "1", "start_station", st.getString("stcode"), "station_name", st.getString("stname"),
				"name", st.getString("stfullname"), "phone", st.getString("sttel"), "op_address", st.getString("staddr"), "op_station", "手机APP",
				"oper_code", "app", "oper_name", "网上售票", "other", "", "sch_date", t.getString("schdate"), "sch_time", t.getString("schtime"),
				"sch_code", t.getString("schlocalcode"), "sch_mode", t.getString("schmode"), "sch_bustype", t.getString("schbustype"),
				"sch_dstnode", t.getString("schnodecode"), "dst_node", t.getString("schnodecode"), "sch_dstnodename", t.getString("schnodename"),
				"sch_info", t.toString(), "seat_list", seats.toString(), "ticket_count", full + half + child, "adult_count", full,
				"child_count", half, "child", child, "student_count", 0, "ticket_type", half == 0 ? 1 : full == 0 ? 2 : 0, "amount", amount,
				"refud_amount", 0, "paytype", 0, "flag", num(in, "flag", 1), "bll_type", 0, "is_exception", 0, "has_card", 0,
				"tableName", "order", "tickets", tickets, "_trip", t.getString("schglobalcode"), "_hidden", false));
		List<String> log = dstlog(custid);
		log.remove(t.getString("schnodename"));
		log.add(0, t.getString("schnodename"));
	}

	/** The refund rate of the tickets on the listed seats, or (tkbackbyschinfo) their refund. */
	private static void refund(String action, JSONObject in, JSONArray out, long now) throws Exception {
		JSONObject o = order(in, "oritransid");
		JSONArray tickets = o.getJSONArray("tickets");
		List<JSONObject> chosen = new ArrayList<>();
		for (String seat : s(in, "seatlist").split(",")) {
			JSONObject tk = null;
			for (int i = 0; i < tickets.length() && tk == null; i++) {
				JSONObject x = tickets.getJSONObject(i);
				tk = x.getString("seat").equals(seat.trim()) && x.getInt("status") == 1 && !chosen.contains(x) ? x : null;
			}
			if (tk == null) {
				throw new Refused("座位" + seat + "没有可退的车票");
			}
			chosen.add(tk);
		}
		long left = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(o.getString("sch_date") + " " + o.getString("sch_time")).getTime() - now;
		double rate = left <= 0 ? 1 : left < 2 * 3600000L ? 0.2 : 0.1;
		if (action.equals("tkgetbackratebyschinfo")) {
			out.put(obj("ndrate", rate));
			return;
		}
		if (rate >= 1) {
			throw new Refused("班次已发车，不能退票");
		}
		for (JSONObject tk : chosen) {
			long back = tk.getLong("price") - Math.round(tk.getLong("price") * rate);
			tk.put("status", 3).put("refud_money", back).put("rate", (int) Math.round(rate * 100)).put("op_time", now);
			o.put("refud_amount", o.getLong("refud_amount") + back);
			sold(o.getString("_trip")).remove(tk.getInt("seat"));
		}
		int status = 4;
		for (int i = 0; i < tickets.length(); i++) {
			status = tickets.getJSONObject(i).getInt("status") < 3 ? 3 : status;
		}
		o.put("status", status).put("paytime", now);
		out.put(obj("status", status));
	}

	private static void cancel(JSONObject o) throws Exception {
		JSONArray tickets = o.getJSONArray("tickets");
		for (int i = 0; i < tickets.length(); i++) {
			sold(o.getString("_trip")).remove(tickets.getJSONObject(i).getInt("seat"));
		}
		orders.remove(o);
	}

	/** The trips on sale on a date (yyyy-MM-dd), without those that have left. */
	private static List<JSONObject> trips(String date) throws Exception {
		List<JSONObject> all = new ArrayList<>();
		Calendar day = Calendar.getInstance();
		boolean onSale = false;
		for (int i = 0; i < preday(); i++, day.add(Calendar.DATE, 1)) {
			onSale |= new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()).equals(date);
		}
		for (JSONObject r : onSale ? list("routes") : List.<JSONObject>of()) {
			JSONArray times = r.getJSONArray("times");
			for (int i = 0; i < times.length(); i++) {
				if (new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(date + " " + times.getString(i)).getTime() > System.currentTimeMillis()) {
					all.add(trip(r, date, i));
				}
			}
		}
		return all;
	}

	private static JSONObject trip(JSONObject r, String date, int i) throws Exception {
		JSONObject st = station(r.getString("station")), nd = find(list("nodes"), "ndcode", r.getString("node"));
		JSONArray times = r.getJSONArray("times");
		String local = r.getString("code") + String.format("%02d", i + 1), global = st.getString("stcode") + "_" + date.replace("-", "") + "_" + local;
		String price = yuan(Math.round(r.getDouble("price") * 100));
		int seats = r.getInt("seats");
		return obj("schglobalcode", global, "schlocalcode", local, "schdate", date, "schtime", times.getString(i),
				"schfirsttime", times.getString(0).replace(":", ""), "schlasttime", times.getString(times.length() - 1).replace(":", ""),
				"schinterval", "流水".equals(r.getString("mode")) ? "30" : "0", "schmode", r.getString("mode"),
				"schstationcode", st.getString("stcode"), "schstationname", st.getString("stname"), "schcompcode", st.getString("stcode"),
				"schcompname", st.getString("stfullname"), "schnodecode", nd.getString("ndcode"), "schdstnode", nd.getString("ndcode"),
				"schnodename", nd.getString("ndname"), "schdstcity", nd.getString("ndcity"), "schlinename", st.getString("stcity") + "-" + nd.getString("ndname"),
				"schnodenamelist", r.getString("via"), "schdist", r.getString("dist"), "schprice", price, "schstdprice", price, "schdiscprice", "",
				"schfuel", "0", "schseatcount", String.valueOf(seats), "schticketcount", String.valueOf(seats - sold(global).size()),
				"schbustype", r.getString("bustype"), "schbuslevel", r.getString("level"), "schbusbrand", "宇通", "schbusbrandcolor", "#1565C0",
				"schcheckgate", r.getString("gate"), "schwaitingroom", "候车大厅", "schtype", "正班", "schstat", "正常", "schopertype", "公司",
				"schprintseat", "1", "schchild", "1", "schberth", "0", "notes", "");
	}

	/** The codes of the stations a start names: a station's code or name, or a city (every station in it). */
	private static Set<String> starts(String name) throws Exception {
		Set<String> codes = new HashSet<>();
		for (JSONObject st : list("stations")) {
			if (name.equals(st.getString("stcity")) || st == station(name)) {
				codes.add(st.getString("stcode"));
			}
		}
		if (codes.isEmpty()) {
			throw new Refused(name.isEmpty() ? "请选择出发站" : "没有该出发站：" + name);
		}
		return codes;
	}

	private static JSONObject station(String name) throws Exception {
		for (JSONObject st : list("stations")) {
			if (name.equals(st.getString("stcode")) || name.equals(st.getString("stname")) || name.equals(st.getString("stfullname"))) {
				return st;
			}
		}
		return null;
	}

	/** The order a request names by trans id and start station. */
	private static JSONObject order(JSONObject in, String key) throws Exception {
		for (JSONObject o : orders) {
			if (o.getString("trans_id").equals(s(in, key)) && o.getString("start_station").equals(s(in, "startstation"))) {
				return o;
			}
		}
		throw new Refused("订单不存在");
	}

	/** The id of the account a request names, which must exist. */
	private static String user(JSONObject in, String key) throws Exception {
		if (find(users, "id", s(in, key)) == null) {
			throw new Refused("用户未登录或不存在");
		}
		return s(in, key);
	}

	private static List<String> dstlog(String custid) {
		return dstlog.computeIfAbsent(custid, k -> new ArrayList<>());
	}

	private static Set<Integer> sold(String trip) {
		return sold.computeIfAbsent(trip, k -> new HashSet<>());
	}

	private static byte[] adImage(String path) throws Exception {
		for (JSONObject ad : list("ads")) {
			if (path.equals("/coach/" + ad.getString("imgurl"))) {
				BufferedImage img = new BufferedImage(640, 160, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				g.setColor(Color.decode(ad.getString("color")));
				g.fillRect(0, 0, 640, 160);
				g.dispose();
				ByteArrayOutputStream png = new ByteArrayOutputStream();
				ImageIO.write(img, "png", png);
				return png.toByteArray();
			}
		}
		return null;
	}

	private static int preday() throws Exception {
		return data.getJSONObject("app").getJSONObject("syspara").getInt("preday");
	}

	private static List<JSONObject> list(String name) throws Exception {
		List<JSONObject> l = new ArrayList<>();
		JSONArray a = data.getJSONArray(name);
		for (int i = 0; i < a.length(); i++) {
			l.add(a.getJSONObject(i));
		}
		return l;
	}

	private static JSONObject find(List<JSONObject> l, String key, String value) {
		for (JSONObject o : l) {
			if (o.optString(key).equals(value)) {
				return o;
			}
		}
		return null;
	}

	private static JSONObject obj(Object... kv) throws Exception {
		JSONObject o = new JSONObject();
		for (int i = 0; i < kv.length; i += 2) {
			o.put((String) kv[i], kv[i + 1]);
		}
		return o;
	}

	private static JSONObject pick(JSONObject o, String... keys) throws Exception {
		JSONObject p = new JSONObject();
		for (String k : keys) {
			p.put(k, o.optString(k));
		}
		return p;
	}

	/** A copy without the server's own keys (those starting with "_"). */
	private static JSONObject strip(JSONObject o) throws Exception {
		JSONObject c = new JSONObject(o.toString());
		for (Iterator<String> keys = o.keys(); keys.hasNext();) {
			String k = keys.next();
			if (k.startsWith("_")) {
				c.remove(k);
			}
		}
		return c;
	}

	private static String s(JSONObject in, String key) {
		return in.optString(key, "").trim();
	}

	private static int num(JSONObject in, String key, int fallback) {
		try {
			return Integer.parseInt(s(in, key));
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static String abs(String url) {
		return url.isEmpty() || url.contains(":") ? url : base + url;
	}

	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen, 2).stripTrailingZeros().toPlainString();
	}

	private static String stamp(long ms) {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(ms));
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", b));
		}
		return hex.toString();
	}
}
