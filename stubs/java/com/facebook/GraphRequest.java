/*
 * Plain stand-in for the Facebook SDK's Graph request (see FacebookSdk): GET
 * https://graph.facebook.com/v2.9/me with the given fields and the token.
 */
package com.facebook;

import android.os.AsyncTask;
import android.os.Bundle;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * Sends one blocking GET for the caller's own profile, with the token and each string parameter in
 * the query, and wraps the JSON body or the error object's text in a GraphResponse; executeAsync
 * runs it on a background task and hands the result to the callback.
 */
public class GraphRequest {
    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken token;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken token, GraphJSONObjectCallback callback) {
        this.token = token;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken token, GraphJSONObjectCallback callback) {
        return new GraphRequest(token, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public GraphResponse executeAndWait() {
        try {
            StringBuilder url = new StringBuilder("https://graph.facebook.com/v2.9/me?access_token=")
                    .append(URLEncoder.encode(token == null ? "" : token.getToken(), "UTF-8"));
            for (String key : parameters.keySet()) {
                url.append('&').append(key).append('=').append(URLEncoder.encode(parameters.getString(key), "UTF-8"));
            }
            HttpURLConnection connection = (HttpURLConnection) new URL(url.toString()).openConnection();
            boolean ok = connection.getResponseCode() == 200;
            InputStream in = ok ? connection.getInputStream() : connection.getErrorStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            JSONObject json = new JSONObject(body.toString("UTF-8"));
            return ok ? new GraphResponse(json, null) : new GraphResponse(null, json.optJSONObject("error") + "");
        } catch (Exception e) {
            return new GraphResponse(null, e.toString());
        }
    }

    public void executeAsync() {
        new AsyncTask<Void, Void, GraphResponse>() {
            @Override
            protected GraphResponse doInBackground(Void... params) {
                return executeAndWait();
            }

            @Override
            protected void onPostExecute(GraphResponse response) {
                if (callback != null) {
                    callback.onCompleted(response.getJSONObject(), response);
                }
            }
        }.execute();
    }
}
