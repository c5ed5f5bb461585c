/*
 * Part of the stand-in for the platform's server (see StandInServer): the v2 content of the apps,
 * per rid (and tab index): themes, the private-mode check, freestyle homes, events, mobile
 * websites, notification histories and guest books.
 */
package com.belvinor.stub;

import com.belvinor.stub.StandInServer.Request;
import com.belvinor.stub.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

class ContentApi {
    private final StandInServer mServer;
    private final JsonObject mState;

    ContentApi(StandInServer server) {
        mServer = server;
        mState = server.state;
    }

    void register() {
        mServer.on("/v2/theme.php", this::theme);
        mServer.on("/v2/private_mode.php", this::privateMode);
        mServer.on("/v2/freestyle_version.php", r -> Response.json(freestyle(r, false)));
        mServer.on("/v2/freestyle.php", r -> Response.json(freestyle(r, true)));
        mServer.on("/v2/event_list.php", this::eventList);
        mServer.on("/v2/event_detail.php", this::eventDetail);
        mServer.on("/v2/mobile_website.php", this::mobileWebsite);
        mServer.on("/site/*", this::site);
        mServer.on("/v2/notification_history.php", r -> Response.json(of("notifications", rid(r).getAsJsonArray("notifications"))));
        mServer.on("/v2/guestbook_posts.php", this::posts);
        mServer.on("/v2/guestbook_comments.php", this::comments);
        mServer.on("/v2/guestbook_add_post.php", this::addPost);
        mServer.on("/v2/guestbook_add_comment.php", this::addComment);
        mServer.on("/v2/payment_settings.php", r -> Response.json(rid(r).get("payment_settings")));
        mServer.on("/v2/albums.php", this::albums);
        mServer.on("/v2/stamps.php", r -> stamps(r, false));
        mServer.on("/v2/stamps_add.php", r -> stamps(r, true));
        mServer.on("/v2/wordpress.php", r -> Response.json(forTab(r, "wordpress")));
        mServer.on("/v2/wordpress_comments.php", r -> Response.json(wpPost(r).get("comments")));
        mServer.on("/v2/wordpress_add_comment.php", this::wpAddComment);
        mServer.on("/v2/rss_feeds.php", this::feeds);
        mServer.on("/rss/*", r -> Response.text(200, "application/rss+xml",
                mState.getAsJsonObject("rss_docs").get(r.path.substring("/rss/".length())).getAsString().replace("{server}", r.base)));
    }

    static JsonObject of(String name, JsonElement value) {
        JsonObject object = new JsonObject();
        object.add(name, value);
        return object;
    }

    static JsonObject status(boolean done, String message) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", String.valueOf(done));
        answer.addProperty("message", message);
        return answer;
    }

    /** The app of the request's rid. */
    private JsonObject rid(Request request) {
        return mState.getAsJsonObject("apps").getAsJsonObject(request.get("rid"));
    }

    /** What the app keeps under name for the request's tab ("tab_index"). */
    private JsonElement forTab(Request request, String name) {
        return rid(request).getAsJsonObject(name).get(request.get("tab_index"));
    }

    private Response theme(Request request) {
        JsonObject theme = rid(request).getAsJsonObject("theme").deepCopy();
        theme.remove("private_passcode");
        AppApi.absolute(theme, "share_server_url", request);
        for (JsonElement tab : theme.getAsJsonArray("tabs")) {
            AppApi.absolute(tab.getAsJsonObject(), "img_url_2x", request);
        }
        return Response.json(theme);
    }

    /** Right when the passcode's MD5 is that of the app's private passcode. */
    private Response privateMode(Request request) throws Exception {
        String passcode = rid(request).getAsJsonObject("theme").get("private_passcode").getAsString();
        byte[] digest = MessageDigest.getInstance("MD5").digest(passcode.getBytes("UTF-8"));
        String md5 = String.format("%032x", new BigInteger(1, digest));
        return Response.json(status(md5.equalsIgnoreCase(request.get("passcode")), ""));
    }

    /** The freestyle home; its version alone unless whole. */
    private JsonObject freestyle(Request request, boolean whole) {
        JsonObject freestyle = rid(request).getAsJsonObject("freestyle").deepCopy();
        if (!whole) {
            freestyle.remove("template");
            freestyle.remove("assets");
        } else {
            freestyle.addProperty("template", freestyle.get("template").getAsString().replace("{server}", request.base));
            for (JsonElement asset : freestyle.getAsJsonArray("assets")) {
                AppApi.absolute(asset.getAsJsonObject(), "url", request);
            }
        }
        return freestyle;
    }

    private JsonObject event(JsonObject event, Request request) {
        JsonObject copy = event.deepCopy();
        AppApi.absolute(copy, "original_image_url", request);
        return copy;
    }

    private Response eventList(Request request) {
        JsonArray events = new JsonArray();
        for (JsonElement event : forTab(request, "events").getAsJsonArray()) {
            events.add(event(event.getAsJsonObject(), request));
        }
        return Response.json(events);
    }

    private Response albums(Request request) {
        JsonArray albums = forTab(request, "albums").getAsJsonArray().deepCopy();
        for (JsonElement album : albums) {
            for (JsonElement photo : album.getAsJsonObject().getAsJsonArray("photos")) {
                AppApi.absolute(photo.getAsJsonObject(), "url", request);
            }
        }
        return Response.json(albums);
    }

    /**
     * This device's card; adding counts a stamp when the code is the tab's stamp code, or its
     * passcode when is_passcode, and starts a new card once the reward is earned.
     */
    private Response stamps(Request request, boolean add) {
        JsonObject tab = forTab(request, "stamps").getAsJsonObject();
        JsonObject cards = tab.getAsJsonObject("cards");
        int collected = cards.has(request.get("udid")) ? cards.get(request.get("udid")).getAsInt() : 0;
        int required = tab.get("required").getAsInt();
        boolean done = true;
        String message = "";
        if (add) {
            done = request.get("code").equals(tab.get(Boolean.parseBoolean(request.get("is_passcode")) ? "passcode" : "code").getAsString());
            if (!done) {
                message = "This code is not valid here.";
            } else if (++collected == required) {
                message = "You have earned: " + tab.get("reward").getAsString();
                collected = 0;
            }
            cards.addProperty(request.get("udid"), collected);
        }
        JsonObject answer = status(done, message);
        answer.addProperty("collected", collected);
        answer.addProperty("required", required);
        answer.addProperty("reward", tab.get("reward").getAsString());
        return Response.json(answer);
    }

    private JsonObject wpPost(Request request) {
        for (JsonElement category : forTab(request, "wordpress").getAsJsonArray()) {
            for (JsonElement post : category.getAsJsonObject().getAsJsonArray("posts")) {
                if (post.getAsJsonObject().get("id").getAsString().equals(request.get("post_id"))) {
                    return post.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private Response wpAddComment(Request request) {
        JsonObject post = wpPost(request);
        if (post == null || request.get("author").trim().isEmpty() || !request.get("email").contains("@") || request.get("comment").trim().isEmpty()) {
            return Response.json(status(false, "A comment needs a post, a name, an email and a text."));
        }
        JsonObject comment = new JsonObject();
        comment.addProperty("author", request.get("author"));
        comment.addProperty("content", request.get("comment"));
        post.getAsJsonArray("comments").add(comment);
        return Response.json(status(true, ""));
    }

    private Response feeds(Request request) {
        JsonArray feeds = forTab(request, "rss").getAsJsonArray().deepCopy();
        for (JsonElement feed : feeds) {
            AppApi.absolute(feed.getAsJsonObject(), "url", request);
            AppApi.absolute(feed.getAsJsonObject(), "icon", request);
        }
        return Response.json(feeds);
    }

    private Response eventDetail(Request request) {
        for (Map.Entry<String, JsonElement> tab : rid(request).getAsJsonObject("events").entrySet()) {
            for (JsonElement event : tab.getValue().getAsJsonArray()) {
                if (event.getAsJsonObject().get("news_id").getAsString().equals(request.get("event_id"))) {
                    return Response.json(event(event.getAsJsonObject(), request));
                }
            }
        }
        return Response.text(404, "text/plain", "No such event");
    }

    private Response mobileWebsite(Request request) {
        JsonObject answer = new JsonObject();
        answer.addProperty("url", request.base + forTab(request, "websites").getAsString());
        return Response.json(answer);
    }

    /** The pages of the apps' mobile websites. */
    private Response site(Request request) {
        String page = mState.getAsJsonObject("sites").get(request.path.substring("/site/".length())).getAsString();
        return Response.text(200, "text/html", page.replace("{server}", request.base));
    }

    private JsonObject book(Request request) {
        return forTab(request, "guestbooks").getAsJsonObject();
    }

    /** Items page of a list, newest first: page (from 1) of size. */
    private static JsonArray page(JsonArray items, int page, int size) {
        JsonArray result = new JsonArray();
        for (int i = items.size() - 1 - (page - 1) * size, n = 0; i >= 0 && n < size; i--, n++) {
            result.add(items.get(i).getAsJsonObject().deepCopy());
        }
        return result;
    }

    private static int pages(int count, int size) {
        return Math.max(1, (count + size - 1) / size);
    }

    private Response posts(Request request) {
        JsonObject book = book(request);
        JsonArray all = book.getAsJsonArray("posts");
        int size = book.get("page_size").getAsInt();
        int page = Integer.parseInt(request.get("page"));
        JsonArray posts = page(all, page, size);
        for (JsonElement element : posts) {
            JsonObject post = element.getAsJsonObject();
            post.addProperty("comments_count", String.valueOf(post.remove("comments").getAsJsonArray().size()));
            AppApi.absolute(post, "thumb_image_url", request);
            AppApi.absolute(post, "big_image_url", request);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("total_page_count", pages(all.size(), size));
        answer.addProperty("current_page", page);
        answer.addProperty("gps", book.get("gps").getAsBoolean());
        answer.add("posts", posts);
        return Response.json(answer);
    }

    private JsonObject post(Request request) {
        for (JsonElement post : book(request).getAsJsonArray("posts")) {
            if (post.getAsJsonObject().get("pid").getAsString().equals(request.get("pid"))) {
                return post.getAsJsonObject();
            }
        }
        return null;
    }

    private Response comments(Request request) {
        JsonArray all = post(request).getAsJsonArray("comments");
        int size = book(request).get("page_size").getAsInt();
        int page = Integer.parseInt(request.get("page"));
        JsonObject answer = new JsonObject();
        answer.addProperty("total_page_count", pages(all.size(), size));
        answer.addProperty("current_page", page);
        answer.addProperty("total_comment_count", all.size());
        answer.add("comments", page(all, page, size));
        return Response.json(answer);
    }

    static String utcNow() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date());
    }

    /** What a writer adds: who, when, what; null when the request lacks the user or the text. */
    private JsonObject written(Request request) {
        if (request.get("fb_user_id").isEmpty() || request.get("message").trim().isEmpty()) {
            return null;
        }
        JsonObject entry = new JsonObject();
        entry.addProperty("user_name", request.get("user_name"));
        entry.addProperty("user_image_url", request.get("user_image_url"));
        entry.addProperty("description", request.get("message"));
        return entry;
    }

    private Response addPost(Request request) {
        JsonObject book = book(request);
        JsonObject post = written(request);
        if (post == null) {
            return Response.json(status(false, "A post needs a Facebook user and a message."));
        }
        JsonArray posts = book.getAsJsonArray("posts");
        post.addProperty("pid", String.valueOf(posts.size() + 1));
        post.addProperty("post_time", utcNow());
        if (book.get("gps").getAsBoolean()) {
            post.addProperty("latitude", Double.parseDouble(request.get("latitude")));
            post.addProperty("longitude", Double.parseDouble(request.get("longitude")));
        }
        post.add("comments", new JsonArray());
        posts.add(post);
        return Response.json(status(true, ""));
    }

    private Response addComment(Request request) {
        JsonObject post = post(request);
        JsonObject comment = written(request);
        if (post == null || comment == null) {
            return Response.json(status(false, "A comment needs a post, a Facebook user and a message."));
        }
        JsonArray comments = post.getAsJsonArray("comments");
        comment.addProperty("cid", request.get("pid") + "-" + (comments.size() + 1));
        comment.addProperty("date_time", utcNow());
        comments.add(comment);
        return Response.json(status(true, ""));
    }
}
