package standin;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import standin.State.Upload;

/**
 * Stand-in of the app's backend server (the contract is shared/BACKEND.md), for tests and for a
 * person running the app against it. Plain JDK HTTP server on 127.0.0.1:
 * <ul>
 * <li>POST (any path) with form field {@code msg}, or multipart field {@code msg} plus one file
 * (User/upPhoto): Base64 of zlib-deflated UTF-8 JSON, as safety/EncryptionText makes it; the reply is
 * the same encoding of {"result","data","timestamp"}, text/plain, HTTP 200, also on faults.</li>
 * <li>GET of every URL it hands out: /img/... (solid PNG placeholders), /upload/... (stored
 * avatars), /download/... (the update file); a placeholder image for any other image path, and for
 * any request line with an absolute URL to another host (when used as http.proxyHost).</li>
 * </ul>
 * Run alone: {@code java standin.BackendServer [port]} (or -Dstandin.port), from the project root.
 */
public class BackendServer {

	private final HttpServer http;
	private final ExecutorService pool;
	private final Backend backend;
	private final String base;
	private final int port;

	private BackendServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
		this.port = http.getAddress().getPort();
		base = "http://127.0.0.1:" + this.port;
		backend = new Backend(base);
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "stand-in-http");
			t.setDaemon(true);
			return t;
		});
		http.setExecutor(pool);
		http.createContext("/", this::handle);
		http.start();
	}

	/** Starts on a free port. */
	public static BackendServer start() {
		return start(0);
	}

	public static BackendServer start(int port) {
		try {
			return new BackendServer(port);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The value for Wconstants.BMF_URL_BASE. */
	public String url() {
		return base + "/api/";
	}

	public int port() {
		return port;
	}

	public void stop() {
		http.stop(0);
		pool.shutdownNow();
	}

	public static void main(String[] args) throws InterruptedException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("standin.port", 0);
		BackendServer s = start(port);
		System.out.println("[stand-in] backend at " + s.url());
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- test accessors and settings

	/** The last SMS code sent to a mobile, or issued for a ticket (binding or payment); null if none. */
	public String lastCode(String mobileOrTicket) {
		return backend.lastCode(mobileOrTicket);
	}

	/**
	 * A member's state by mobile, or null: the member fields of User/que plus pwd, pwd_trade,
	 * real_name, cert_no, inviter, balance, available_balance, frozen, gold, invitation_has, card,
	 * and arrays holdings, orders, records, messages, golds, invitees.
	 */
	public JSONObject member(String mobile) {
		return backend.memberState(mobile);
	}

	/** Stored Public/suggest entries: [{member_id, content, time}]. */
	public JSONArray suggestions() {
		return backend.suggestions();
	}

	/** Latest release for Public/update, e.g. "v1.1" (default "v1.0", the app's own version). */
	public void setLatestVersion(String version, String description) {
		backend.setLatestVersion(version, description);
	}

	/** Cash reward to the inviter when an invitee first invests, yuan (default "20.00"). */
	public void setInvitationReward(String money) {
		backend.setInvitationReward(money);
	}

	/** Moves the server clock forward (maturities, redemptions, gold expiry). */
	public void advanceDays(int days) {
		backend.advanceDays(days);
	}

	// ---------------------------------------------------------------- HTTP

	private void handle(HttpExchange ex) throws IOException {
		try {
			URI uri = ex.getRequestURI();
			String path = uri.getPath() == null ? "/" : uri.getPath();
			if (uri.getHost() != null && !(isLocal(uri.getHost()) && uri.getPort() == port)) {
				// request line with an absolute URL to another host: we are its proxy
				send(ex, "image/png", Png.solid(120, 120, 0xB0B0B0));
			} else if (ex.getRequestMethod().equals("POST")) {
				api(ex);
			} else if (path.startsWith("/upload/")) {
				Upload u = backend.upload(path.substring("/upload/".length()));
				if (u == null) {
					notFound(ex);
				} else {
					send(ex, u.type, u.bytes);
				}
			} else if (path.startsWith("/download/")) {
				send(ex, "application/vnd.android.package-archive", updateFile(path));
			} else if (path.startsWith("/img/") || path.matches("(?i).*\\.(png|jpe?g|gif|webp|bmp)")) {
				send(ex, "image/png", image(path));
			} else {
				notFound(ex);
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		} finally {
			ex.close();
		}
	}

	private static boolean isLocal(String host) {
		return host.equals("127.0.0.1") || host.equalsIgnoreCase("localhost");
	}

	private void api(HttpExchange ex) throws IOException {
		byte[] body = readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		String msg = null;
		Upload file = null;
		if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
			Multipart mp = new Multipart(body, type);
			msg = mp.msg;
			file = mp.file;
		} else {
			for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0 && URLDecoder.decode(pair.substring(0, eq), "UTF-8").equals("msg")) {
					msg = URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
				}
			}
		}
		JSONObject reply;
		JSONObject req = decode(msg);
		if (req == null) {
			reply = backend.reply("1000", Backend.mes("请求格式错误"));
		} else {
			System.out.println("[stand-in] " + req.optString("action") + " " + req.opt("data"));
			reply = backend.call(req, file);
		}
		send(ex, "text/plain; charset=utf-8", encode(reply.toString()).getBytes(StandardCharsets.US_ASCII));
	}

	/** Reverse of safety/EncryptionText.Jso: Base64 (a '+' that arrived as space restored), inflate, UTF-8 JSON. */
	static JSONObject decode(String msg) {
		if (msg == null) {
			return null;
		}
		try {
			byte[] zipped = Base64.getMimeDecoder().decode(msg.trim().replace(' ', '+'));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			InflaterOutputStream in = new InflaterOutputStream(bos);
			in.write(zipped);
			in.close();
			return new JSONObject(new String(bos.toByteArray(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			return null;
		}
	}

	/** What safety/DecodeText.Jso reads: bare Base64 of zlib-deflated UTF-8 text. */
	static String encode(String json) {
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			DeflaterOutputStream z = new DeflaterOutputStream(bos);
			z.write(json.getBytes(StandardCharsets.UTF_8));
			z.close();
			return Base64.getEncoder().encodeToString(bos.toByteArray());
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** One colour per kind of picture, one per product for banners. */
	private static byte[] image(String path) {
		if (path.startsWith("/img/avatar/")) {
			return Png.solid(120, 120, 0x4A90D9);
		}
		if (path.equals("/img/pot.png")) {
			return Png.solid(480, 320, 0xF5A623);
		}
		if (path.startsWith("/img/banner/")) {
			int[] colours = { 0xE94E3C, 0x2E9E5B, 0x3F6FD8, 0x9B59B6, 0xE67E22, 0x16A2B8 };
			return Png.solid(640, 240, colours[Math.abs(path.hashCode()) % colours.length]);
		}
		return Png.solid(120, 120, 0xB0B0B0);
	}

	/** The update download: a small archive saying what it is. */
	private static byte[] updateFile(String path) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		ZipOutputStream zip = new ZipOutputStream(bos);
		zip.putNextEntry(new ZipEntry("README.txt"));
		zip.write(("Update file served by the backend stand-in: " + path + "\n").getBytes(StandardCharsets.UTF_8));
		zip.closeEntry();
		zip.close();
		return bos.toByteArray();
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		boolean head = ex.getRequestMethod().equals("HEAD");
		ex.sendResponseHeaders(200, head ? -1 : body.length);
		if (!head) {
			OutputStream out = ex.getResponseBody();
			out.write(body);
			out.close();
		}
	}

	private static void notFound(HttpExchange ex) throws IOException {
		byte[] body = "not found".getBytes(StandardCharsets.US_ASCII);
		ex.getResponseHeaders().set("Content-Type", "text/plain");
		ex.sendResponseHeaders(404, body.length);
		ex.getResponseBody().write(body);
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return bos.toByteArray();
	}

	/** multipart/form-data: the text field msg and the first part with a filename. */
	private static final class Multipart {
		String msg;
		Upload file;

		Multipart(byte[] body, String type) {
			String boundary = null;
			for (String p : type.split(";")) {
				p = p.trim();
				if (p.startsWith("boundary=")) {
					boundary = p.substring(9).replace("\"", "");
				}
			}
			if (boundary == null) {
				return;
			}
			byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
			int at = indexOf(body, delim, 0);
			while (at >= 0) {
				int start = at + delim.length;
				if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
					break;
				}
				int next = indexOf(body, delim, start);
				if (next < 0) {
					break;
				}
				int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
				if (headEnd > 0 && headEnd < next) {
					String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
					int end = next - 2; // CRLF before the next delimiter
					byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, end));
					if (head.contains("filename=")) {
						if (file == null) {
							file = new Upload();
							file.bytes = content;
						}
					} else if (head.contains("name=\"msg\"")) {
						msg = new String(content, StandardCharsets.UTF_8);
					}
				}
				at = next;
			}
		}

		private static int indexOf(byte[] a, byte[] b, int from) {
			outer: for (int i = from; i <= a.length - b.length; i++) {
				for (int j = 0; j < b.length; j++) {
					if (a[i + j] != b[j]) {
						continue outer;
					}
				}
				return i;
			}
			return -1;
		}
	}
}
