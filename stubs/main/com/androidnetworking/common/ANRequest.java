// Stand-in for Fast Android Networking's POST request (see AndroidNetworking): a form body sent with
// Volley, whose JSON object reply reaches the listener on the main thread.
package com.androidnetworking.common;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Unlike the library, whose post() gives a builder that build() turns into a request, this class
 * builds itself and build() returns this.
 */
public class ANRequest {
    private final RequestQueue queue;
    private final String url;
    private final Map<String, String> params = new HashMap<>();
    private Object tag;
    private Priority priority = Priority.MEDIUM;

    public ANRequest(RequestQueue queue, String url) {
        this.queue = queue;
        this.url = url;
    }

    public ANRequest setTag(Object tag) {
        this.tag = tag;
        return this;
    }

    public ANRequest addBodyParameter(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ANRequest setPriority(Priority priority) {
        this.priority = priority;
        return this;
    }

    public ANRequest build() {
        return this;
    }

    public void getAsJSONObject(final JSONObjectRequestListener listener) {
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            try {
                listener.onResponse(new JSONObject(response));
            } catch (JSONException e) {
                listener.onError(new ANError(e.getMessage(), "parseError"));
            }
        }, error -> {
            NetworkResponse response = error.networkResponse;
            listener.onError(response == null
                    ? new ANError(String.valueOf(error), "connectionError")
                    : new ANError(new String(response.data, StandardCharsets.UTF_8), "responseFromServerError"));
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Request.Priority getPriority() {
                // Volley has no MEDIUM, so the default MEDIUM maps to Volley's NORMAL; the other
                // three names match Volley's.
                return priority == com.androidnetworking.common.Priority.MEDIUM ? Request.Priority.NORMAL : Request.Priority.valueOf(priority.name());
            }
        };
        request.setTag(tag);
        queue.add(request);
    }
}
