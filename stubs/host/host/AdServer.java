/*
 * Stand-in for the ad server (outside, not rebuilt here), on 127.0.0.1. It reads the SDK's 15-byte
 * header and "@0" fields, gives a phone that reports no user id a new one, answers the startup
 * report with its configured reply (fields as ParseData reads them) and a search with its ads whose
 * text holds the name, and gzips a reply of over 200 bytes (flag KO_DATAENCRYPTION).
 */
package host;

import com.pack.function.util.ConstantUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.zip.GZIPOutputStream;

public class AdServer {
	/** the fields of each startup report, in order */
	public final List<String[]> reports = new CopyOnWriteArrayList<String[]>();
	private final String[] reply;
	private final HttpServer server;
	private int users = 0;

	public AdServer(String... reply) throws IOException {
		this.reply = reply;
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void answer(HttpExchange exchange) throws IOException {
		byte[] request = exchange.getRequestBody().readAllBytes();
		String command = new String(request, 0, 4, StandardCharsets.UTF_8);
		String[] fields = new String(request, 15, request.length - 15, StandardCharsets.UTF_8).split("@0", -1);
		System.out.println("ad server " + exchange.getRequestURI() + ": " + command + " " + Arrays.toString(fields));
		List<String> answer = new ArrayList<String>();
		if (ConstantUtil.READER_SEARCH.equals(command)) {
			for (int i = 10; i + 2 < reply.length; i += 3) {
				if (reply[i].contains(fields[0])) {
					answer.addAll(Arrays.asList(reply).subList(i, i + 3));
				}
			}
		} else {
			reports.add(fields);
			answer.addAll(Arrays.asList(reply));
			if ("0".equals(reply[0])) {
				answer.set(1, fields[0].isEmpty() ? "user" + (++users) : fields[0]);
			}
		}
		byte[] data = String.join("@0", answer).getBytes(StandardCharsets.UTF_8);
		String flag = ConstantUtil.KO_UNDATAENCRYPTION;
		if (data.length > 200) {
			ByteArrayOutputStream zipped = new ByteArrayOutputStream();
			GZIPOutputStream gzip = new GZIPOutputStream(zipped);
			gzip.write(data);
			gzip.close();
			data = zipped.toByteArray();
			flag = ConstantUtil.KO_DATAENCRYPTION;
		}
		byte[] header = String.format("%s%07d%02d%s", command, data.length, answer.size() % 100, flag).getBytes();
		exchange.sendResponseHeaders(200, header.length + data.length);
		OutputStream out = exchange.getResponseBody();
		out.write(header);
		out.write(data);
		out.close();
	}
}
