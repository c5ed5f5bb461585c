/*
 * Describes the asynchronous membership operations the rest of the app calls, without exposing how
 * requests are built. Each method returns nothing and reports its outcome through the package's
 * Callback. Most take a rid that the Retrofit implementation turns into a business id, and methods
 * without an email or token argument get the member's stored identity from that implementation.
 */
package com.belrinix.membership.network;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

public interface MemberService {

    /**
     * rid is the raw identifier before any prefixing; implementations derive the backend business
     * id from it.
     */
    void checkMember(String rid, String email, Callback<MemberCheckResponse> callback);

    void validateMember(String email, String password, Callback<MemberValidateResponse> callback);

    void finalizeMemberSubscription(String rid, String memberData, Callback<MemberResponse> callback);

    /**
     * Takes no member or device arguments; in RetrofitMemberService these come from shared state
     * at call time.
     */
    void registerDevice(String rid, Callback<GsonResponse> callback);

    void getRegistrationFields(String rid, Callback<RegistrationFieldsResponse> callback);

    void registerMember(String rid, String memberData, Callback<MemberResponse> callback);

    void loginMember(String rid, String email, String password, Callback<MemberResponse> callback);

    void extendToken(String rid, Callback<ExtendTokenResponse> callback);

    void logoutMember(String rid, Callback<ApiResponse> callback);

    void getMemberProfile(String rid, Callback<ProfileResponse> callback);

    void updateMemberProfile(String rid, String data, Callback<ApiResponse> callback);

    /**
     * One of two operations, with validateMember, that needs no rid.
     */
    void requestNewPassword(String email, Callback<ApiResponse> callback);
}
