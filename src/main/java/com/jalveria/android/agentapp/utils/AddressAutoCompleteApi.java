/*
 * Queries the Places autocomplete web service for address suggestions and turns its JSON reply
 * into SuggestAddress objects. autocomplete builds the request URL from the key, the typed text, a
 * country filter and an optional location bias. It reads the whole response body, then passes each
 * entry of the "predictions" array to parseAddress. The class keeps no state and has only a
 * private constructor, so every call stands alone and does its network I/O, blocking, on the
 * calling thread.
 */
package com.jalveria.android.agentapp.utils;

import android.location.Location;
import android.util.Log;

import com.jalveria.android.agentapp.entity.SuggestAddress;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AddressAutoCompleteApi {
    private static final String LOG_TAG = "Agent Place Api";

    private static final String PLACES_API_BASE = "https://maps.googleapis.com/maps/api/place";
    private static final String TYPE_AUTOCOMPLETE = "/autocomplete";
    private static final String OUT_JSON = "/json";

    /**
     * Private so the class is used only through its static methods.
     */
    private AddressAutoCompleteApi() {
    }

    /**
     * Returns null when the URL cannot be built, the connection fails or an encoding error occurs;
     * otherwise a list, possibly empty, of the predictions that had at least one term.
     */
    public static List<SuggestAddress> autocomplete(String apiKey, String input, Location currentLocation, String country) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        try {
            StringBuilder sb = new StringBuilder(PLACES_API_BASE + TYPE_AUTOCOMPLETE + OUT_JSON);
            sb.append("?key=" + apiKey);
            sb.append("&type=address");
            sb.append("&language=en");

            /**
             * The component must be passed in the following format:country:XX Where XX is the country code of
             * a region as defined by ISO 3166-1 Alpha 2
             */
            sb.append("&components=country:");
            // With no country given, the device locale supplies it, lowercased; for example a
            // default locale of en_US sends "country:us".
            if (StringUtils.isBlank(country)) {
                sb.append(Locale.getDefault().getCountry().toLowerCase(Locale.getDefault()));
            } else {
                sb.append(country);
            }

            // The input is URL-encoded as UTF-8 so spaces and symbols survive in the query; an
            // unsupported-encoding error is an IOException and is handled by the catch below.
            sb.append("&input=").append(URLEncoder.encode(input, "utf8"));

            if (currentLocation != null) {
                //Specify the latitude/longitude around which to retrieve predicted locations.
                sb.append("&location=");
                sb.append(currentLocation.getLatitude());
                sb.append(",");
                sb.append(currentLocation.getLongitude());
                // The Places API reads radius in meters, so this biases results toward about 1000
                // km around the given point.
                sb.append("&radius=1000000");
            }

            // the API key is masked in the log output
            Log.d("place", "Place url " + sb.toString().replace("?key=" + apiKey, "?key=***"));

            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            // getInputStream throws an IOException for an HTTP error status, which the catch below
            // turns into a null result.
            InputStreamReader in = new InputStreamReader(conn.getInputStream());

            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(LOG_TAG, "Error processing Places API URL", e);
            return null;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error connecting to Places API", e);
            return null;
        } finally {
            if (conn != null) {
                // Disconnecting in finally releases the connection on both the success and the
                // failure paths, after the body has already been copied into jsonResults.
                conn.disconnect();
            }
        }

        // on a parse error after the list is created, the partial list is returned
        List<SuggestAddress> resultList = null;
        try {

            // Create a JSON object hierarchy from the results
            JSONObject jsonObj = new JSONObject(jsonResults.toString());
            JSONArray predsJsonArray = jsonObj.getJSONArray("predictions");

            // Extract the Place descriptions from the results
            resultList = new ArrayList<SuggestAddress>(predsJsonArray.length());

            for (int i = 0; i < predsJsonArray.length(); i++) {
                JSONObject suggestJsonObj = predsJsonArray.getJSONObject(i);
                // Predictions without terms come back null from parseAddress and are skipped, so
                // the list can be shorter than the array.
                SuggestAddress suggestAddress = parseAddress(suggestJsonObj);
                Log.d("agent", "========suggestAddres \n" + suggestJsonObj.toString());
                if (suggestAddress != null) {
                    resultList.add(suggestAddress);
                }
            }
            return resultList;
        } catch (JSONException e) {
            Log.e(LOG_TAG, "Cannot process JSON results", e);
        }

        return resultList;
    }

    /**
     * Copies each term's "value" into addressPart in order, and adds the prediction's id and
     * description. For example, terms [{"value":"Main St"},{"value":"Springfield"}] give a
     * two-element array. Returns null when "terms" is missing or empty.
     */
    private static SuggestAddress parseAddress(JSONObject jObj) {
        SuggestAddress addr = new SuggestAddress();
        JSONArray jArray = JsonUtil.getJSONArray(jObj, "terms");
        if (jArray == null || jArray.length() <= 0) {
            return null;
        }

        addr.addressPart = new String[jArray.length()];
        for (int i = 0, c = jArray.length(); i < c; ++i) {
            try {
                // A term that fails to parse is printed and its slot stays null, so later terms
                // are still read.
                addr.addressPart[i] = JsonUtil.getString(jArray.getJSONObject(i), "value");
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        addr.id = JsonUtil.getString(jObj, "id");
        addr.description = JsonUtil.getString(jObj, "description");
        return addr;
    }

}
