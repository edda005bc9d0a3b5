// Stand-in for the Crowdroid APK download host (downloads.example) on 127.0.0.3:80.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves GET requests from what a test set with setFile(path, bytes), else from the file of that
 * path under {@link #dataDir} (android/crowdroid/Crowdroid.apk); 404 otherwise. Keeps the path of
 * every download it served for reading back.
 */
public class CrowdroidServer {

	public static final String ADDRESS = "127.0.0.3";

	/** Folder of the served files; default stubs/server/data/crowdroid under the working directory. */
	public static File dataDir = new File(System.getProperty("crowdroid.data", "stubs/server/data/crowdroid"));

	private static HttpServer server;
	private static final Map<String, byte[]> files = Collections.synchronizedMap(new LinkedHashMap<String, byte[]>());
	private static final List<String> downloads = Collections.synchronizedList(new ArrayList<String>());

	public static synchronized void start() throws IOException {
		if (server != null) {
			return;
		}
		server = HttpServer.create(new InetSocketAddress(ADDRESS, 80), 0);
		server.createContext("/", CrowdroidServer::handle);
		server.start();
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	/** Forgets what tests set and what was downloaded. */
	public static void reset() {
		files.clear();
		downloads.clear();
	}

	public static void setFile(String path, byte[] data) {
		files.put(path, data);
	}

	/** Paths of the downloads served, in order. */
	public static List<String> getDownloads() {
		synchronized (downloads) {
			return new ArrayList<String>(downloads);
		}
	}

	/** The bytes served for a path, or null when there is none. */
	public static byte[] content(String path) throws IOException {
		byte[] data = files.get(path);
		if (data == null) {
			File file = new File(dataDir, path.replaceFirst("^/+", ""));
			if (file.isFile() && file.getCanonicalPath().startsWith(dataDir.getCanonicalPath() + File.separator)) {
				data = Files.readAllBytes(file.toPath());
			}
		}
		return data;
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getPath();
			byte[] data = "GET".equals(ex.getRequestMethod()) ? content(path) : null;
			if (data == null) {
				ex.sendResponseHeaders(404, -1);
				return;
			}
			ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
			ex.sendResponseHeaders(200, data.length);
			OutputStream os = ex.getResponseBody();
			os.write(data);
			os.close();
			downloads.add(path);
		} finally {
			ex.close();
		}
	}
}
