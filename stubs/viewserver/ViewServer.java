/*
 * Stand-in for the app's view server, which is not here: POST /view with the form field "id"
 * counts a view of that channel id, and answers and prints the new count.
 * Start: java stubs/viewserver/ViewServer.java [port], 8090 by default (R.string.sendView).
 */
package viewserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ViewServer {
	public static final Map<Integer, Integer> views = new ConcurrentHashMap<>();

	public static HttpServer start(int port) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/view", exchange -> {
			String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			int status = 400;
			String answer = "no channel id";
			for (String field : form.split("&")) {
				if (field.startsWith("id=")) {
					int id = Integer.parseInt(field.substring(3).trim());
					int count = views.merge(id, 1, Integer::sum);
					status = 200;
					answer = String.valueOf(count);
					System.out.println("channel " + id + ": " + count + " views");
				}
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		start(args.length > 0 ? Integer.parseInt(args[0]) : 8090);
		System.out.println("view server up");
	}
}
