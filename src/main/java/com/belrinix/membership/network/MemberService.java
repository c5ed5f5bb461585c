package com.belrinix.membership.network;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

public interface MemberService {

    void checkMember(String rid, String email, com.belrinix.membership.network.Callback<MemberCheckResponse> callback);

    void validateMember(String email, String password, com.belrinix.membership.network.Callback<MemberValidateResponse> callback);

    void finalizeMemberSubscription(String rid, String memberData, com.belrinix.membership.network.Callback<MemberResponse> callback);

    void registerDevice(String rid, com.belrinix.membership.network.Callback<GsonResponse> callback);

    void getRegistrationFields(String rid, com.belrinix.membership.network.Callback<RegistrationFieldsResponse> callback);

    void registerMember(String rid, String memberData, com.belrinix.membership.network.Callback<MemberResponse> callback);

    void loginMember(String rid, String email, String password, com.belrinix.membership.network.Callback<MemberResponse> callback);

    void extendToken(String rid, com.belrinix.membership.network.Callback<ExtendTokenResponse> callback);

    void logoutMember(String rid, com.belrinix.membership.network.Callback<ApiResponse> callback);

    void getMemberProfile(String rid, com.belrinix.membership.network.Callback<ProfileResponse> callback);

    void updateMemberProfile(String rid, String data, com.belrinix.membership.network.Callback<ApiResponse> callback);

    void requestNewPassword(String email, com.belrinix.membership.network.Callback<ApiResponse> callback);
}
