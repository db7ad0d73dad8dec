/*
 * Stand-in for the NHS Choices syndication service that the A&E map calls by host name. It
 * answers, from services.txt beside it, a search by postcode or place with a feed of the A&E
 * services within the range (km) of that point, nearest first, each entry's id being the
 * service's own address, and a service's address with a feed of its details. It listens on this
 * machine's port 80; a hosts file given to the JVM points the service's host name here.
 */
package syndication;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SyndicationServer {
	private static final String BASE = "/services/types/srv0001/";
	private static final Pattern SEARCH = Pattern.compile(BASE + "(postcode/([^/]+)\\.xml|place/([^/]+)/results\\.xml)");
	private static final Pattern SERVICE = Pattern.compile(BASE + "(\\d+)\\.xml");

	private static HttpServer server;

	private final Map<String, String[]> services = new HashMap<String, String[]>();
	private final Map<String, double[]> points = new HashMap<String, double[]>();

	private SyndicationServer() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(
				SyndicationServer.class.getResourceAsStream("services.txt"), StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] f = line.split("\\|");
			if (f[0].equals("service")) {
				services.put(f[1], f);
			} else if (f[0].equals("postcode") || f[0].equals("place")) {
				points.put(f[0] + ":" + f[1], new double[] { Double.parseDouble(f[2]), Double.parseDouble(f[3]) });
			}
		}
		in.close();
	}

	public static synchronized void start() throws IOException {
		if (server == null) {
			final SyndicationServer handler = new SyndicationServer();
			server = HttpServer.create(new InetSocketAddress(80), 0);
			server.createContext("/", exchange -> handler.answer(exchange));
			server.start();
		}
	}

	public static synchronized void stop() {
		if (server != null) {
			server.stop(0);
			server = null;
		}
	}

	private void answer(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		String host = "http://" + exchange.getRequestHeaders().getFirst("Host");
		String self = host + BASE;
		Matcher search = SEARCH.matcher(path);
		Matcher service = SERVICE.matcher(path);
		StringBuilder feed = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n"
				+ "<feed xmlns=\"http://www.w3.org/2005/Atom\" xmlns:s=\"http://syndication.nhschoices.nhs.uk/services\">\n"
				+ "<id>" + host + escape(path) + "</id>\n");
		if (search.matches()) {
			double[] from = search.group(2) != null ? points.get("postcode:" + decode(search.group(2)).replace(" ", "").toUpperCase())
					: points.get("place:" + decode(search.group(3)).toLowerCase());
			for (String[] s : within(from, range(exchange.getRequestURI().getQuery()))) {
				feed.append("<entry><id>").append(self).append(s[1]).append("</id><title>").append(escape(s[2])).append("</title></entry>\n");
			}
		} else if (service.matches() && services.containsKey(service.group(1))) {
			String[] s = services.get(service.group(1));
			feed.append("<entry><id>").append(self).append(s[1]).append("</id><title>").append(escape(s[2])).append("</title>\n")
					.append("<content type=\"application/xml\"><s:service><s:address>");
			for (String line : s[3].split(";")) {
				feed.append("<s:addressLine>").append(escape(line)).append("</s:addressLine>");
			}
			feed.append("<s:postcode>").append(s[4]).append("</s:postcode></s:address>\n<s:contact><s:phone>").append(s[7])
					.append("</s:phone></s:contact>\n<s:geographicCoordinates><s:latitude>").append(s[5])
					.append("</s:latitude><s:longitude>").append(s[6]).append("</s:longitude></s:geographicCoordinates>\n<s:openinghours>")
					.append(escape(s[8])).append("</s:openinghours></s:service></content></entry>\n");
		} else {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = feed.append("</feed>\n").toString().getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/atom+xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	/** The services within rangeKm of the point, nearest first; none for an unknown point. */
	private List<String[]> within(final double[] from, double rangeKm) {
		List<String[]> found = new ArrayList<String[]>();
		if (from == null) {
			return found;
		}
		for (String[] s : services.values()) {
			if (distanceKm(from, s) <= rangeKm) {
				found.add(s);
			}
		}
		found.sort(Comparator.comparingDouble(s -> distanceKm(from, s)));
		return found;
	}

	private static double distanceKm(double[] from, String[] service) {
		double lat1 = Math.toRadians(from[0]);
		double lat2 = Math.toRadians(Double.parseDouble(service[5]));
		double dLat = lat2 - lat1;
		double dLon = Math.toRadians(Double.parseDouble(service[6]) - from[1]);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
		return 6371 * 2 * Math.asin(Math.sqrt(a));
	}

	private static double range(String query) {
		if (query != null) {
			for (String pair : query.split("&")) {
				if (pair.startsWith("range=")) {
					return Double.parseDouble(pair.substring(6));
				}
			}
		}
		return 0;
	}

	private static String decode(String s) {
		return URLDecoder.decode(s, StandardCharsets.UTF_8);
	}

	private static String escape(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
