// Stand-in for the app maker's servers (notices and their receive/read counts, survey window, questionnaire answers, bug reports, update check and download) on 127.0.0.2:80.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the notice JSON, the survey window JSON, the version JSON and the update package from what
 * a test set (setNotice, setSurvey, setVersion, setApk) or else from the files in
 * {@link #dataDir} (notice.json, survey.json, version.json, the package named in version.json);
 * keeps every count request, questionnaire answer post and bug report post for reading back.
 */
public class MakerServer {

	public static final String ADDRESS = "127.0.0.2";

	/** Folder of the served files; default stubs/server/data/maker under the working directory. */
	public static File dataDir = new File(System.getProperty("maker.data", "stubs/server/data/maker"));

	private static final String PROPERTY = "stubs.MakerServer.server";
	private static HttpServer server;
	private static String notice;
	private static String survey;
	private static String version;
	private static final Map<String, byte[]> apks = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private static final List<Map<String, String>> counts = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> answers = Collections.synchronizedList(new ArrayList<Map<String, String>>());
	private static final List<Map<String, String>> bugReports = Collections.synchronizedList(new ArrayList<Map<String, String>>());

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		// a copy of this class in another class loader (another Robolectric sandbox of the same
		// test run) may still hold the address: stop it first
		Object other = System.getProperties().get(PROPERTY);
		if (other instanceof HttpServer) {
			((HttpServer) other).stop(0);
		}
		server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		server.createContext("/", MakerServer::handle);
		server.start();
		System.getProperties().put(PROPERTY, server);
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			System.getProperties().remove(PROPERTY, server);
			server = null;
		}
	}

	/** Forgets what tests set and what was posted. */
	public static void reset() {
		notice = null;
		survey = null;
		version = null;
		apks.clear();
		counts.clear();
		answers.clear();
		bugReports.clear();
	}

	public static void setNotice(String json) {
		notice = json;
	}

	public static void setSurvey(String json) {
		survey = json;
	}

	public static void setVersion(String json) {
		version = json;
	}

	public static void setApk(String name, byte[] data) {
		apks.put(name, data);
	}

	/** Count requests as received: query fields id, token, type, plus "path". */
	public static List<Map<String, String>> getCounts() {
		synchronized (counts) {
			return new ArrayList<Map<String, String>>(counts);
		}
	}

	/** How many count requests of this type ("receive" or "read") came for this notice id. */
	public static int getCount(String type, int id) {
		int n = 0;
		for (Map<String, String> c : getCounts()) {
			if (type.equals(c.get("type")) && String.valueOf(id).equals(c.get("id"))) {
				n++;
			}
		}
		return n;
	}

	public static List<Map<String, String>> getAnswers() {
		synchronized (answers) {
			return new ArrayList<Map<String, String>>(answers);
		}
	}

	public static List<Map<String, String>> getBugReports() {
		synchronized (bugReports) {
			return new ArrayList<Map<String, String>>(bugReports);
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String host = ex.getRequestHeaders().getFirst("Host");
			if (host == null) {
				host = "";
			}
			host = host.replaceFirst(":\\d+$", "").toLowerCase();
			String path = ex.getRequestURI().getPath();
			String method = ex.getRequestMethod();
			String key = host + path;

			if (key.equals("notice-server.example/customized/notification/action/getJQnotification.php")) {
				sendText(ex, notice != null ? notice : readData("notice.json"));
			} else if (key.equals("notice-server.example/customized/notification/action/addJQnotificationcount.php")
					|| key.equals("www.notice-server.example/app/customized/notification/action/addJQnotificationcount.php")) {
				Map<String, String> c = parseForm(ex.getRequestURI().getRawQuery());
				c.put("path", key);
				counts.add(c);
				sendText(ex, "ok");
			} else if (key.equals("www.survey-host.example/customized/action/getJQByTime.php")) {
				sendText(ex, survey != null ? survey : readData("survey.json"));
			} else if (key.equals("api.example/app/action/getJQDataByPost.php") && method.equals("POST")) {
				answers.add(parseForm(readBody(ex)));
				sendText(ex, "ok");
			} else if (key.equals("bugreport.example/bugreport.php") && method.equals("POST")) {
				bugReports.add(parseForm(readBody(ex)));
				sendText(ex, "ok");
			} else if (key.equals("api.example/app/update/getJQVersion.php")) {
				sendText(ex, version != null ? version : readData("version.json"));
			} else if (key.startsWith("api.example/app/update/") && path.endsWith(".apk")) {
				String name = path.substring(path.lastIndexOf('/') + 1);
				byte[] data = apks.get(name);
				if (data == null) {
					File f = new File(dataDir, name);
					data = f.isFile() ? Files.readAllBytes(f.toPath()) : null;
				}
				send(ex, data, "application/vnd.android.package-archive");
			} else {
				send(ex, null, null);
			}
		} finally {
			ex.close();
		}
	}

	private static String readData(String name) throws IOException {
		File f = new File(dataDir, name);
		return f.isFile() ? new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8) : null;
	}

	private static String readBody(HttpExchange ex) throws IOException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	private static Map<String, String> parseForm(String s) {
		Map<String, String> m = new LinkedHashMap<String, String>();
		if (s == null || s.isEmpty()) {
			return m;
		}
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i);
			String v = i < 0 ? "" : pair.substring(i + 1);
			m.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return m;
	}

	private static void sendText(HttpExchange ex, String text) throws IOException {
		send(ex, text == null ? null : text.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
	}

	/** null data: 404. */
	private static void send(HttpExchange ex, byte[] data, String type) throws IOException {
		if (data == null) {
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}
}
