/*
 * Fetches a URL with a blocking GET, reads the whole body as UTF-8 text and parses it into a JSON
 * value, returning null on any failure.
 */
package com.quavotia.mihir.custom;

import org.json.JSONTokener;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class JSONParser {

    // GET the url and parse its JSON (an object or an array); null when it fails
    public Object getJSONFromUrl(String url) {
        try {
            // openConnection uses GET by default and blocks the calling thread. On Android's main
            // thread the network call throws, which the catch below turns into null.
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            StringBuilder body = new StringBuilder();
            // A non-2xx status makes getInputStream throw, so an error page also gives null.
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    // Line endings become '\n'; this does not change how the JSON parses.
                    body.append(line).append('\n');
                }
            } finally {
                // The reader is already closed by try-with-resources when this finally runs.
                connection.disconnect();
            }
            // nextValue returns a JSONObject for "{...}", a JSONArray for "[...]", and otherwise a
            // string, number, Boolean or JSONObject.NULL, so the caller must check the type. An
            // empty body throws here and gives null.
            return new JSONTokener(body.toString()).nextValue();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
