/*
 * Part of the stand-in for the platform's server (see StandInServer): the v2 app API and the
 * images its answers point at.
 */
package com.belvinor.stub;

import com.belvinor.stub.StandInServer.Request;
import com.belvinor.stub.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

class AppApi {
    private final StandInServer mServer;
    private final JsonObject mState;

    AppApi(StandInServer server) {
        mServer = server;
        mState = server.state;
    }

    void register() {
        mServer.on("/images/*", this::image);
        mServer.on("/v2/install_count.php", this::installCount);
        mServer.on("/v2/get_rid.php", this::getRid);
        mServer.on("/v2/simulator/template_accounts.php", this::templateAccounts);
    }

    /** "/images/RRGGBB.png": a 64 x 64 image of that colour. */
    private Response image(Request request) throws Exception {
        String name = request.path.substring("/images/".length()).replace(".png", "");
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Integer.parseInt(name, 16)));
        graphics.fillRect(0, 0, 64, 64);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        return new Response(200, "image/png", png.toByteArray());
    }

    /** Counts each device once per business. */
    private Response installCount(Request request) {
        JsonObject installs = child(mState, "installs");
        JsonArray devices = installs.has(request.get("rid")) ? installs.getAsJsonArray(request.get("rid")) : new JsonArray();
        installs.add(request.get("rid"), devices);
        String device = request.get("device_id") + "/" + request.get("platform");
        if (!devices.toString().contains("\"" + device + "\"")) {
            devices.add(device);
        }
        JsonObject answer = new JsonObject();
        answer.addProperty("status", "true");
        answer.addProperty("count", devices.size());
        return Response.json(answer);
    }

    /** The rid of the account whose email and password match. */
    private Response getRid(Request request) {
        JsonObject answer = new JsonObject();
        for (JsonElement element : mState.getAsJsonArray("accounts")) {
            JsonObject account = element.getAsJsonObject();
            if (account.get("email").getAsString().equalsIgnoreCase(request.get("email"))
                    && account.get("password").getAsString().equals(request.get("pw"))) {
                answer.addProperty("status", "true");
                answer.addProperty("rid", account.get("rid").getAsString());
                return Response.json(answer);
            }
        }
        answer.addProperty("status", "false");
        answer.addProperty("message", "Invalid email or password");
        return Response.json(answer);
    }

    private Response templateAccounts(Request request) {
        JsonObject preview = mState.getAsJsonObject("previewApps").deepCopy();
        for (JsonElement app : preview.getAsJsonArray("apps")) {
            absolute(app.getAsJsonObject(), "icon", request);
        }
        return Response.json(preview);
    }

    /** Makes a server path in field name an address the app can fetch. */
    static void absolute(JsonObject object, String name, Request request) {
        if (object.has(name) && object.get(name).getAsString().startsWith("/")) {
            object.addProperty(name, request.base + object.get(name).getAsString());
        }
    }

    static JsonObject child(JsonObject parent, String name) {
        if (!parent.has(name)) {
            parent.add(name, new JsonObject());
        }
        return parent.getAsJsonObject(name);
    }
}
