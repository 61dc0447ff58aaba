// Stand-in for the app's web service (bpnsweb), which cannot be reached here: a small working
// server on the JDK's HttpsServer at 127.0.0.1:8080 that keeps users and records in memory. Its
// TLS key is the JVM's default key store (javax.net.ssl.keyStore, stubs/webservice.p12).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.SSLContext;

import org.json.JSONException;
import org.json.JSONObject;

public class WebService implements HttpHandler {
	static final String[] USER = { "id", "username", "password", "realname", "gender", "age",
			"height", "weight", "phonenumber", "hospitaluid" };
	static final String[] DATA = { "id", "phonenumber", "mhighspo2", "mminspo2", "mpulse",
			"mmcpulse", "mpjspo2", "mdatetime" };

	private static WebService sRunning = null;

	private final HttpsServer mServer;
	private final List<JSONObject> mUsers = new ArrayList<JSONObject>();
	private final List<JSONObject> mRecords = new ArrayList<JSONObject>();
	private int mNextId = 1;

	private WebService() throws IOException {
		mServer = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
		try {
			mServer.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (NoSuchAlgorithmException e) {
			throw new IOException(e);
		}
		mServer.createContext("/bpnsweb/", this);
		mServer.start();
	}

	/** Starts the server once; later calls return the running one. */
	public static synchronized WebService start() throws IOException {
		if (sRunning == null) {
			sRunning = new WebService();
		}
		return sRunning;
	}

	public void stop() {
		synchronized (WebService.class) {
			mServer.stop(0);
			if (sRunning == this) {
				sRunning = null;
			}
		}
	}

	public synchronized void clear() {
		mUsers.clear();
		mRecords.clear();
	}

	public synchronized List<JSONObject> users() {
		return new ArrayList<JSONObject>(mUsers);
	}

	public synchronized List<JSONObject> records() {
		return new ArrayList<JSONObject>(mRecords);
	}

	public synchronized JSONObject userById(String id) {
		for (JSONObject u : mUsers) {
			if (u.optString("id").equals(id)) {
				return u;
			}
		}
		return null;
	}

	private synchronized JSONObject userByPhone(String phone) {
		for (JSONObject u : mUsers) {
			if (u.optString("phonenumber").equals(phone)) {
				return u;
			}
		}
		return null;
	}

	private static JSONObject pick(JSONObject from, String[] keys) throws JSONException {
		JSONObject o = new JSONObject();
		for (String k : keys) {
			o.put(k, from.isNull(k) ? "" : from.get(k).toString());
		}
		return o;
	}

	@Override
	public void handle(HttpExchange ex) throws IOException {
		String method = ex.getRequestMethod();
		String path = ex.getRequestURI().getRawPath().substring("/bpnsweb/".length());
		String key = path.indexOf('/') < 0 ? "" : URLDecoder.decode(path.substring(path.indexOf('/') + 1), "UTF-8");
		String name = path.indexOf('/') < 0 ? path : path.substring(0, path.indexOf('/'));
		JSONObject answer = null;
		int code = 200;
		try {
			if (method.equals("POST") && path.equals("userinfo/")) {
				JSONObject u = pick(body(ex), USER);
				synchronized (this) {
					u.put("id", String.valueOf(mNextId++));
					mUsers.add(u);
				}
				answer = u;
			} else if (method.equals("PUT") && name.equals("userinfo")) {
				synchronized (this) {
					JSONObject old = userById(key);
					if (old != null) {
						JSONObject in = body(ex);
						answer = pick(old, USER);
						for (String k : USER) {
							if (!k.equals("id") && !in.isNull(k)) {
								answer.put(k, in.get(k).toString());
							}
						}
						mUsers.set(mUsers.indexOf(old), answer);
					}
				}
			} else if (method.equals("GET") && name.equals("userinfobyphone")) {
				answer = userByPhone(key);
			} else if (method.equals("POST") && path.equals("userdata/")) {
				answer = pick(body(ex), DATA);
				synchronized (this) {
					mRecords.add(answer);
				}
			}
			if (answer == null) {
				code = 404;
			}
		} catch (JSONException e) {
			code = 400;
		}
		if (code != 200) {
			ex.sendResponseHeaders(code, -1);
		} else {
			byte[] out = answer.toString().getBytes("UTF-8");
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			ex.sendResponseHeaders(200, out.length);
			OutputStream os = ex.getResponseBody();
			os.write(out);
		}
		ex.close();
	}

	private static JSONObject body(HttpExchange ex) throws IOException, JSONException {
		InputStream in = ex.getRequestBody();
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int n;
		while ((n = in.read(buf)) > 0) {
			bos.write(buf, 0, n);
		}
		return new JSONObject(bos.toString("UTF-8"));
	}

	public static void main(String[] args) throws IOException {
		start();
		System.out.println("WebService on https://127.0.0.1:8080/bpnsweb/");
	}
}
