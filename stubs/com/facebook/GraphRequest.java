// Stand-in for a Graph API request: there is no Graph server here, so the "me" request answers
// from its token, with the fields its "fields" parameter asks for ("id", and "friends" as
// {"data":[{"id":...}]} unless the user declined that permission), or with no object when the
// token is missing or has expired. executeAsync() runs it; the callback comes later on the main
// looper, as the real one does.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphRequest {
    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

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
        new Handler(Looper.getMainLooper()).post(() -> callback.onCompleted(me(), new GraphResponse()));
    }

    private JSONObject me() {
        if (accessToken == null || accessToken.isExpired()) {
            return null;
        }
        JSONObject me = new JSONObject();
        try {
            for (String field : parameters.getString("fields", "id").split(",")) {
                if (field.equals("id")) {
                    me.put("id", accessToken.getUserId());
                } else if (field.equals("friends") && accessToken.getFriendIds() != null) {
                    JSONArray data = new JSONArray();
                    for (String friendId : accessToken.getFriendIds()) {
                        data.put(new JSONObject().put("id", friendId));
                    }
                    me.put("friends", new JSONObject().put("data", data));
                }
            }
        } catch (JSONException e) {
            return null;
        }
        return me;
    }
}
