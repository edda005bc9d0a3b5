package net.jalnedor.appdriver.sdk;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP GET for the SDK's requests.
 */
public class HttpUtil {

	/**
	 * Returns the body of a GET as UTF-8 text, or null when the request fails or the server
	 * answers with an error status.
	 */
	public static String fetch(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Checked before reading, because getInputStream throws on 4xx and 5xx responses;
			// either way the caller gets null.
			if (conn.getResponseCode() >= 400)
				return null;
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// read blocks until at least one byte arrives, so only -1 at end of stream ends the
			// loop.
			while ((len = in.read(buffer)) > 0) {
				out.write(buffer, 0, len);
			}
			in.close();
			return out.toString("UTF-8");
		} catch (Exception e) {
			return null;
		} finally {
			// Runs on every path, including the early null return and exceptions.
			if (conn != null)
				conn.disconnect();
		}
	}
}
