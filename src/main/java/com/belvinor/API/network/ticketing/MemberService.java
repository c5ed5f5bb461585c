package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;

public interface MemberService {

    /**
     * The profile of a signed-in member, for checkout's billing fields.
     *
     * @param tokenID the member API's key
     */
    void getMemberProfile(String tokenID, String businessID, String memberId, String memberToken, Callback<MemberProfileResponse> responseCallback);
}
