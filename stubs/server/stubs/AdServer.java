// A plain stand-in for the ad server the ad SDK (net.jalnedor.appdriver.sdk) talks to: it serves
// the campaigns of stubs/server/data/adserver/campaigns.properties (or those a test puts) as offer lists,
// banners, images, pages and APKs, keeps each user's points, and records every request it gets.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class AdServer {

	private static final String DATA_FILE = "stubs/server/data/adserver/campaigns.properties";

	/** The SDK's API paths: version, ".0.", site id, resource, e.g. "/2.0.1l" or "/5.0.1a". */
	private static final Pattern API_PATH = Pattern.compile("/(\\d+)\\.0\\.(\\d*)([a-z]+)");

	private static final Pattern SIZE = Pattern.compile("(\\d{1,4})x(\\d{1,4})");

	/** Fields a campaign has when its data leaves them out ("confirm" defaults to "point"). */
	private static final String[] DEFAULTS = { "name", "", "info", "", "package", "", "type", "0",
			"point", "0", "conditions", "", "detail", "", "size", "", "color", "808080", "status", "0",
			"lists", "l", "banner", "true", "apksize", "30000", "version", "1" };

	private static HttpServer server;
	private static Properties settings;
	private static final TreeMap<Integer, Map<String, String>> campaigns = new TreeMap<Integer, Map<String, String>>();
	/** user -> points */
	private static final Map<String, Integer> points = new HashMap<String, Integer>();
	/** user + "/" + campaign id -> status ("0" open, "1" done) once it differs from the data */
	private static final Map<String, String> statuses = new HashMap<String, String>();
	/** resource -> query strings (or POST bodies) in the order received */
	private static final Map<String, List<String>> requests = new HashMap<String, List<String>>();

	public static synchronized void start() throws IOException {
		if (server != null)
			return;
		if (settings == null)
			load();
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.4"), 80), 0);
		server.createContext("/", AdServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server == null)
			return;
		server.stop(0);
		server = null;
	}

	/** Reloads the data file and forgets users' points, statuses and the recorded requests. */
	public static synchronized void reset() throws IOException {
		load();
	}

	/**
	 * Adds or replaces campaign {@code id}; {@code fields} are name/value pairs as in the data file,
	 * e.g. putCampaign(30, "name", "测试", "type", "4", "point", "20").
	 */
	public static synchronized void putCampaign(int id, String... fields) throws IOException {
		if (settings == null)
			load();
		Map<String, String> c = new HashMap<String, String>();
		for (int i = 0; i < DEFAULTS.length; i += 2)
			c.put(DEFAULTS[i], DEFAULTS[i + 1]);
		c.put("advertisement", "ad" + id);
		c.put("modified", String.valueOf(System.currentTimeMillis()));
		for (int i = 0; i + 1 < fields.length; i += 2)
			c.put(fields[i], fields[i + 1]);
		if (!c.containsKey("confirm"))
			c.put("confirm", c.get("point"));
		campaigns.put(id, c);
	}

	public static synchronized void removeCampaign(int id) {
		campaigns.remove(id);
	}

	/** Query strings (POST: bodies) received for a resource ("l", "a", "v", "img", "apk", ...). */
	public static synchronized List<String> requests(String resource) {
		List<String> list = requests.get(resource);
		return list == null ? new ArrayList<String>() : new ArrayList<String>(list);
	}

	/** One decoded parameter of a recorded query string or body, null when absent. */
	public static String param(String request, String name) {
		return parse(request).get(name);
	}

	private static void load() throws IOException {
		Properties p = new Properties();
		Reader in = new InputStreamReader(new FileInputStream(DATA_FILE), StandardCharsets.UTF_8);
		try {
			p.load(in);
		} finally {
			in.close();
		}
		settings = p;
		campaigns.clear();
		points.clear();
		statuses.clear();
		requests.clear();
		Map<Integer, List<String>> fields = new TreeMap<Integer, List<String>>();
		for (String key : p.stringPropertyNames()) {
			String[] parts = key.split("\\.", 3);
			if (parts.length < 3 || !parts[0].equals("campaign"))
				continue;
			int id = Integer.parseInt(parts[1]);
			if (!fields.containsKey(id))
				fields.put(id, new ArrayList<String>());
			fields.get(id).add(parts[2]);
			fields.get(id).add(p.getProperty(key));
		}
		for (Map.Entry<Integer, List<String>> e : fields.entrySet())
			putCampaign(e.getKey(), e.getValue().toArray(new String[0]));
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			String query = ex.getRequestURI().getRawQuery();
			if (query == null)
				query = "";
			String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			boolean post = ex.getRequestMethod().equals("POST");
			Map<String, String> params = parse(query);
			params.putAll(parse(body));
			String base = "http://" + ex.getRequestHeaders().getFirst("Host") + "/";
			Matcher m = API_PATH.matcher(path);
			if (m.matches()) {
				record(m.group(3), post ? body : query);
				api(ex, m.group(3), params, base, post);
				return;
			}
			String[] parts = path.split("/");
			if (parts.length > 1)
				record(parts[1], path + (query.length() > 0 ? "?" + query : ""));
			file(ex, parts, params, base);
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static synchronized void record(String resource, String request) {
		if (!requests.containsKey(resource))
			requests.put(resource, new ArrayList<String>());
		requests.get(resource).add(request);
	}

	private static synchronized void api(HttpExchange ex, String resource, Map<String, String> p,
			String base, boolean post) throws IOException {
		String user = p.containsKey("user") ? p.get("user") : "";
		Map<String, String> c = campaign(p.get("campaign_id"));
		String id = p.get("campaign_id");
		if (resource.equals("l") || resource.equals("ls")) {
			xml(ex, appList(resource, p, user, base));
		} else if (resource.equals("p") || resource.equals("i") || resource.equals("r")) {
			// points; "i" ("r" with a campaign id) is the launch action
			xml(ex, notification("1", p, 0));
		} else if (resource.equals("a")) {
			// install report: the campaign's points once per user
			int earned = 0;
			if (c != null && !status(user, id).equals("1")) {
				earned = number(c.get("point"), 0);
				points.put(user, points(user) + earned);
				statuses.put(user + "/" + Integer.parseInt(id), "1");
			}
			xml(ex, notification(c == null ? "0" : "1", p, earned));
		} else if (resource.equals("ei")) {
			// campaigns whose apps are already installed: done, without points
			String ids = p.containsKey("campaigns") ? p.get("campaigns") : "";
			for (String each : ids.split(","))
				if (campaign(each) != null)
					statuses.put(user + "/" + Integer.parseInt(each.trim()), "1");
			xml(ex, notification("1", p, 0));
		} else if (resource.equals("la")) {
			// open campaigns for this user (only the given one when campaign_id > 0)
			int count = 0;
			int only = number(id, 0);
			for (Integer each : campaigns.keySet())
				if ((only <= 0 || each == only) && status(user, String.valueOf(each)).equals("0"))
					count++;
			send(ex, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
		} else if (resource.equals("b")) {
			xml(ex, adList(p, user, base));
		} else if (resource.equals("v")) {
			// impressions: campaign_id holds the shown ids, "-" joined
			int count = 0;
			for (String each : (id == null ? "" : id).split("-"))
				if (each.length() > 0)
					count++;
			send(ex, 200, "text/plain", String.valueOf(count).getBytes(StandardCharsets.UTF_8));
		} else if (resource.equals("c") && c != null) {
			ex.getResponseHeaders().set("Location", target(Integer.parseInt(id), c, base));
			send(ex, 302, "text/plain", new byte[0]);
		} else if (resource.equals("cd") && c != null) {
			html(ex, page(Integer.parseInt(id), c, user, base));
		} else if (resource.equals("q")) {
			html(ex, post ? thanks(p) : feedback(ex, p));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	private static synchronized void file(HttpExchange ex, String[] parts, Map<String, String> p,
			String base) throws IOException {
		// /img/media.png, /img/<id>/icon.png|detail.png|banner.png?size=WxH, /apk/<id>.apk, /web/<id>
		if (parts.length == 3 && parts[1].equals("img") && parts[2].equals("media.png")) {
			image(ex, png(settings.getProperty("media.color", "808080"), 48, 48));
			return;
		}
		Map<String, String> c = parts.length > 2 ? campaign(parts[2].replace(".apk", "")) : null;
		if (c == null) {
			send(ex, 404, "text/plain", new byte[0]);
		} else if (parts[1].equals("img") && parts.length == 4 && parts[3].equals("icon.png")) {
			image(ex, png(c.get("color"), 72, 72));
		} else if (parts[1].equals("img") && parts.length == 4 && parts[3].equals("detail.png")) {
			image(ex, png(c.get("color"), 240, 160));
		} else if (parts[1].equals("img") && parts.length == 4 && parts[3].equals("banner.png")) {
			Matcher m = SIZE.matcher(p.containsKey("size") ? p.get("size") : "");
			boolean sized = m.matches() && Integer.parseInt(m.group(1)) > 0 && Integer.parseInt(m.group(2)) > 0;
			image(ex, png(c.get("color"), sized ? Integer.parseInt(m.group(1)) : 320,
					sized ? Integer.parseInt(m.group(2)) : 50));
		} else if (parts[1].equals("apk") && parts[2].endsWith(".apk")) {
			byte[] apk = apk(parts[2], c);
			ex.getResponseHeaders().set("Content-Disposition",
					"attachment; filename=\"" + c.get("package") + ".apk\"");
			send(ex, 200, "application/vnd.android.package-archive", apk);
		} else if (parts[1].equals("web") && parts.length == 3) {
			html(ex, page(Integer.parseInt(parts[2]), c, "", base));
		} else {
			send(ex, 404, "text/plain", new byte[0]);
		}
	}

	/** "l": the list tab; "ls": the second tab, or with "sk" the campaigns whose name or info holds it. */
	private static String appList(String resource, Map<String, String> p, String user, String base) {
		String key = p.get("sk");
		List<Integer> ids = new ArrayList<Integer>();
		for (Map.Entry<Integer, Map<String, String>> e : campaigns.entrySet()) {
			Map<String, String> c = e.getValue();
			if (key != null && key.length() > 0) {
				if (c.get("name").toLowerCase().contains(key.toLowerCase())
						|| c.get("info").toLowerCase().contains(key.toLowerCase()))
					ids.add(e.getKey());
			} else if (Arrays.asList(c.get("lists").split("[ ,]+")).contains(resource)) {
				ids.add(e.getKey());
			}
		}
		int size = number(p.get("pagesize"), 20);
		int page = number(p.get("pagenum"), 1);
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// attributes by position: status, the user's points, the list title
		sb.append("<AppListItem status=\"1\" point=\"").append(points(user)).append("\" title=\"")
				.append(enc(settings.getProperty("title", ""))).append("\">\n");
		for (int i = Math.max(0, (page - 1) * size); i < Math.min(ids.size(), page * size); i++) {
			int id = ids.get(i);
			Map<String, String> c = campaigns.get(id);
			sb.append("<app>\n");
			tag(sb, "appName", enc(c.get("name")));
			tag(sb, "appSubInfo", enc(c.get("info")));
			tag(sb, "iconURL", enc(base + "img/" + id + "/icon.png"));
			tag(sb, "pakName", enc(c.get("package")));
			tag(sb, "campaignID", String.valueOf(id));
			tag(sb, "campaignType", enc(c.get("type")));
			tag(sb, "advertisement", enc(c.get("advertisement")));
			tag(sb, "appStatus", status(user, String.valueOf(id)));
			tag(sb, "appDetialImg", enc(base + "img/" + id + "/detail.png"));
			tag(sb, "appPoint", enc(c.get("point")));
			tag(sb, "confirmPoint", enc(c.get("confirm")));
			// the SDK keeps these two as they come (HTML)
			tag(sb, "getConditions", escape(c.get("conditions")));
			tag(sb, "appDetial", escape(c.get("detail")));
			tag(sb, "appDownLoadURL", enc(target(id, c, base)));
			tag(sb, "appSize", enc(c.get("size")));
			tag(sb, "mediaCurrency", enc(settings.getProperty("currency", "")));
			sb.append("</app>\n");
		}
		return sb.append("</AppListItem>\n").toString();
	}

	/** "b": the banner campaigns (only the given one when campaign_id > 0). */
	private static String adList(Map<String, String> p, String user, String base) {
		int only = number(p.get("campaign_id"), 0);
		String size = p.containsKey("size") ? p.get("size") : "";
		List<Integer> ids = new ArrayList<Integer>();
		for (Map.Entry<Integer, Map<String, String>> e : campaigns.entrySet())
			if (e.getValue().get("banner").equals("true") && (only <= 0 || e.getKey() == only))
				ids.add(e.getKey());
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		// attributes by position: status, count, the host app's icon and its cache name
		String color = settings.getProperty("media.color", "808080");
		sb.append("<AdList status=\"1\" count=\"").append(ids.size()).append("\" iconURL=\"")
				.append(enc(base + "img/media.png")).append("\" iconName=\"").append(enc("media" + color))
				.append("\">\n");
		for (int id : ids) {
			Map<String, String> c = campaigns.get(id);
			sb.append("<adInfo>\n");
			tag(sb, "campaignId", String.valueOf(id));
			tag(sb, "campaignType", enc(c.get("type")));
			tag(sb, "imageURL", enc(base + "img/" + id + "/banner.png?size=" + enc(size)));
			tag(sb, "modifyTime", enc(c.get("modified")));
			tag(sb, "cURL", enc(target(id, c, base)));
			tag(sb, "packageName", enc(c.get("package")));
			tag(sb, "advertisement", enc(c.get("advertisement")));
			tag(sb, "appStatus", status(user, String.valueOf(id)));
			sb.append("</adInfo>\n");
		}
		return sb.append("</AdList>\n").toString();
	}

	/**
	 * Children in the order the SDK reads them: "point" = the user's total, "success" = the points
	 * this request earned.
	 */
	private static String notification(String status, Map<String, String> p, int earned) {
		String user = p.containsKey("user") ? p.get("user") : "";
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<Notification status=\"" + status + "\">\n"
				+ "<mediaID>" + enc(p.get("media_id")) + "</mediaID>\n<user>" + enc(user) + "</user>\n"
				+ "<point>" + points(user) + "</point>\n<success>" + earned + "</success>\n</Notification>\n";
	}

	/** The campaign's page ("cd" and /web/<id>). */
	private static String page(int id, Map<String, String> c, String user, String base) {
		String currency = settings.getProperty("currency", "");
		return "<html><head><meta charset=\"UTF-8\"><title>" + escape(c.get("name")) + "</title></head><body>\n"
				+ "<img src=\"" + base + "img/" + id + "/icon.png\">\n<h3>" + escape(c.get("name")) + "</h3>\n"
				+ "<p>" + escape(c.get("info")) + "</p>\n<p>奖励：" + escape(c.get("point")) + escape(currency)
				+ (status(user, String.valueOf(id)).equals("0") ? "" : "（已完成）") + "</p>\n"
				+ "<h4>获得条件</h4>\n<div>" + c.get("conditions") + "</div>\n"
				+ "<h4>详情</h4>\n<div>" + c.get("detail") + "</div>\n</body></html>\n";
	}

	/** "q" GET: the feedback form, posting back to the same URL. */
	private static String feedback(HttpExchange ex, Map<String, String> p) {
		String user = p.containsKey("user") ? p.get("user") : "";
		String action = ex.getRequestURI().getRawPath() + "?" + ex.getRequestURI().getRawQuery();
		return "<html><head><meta charset=\"UTF-8\"><title>意见反馈</title></head><body>\n<h3>意见反馈</h3>\n"
				+ "<p>当前" + escape(settings.getProperty("currency", "")) + "：" + points(user) + "</p>\n"
				+ "<form method=\"post\" action=\"" + escape(action) + "\">\n<textarea name=\"text\"></textarea>\n"
				+ "<input type=\"submit\" value=\"提交\">\n</form>\n</body></html>\n";
	}

	/** "q" POST: the feedback is recorded; the answer repeats it. */
	private static String thanks(Map<String, String> p) {
		String text = p.containsKey("text") ? p.get("text") : "";
		return "<html><head><meta charset=\"UTF-8\"><title>意见反馈</title></head><body>\n"
				+ "<p>感谢您的反馈：</p>\n<p>" + escape(text) + "</p>\n</body></html>\n";
	}

	/** Where a campaign leads: its APK for app types (0-3), else its web page. */
	private static String target(int id, Map<String, String> c, String base) {
		if (number(c.get("type"), 0) < 4)
			return base + "apk/" + id + ".apk";
		return c.containsKey("url") ? c.get("url") : base + "web/" + id;
	}

	/** A zip standing for the campaign's APK: a manifest line and "apksize" filler bytes. */
	private static byte[] apk(String name, Map<String, String> c) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(out);
		zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
		zip.write(("<manifest package=\"" + c.get("package") + "\" versionCode=\"" + c.get("version") + "\"/>\n")
				.getBytes(StandardCharsets.UTF_8));
		zip.putNextEntry(new ZipEntry("assets/filler.bin"));
		byte[] filler = new byte[Math.max(0, number(c.get("apksize"), 0))];
		new Random(name.hashCode()).nextBytes(filler);
		zip.write(filler);
		zip.close();
		return out.toByteArray();
	}

	/** A solid RRGGBB PNG. */
	private static byte[] png(String rgb, int width, int height) throws IOException {
		int color = Integer.parseInt(rgb, 16);
		byte[] row = new byte[1 + width * 3];
		for (int x = 0; x < width; x++) {
			row[1 + x * 3] = (byte) (color >> 16);
			row[2 + x * 3] = (byte) (color >> 8);
			row[3 + x * 3] = (byte) color;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		DeflaterOutputStream z = new DeflaterOutputStream(pixels);
		for (int y = 0; y < height; y++)
			z.write(row);
		z.close();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(width).putInt(height).put((byte) 8).put((byte) 2)
				.put((byte) 0).put((byte) 0).put((byte) 0).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] name = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(name);
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
		out.write(name, 0, 4);
		out.write(data, 0, data.length);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
	}

	private static Map<String, String> campaign(String id) {
		try {
			return id == null ? null : campaigns.get(Integer.parseInt(id.trim()));
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static String status(String user, String id) {
		String status = statuses.get(user + "/" + Integer.parseInt(id.trim()));
		if (status != null)
			return status;
		Map<String, String> c = campaign(id);
		return c == null ? "0" : c.get("status");
	}

	private static int points(String user) {
		Integer p = points.get(user);
		return p != null ? p : number(settings.getProperty("points"), 0);
	}

	private static int number(String value, int otherwise) {
		try {
			return Integer.parseInt(value.trim());
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new LinkedHashMap<String, String>();
		if (query == null)
			return map;
		for (String pair : query.split("&")) {
			if (pair.length() == 0)
				continue;
			int eq = pair.indexOf('=');
			String name = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return map;
	}

	/** Percent-encoding the SDK's Uri.decode reverses (spaces as %20, not "+"). */
	private static String enc(String value) {
		try {
			return URLEncoder.encode(value == null ? "" : value, "UTF-8").replace("+", "%20");
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	private static String escape(String value) {
		return (value == null ? "" : value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;")
				.replace("\"", "&quot;");
	}

	private static void tag(StringBuilder sb, String name, String value) {
		sb.append('<').append(name).append('>').append(value).append("</").append(name).append(">\n");
	}

	private static void xml(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/xml; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	private static void html(HttpExchange ex, String text) throws IOException {
		send(ex, 200, "text/html; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Images go out as application/octet-stream: the SDK reads list icons with URL.getContent(),
	 * which on Android hands back the stream, but on this JVM turns image/* into an image producer.
	 */
	private static void image(HttpExchange ex, byte[] png) throws IOException {
		send(ex, 200, "application/octet-stream", png);
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		if (ex.getRequestMethod().equals("HEAD")) {
			ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
			ex.sendResponseHeaders(code, -1);
			return;
		}
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		OutputStream out = ex.getResponseBody();
		out.write(body);
		out.close();
	}
}
