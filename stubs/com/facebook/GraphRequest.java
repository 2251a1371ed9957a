// Stand-in for the Facebook SDK (com.facebook), a sign-in and share service that can't be had here: the Graph "me" request, answered on the
// main looper from the signed-in account.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            // A token other than the current one fails here; the SDK would send the request with
            // any token given.
            if (accessToken == null || accessToken != AccessToken.getCurrentAccessToken()) {
                callback.onCompleted(null, new GraphResponse(new FacebookException("no signed-in account")));
                return;
            }
            try {
                // With no fields parameter this answers id, name and picture, where the Graph
                // API's me gives only id and name.
                List<String> fields = Arrays.asList(parameters.getString("fields", "id,name,picture").split(","));
                JSONObject me = new JSONObject();
                if (fields.contains("id")) {
                    me.put("id", accessToken.getUserId());
                }
                if (fields.contains("name")) {
                    me.put("name", accessToken.name);
                }
                if (fields.contains("picture")) {
                    me.put("picture", new JSONObject().put("data", new JSONObject().put("url", accessToken.pictureUrl)));
                }
                callback.onCompleted(me, new GraphResponse(null));
            } catch (JSONException e) {
                callback.onCompleted(null, new GraphResponse(new FacebookException(e.toString())));
            }
        });
    }
}
