// Stand-in for the catalog server behind SearchApi (http://catalog.example/api/products.php),
// which can't be had here. It answers from products.csv beside it, whose prices are in USD, by
// filtering, sorting, converting prices and paging for real. Compiled for the tests only.
package catalog;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

public final class CatalogServer {

	public static final int PAGE_SIZE = 5;
	private static final Map<String, Double> RATES = Map.of("USD", 1.0, "EUR", 0.92, "RUB", 95.0);
	private static HttpServer server;

	/**
	 * Starts the server once on a free loopback port and points this JVM's HTTP proxy at it, so
	 * that requests for http://catalog.example reach it.
	 */
	public static synchronized void start() throws IOException {
		if (server == null) {
			server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
			server.createContext("/api/products.php", CatalogServer::answer);
			server.start();
		}
		System.setProperty("http.proxyHost", server.getAddress().getHostString());
		System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
	}

	private static void answer(HttpExchange exchange) throws IOException {
		Map<String, String> params = new HashMap<>();
		String query = exchange.getRequestURI().getRawQuery();
		for (String pair : query == null ? new String[0] : query.split("&")) {
			String[] nameValue = pair.split("=", 2);
			params.put(URLDecoder.decode(nameValue[0], StandardCharsets.UTF_8),
					nameValue.length > 1 ? URLDecoder.decode(nameValue[1], StandardCharsets.UTF_8) : "");
		}
		Map<String, Object> body = new LinkedHashMap<>();
		String currency = params.get("currency");
		if (RATES.containsKey(currency)) {
			body.put("products", search(params, currency, RATES.get(currency)));
		} else {
			body.put("error", "unknown currency");
		}
		byte[] json = new Gson().toJson(body).getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		exchange.sendResponseHeaders(200, json.length);
		exchange.getResponseBody().write(json);
		exchange.close();
	}

	private static List<Map<String, Object>> search(Map<String, String> params, String currency, double rate)
			throws IOException {
		List<String> words = Arrays.stream(params.getOrDefault("q", "").toLowerCase(Locale.ROOT).split("\\s+"))
				.filter(word -> !word.isEmpty()).collect(Collectors.toList());
		Pattern highlight = Pattern.compile(words.stream().map(Pattern::quote).collect(Collectors.joining("|", "(", ")")),
				Pattern.CASE_INSENSITIVE);
		double from = Double.parseDouble(params.getOrDefault("price_from", "0"));
		double to = Double.parseDouble(params.getOrDefault("price_to", "Infinity"));
		List<Map<String, Object>> found = new ArrayList<>();
		for (String line : Files.readAllLines(Paths.get("stubs/server/catalog/products.csv"))) {
			if (line.startsWith("#")) {
				continue;
			}
			String[] field = line.split(";");
			String name = field[2];
			double price = Math.round(Double.parseDouble(field[3]) * rate * 100) / 100.0;
			if (words.stream().allMatch(name.toLowerCase(Locale.ROOT)::contains) && price >= from && price <= to
					&& !("1".equals(params.get("in_stock")) && "0".equals(field[4]))
					&& !("1".equals(params.get("free_shipping")) && !"free".equals(field[5]))) {
				Map<String, Object> product = new LinkedHashMap<>();
				product.put("id", field[0]);
				product.put("shop", field[1]);
				product.put("name", name);
				product.put("name_highlight", words.isEmpty() ? name : highlight.matcher(name).replaceAll("<b>$1</b>"));
				product.put("price", price);
				product.put("currency", currency);
				product.put("in_stock", "1".equals(field[4]));
				product.put("shipping", field[5]);
				product.put("short_url", field[6]);
				found.add(product);
			}
		}
		Comparator<Map<String, Object>> byPrice = Comparator.comparing(product -> (Double) product.get("price"));
		switch (params.getOrDefault("sort_by", "")) {
			case "price_asc":
				found.sort(byPrice);
				break;
			case "price_desc":
				found.sort(byPrice.reversed());
				break;
			case "name":
				found.sort(Comparator.comparing(product -> (String) product.get("name")));
				break;
		}
		int page = Integer.parseInt(params.getOrDefault("page", "1"));
		return found.subList(Math.min(found.size(), (page - 1) * PAGE_SIZE), Math.min(found.size(), page * PAGE_SIZE));
	}
}
