/*
 * Sends HTTP requests through HttpURLConnection and returns the response body decoded as UTF-8.
 * The three public calls each build a query or a body and then use the private helpers:
 * encodeParams makes URL-encoded pairs, open sets the timeouts and turns caching off, post writes
 * a fixed-length body, and readBody copies the success or error stream. Each public method catches
 * any exception, prints its stack trace and returns "", so an empty string stands for both an
 * empty reply and a failure. Calls share no state except the timeout constant.
 */
package Tools;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: 表单POST, GET, 文件上传. 失败时返回 "" (不返回 null).
 */
public class Logics {

	/**
	 * Milliseconds, used by open for both the connect timeout and the read timeout, so each phase
	 * can take up to 15 seconds on its own.
	 */
	private static final int TIMEOUT = 15000;

	/** POST 表单 (application/x-www-form-urlencoded, UTF-8), 返回响应内容 */
	public static String httpPost(String url, Map<String, String> params) {
		try {
			// The body is the encoded parameters as UTF-8 bytes; a null map gives an empty body.
			return post(url, "application/x-www-form-urlencoded; charset=UTF-8",
					encodeParams(params).getBytes("UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** GET, 参数拼到 url 后面 */
	public static String httpGet(String url, Map<String, String> params) {
		HttpURLConnection conn = null;
		try {
			String query = encodeParams(params);
			if (query.length() > 0) {
				// Joins with & when the URL already has a query and with ? otherwise; e.g. url
				// "list?a=1" with {b: "x y"} becomes "list?a=1&b=x+y".
				url = url + (url.indexOf('?') < 0 ? "?" : "&") + query;
			}
			conn = open(url);
			return readBody(conn);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		} finally {
			if (conn != null) {
				// Runs on success and failure alike, after the body has been read.
				conn.disconnect();
			}
		}
	}

	/** multipart/form-data 上传: 字段 msg 和一个文件 */
	public static String upLoadByHttpClient4_3(String url, String filePath, String msg) {
		// The boundary only has to differ from the content; it is rebuilt from the current time on
		// each call.
		String boundary = "----Boundary" + System.currentTimeMillis();
		try {
			File file = new File(filePath);
			// The whole multipart body, file included, is built in memory first, so its length is
			// known for the fixed-length mode in post.
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			body.write(("--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"msg\"\r\n"
					+ "Content-Type: text/plain; charset=UTF-8\r\n\r\n").getBytes("UTF-8"));
			// A null msg throws here, and the method returns "" without sending anything.
			body.write(msg.getBytes("UTF-8"));
			body.write(("\r\n--" + boundary + "\r\n"
					+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			InputStream in = new FileInputStream(file);
			copy(in, body);
			in.close();
			// The closing boundary ends with -- to mark the last part.
			body.write(("\r\n--" + boundary + "--\r\n").getBytes("UTF-8"));

			return post(url, "multipart/form-data; boundary=" + boundary, body.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	private static String post(String url, String contentType, byte[] body) throws Exception {
		HttpURLConnection conn = open(url);
		try {
			// Method, output flag, header and streaming mode must all be set before
			// getOutputStream opens the connection.
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", contentType);
			// Sends exactly body.length bytes with that Content-Length instead of letting the
			// connection buffer the output.
			conn.setFixedLengthStreamingMode(body.length);
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
			return readBody(conn);
		} finally {
			conn.disconnect();
		}
	}

	private static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setUseCaches(false);
		return conn;
	}

	private static String encodeParams(Map<String, String> params) throws Exception {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			for (Map.Entry<String, String> e : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=');
				// A null value becomes "key=" with an empty value; pairs follow the map's
				// iteration order.
				sb.append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
			}
		}
		return sb.toString();
	}

	private static String readBody(HttpURLConnection conn) throws Exception {
		// For status 400 and above the error stream is read, so the server's error text is
		// returned instead of getInputStream throwing; getErrorStream may return null, which
		// yields "".
		InputStream in = conn.getResponseCode() < 400 ? conn.getInputStream() : conn.getErrorStream();
		if (in == null) {
			return "";
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		copy(in, bos);
		in.close();
		// Decodes as UTF-8 whatever charset the response declares.
		return bos.toString("UTF-8");
	}

	private static void copy(InputStream in, OutputStream out) throws Exception {
		byte[] buf = new byte[8192];
		int n;
		// read returns -1 at the end of the stream, which ends the loop.
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
	}
}
