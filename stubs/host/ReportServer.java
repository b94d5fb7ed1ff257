// Stand-in for the plugin manager's report server: an HTTP server on loopback, at which the console host
// points the JVM's proxy settings, so that the plugin's reports reach it; it prints and keeps each report.
package host;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import com.sun.net.httpserver.HttpServer;

public class ReportServer {
	public final List<Map<String, String>> received = new CopyOnWriteArrayList<>();
	private final HttpServer http;

	public ReportServer() throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", exchange -> {
			Map<String, String> report = new LinkedHashMap<>();
			for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
				String[] pair = field.split("=", 2);
				report.put(URLDecoder.decode(pair[0], StandardCharsets.UTF_8),
						pair.length == 2 ? URLDecoder.decode(pair[1], StandardCharsets.UTF_8) : "");
			}
			received.add(report);
			System.out.println("Report server received " + exchange.getRequestURI() + ": " + report);
			exchange.sendResponseHeaders(200, -1);
			exchange.close();
		});
		http.start();
		System.setProperty("http.proxyHost", http.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(http.getAddress().getPort()));
	}

	public void stop() {
		http.stop(0);
	}
}
