/*
 * Retrofit call to the v1 member profile endpoint. The API key goes in an ApiKey header, and the
 * business id, member id and member token go as query parameters of a POST.
 */
package com.belvinor.API.network.ticketing;

import com.belvinor.API.network.ticketing.response.MemberProfileResponse;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MemberAPI {

    @POST("/v1/member/profile")
    Call<MemberProfileResponse> getMemberProfile(@Header("ApiKey") String apiKey,
                                                 @Query("business_id") String businessId,
                                                 @Query("member_id") String memberId,
                                                 @Query("member_token") String memberToken);
}
