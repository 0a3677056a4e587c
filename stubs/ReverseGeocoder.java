// Stand-in for the reverse-geocoding web service that the app's CachedGeocoder asks (not the real
// service): a plain HTTP server on 127.0.0.1 that answers GET /reverse?lat=..&lon=.. with the nearest
// place of a data file (name,postcode,latitude,longitude a line) as {"address":{"town":..,"postcode":..}}.
// Start: java stubs/ReverseGeocoder.java [port, 0 for any free one] [places file]
// and point the app at it: -Djarrive.geocoder.url=http://127.0.0.1:PORT/reverse?format=json
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ReverseGeocoder {
    record Place(String name, String postcode, double lat, double lon) {}

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        List<Place> places = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(args.length > 1 ? args[1] : "stubs/places.csv"))) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split(",");
            places.add(new Place(f[0].trim(), f[1].trim(), Double.parseDouble(f[2]), Double.parseDouble(f[3])));
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/reverse", exchange -> answer(exchange, places));
        server.start();
        System.out.println("listening on http://127.0.0.1:" + server.getAddress().getPort() + "/reverse");
    }

    private static void answer(HttpExchange exchange, List<Place> places) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        int status = 200;
        String body;
        try {
            double lat = Double.parseDouble(query.get("lat")), lon = Double.parseDouble(query.get("lon"));
            Place nearest = null;
            for (Place place : places)
                if (nearest == null || distance(lat, lon, place) < distance(lat, lon, nearest)) nearest = place;
            // The place always goes under "town", with only a postcode beside it, whatever the
            // size of the nearest entry. This means AddressParser's choice among city, town and
            // village keys is not exercised by answers from here.
            body = nearest == null ? "{\"error\":\"no place\"}" : String.format(Locale.US,
                    "{\"lat\":\"%.5f\",\"lon\":\"%.5f\",\"address\":{\"town\":\"%s\",\"postcode\":\"%s\"}}",
                    lat, lon, json(nearest.name()), json(nearest.postcode()));
        } catch (RuntimeException e) {
            status = 400;
            body = "{\"error\":\"lat and lon are needed\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    // great-circle distance in km (haversine)
    private static double distance(double lat, double lon, Place place) {
        double dLat = Math.toRadians(place.lat() - lat), dLon = Math.toRadians(place.lon() - lon);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(place.lat())) * Math.pow(Math.sin(dLon / 2), 2);
        return 2 * 6371 * Math.asin(Math.sqrt(a));
    }

    private static String json(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
