// Stub back end standing in for the lending server the app talks to (and the payment provider's pages).
// BackendServer: HTTP on the loopback address. POST/GET <base>/<messageId> with a JSON body answers the JSON
// envelope (messageId, sessionId, statusCode, statusMessage) plus payload; /huifu/<page> serves the payment pages;
// /app/p2papp.apk is the file checkUpdate points at.
// Start: java -cp <classes>:<gson.jar> backend.BackendServer   (-Dp2p.port=8089 by default)
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class BackendServer {
	public Store store;
	private Api api;
	private Pages pages;
	private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
	private final HttpServer server;
	private volatile boolean paymentApproved;

	/** port 0 = any free port */
	public BackendServer(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", this::serve);
		reset();
	}

	/** Back to the seed state, payment pages unpaid (tests share one server). */
	public synchronized void reset() {
		store = Store.load();
		api = new Api(store);
		pages = new Pages(store);
		paymentApproved = false;
	}

	public void start() {
		server.start();
	}

	public void stop() {
		server.stop(0);
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	/** Payment pages answer unpaid unless a test approves them. */
	public void setPaymentApproved(boolean approved) {
		paymentApproved = approved;
	}

	private void serve(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), name = path.substring(path.lastIndexOf('/') + 1);
		Map<String, String> q = new HashMap<>();
		String query = ex.getRequestURI().getRawQuery();
		for (String p : query == null ? new String[0] : query.split("&")) {
			String[] kv = p.split("=", 2);
			q.put(URLDecoder.decode(kv[0], "UTF-8").toLowerCase(), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		String body = read(ex.getRequestBody()).trim(), type = "application/json;charset=UTF-8";
		if (body.startsWith("{")) {
			for (Map.Entry<String, JsonElement> e : new JsonParser().parse(body).getAsJsonObject().entrySet()) {
				if (e.getValue().isJsonPrimitive()) {
					q.put(e.getKey().toLowerCase(), e.getValue().getAsString());
				}
			}
		}
		String out;
		try {
			synchronized (this) {
				if (path.startsWith("/huifu/")) {
					type = "text/html;charset=UTF-8";
					out = pages.page(name, q, paymentApproved);
				} else if (path.equals("/app/p2papp.apk")) {
					type = "application/vnd.android.package-archive";
					out = "stub package " + store.appVersion;
				} else {
					String mid = q.containsKey("messageid") ? q.get("messageid") : name;
					out = gson.toJson(api.handle(mid, q, "http://" + ex.getRequestHeaders().getFirst("Host") + "/"));
				}
			}
		} catch (RuntimeException e) {
			e.printStackTrace();
			throw e;
		}
		byte[] b = out.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, b.length);
		OutputStream os = ex.getResponseBody();
		os.write(b);
		os.close();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		for (int n; (n = in.read(buf)) > 0;) {
			b.write(buf, 0, n);
		}
		return b.toString("UTF-8");
	}

	public static void main(String[] args) throws IOException {
		BackendServer b = new BackendServer(Integer.getInteger("p2p.port", 8089));
		b.start();
		System.out.println("Stub back end listening on http://" + InetAddress.getLoopbackAddress().getHostAddress() + ":"
				+ b.getPort() + "/");
	}
}
