/*
 * Declares the HTTP contract for the membership backend as a Retrofit interface. Each method maps
 * to one POST endpoint and returns an unexecuted Call that the caller must execute or enqueue.
 * Identifiers, tokens and JSON payloads travel as URL query parameters, and every request carries
 * the API key in an ApiKey header. Only the two methods that send a password put it in the request
 * body as a form field. The leading slash on each path makes Retrofit resolve it from the host
 * root of the configured base URL.
 */
package com.belrinix.membership.network;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.MemberCheckResponse;
import com.belrinix.membership.model.MemberResponse;
import com.belrinix.membership.model.MemberValidateResponse;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.model.RegistrationFieldsResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface MemberAPI {

    /**
     * Sends member_id and member_token as query parameters, as do extend_token, logout, profile
     * and update, together with the push device id and the device type string.
     */
    @POST("/v1/member/register_device_id")
    Call<GsonResponse> registerDevice(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("member_token") String memberToken, @Query("device_id") String deviceId, @Query("device_type") String deviceType, @Header("ApiKey") String key);

    @POST("/v1/business/get_registration_fields")
    Call<RegistrationFieldsResponse> getRegistrationFields(@Query("business_id") String businessId, @Query("member_id") String memberId, @Header("ApiKey") String key);

    @POST("/v1/member/check")
    Call<MemberCheckResponse> checkMember(@Query("member_email") String memberEmail, @Query("business_id") String businessId, @Header("ApiKey") String key);

    @FormUrlEncoded
    @POST("/v1/member/validate")
    Call<MemberValidateResponse> validateMember(@Query("member_email") String memberEmail, @Field("member_password") String memberPassword, @Header("ApiKey") String key);

    /**
     * The data parameter carries a whole JSON string as one query parameter, so Retrofit
     * URL-encodes it and the payload lengthens the URL itself.
     */
    @POST("/v1/member/register")
    Call<MemberResponse> registerMember(@Query("business_id") String businessId, @Query("data") String json, @Header("ApiKey") String key);

    @POST("/v1/member/finalise_subscription")
    Call<MemberResponse> finalizeMemberSubscription(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("data") String json, @Header("ApiKey") String key);

    /**
     * This is the only endpoint that mixes business_id, a query email and a form-body password.
     */
    @FormUrlEncoded
    @POST("/v1/member/login")
    Call<MemberResponse> loginMember(@Query("business_id") String businessId, @Query("member_email") String email, @Field("member_password") String password, @Header("ApiKey") String key);

    @POST("/v1/member/extend_token")
    Call<ExtendTokenResponse> extendToken(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("member_token") String memberToken, @Header("ApiKey") String key);

    @POST("/v1/member/logout")
    Call<ApiResponse> logoutMember(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("member_token") String memberToken, @Header("ApiKey") String key);

    @POST("/v1/member/profile")
    Call<ProfileResponse> getMemberProfile(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("member_token") String memberToken, @Header("ApiKey") String key);

    @POST("/v1/member/update")
    Call<ApiResponse> updateMemberProfile(@Query("business_id") String businessId, @Query("member_id") String memberId, @Query("member_token") String memberToken, @Query("data") String json, @Header("ApiKey") String key);

    /**
     * Like validateMember, this sends no business_id, so the member is identified by email alone.
     */
    @POST("/v1/member/request_reset")
    Call<ApiResponse> requestNewPassword(@Query("member_email") String email, @Header("ApiKey") String key);

}
