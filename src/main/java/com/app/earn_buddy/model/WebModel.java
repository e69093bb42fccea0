/*
 * Holds one web_list entry as six strings (id, title, point, image, url, timer), each read with
 * optString, so an absent key becomes empty. Values are kept as sent: timer and point stay text
 * until parsed, as WebviewActivity does with its timer extra.
 */
package com.app.earn_buddy.model;

import org.json.JSONObject;

/** One web task of the server's web_list. */
public class WebModel {
    String id, title, point, image, url, timer;

    public WebModel(JSONObject o) {
        id = o.optString("id");
        title = o.optString("title");
        point = o.optString("point");
        image = o.optString("image");
        url = o.optString("url");
        timer = o.optString("timer");
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getPoint() {
        return point;
    }

    public String getImage() {
        return image;
    }

    public String getUrl() {
        return url;
    }

    public String getTimer() {
        return timer;
    }
}
