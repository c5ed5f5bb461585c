/*
 * Implements MemberService on top of the Retrofit MemberAPI. Each method builds the business id
 * from the rid, fills in the member id and token from the PuttiMember singleton where the endpoint
 * needs them, attaches Settings.API_KEY and enqueues the call. Results arrive asynchronously and
 * are forwarded unchanged to the caller's Callback: the response body goes to onSuccess and
 * transport errors go to onFailure. Because the member id and token are read when a method is
 * called, whatever PuttiMember holds at that moment is what the server receives.
 */
package com.belrinix.membership.network;

import com.belrinix.membership.PuttiMember;
import com.belrinix.membership.Settings;
import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

import retrofit2.Call;
import retrofit2.Response;

public class RetrofitMemberService implements MemberService {

    /**
     * This proxy is created once in the constructor, and every method issues its request through
     * it.
     */
    private MemberAPI memberAPI;
    /**
     * Only registerDevice sends this value, as device_type.
     */
    private String deviceType;

    public RetrofitMemberService() {
        // RestServiceGenerator builds the implementation, so its base URL and client settings
        // apply to every call made here.
        memberAPI = RestServiceGenerator.getApiService(MemberAPI.class);
        deviceType = "android";
    }

    @Override
    public void registerDevice(String rid, final Callback<GsonResponse> responseCallback) {
        // The backend business id is the rid prefixed with "R-": rid "17" becomes "R-17". Every
        // method below that takes a rid repeats this prefixing.
        String businessId = "R-" + rid;
        // The member id and token are fetched from the PuttiMember singleton now, and the device
        // id is read from the static pushNotificationDeviceToken field. Values changed after this
        // line do not affect the request already built.
        Call<GsonResponse> call = memberAPI.registerDevice(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), PuttiMember.pushNotificationDeviceToken, deviceType, Settings.API_KEY);
        // enqueue returns immediately and the request runs in the background. Retrofit then
        // invokes exactly one of the two overrides below for this call.
        call.enqueue(new retrofit2.Callback<GsonResponse>() {
            @Override
            public void onResponse(Call<GsonResponse> call, Response<GsonResponse> response) {
                // Retrofit calls onResponse for any HTTP status, including 4xx and 5xx, and body()
                // is null for those. onSuccess can therefore receive null, and callers must check
                // it before use.
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<GsonResponse> call, Throwable t) {
                // Reached on network errors, timeouts, cancellation or a body the converter cannot
                // parse; the Throwable is passed on unchanged.
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void getRegistrationFields(String rid, final Callback<RegistrationFieldsResponse> responseCallback) {
        String businessId = "R-" + rid;
        // Sends the stored member_id without a token.
        Call<RegistrationFieldsResponse> call = memberAPI.getRegistrationFields(businessId, PuttiMember.getInstance().getMemberData("member_id"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<RegistrationFieldsResponse>() {
            @Override
            public void onResponse(Call<RegistrationFieldsResponse> call, Response<RegistrationFieldsResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<RegistrationFieldsResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void checkMember(String rid, String memberEmail, final Callback<MemberCheckResponse> responseCallback) {
        String businessId = "R-" + rid;
        // The argument order differs from this method's signature: MemberAPI.checkMember takes the
        // email first and the business id second.
        Call<MemberCheckResponse> call = memberAPI.checkMember(memberEmail, businessId, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberCheckResponse>() {
            @Override
            public void onResponse(Call<MemberCheckResponse> call, Response<MemberCheckResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberCheckResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void validateMember(String memberEmail, String memberPassword, final Callback<MemberValidateResponse> responseCallback) {
        // There is no business id here; validation is keyed only by email, and the password goes
        // out as a form field.
        Call<MemberValidateResponse> call = memberAPI.validateMember(memberEmail, memberPassword, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberValidateResponse>() {
            @Override
            public void onResponse(Call<MemberValidateResponse> call, Response<MemberValidateResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberValidateResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void registerMember(String rid, String memberData, final Callback<MemberResponse> responseCallback) {
        String businessId = "R-" + rid;
        // memberData is passed through as the data query parameter. Nothing is read from
        // PuttiMember, so no stored member is needed.
        Call<MemberResponse> call = memberAPI.registerMember(businessId, memberData, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void finalizeMemberSubscription(String rid, String memberData, final Callback<MemberResponse> responseCallback) {
        String businessId = "R-" + rid;
        // Unlike registerMember, this attaches the stored member_id, but it sends no token.
        Call<MemberResponse> call = memberAPI.finalizeMemberSubscription(businessId, PuttiMember.getInstance().getMemberData("member_id"), memberData, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void loginMember(String rid, String memberEmail, String memberPassword, final Callback<MemberResponse> responseCallback) {
        String businessId = "R-" + rid;
        // The credentials come from the caller. The MemberResponse is handed back without being
        // stored here, so saving the returned member data is left to the callback.
        Call<MemberResponse> call = memberAPI.loginMember(businessId, memberEmail, memberPassword, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<MemberResponse>() {
            @Override
            public void onResponse(Call<MemberResponse> call, Response<MemberResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<MemberResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void extendToken(String rid, final Callback<ExtendTokenResponse> responseCallback) {
        String businessId = "R-" + rid;
        // Sends the currently stored token. The ExtendTokenResponse is only forwarded, so any new
        // token must be stored by the caller for later calls to use it.
        Call<ExtendTokenResponse> call = memberAPI.extendToken(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ExtendTokenResponse>() {
            @Override
            public void onResponse(Call<ExtendTokenResponse> call, Response<ExtendTokenResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ExtendTokenResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void logoutMember(String rid, final Callback<ApiResponse> responseCallback) {
        String businessId = "R-" + rid;
        // No local member data is cleared here after logout; whatever PuttiMember holds stays
        // unless the callback removes it.
        Call<ApiResponse> call = memberAPI.logoutMember(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void getMemberProfile(String rid, final Callback<ProfileResponse> responseCallback) {
        String businessId = "R-" + rid;
        Call<ProfileResponse> call = memberAPI.getMemberProfile(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ProfileResponse>() {
            @Override
            public void onResponse(Call<ProfileResponse> call, Response<ProfileResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ProfileResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void updateMemberProfile(String rid, String data, final Callback<ApiResponse> responseCallback) {
        String businessId = "R-" + rid;
        // data is the JSON update, sent as a query parameter alongside the stored id and token.
        Call<ApiResponse> call = memberAPI.updateMemberProfile(businessId, PuttiMember.getInstance().getMemberData("member_id"), PuttiMember.getInstance().getMemberData("member_token"), data, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }

    @Override
    public void requestNewPassword(String email, final Callback<ApiResponse> responseCallback) {
        // Needs only the email and the API key, with no rid and no stored member data.
        Call<ApiResponse> call = memberAPI.requestNewPassword(email, Settings.API_KEY);
        call.enqueue(new retrofit2.Callback<ApiResponse>() {
            @Override
            public void onResponse(Call<ApiResponse> call, Response<ApiResponse> response) {
                // As in every method here, a non-2xx reply reaches onSuccess with a null body
                // rather than going to onFailure.
                responseCallback.onSuccess(response.body());
            }

            @Override
            public void onFailure(Call<ApiResponse> call, Throwable t) {
                responseCallback.onFailure(t);
            }
        });
    }


}
