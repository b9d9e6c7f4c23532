/* Plain stand-in for the Facebook SDK's Graph response (see FacebookSdk). */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;
    private final String error;

    GraphResponse(JSONObject json, String error) {
        this.json = json;
        this.error = error;
    }

    public JSONObject getJSONObject() {
        return json;
    }

    /**
     * Text here, unlike the SDK's FacebookRequestError.
     */
    public String getError() {
        return error;
    }
}
