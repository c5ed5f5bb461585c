/*
 * Fetches a member profile through the V1 REST client, while the other services use the V2 and V3
 * clients. It passes the parsed profile, or a PuttiException on failure, to the caller's callback.
 */
package com.belvinor.API.network.ticketing;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV1;
import com.belvinor.API.network.ticketing.response.MemberProfileResponse;
import com.belvinor.error.PuttiException;

import retrofit2.Call;

public class RetrofitMemberService implements MemberService {

    private MemberAPI mMemberAPI = RestClientV1.getApiService(MemberAPI.class);

    @Override
    public void getMemberProfile(String tokenID, String businessID, String memberId, String memberToken, final Callback<MemberProfileResponse> responseCallback) {
        // The four identifiers go to MemberAPI in the order they were received, so swapping two
        // String arguments would still compile. This call passes no User-Agent argument.
        Call<MemberProfileResponse> call = mMemberAPI.getMemberProfile(tokenID, businessID, memberId, memberToken);
        call.enqueue(new CustomRetrofitCallback<MemberProfileResponse>() {
            @Override
            public void onSuccess(@NonNull MemberProfileResponse memberProfileResponse) {
                responseCallback.onSuccess(memberProfileResponse);
            }

            @Override
            public void onFail(@NonNull PuttiException puttiException) {
                responseCallback.onFailure(puttiException);
            }
        });
    }

}
