package com.belvinor.API.network.ticketing.response;

/**
 * The signed-in member's profile from the v1 member API, whose replies carry a status code.
 */
public class MemberProfileResponse {
    public MemberProfileData data;
    private Status status = new Status();

    static class Status {
        int code;
        String message;
    }

    public boolean isSuccess() {
        return status.code == 200;
    }

    public String getMessage() {
        return status.message;
    }
}
