// Back-end stand-in: the HTTP server of the wallet's SOAP service, the trace and pay-and-share JSON services, the chart service's QR codes, pictures and the bank's 3-D Secure page.
package backend;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The server speaks plain HTTP/1.1 over a JDK ServerSocket (keep-alive, Content-Length or chunked bodies). It does not use
 * com.sun.net.httpserver because that one rewrites header names ("Set-cookie"), while the app looks for "Set-Cookie" exactly.
 */
public final class Backend {

	/** One HTTP request. */
	static final class Request {
		String method, path, query = "";
		final Map<String, List<String>> headers = new TreeMap<>(String.CASE_INSENSITIVE_ORDER);
		byte[] body = new byte[0];

		String header(String name) {
			List<String> v = headers.get(name);
			return v == null || v.isEmpty() ? null : v.get(0);
		}
	}

	/** One HTTP answer. */
	static final class Response {
		final int status;
		final String type;
		final byte[] body;
		String setCookie;

		Response(int status, String type, byte[] body) {
			this.status = status;
			this.type = type;
			this.body = body;
		}

		Response(int status, String type, String body) {
			this(status, type, body.getBytes(StandardCharsets.UTF_8));
		}
	}

	private final ServerSocket socket;
	private final ExecutorService pool;
	private final Store store;
	private final Soap soap;
	private final JsonServices json;
	private volatile boolean closed;

	private Backend(int port) throws IOException {
		store = new Store();
		soap = new Soap(store, this);
		json = new JsonServices(store, this);
		socket = new ServerSocket(port, 50, InetAddress.getByName("0.0.0.0"));
		pool = Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "backend-http");
			t.setDaemon(true);
			return t;
		});
		pool.execute(this::accept);
		log("listening on port " + port() + ", data from " + (Store.dataDir() == null ? "the class path" : Store.dataDir()));
	}

	/** Starts a server on the port (0 = any free port). */
	public static Backend start(int port) {
		try {
			return new Backend(port);
		} catch (IOException e) {
			throw new IllegalStateException("backend could not start on port " + port, e);
		}
	}

	public int port() {
		return socket.getLocalPort();
	}

	public void stop() {
		closed = true;
		try {
			socket.close();
		} catch (IOException ignored) {
			// already closed
		}
		pool.shutdownNow();
	}

	/** The last code "sent" by SMS to the number (OTP, activation or payment approval), or null. */
	public String lastCode(String msisdn) {
		return soap.lastCodes.get(Store.msisdn(msisdn));
	}

	/** The number the mobile network reports for header-enriched calls (getMsisdnTokenV2); the data's network.msisdn by default. */
	public void setNetworkMsisdn(String msisdn) {
		soap.networkMsisdn = Store.msisdn(msisdn);
	}

	/** Changes a server setting of params.txt (e.g. version.min) and gives back its old value. */
	public String setParam(String key, String value) {
		synchronized (store) {
			return value == null ? store.params.remove(key) : store.params.put(key, value);
		}
	}

	/** The wallet card balance (e.g. "250.00") of a subscriber's card by its last four digits, or null; for checks from tests. */
	public String balance(String msisdn, String last4) {
		synchronized (store) {
			Store.Sub s = store.sub(msisdn);
			Store.Card c = s == null ? null : s.byLast4(last4);
			return c == null ? null : Store.fmt(c.bal);
		}
	}

	/**
	 * What the trace service holds for a device (the DeviceID it gave): sessions "opened" and "closed",
	 * "tags", "triggers", "segments", "beacons", "notifications" (identity:state), "userId", "pushToken";
	 * null if unknown. For checks from tests.
	 */
	public Map<String, Object> traceDevice(String deviceId) {
		synchronized (store) {
			JsonServices.TraceSession t = deviceId == null ? null : json.traceDevices.get(deviceId);
			if (t == null)
				return null;
			return Json.obj("opened", t.opened, "closed", t.closed, "tags", new ArrayList<>(t.tags), "triggers", new ArrayList<>(t.triggers),
					"segments", new ArrayList<>(t.segments), "beacons", new ArrayList<>(t.beacons),
					"notifications", new ArrayList<>(t.notifications), "userId", t.userId, "pushToken", t.pushToken);
		}
	}

	/** The pay-and-share service's record of a user (FBUser, FBUserFriends, shares), or null if not registered. For checks from tests. */
	public Map<String, Object> shareUser(String refUserId) {
		synchronized (store) {
			return json.shareUsers.get(refUserId);
		}
	}

	/** The status of the latest money request from one number to another: 0 waiting, 1 paid, 2 cancelled, -1 none; for checks from tests. */
	public int requestStatus(String requester, String payer) {
		synchronized (store) {
			int status = -1;
			for (Store.Req q : store.requests)
				if (q.requester.equals(Store.msisdn(requester)) && q.payer.equals(Store.msisdn(payer)))
					status = q.status;
			return status;
		}
	}

	/** The money box balance (e.g. "12.50") of a subscriber, or null; for checks from tests. */
	public String moneybox(String msisdn) {
		synchronized (store) {
			Store.Sub s = store.sub(msisdn);
			return s == null ? null : Store.fmt(s.moneybox);
		}
	}

	void log(String line) {
		System.out.println("[backend] " + line);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
		start(port);
		Thread.currentThread().join();
	}

	// ---------------------------------------------------------------- HTTP

	private void accept() {
		while (!closed) {
			try {
				Socket c = socket.accept();
				pool.execute(() -> connection(c));
			} catch (IOException e) {
				if (!closed)
					log("accept failed: " + e);
			}
		}
	}

	private void connection(Socket c) {
		try (Socket s = c) {
			s.setSoTimeout(30000);
			InputStream in = new BufferedInputStream(s.getInputStream());
			OutputStream out = new BufferedOutputStream(s.getOutputStream());
			while (!closed) {
				Request r = read(in, out);
				if (r == null)
					return;
				Response a;
				try {
					a = serve(r);
				} catch (Exception e) {
					log("failed " + r.path + ": " + e);
					a = new Response(500, "text/plain; charset=utf-8", String.valueOf(e));
				}
				// A request without "Connection: close" keeps the connection open, HTTP/1.0 ones
				// included, whereas HTTP/1.0 closes by default unless the client asks for
				// keep-alive.
				boolean keep = !"close".equalsIgnoreCase(r.header("Connection"));
				StringBuilder h = new StringBuilder();
				// Every status other than 200, 404 and 400 is sent with the reason phrase
				// "Internal Server Error", whatever its number, while HTTP gives each status its
				// own phrase.
				h.append("HTTP/1.1 ").append(a.status).append(a.status == 200 ? " OK" : a.status == 404 ? " Not Found" : a.status == 400 ? " Bad Request" : " Internal Server Error").append("\r\n");
				h.append("Content-Type: ").append(a.type).append("\r\n");
				h.append("Content-Length: ").append(a.body.length).append("\r\n");
				if (a.setCookie != null)
					h.append("Set-Cookie: ").append(a.setCookie).append("\r\n");
				h.append("Cache-Control: private\r\n");
				h.append("Connection: ").append(keep ? "keep-alive" : "close").append("\r\n\r\n");
				out.write(h.toString().getBytes(StandardCharsets.UTF_8));
				if (!r.method.equals("HEAD"))
					out.write(a.body);
				out.flush();
				if (!keep)
					return;
			}
		} catch (SocketTimeoutException e) {
			// idle keep-alive connection: close it
		} catch (IOException e) {
			if (!closed)
				log("connection ended: " + e);
		}
	}

	private static String line(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		for (int c; (c = in.read()) != -1;) {
			if (c == '\n')
				return new String(b.toByteArray(), StandardCharsets.ISO_8859_1).replaceAll("\r$", "");
			b.write(c);
		}
		return b.size() == 0 ? null : new String(b.toByteArray(), StandardCharsets.ISO_8859_1);
	}

	private static Request read(InputStream in, OutputStream out) throws IOException {
		String first = line(in);
		while (first != null && first.isEmpty())
			first = line(in);
		if (first == null)
			return null;
		String[] p = first.split(" ");
		if (p.length < 2)
			return null;
		Request r = new Request();
		r.method = p[0].toUpperCase(java.util.Locale.ROOT);
		String target = p[1].replaceFirst("^https?://[^/]*", "");
		int q = target.indexOf('?');
		r.path = q < 0 ? target : target.substring(0, q);
		r.query = q < 0 ? "" : target.substring(q + 1);
		for (String h; (h = line(in)) != null && !h.isEmpty();) {
			int c = h.indexOf(':');
			if (c > 0)
				r.headers.computeIfAbsent(h.substring(0, c).trim(), k -> new ArrayList<>()).add(h.substring(c + 1).trim());
		}
		if ("100-continue".equalsIgnoreCase(r.header("Expect"))) {
			out.write("HTTP/1.1 100 Continue\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1));
			out.flush();
		}
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if ("chunked".equalsIgnoreCase(r.header("Transfer-Encoding"))) {
			for (String size; (size = line(in)) != null;) {
				int n = Integer.parseInt(size.split(";")[0].trim(), 16);
				if (n == 0) {
					while (true) {
						String t = line(in);
						if (t == null || t.isEmpty())
							break;
					}
					break;
				}
				body.write(in.readNBytes(n));
				line(in);
			}
		} else if (r.header("Content-Length") != null)
			body.write(in.readNBytes(Integer.parseInt(r.header("Content-Length"))));
		r.body = body.toByteArray();
		return r;
	}

	private Response serve(Request r) throws Exception {
		String path = URLDecoder.decode(r.path.replace("+", "%2B"), StandardCharsets.UTF_8);
		String lower = path.toLowerCase(java.util.Locale.ROOT);
		String host = r.header("Host");
		String base = "http://" + (host != null ? host : "127.0.0.1:" + port());
		if (lower.endsWith(".asmx") || lower.contains(".asmx/")) {
			if (!r.method.equals("POST"))
				return new Response(200, "text/plain; charset=utf-8", "Wallet SOAP service: POST SOAP 1.1 envelopes here.");
			Soap.Answer a = soap.handle(r.body, cookie(r), r.header("SOAPAction"), base);
			Response resp = new Response(a.status, "text/xml; charset=utf-8", a.body);
			resp.setCookie = a.cookie;
			return resp;
		}
		if (lower.endsWith("service.ashx")) {
			synchronized (store) {
				return new Response(200, "application/json; charset=utf-8", json.trace(new String(r.body, StandardCharsets.UTF_8), base));
			}
		}
		if (lower.contains("sdkcommands")) {
			synchronized (store) {
				return new Response(200, "application/json; charset=utf-8", json.payShare(new String(r.body, StandardCharsets.UTF_8), base));
			}
		}
		if (lower.endsWith("/chart"))
			return chart(query(r));
		if (lower.startsWith("/img/"))
			return new Response(200, "image/png", Png.picture(path.substring(5).replaceAll("\\.png$", ""), 160, 120));
		if (lower.endsWith("/threed.aspx")) {
			String oid = query(r).getOrDefault("oid", "").replaceAll("[^A-Za-z0-9]", "");
			return html(store.msg("threeDTitle", false), "<p>" + store.msg("threeDText", false) + "</p><p><a id=\"ok\" href=\"ThreeDResult.aspx?oid=" + oid
					+ "\">" + store.msg("threeDButton", false) + "</a></p>");
		}
		if (lower.endsWith("/threedresult.aspx")) {
			soap.threeDConfirmed.add(query(r).getOrDefault("oid", ""));
			return html(store.msg("threeDTitle", false), "<p>" + store.msg("threeDDone", false) + "</p>");
		}
		if (lower.startsWith("/agreement"))
			return html(store.word("sozlesme_lbl_subject", false), "<p>" + store.word("sozlesme_txt", false) + "</p>");
		if (lower.startsWith("/place/"))
			return html(store.msg("placePage", false), "");
		return new Response(lower.equals("/") || lower.startsWith("/update") ? 200 : 404, "text/plain; charset=utf-8",
				"Wallet back-end stand-in. Paths: /Webservicestructure.asmx (SOAP), /service.ashx (trace JSON), "
						+ "/SDKCommands/ (pay-and-share JSON), /chart?chs=WxH&cht=qr&chl=TEXT (QR PNG), /img/NAME.png");
	}

	private static Response chart(Map<String, String> q) throws Exception {
		String chl = q.get("chl");
		if (!"qr".equals(q.getOrDefault("cht", "qr")) || chl == null || chl.isEmpty())
			return new Response(400, "text/plain; charset=utf-8", "cht=qr and chl are needed");
		int w = 300, h = 300;
		String[] size = q.getOrDefault("chs", "300x300").split("x");
		try {
			w = Math.max(21, Math.min(1000, Integer.parseInt(size[0].trim())));
			h = size.length > 1 ? Math.max(21, Math.min(1000, Integer.parseInt(size[1].trim()))) : w;
		} catch (NumberFormatException ignored) {
			// keep 300x300
		}
		return new Response(200, "image/png", Png.qr(chl, w, h, q.get("choe")));
	}

	private static Response html(String title, String content) {
		return new Response(200, "text/html; charset=utf-8",
				"<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + content + "</body></html>");
	}

	private static String cookie(Request r) {
		List<String> v = r.headers.get("Cookie");
		return v == null ? null : String.join(";", v);
	}

	/** Query parameters; '+' stays '+' (chart data may hold Base64), %-escapes are decoded. */
	private static Map<String, String> query(Request r) {
		Map<String, String> m = new HashMap<>();
		for (String part : r.query.split("&")) {
			if (part.isEmpty())
				continue;
			int eq = part.indexOf('=');
			String k = eq < 0 ? part : part.substring(0, eq), v = eq < 0 ? "" : part.substring(eq + 1);
			m.put(k, URLDecoder.decode(v.replace("+", "%2B"), StandardCharsets.UTF_8));
		}
		return m;
	}
}
