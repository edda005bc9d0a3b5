package net.jalnedor.appdriver.sdk;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

/**
 * Form POST of request parameters.
 */
public class HttpPoster {

	/**
	 * Posts the parameters url-encoded in the given charset and returns the status code. Throws
	 * when the request fails or the server answers with an error status.
	 */
	public static int post(String url, SortedMap params, String charset) throws IOException {
		StringBuilder body = new StringBuilder();
		for (Iterator it = params.entrySet().iterator(); it.hasNext();) {
			Map.Entry entry = (Map.Entry) it.next();
			if (body.length() > 0)
				body.append("&");
			// The charset name must be supported, or encoding throws UnsupportedEncodingException
			// before any connection.
			body.append(URLEncoder.encode(String.valueOf(entry.getKey()), charset)).append("=")
					.append(URLEncoder.encode(entry.getValue() == null ? "" : String.valueOf(entry.getValue()), charset));
		}
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Output must be enabled before getOutputStream, or the POST body can't be written.
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			OutputStream out = conn.getOutputStream();
			out.write(body.toString().getBytes(charset));
			out.close();
			// Any status below 400 counts as success and is returned, e.g. 200 or 302.
			int status = conn.getResponseCode();
			if (status >= 400)
				throw new IOException("HTTP " + status);
			InputStream in = conn.getInputStream();
			// The answer body is read to the end and dropped; only the status matters.
			while (in.read() != -1) {
			}
			in.close();
			return status;
		} finally {
			// Runs on success and on every throw, including the HTTP error thrown above.
			conn.disconnect();
		}
	}
}
