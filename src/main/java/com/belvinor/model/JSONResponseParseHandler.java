package com.belvinor.model;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import org.json.JSONException;
import org.json.JSONObject;

import belrinix.utils.MCLog;

/**
 * Parsers of the server's JSON replies. Replies carry "status": "true" when the server did what
 * was asked.
 */
public class JSONResponseParseHandler {
    private static final String TAG = JSONResponseParseHandler.class.getSimpleName();

    private static JSONObject parse(String response) {
        try {
            return new JSONObject(response);
        } catch (JSONException | NullPointerException e) {
            MCLog.e(TAG, "Not a JSON object: " + response);
            return new JSONObject();
        }
    }

    /**
     * @return whether the install-count reply says this install was counted
     */
    public static boolean parseAppInstalledResponse(String response) {
        return "true".equalsIgnoreCase(parse(response).optString("status"));
    }

    /**
     * @return the rid of the account that logged in, or "" when the server refused the login
     */
    public static String parseNewLoginResponse(String response) {
        JSONObject json = parse(response);
        return "true".equalsIgnoreCase(json.optString("status")) ? json.optString("rid") : "";
    }

    /**
     * @return the theme, or null when the reply is not one (not JSON, or no tab list)
     */
    public static ThemeInfo parseThemeInfoResponse(String response) {
        try {
            ThemeInfo themeInfo = new Gson().fromJson(response, ThemeInfo.class);
            return themeInfo == null || themeInfo.getTabsList() == null ? null : themeInfo;
        } catch (JsonParseException e) {
            MCLog.e(TAG, "Not a theme: " + e);
            return null;
        }
    }
}
