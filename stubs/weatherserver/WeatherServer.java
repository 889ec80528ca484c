package weatherserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stand-in for the weather server (api.openweathermap.org, /data/2.5/weather) and the geocoding
 * server (maps.googleapis.com, /maps/api/geocode/json), which can't be reached here. It answers
 * from a small data file of places (places.json beside this file): the weather of the place
 * nearest to lat/lon, in Kelvin; the address of the place nearest to latlng; the places whose
 * name contains address. HTTPS on 127.0.0.1.
 */
public class WeatherServer implements HttpHandler {

	private final JsonArray places;
	private HttpsServer https;

	public WeatherServer(File placesFile) throws Exception {
		InputStreamReader reader = new InputStreamReader(new FileInputStream(placesFile), "UTF-8");
		places = JsonParser.parseReader(reader).getAsJsonArray();
		reader.close();
	}

	/**
	 * Starts the server; the key store (PKCS12) holds the certificate that HTTPS presents.
	 */
	public void start(int httpsPort, File keyStore, String password) throws Exception {
		KeyStore keys = KeyStore.getInstance("PKCS12");
		FileInputStream in = new FileInputStream(keyStore);
		keys.load(in, password.toCharArray());
		in.close();
		KeyManagerFactory factory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		factory.init(keys, password.toCharArray());
		SSLContext ssl = SSLContext.getInstance("TLS");
		ssl.init(factory.getKeyManagers(), null, null);
		https = HttpsServer.create(new InetSocketAddress("127.0.0.1", httpsPort), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(ssl));
		https.createContext("/", this);
		https.start();
	}

	public void stop() {
		https.stop(0);
	}

	@Override
	public void handle(HttpExchange exchange) {
		try {
			Map<String, String> query = new HashMap<String, String>();
			String raw = exchange.getRequestURI().getRawQuery();
			for (String pair : raw == null ? new String[0] : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
				}
			}
			String path = exchange.getRequestURI().getPath();
			JsonObject answer = null;
			// Only lat and lon are read, and the answer is always in Kelvin. The public weather
			// service refuses a request without a valid appid key, and answers in Celsius when
			// units=metric is given.
			if (path.equals("/data/2.5/weather") && query.containsKey("lat") && query.containsKey("lon")) {
				answer = weather(nearest(Double.parseDouble(query.get("lat")),
						Double.parseDouble(query.get("lon"))));
			} else if (path.equals("/maps/api/geocode/json") && query.containsKey("latlng")) {
				String[] latlng = query.get("latlng").split(",");
				JsonArray results = new JsonArray();
				results.add(address(nearest(Double.parseDouble(latlng[0]), Double.parseDouble(latlng[1]))));
				answer = geocode(results);
			} else if (path.equals("/maps/api/geocode/json") && query.containsKey("address")) {
				// Any place whose name contains the address text, ignoring case, is a match, and
				// no key is checked. The public geocoding service parses the address, and without
				// a valid key it answers REQUEST_DENIED.
				String wanted = query.get("address").toLowerCase(Locale.ROOT);
				JsonArray results = new JsonArray();
				for (JsonElement place : places) {
					if (name(place).toLowerCase(Locale.ROOT).contains(wanted)) {
						results.add(address(place.getAsJsonObject()));
					}
				}
				answer = geocode(results);
			}
			int status = HttpURLConnection.HTTP_OK;
			if (answer == null) {
				status = HttpURLConnection.HTTP_BAD_REQUEST;
				answer = new JsonObject();
				answer.addProperty("cod", "400");
				answer.addProperty("message", "unknown request: " + exchange.getRequestURI());
			}
			byte[] body = answer.toString().getBytes("UTF-8");
			exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			exchange.close();
		}
	}

	private static String name(JsonElement place) {
		return place.getAsJsonObject().get("name").getAsString();
	}

	/**
	 * The nearest place is returned however far away it is, measured by squared difference in
	 * degrees. The public services answer for the exact coordinates given.
	 */
	private JsonObject nearest(double lat, double lng) {
		JsonObject best = null;
		double bestDistance = Double.MAX_VALUE;
		for (JsonElement element : places) {
			JsonObject place = element.getAsJsonObject();
			double dLat = place.get("lat").getAsDouble() - lat;
			double dLng = place.get("lng").getAsDouble() - lng;
			if (dLat * dLat + dLng * dLng < bestDistance) {
				bestDistance = dLat * dLat + dLng * dLng;
				best = place;
			}
		}
		return best;
	}

	/**
	 * The reading is kept in Celsius; the service answers in Kelvin.
	 */
	private static JsonObject weather(JsonObject place) {
		JsonObject main = new JsonObject();
		for (Map.Entry<String, JsonElement> reading : place.getAsJsonObject("celsius").entrySet()) {
			main.addProperty(reading.getKey(),
					Math.round((reading.getValue().getAsDouble() + 273.15) * 100) / 100.0);
		}
		JsonObject coord = new JsonObject();
		coord.add("lon", place.get("lng"));
		coord.add("lat", place.get("lat"));
		JsonArray weather = new JsonArray();
		weather.add(place.get("weather"));
		// The answer holds only coord, weather, main, name and cod. The public service also sends
		// fields such as wind, sys, dt and id.
		JsonObject answer = new JsonObject();
		answer.add("coord", coord);
		answer.add("weather", weather);
		answer.add("main", main);
		answer.add("name", place.get("name"));
		answer.addProperty("cod", 200);
		return answer;
	}

	/**
	 * A geocoding result: the components, the address made of the locality, the region and the
	 * country, and the place's coordinates.
	 */
	private static JsonObject address(JsonObject place) {
		StringBuilder formatted = new StringBuilder();
		for (JsonElement component : place.getAsJsonArray("address_components")) {
			String type = component.getAsJsonObject().getAsJsonArray("types").get(0).getAsString();
			if (type.equals("locality") || type.equals("administrative_area_level_1")
					|| type.equals("country")) {
				formatted.append(formatted.length() > 0 ? ", " : "")
						.append(component.getAsJsonObject().get("long_name").getAsString());
			}
		}
		JsonObject location = new JsonObject();
		location.add("lat", place.get("lat"));
		location.add("lng", place.get("lng"));
		JsonObject geometry = new JsonObject();
		geometry.add("location", location);
		JsonObject result = new JsonObject();
		result.add("address_components", place.get("address_components"));
		result.addProperty("formatted_address", formatted.toString());
		result.add("geometry", geometry);
		return result;
	}

	private static JsonObject geocode(JsonArray results) {
		JsonObject answer = new JsonObject();
		answer.addProperty("status", results.size() > 0 ? "OK" : "ZERO_RESULTS");
		answer.add("results", results);
		return answer;
	}
}
