/*
 * Holds the five strings of one redeem_list entry: title, image, description, pointvalue and
 * points. Each is read with optString, so a missing key gives an empty string and a non-string
 * value gives its text.
 */
package com.app.earn_buddy.model;

import org.json.JSONObject;

/** One redeem option of the server's redeem_list. */
public class RedeemModel {
    String title, image, description, pointvalue, points;

    public RedeemModel(JSONObject o) {
        title = o.optString("title");
        image = o.optString("image");
        description = o.optString("description");
        pointvalue = o.optString("pointvalue");
        points = o.optString("points");
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    public String getDescription() {
        return description;
    }

    public String getPointvalue() {
        return pointvalue;
    }

    public String getPoints() {
        return points;
    }
}
