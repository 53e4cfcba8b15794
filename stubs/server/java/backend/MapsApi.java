/*
 * Answers Places Autocomplete from the seed's "places", keeping those where each input word begins
 * a word of the address, and Static Maps with a drawn street grid and marker, unlike Google, which
 * searches and draws its own map data.
 */
package backend;

import static backend.AgentBackend.obj;
import static backend.AgentBackend.route;
import static backend.AuthApi.blank;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * maps.googleapis.com as the app uses it: Places autocomplete over the seed's addresses ("places")
 * and Static Maps images of the size asked, answered in Google's own shapes (no envelope).
 */
final class MapsApi {

    private static final int MAX_PREDICTIONS = 5;

    private MapsApi() {
    }

    static void register() {
        route("GET", "maps/api/place/autocomplete/json", MapsApi::autocomplete);
        route("GET", "maps/api/staticmap", MapsApi::staticMap);
    }

    /** ?key&input..: the places with a word starting with each word of the input; the address's parts are the terms. */
    private static Object autocomplete(Call c) throws Exception {
        JsonArray predictions = new JsonArray();
        String[] words = String.valueOf(c.query.get("input")).toLowerCase().trim().split("[\\s,]+");
        for (JsonElement e : Store.seed.getAsJsonArray("places")) {
            String description = e.getAsJsonObject().get("description").getAsString();
            String[] parts = description.toLowerCase().split("[\\s,]+");
            if (!Arrays.stream(words).allMatch(w -> Arrays.stream(parts).anyMatch(p -> p.startsWith(w)))) continue;
            JsonArray terms = new JsonArray();
            int offset = 0;
            for (String part : description.split(", ")) {
                terms.add(obj("offset", offset, "value", part));
                offset += part.length() + 2;
            }
            JsonElement id = e.getAsJsonObject().get("place_id");
            predictions.add(obj("description", description, "id", id, "place_id", id, "terms", terms,
                    "types", new String[]{"street_address", "geocode"}));
            if (predictions.size() == MAX_PREDICTIONS) break;
        }
        JsonObject answer = blank(c.query.get("key"))
                ? obj("predictions", new JsonArray(), "status", "REQUEST_DENIED", "error_message", "You must use an API key.")
                : obj("predictions", predictions, "status", predictions.size() == 0 ? "ZERO_RESULTS" : "OK");
        c.sendBytes("application/json; charset=utf-8", AgentBackend.GSON.toJson(answer).getBytes(StandardCharsets.UTF_8));
        return null;
    }

    /** ?size=WxH[&scale=2]: a PNG of that size, streets on a light ground and a marker in the middle. */
    private static Object staticMap(Call c) throws Exception {
        // The key is never read here, unlike Static Maps, which turns away requests without a
        // valid key.
        String[] size = String.valueOf(c.query.get("size")).split("x");
        int scale = blank(c.query.get("scale")) ? 1 : Integer.parseInt(c.query.get("scale"));
        int w = Integer.parseInt(size[0]) * scale;
        int h = Integer.parseInt(size[1]) * scale;
        BufferedImage img = Studio.canvas(w, h, new Color(0xE8E4DA));
        Graphics2D g = img.createGraphics();
        g.setColor(Color.WHITE);
        for (int i = 1; i < 4; i++) {
            g.fillRect(w * i / 4 - 3 * scale, 0, 6 * scale, h);
            g.fillRect(0, h * i / 4 - 3 * scale, w, 6 * scale);
        }
        g.setColor(new Color(0xEA4335));
        int r = 6 * scale;
        g.fillOval(w / 2 - r, h / 2 - 2 * r, 2 * r, 2 * r);
        g.fillPolygon(new int[]{w / 2 - r / 2, w / 2 + r / 2, w / 2}, new int[]{h / 2 - r, h / 2 - r, h / 2}, 3);
        g.dispose();
        c.sendBytes("image/png", Studio.png(img));
        return null;
    }
}
