package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * A stand-in for the app's betting server, for Robolectric runs and tests. It answers the app's calls
 * (the .jsp GETs on android.primary.example / android.secondary.example and the /mobile/*.aspx POSTs on
 * service.example, all mapped to 127.0.0.1 by stubs/hosts) from the state in Data, loaded from stubs/data.txt
 * (system property stub.data). Listens on 127.0.0.1 (system property stub.host), port 80 (stub.port).
 */
public class StubServer {

	public interface Endpoint {
		String reply(Request r) throws Exception;
	}

	public static class Request {
		public String path;					// the request path, e.g. /primary/loginAD3.jsp
		public boolean secondary;			// called on the secondary server
		final Map<String, String> params = new HashMap<String, String>();

		/** the value of a form field, "" when absent */
		public String get(String key) {
			String v = params.get(key);
			return v == null ? "" : v;
		}
	}

	private static final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
	private static HttpServer server;

	static void on(String name, Endpoint e) {
		endpoints.put(name, e);
	}

	public static synchronized void start() {
		if (server != null) {
			return;
		}
		try {
			Data.load(System.getProperty("stub.data", "stubs/data.txt"));
			Bets.register();
			Receipts.register();
			Reports.register();
			server = HttpServer.create(new InetSocketAddress(System.getProperty("stub.host", "127.0.0.1"), Integer.getInteger("stub.port", 80)), 0);
			server.createContext("/", StubServer::handle);
			server.start();
		} catch (Exception e) {
			server = null;
			throw new RuntimeException(e);
		}
	}

	/** reloads the data file into fresh state */
	public static synchronized void reset() {
		try {
			Data.load(System.getProperty("stub.data", "stubs/data.txt"));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static void main(String[] args) {
		start();
	}

	private static void handle(HttpExchange x) {
		try {
			Request r = new Request();
			r.path = x.getRequestURI().getRawPath();
			r.secondary = r.path.contains("/secondary/");
			if ("POST".equals(x.getRequestMethod())) {
				// fields come in the form body alone, never from the address: .jsp url-encoded UTF-8 values,
				// .aspx each value hex of UTF-8 (droHash.HexString)
				fields(r, new String(readAll(x.getRequestBody()), StandardCharsets.ISO_8859_1), r.path.endsWith(".aspx"));
			}
			String name = r.path.substring(r.path.lastIndexOf('/') + 1);
			Endpoint e = endpoints.get(name);
			String reply;
			int code = 200;
			if (e == null) {
				code = 404;
				reply = "no such page " + name;
			} else {
				synchronized (Data.class) {
					reply = e.reply(r);
				}
			}
			byte[] out = reply.getBytes(StandardCharsets.UTF_8);
			x.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
			x.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
			OutputStream os = x.getResponseBody();
			os.write(out);
			os.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			try {
				x.sendResponseHeaders(500, -1);
			} catch (Exception ignored) {
			}
		} finally {
			x.close();
		}
	}

	/** url-encoded name=value pairs split on & and the first = */
	private static void fields(Request r, String form, boolean hex) throws Exception {
		for (String p : form.split("&")) {
			if (p.length() == 0) {
				continue;
			}
			int eq = p.indexOf('=');
			String k = URLDecoder.decode(eq < 0 ? p : p.substring(0, eq), "UTF-8");
			String v = URLDecoder.decode(eq < 0 ? "" : p.substring(eq + 1), hex ? "ISO-8859-1" : "UTF-8");
			r.params.put(k, hex ? unhex(v) : v);
		}
	}

	private static byte[] readAll(InputStream in) throws Exception {
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			b.write(buf, 0, n);
		}
		return b.toByteArray();
	}

	/** decodes droHash.HexString (2 hex digits a byte of UTF-8); a value that is not hex is kept as it is */
	static String unhex(String v) {
		if (v.length() % 2 != 0 || !v.matches("[0-9a-fA-F]*")) {
			return v;
		}
		byte[] b = new byte[v.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(v.substring(i * 2, i * 2 + 2), 16);
		}
		return new String(b, StandardCharsets.UTF_8);
	}
}
