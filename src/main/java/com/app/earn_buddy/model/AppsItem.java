/*
 * Holds the app_name, points and image strings of one apps_list entry. Each is read with
 * optString, so an absent key gives an empty string.
 */
package com.app.earn_buddy.model;

import org.json.JSONObject;

/** One app of the server's apps_list. */
public class AppsItem {
    String app_name, points, image;

    public AppsItem(JSONObject o) {
        app_name = o.optString("app_name");
        points = o.optString("points");
        image = o.optString("image");
    }

    public String getApp_name() {
        return app_name;
    }

    public String getPoints() {
        return points;
    }

    public String getImage() {
        return image;
    }
}
