/*
 * Stand-in for the estate's PHP backend and its SOAP service, which cannot be had here.
 * One small HTTP server that keeps its data in memory, loaded from the JSON files in
 * stubs/data, and answers each path the app calls from what it was sent and what it holds.
 * It listens on 127.0.0.1:7012 (the backend's port, reached through stubs/hosts; https, with
 * the key in stubs/tls/backend.p12, whose certificate stubs/tls/trust.p12 holds for the app) and
 * 127.0.0.1:7011 (plain http: the SOAP port, and the proxy that http HttpURLConnection traffic is sent to).
 * The handlers of each area of the app register themselves in their own class.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend implements HttpHandler {

	/** One answer to one path. */
	public interface Handler {
		Object handle(Request request) throws Exception;
	}

	/** What the app sent: its parameters and uploaded files. */
	public static class Request {
		public final String path;
		public final Map<String, String> params = new HashMap<String, String>();
		public final Map<String, byte[]> files = new HashMap<String, byte[]>();
		public byte[] body;

		Request(String path) {
			this.path = path;
		}

		public String p(String name) {
			String value = params.get(name);
			return value == null ? "" : value;
		}

		public int i(String name, int otherwise) {
			try {
				return Integer.parseInt(p(name).trim());
			} catch (NumberFormatException e) {
				return otherwise;
			}
		}
	}

	private static Backend running;

	public final JsonObject data = new JsonObject();
	/** Uploaded files and pictures, served back at their path. */
	public final Map<String, byte[]> stored = new HashMap<String, byte[]>();
	private final Map<String, Handler> handlers = new TreeMap<String, Handler>(String.CASE_INSENSITIVE_ORDER);
	private HttpServer[] servers;
	private int nextId = 1000;

	/** Starts the stand-in once in this JVM and gives it back. */
	public static synchronized Backend start() throws IOException {
		if (running == null) {
			Backend backend = new Backend();
			backend.load(new File(dataDir()));
			backend.seedFiles(backend.data);
			Areas.registerAll(backend);
			backend.listen(7012, 7011);
			running = backend;
		}
		return running;
	}

	/** Starts it anew from its data files (tests that change data begin here). */
	public static synchronized Backend restart() throws IOException {
		if (running != null) {
			for (HttpServer server : running.servers) {
				server.stop(0);
			}
			running = null;
		}
		return start();
	}

	private static String dataDir() {
		String dir = System.getProperty("stubs.data");
		if (dir != null) {
			return dir;
		}
		File here = new File("stubs/data");
		return here.isDirectory() ? here.getPath() : "../stubs/data";
	}

	public static void main(String[] args) throws Exception {
		start();
		System.out.println("stand-in backend on 127.0.0.1:7012 and 127.0.0.1:7011");
		Thread.currentThread().join();
	}

	private void load(File dir) throws IOException {
		File[] files = dir.listFiles();
		if (files == null) {
			throw new IOException("no data in " + dir.getAbsolutePath());
		}
		for (File file : files) {
			if (file.getName().endsWith(".json")) {
				InputStreamReader reader = new InputStreamReader(new FileInputStream(file), "UTF-8");
				JsonObject part = JsonParser.parseReader(reader).getAsJsonObject();
				reader.close();
				for (Map.Entry<String, JsonElement> entry : part.entrySet()) {
					if (data.has(entry.getKey()) && entry.getValue().isJsonArray()) {
						data.getAsJsonArray(entry.getKey()).addAll(entry.getValue().getAsJsonArray());
					} else if (data.has(entry.getKey()) && entry.getValue().isJsonObject()) {
						for (Map.Entry<String, JsonElement> field : entry.getValue().getAsJsonObject().entrySet()) {
							data.getAsJsonObject(entry.getKey()).add(field.getKey(), field.getValue());
						}
					} else {
						data.add(entry.getKey(), entry.getValue());
					}
				}
			}
		}
	}

	/**
	 * Serves what the seed data names: a plain picture drawn for each picture path in it,
	 * and each page held under "pages" (path to its html) at its path.
	 */
	private void seedFiles(JsonElement e) throws IOException {
		if (e.isJsonArray()) {
			for (JsonElement item : e.getAsJsonArray()) {
				seedFiles(item);
			}
		} else if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
				if (e == data && entry.getKey().equals("pages")) {
					for (Map.Entry<String, JsonElement> page : entry.getValue().getAsJsonObject().entrySet()) {
						stored.put("/" + page.getKey(), page.getValue().getAsString().getBytes("UTF-8"));
					}
				} else {
					seedFiles(entry.getValue());
				}
			}
		} else if (e.isJsonPrimitive() && e.getAsString().matches("Uploads/.+\\.(jpg|png)")) {
			BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
			Graphics g = image.getGraphics();
			g.setColor(Color.getHSBColor(stored.size() * 0.13f, 0.4f, 0.9f));
			g.fillRect(0, 0, 64, 48);
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			ImageIO.write(image, "png", png);
			stored.put("/" + e.getAsString(), png.toByteArray());
		}
	}

	/** The first port speaks https, the others plain http. */
	private void listen(int... ports) throws IOException {
		servers = new HttpServer[ports.length];
		for (int k = 0; k < ports.length; k++) {
			InetSocketAddress address = new InetSocketAddress("127.0.0.1", ports[k]);
			if (k == 0) {
				HttpsServer https = HttpsServer.create(address, 50);
				https.setHttpsConfigurator(new HttpsConfigurator(tls()));
				servers[k] = https;
			} else {
				servers[k] = HttpServer.create(address, 50);
			}
			servers[k].createContext("/", this);
			// each exchange on its own thread: one slow client holds up no other
			servers[k].setExecutor(Executors.newCachedThreadPool(new ThreadFactory() {
				public Thread newThread(Runnable r) {
					Thread thread = new Thread(r, "stand-in backend");
					thread.setDaemon(true);
					return thread;
				}
			}));
			servers[k].start();
		}
	}

	/** The TLS context with the stand-in's key, from stubs/tls beside the data. */
	private static SSLContext tls() throws IOException {
		File file = new File(new File(dataDir()).getAbsoluteFile().getParentFile(), "tls/backend.p12");
		try {
			KeyStore keys = KeyStore.getInstance("PKCS12");
			InputStream in = new FileInputStream(file);
			keys.load(in, "stand-in".toCharArray());
			in.close();
			KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			factory.init(keys, "stand-in".toCharArray());
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(factory.getKeyManagers(), null, null);
			return context;
		} catch (java.security.GeneralSecurityException e) {
			throw new IOException(e);
		}
	}

	/** Registers the answer to a path such as "Member/login2" (after index.php/). */
	public void on(String path, Handler handler) {
		handlers.put(path, handler);
	}

	public synchronized String newId() {
		return String.valueOf(nextId++);
	}

	/** The array held under a key of the data, made empty when missing. */
	public JsonArray list(String key) {
		if (!data.has(key)) {
			data.add(key, new JsonArray());
		}
		return data.getAsJsonArray(key);
	}

	/** The first object of a list whose field has the value, or null. */
	public JsonObject find(String key, String field, String value) {
		for (JsonElement e : list(key)) {
			JsonObject o = e.getAsJsonObject();
			if (o.has(field) && o.get(field).getAsString().equals(value)) {
				return o;
			}
		}
		return null;
	}

	/** Keeps an uploaded file and gives back the path it is served at. */
	public String store(byte[] bytes, String name) {
		String path = "Uploads/" + newId() + "_" + name;
		stored.put("/" + path, bytes);
		return path;
	}

	/** A field of an entry as text ("" when missing or null). */
	public static String text(JsonObject o, String field) {
		return o.has(field) && !o.get(field).isJsonNull() ? o.get(field).getAsString() : "";
	}

	/** Now, in seconds, as the app's times are sent. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	public static JsonObject status(int status, String msg) {
		JsonObject o = new JsonObject();
		o.addProperty("status", status);
		o.addProperty("msg", msg);
		return o;
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		URI uri = exchange.getRequestURI();
		// "//Uploads/..." asked directly is a path, not a host
		String path = uri.getScheme() == null ? uri.toString().replaceAll("\\?.*", "") : uri.getPath();
		path = path.replaceAll("^/+", "/");
		byte[] answer;
		String type = "text/html; charset=utf-8";
		int code = 200;
		try {
			Request request = read(exchange, path);
			if (stored.containsKey(path)) {
				answer = stored.get(path);
				type = path.endsWith(".html") ? type : "image/png";
			} else {
				Handler handler = handlers.get(route(path));
				if (handler == null) {
					code = 404;
					answer = ("no such path " + path).getBytes("UTF-8");
				} else {
					Object result;
					synchronized (this) {
						result = handler.handle(request);
					}
					if (result instanceof byte[]) {
						answer = (byte[]) result;
						type = "image/png";
					} else {
						String text = result instanceof String ? (String) result : new Gson().toJson(result);
						if (text.startsWith("<")) {
							type = text.startsWith("<?xml") ? "text/xml; charset=utf-8" : type;
						}
						answer = text.getBytes("UTF-8");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			code = 500;
			answer = String.valueOf(e).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		// no kept-alive connections: the app's HTTP client never reuses one the stand-in has closed
		exchange.getResponseHeaders().set("Connection", "close");
		exchange.sendResponseHeaders(code, answer.length);
		OutputStream out = exchange.getResponseBody();
		out.write(answer);
		out.close();
	}

	/** "/index.php/Home/Relationshop/receive/" -> "Relationshop/receive". */
	static String route(String path) {
		String p = path.replaceAll("^/+|/+$", "");
		if (p.startsWith("index.php/")) {
			p = p.substring("index.php/".length());
		}
		if (p.startsWith("Home/")) {
			p = p.substring("Home/".length());
		}
		return p;
	}

	private static Request read(HttpExchange exchange, String path) throws IOException {
		Request request = new Request(path);
		String query = exchange.getRequestURI().getRawQuery();
		if (query != null) {
			form(request, query);
		}
		InputStream in = exchange.getRequestBody();
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		int n;
		while ((n = in.read(buffer)) > 0) {
			bytes.write(buffer, 0, n);
		}
		request.body = bytes.toByteArray();
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.contains("multipart/form-data")) {
			multipart(request, type.substring(type.indexOf("boundary=") + 9));
		} else if (type != null && type.contains("x-www-form-urlencoded")) {
			form(request, new String(request.body, "UTF-8"));
		}
		return request;
	}

	private static void form(Request request, String text) throws IOException {
		for (String pair : text.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				request.params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"),
						URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
	}

	private static void multipart(Request request, String boundary) throws IOException {
		String body = new String(request.body, "ISO-8859-1");
		for (String part : body.split("--" + boundary.replace("\"", ""))) {
			int headEnd = part.indexOf("\r\n\r\n");
			if (headEnd < 0) {
				continue;
			}
			String head = part.substring(0, headEnd);
			String content = part.substring(headEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = field(head, "name");
			if (name == null) {
				continue;
			}
			if (field(head, "filename") != null) {
				request.files.put(name, content.getBytes("ISO-8859-1"));
			} else {
				request.params.put(name, new String(content.getBytes("ISO-8859-1"), "UTF-8"));
			}
		}
	}

	private static String field(String head, String key) {
		int at = head.indexOf(" " + key + "=\"");
		if (at < 0) {
			at = head.indexOf(";" + key + "=\"");
		}
		if (at < 0) {
			return null;
		}
		int start = at + key.length() + 3;
		return head.substring(start, head.indexOf('"', start));
	}
}
