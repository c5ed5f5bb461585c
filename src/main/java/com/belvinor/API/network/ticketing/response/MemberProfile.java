package com.belvinor.API.network.ticketing.response;

import java.util.List;

/**
 * One entry of a member's profile: its label and value (a list for a multi select).
 */
public class MemberProfile {
    public String label;
    public Object value;

    /**
     * @return the value, the first one of a list, or ""
     */
    public String getSingleValue() {
        Object single = value;
        if (value instanceof List) {
            single = ((List<?>) value).isEmpty() ? null : ((List<?>) value).get(0);
        }
        return single == null ? "" : single.toString();
    }
}
