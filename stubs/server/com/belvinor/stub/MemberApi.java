/*
 * Part of the stand-in for the platform's server (see StandInServer): the v1 member API of the
 * membership module. Members, their passwords and subscriptions, tokens, devices and reset
 * requests live in the state; business ids come as "R-<rid>".
 */
package com.belvinor.stub;

import com.belvinor.stub.StandInServer.Request;
import com.belvinor.stub.StandInServer.Response;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

class MemberApi {
    static final long TOKEN_LIFE = 30L * 24 * 60 * 60 * 1000;
    private final StandInServer mServer;
    private final JsonObject mState;

    MemberApi(StandInServer server) {
        mServer = server;
        mState = server.state;
    }

    void register() {
        mServer.on("/v1/member/check", this::check);
        mServer.on("/v1/member/login", this::login);
        mServer.on("/v1/member/validate", this::validate);
        mServer.on("/v1/business/get_registration_fields", this::registrationFields);
        mServer.on("/v1/member/register", this::registerMember);
        mServer.on("/v1/member/finalise_subscription", this::finalise);
        mServer.on("/v1/member/extend_token", this::extendToken);
        mServer.on("/v1/member/logout", this::logout);
        mServer.on("/v1/member/profile", this::profile);
        mServer.on("/v1/member/update", this::update);
        mServer.on("/v1/member/request_reset", this::requestReset);
        mServer.on("/v1/member/register_device_id", this::registerDevice);
    }

    static Response answer(int code, String message, JsonElement data) {
        JsonObject status = new JsonObject();
        status.addProperty("code", code);
        status.addProperty("message", message);
        JsonObject answer = new JsonObject();
        answer.add("status", status);
        if (data != null) {
            answer.add("data", data);
        }
        return Response.json(answer);
    }

    private JsonObject memberByEmail(String email) {
        for (JsonElement member : mState.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("email").getAsString().equalsIgnoreCase(email)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject memberById(String id) {
        for (JsonElement member : mState.getAsJsonArray("members")) {
            if (member.getAsJsonObject().get("id").getAsString().equals(id)) {
                return member.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject subscription(JsonObject member, String businessId) {
        JsonObject subscriptions = AppApi.child(member, "businesses");
        return subscriptions.has(businessId) ? subscriptions.getAsJsonObject(businessId) : null;
    }

    private JsonObject business(Request request) {
        return mState.getAsJsonObject("businesses").getAsJsonObject(request.get("business_id"));
    }

    private Response check(Request request) {
        JsonObject member = memberByEmail(request.get("member_email"));
        JsonObject data = new JsonObject();
        data.addProperty("member_exists", member != null);
        data.addProperty("subscribed_to_business", member != null && subscription(member, request.get("business_id")) != null);
        if (member != null) {
            data.addProperty("member_name", member.get("name").getAsString());
            data.addProperty("member_surname", member.get("surname").getAsString());
        }
        return answer(200, "OK", data);
    }

    /** A new token of the member for the business: the login data. */
    private Response signIn(JsonObject member, String businessId) {
        if (member.has("pending") && member.get("pending").getAsBoolean()) {
            return answer(615, "Your membership is waiting for the business's approval.", null);
        }
        String token = UUID.randomUUID().toString();
        long expires = System.currentTimeMillis() + TOKEN_LIFE;
        JsonObject session = new JsonObject();
        session.addProperty("member_id", member.get("id").getAsString());
        session.addProperty("business_id", businessId);
        session.addProperty("expires", expires);
        AppApi.child(mState, "tokens").add(token, session);
        JsonObject data = new JsonObject();
        data.addProperty("member_id", member.get("id").getAsString());
        data.addProperty("member_token", token);
        data.addProperty("member_token_expires", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(expires)));
        return answer(200, "OK", data);
    }

    private Response login(Request request) {
        JsonObject member = memberByEmail(request.get("member_email"));
        if (member == null || !member.get("password").getAsString().equals(request.get("member_password"))) {
            return answer(401, "The email or password is not correct.", null);
        }
        if (subscription(member, request.get("business_id")) == null) {
            return answer(602, "You are not a member of this business yet.", null);
        }
        return signIn(member, request.get("business_id"));
    }

    private Response validate(Request request) {
        JsonObject member = memberByEmail(request.get("member_email"));
        if (member == null || !member.get("password").getAsString().equals(request.get("member_password"))) {
            return answer(401, "The email or password is not correct.", null);
        }
        JsonObject data = new JsonObject();
        data.addProperty("member_id", member.get("id").getAsString());
        return answer(200, "OK", data);
    }

    /** The business's form; an existing member (member_id) has a password already. */
    private Response registrationFields(Request request) {
        JsonObject business = business(request);
        if (business == null) {
            return answer(404, "No such business.", null);
        }
        JsonArray fields = new JsonArray();
        for (JsonElement field : business.getAsJsonArray("fields")) {
            String type = field.getAsJsonObject().get("type").getAsString();
            if (request.get("member_id").isEmpty() || !type.equals("password")) {
                fields.add(field);
            }
        }
        JsonObject data = new JsonObject();
        data.add("fields", fields);
        data.addProperty("putti_tnc", business.get("tnc").getAsString());
        return answer(200, "OK", data);
    }

    /** The first required field of the form that data leaves empty, or null. */
    private String missingField(JsonObject business, JsonObject data, boolean hasPassword) {
        for (JsonElement element : business.getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject();
            String name = field.get("name").getAsString();
            boolean skipped = hasPassword && field.get("type").getAsString().equals("password");
            if (!skipped && field.has("required") && field.get("required").getAsBoolean()
                    && (!data.has(name) || data.get(name).toString().replace("\"", "").replace("[]", "").isEmpty())) {
                return field.get("label").getAsString();
            }
        }
        return null;
    }

    private static JsonObject subscriptionOf(JsonObject data) {
        JsonObject values = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : data.entrySet()) {
            if (!entry.getKey().equals("password")) {
                values.add(entry.getKey(), entry.getValue());
            }
        }
        return values;
    }

    private Response registerMember(Request request) {
        JsonObject business = business(request);
        JsonObject data = new JsonParser().parse(request.get("data")).getAsJsonObject();
        String missing = missingField(business, data, false);
        if (missing != null) {
            return answer(400, missing + " is required.", null);
        }
        String email = data.get("email").getAsString();
        if (memberByEmail(email) != null) {
            return answer(409, "This email is already registered. Please sign in.", null);
        }
        JsonObject member = new JsonObject();
        member.addProperty("id", "m" + (mState.getAsJsonArray("members").size() + 1));
        member.addProperty("email", email);
        member.addProperty("password", data.get("password").getAsString());
        member.addProperty("name", data.has("name") ? data.get("name").getAsString() : "");
        member.addProperty("surname", data.has("surname") ? data.get("surname").getAsString() : "");
        member.addProperty("pending", business.has("approval_required") && business.get("approval_required").getAsBoolean());
        AppApi.child(member, "businesses").add(request.get("business_id"), subscriptionOf(data));
        mState.getAsJsonArray("members").add(member);
        return signIn(member, request.get("business_id"));
    }

    private Response finalise(Request request) {
        JsonObject member = memberById(request.get("member_id"));
        if (member == null) {
            return answer(404, "No such member.", null);
        }
        JsonObject data = new JsonParser().parse(request.get("data")).getAsJsonObject();
        String missing = missingField(business(request), data, true);
        if (missing != null) {
            return answer(400, missing + " is required.", null);
        }
        AppApi.child(member, "businesses").add(request.get("business_id"), subscriptionOf(data));
        return signIn(member, request.get("business_id"));
    }

    /**
     * The member of a valid token of the request's business, or the refusal: 607 no such token,
     * 608 expired.
     */
    private Object session(Request request) {
        JsonObject tokens = AppApi.child(mState, "tokens");
        JsonObject session = tokens.has(request.get("member_token")) ? tokens.getAsJsonObject(request.get("member_token")) : null;
        if (session == null || !session.get("member_id").getAsString().equals(request.get("member_id"))
                || !session.get("business_id").getAsString().equals(request.get("business_id"))) {
            return answer(607, "Your session is not valid. Please sign in again.", null);
        }
        if (session.get("expires").getAsLong() < System.currentTimeMillis()) {
            return answer(608, "Your session has expired. Please sign in again.", null);
        }
        return memberById(request.get("member_id"));
    }

    private Response extendToken(Request request) {
        Object session = session(request);
        if (session instanceof Response) {
            return (Response) session;
        }
        AppApi.child(mState, "tokens").remove(request.get("member_token"));
        return signIn((JsonObject) session, request.get("business_id"));
    }

    private Response logout(Request request) {
        Object session = session(request);
        if (session instanceof Response) {
            return (Response) session;
        }
        AppApi.child(mState, "tokens").remove(request.get("member_token"));
        return answer(200, "OK", null);
    }

    /** The business's form filled with the member's values for it. */
    private Response profile(Request request) {
        Object session = session(request);
        if (session instanceof Response) {
            return (Response) session;
        }
        JsonObject values = subscription((JsonObject) session, request.get("business_id"));
        JsonArray profile = new JsonArray();
        for (JsonElement element : business(request).getAsJsonArray("fields")) {
            JsonObject field = element.getAsJsonObject().deepCopy();
            if (!field.get("type").getAsString().equals("password")) {
                String name = field.get("name").getAsString();
                if (name.equals("email")) {
                    field.addProperty("value", ((JsonObject) session).get("email").getAsString());
                } else if (values.has(name)) {
                    field.add("value", values.get(name));
                }
                profile.add(field);
            }
        }
        JsonObject data = new JsonObject();
        data.add("profile", profile);
        return answer(200, "OK", data);
    }

    private Response update(Request request) {
        Object session = session(request);
        if (session instanceof Response) {
            return (Response) session;
        }
        JsonObject values = subscription((JsonObject) session, request.get("business_id"));
        JsonObject data = new JsonParser().parse(request.get("data")).getAsJsonObject();
        for (Map.Entry<String, JsonElement> entry : subscriptionOf(data).entrySet()) {
            values.add(entry.getKey(), entry.getValue());
        }
        // The email is the member's login, which the profile and the sign-in read.
        if (data.has("email")) {
            ((JsonObject) session).add("email", data.get("email"));
        }
        return answer(200, "OK", null);
    }

    private Response requestReset(Request request) {
        if (memberByEmail(request.get("member_email")) == null) {
            return answer(404, "There is no account with this email address.", null);
        }
        AppApi.child(mState, "resets").addProperty(request.get("member_email"), System.currentTimeMillis());
        return answer(200, "OK", null);
    }

    private Response registerDevice(Request request) {
        Object session = session(request);
        if (session instanceof Response) {
            return (Response) session;
        }
        AppApi.child((JsonObject) session, "devices").addProperty(request.get("device_id"), request.get("device_type"));
        return answer(200, "OK", null);
    }
}
