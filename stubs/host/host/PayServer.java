/*
 * Stand-in for the pay server and its wallet page (billing, not rebuilt here), on 127.0.0.1. The
 * app reaches it as its HTTP proxy (http.proxyHost/http.proxyPort), so KZPurchase's own addresses
 * stay. /pay/getPayid gives a new payId and its time; /pay/queryOrdersStatus gives each payId's
 * status: 0 (in progress, unpaid) unless a test called setStatus, -4 for an unknown one;
 * /pay/payComplete confirms (status 2); /m/pay.do, the wallet page, checks the order's sign and
 * answers a page whose script closes the purchase screen.
 */
package host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class PayServer {
	public static final String KEY = "YOUR_SIGN_KEY";
	/** each request's path and form, in order */
	public final List<String> requests = new CopyOnWriteArrayList<String>();
	/** the payIds whose order reached the wallet page with the right sign */
	public final List<String> signed = new CopyOnWriteArrayList<String>();
	private final Map<String, Integer> status = new ConcurrentHashMap<String, Integer>();
	private final HttpServer server;
	private int payIds = 0;

	public PayServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public int port() {
		return server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** what the player did on the wallet page: paid (1) or failed (-1) */
	public void setStatus(String payId, int value) {
		status.put(payId, value);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> form = new HashMap<String, String>();
		for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
			String[] kv = pair.split("=", 2);
			form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
		}
		requests.add(path + " " + form);
		System.out.println("pay server " + path + ": " + form);
		String answer;
		String payId = form.get("payId");
		switch (path) {
		case "/pay/getPayid":
			payId = "P" + (++payIds);
			status.put(payId, 0);
			answer = String.format("{\"payId\":\"%s\",\"time\":\"%s\"}", payId, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
			break;
		case "/pay/queryOrdersStatus":
			StringBuilder list = new StringBuilder();
			for (String id : form.get("payIds").split(",")) {
				list.append(list.length() == 0 ? "" : ",").append(String.format("{\"payId\":\"%s\",\"status\":%d}", id, status.getOrDefault(id, -4)));
			}
			answer = "[" + list + "]";
			break;
		case "/pay/payComplete":
			status.put(payId, 2);
			answer = String.format("{\"payId\":\"%s\",\"status\":2}", payId);
			break;
		case "/m/pay.do":
			String sign = md5(payId + form.get("gameid") + form.get("imei") + form.get("payprice") + form.get("paytime") + form.get("paymemo") + KEY);
			if (sign.equals(form.get("sign"))) {
				signed.add(payId);
				answer = "<html><body>order " + payId + ": " + form.get("payprice") + "<script>purchase.closePage()</script></body></html>";
			} else {
				answer = "<html><body>sign error<script>purchase.onFail()</script></body></html>";
			}
			break;
		default:
			answer = "";
		}
		byte[] data = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(answer.isEmpty() ? 404 : 200, answer.isEmpty() ? -1 : data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(data);
		out.close();
	}

	private static String md5(String text) {
		try {
			return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
