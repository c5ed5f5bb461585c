package com.belrinix.membership;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.belrinix.membership.model.ApiResponse;
import com.belrinix.membership.model.ExtendTokenResponse;
import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.ProfileResponse;
import com.belrinix.membership.network.Callback;
import com.belrinix.membership.network.GsonResponse;
import com.belrinix.membership.network.MemberService;
import com.belrinix.membership.network.RetrofitMemberService;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The signed-in member of the business that Settings names, kept in preferences: id, token and
 * its expiry, email and profile attributes. The email step's answers live in the static fields.
 */
public class PuttiMember {
    /** Filled by the email step: the email belongs to a member, and to one of this business. */
    public static boolean isExists;
    public static boolean isSubscribed;
    public static String memberEmail;
    public static String memberName;
    public static String memberSurname;
    /** The push registration that registerDeviceId sends. */
    public static String pushNotificationDeviceToken;

    /** A token this close to its expiry is extended. */
    static final long TOKEN_EXTEND_MARGIN = 24 * 60 * 60 * 1000L;
    private static final long TOKEN_CHECK_INTERVAL = 60 * 60 * 1000L;
    private static PuttiMember sInstance;

    private Context mContext;
    private String mTNCStr;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final Runnable mTokenCheck = new Runnable() {
        @Override
        public void run() {
            checkMemberToken();
            mHandler.postDelayed(this, TOKEN_CHECK_INTERVAL);
        }
    };

    public static synchronized PuttiMember getInstance() {
        if (sInstance == null) {
            sInstance = new PuttiMember();
        }
        return sInstance;
    }

    public void setAppContext(Context context) {
        mContext = context.getApplicationContext();
    }

    public Context getAppContext() {
        return mContext;
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences("putti_member", Context.MODE_PRIVATE);
    }

    /**
     * @return the stored value ("member_id", "member_token", "member_email", a profile field's
     * name), or null
     */
    public String getMemberData(String key) {
        return mContext == null ? null : getPreferences().getString(key, null);
    }

    public void setMemberData(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    /**
     * False too before the app has handed over its context: no member was ever stored then.
     */
    public boolean isMemberLoggedIn() {
        return getMemberData("member_id") != null && getMemberData("member_token") != null;
    }

    public void savePuttiMemberDataToPreference(String memberID, String memberToken, String memberTokenExpires) {
        getPreferences().edit().putString("member_id", memberID).putString("member_token", memberToken)
                .putString("member_token_expires", memberTokenExpires).apply();
    }

    /**
     * Forgets the member: its login and its profile.
     */
    public void removePuttiMemberDataFromPreference() {
        mHandler.removeCallbacks(mTokenCheck);
        getPreferences().edit().clear().apply();
    }

    private MemberService getMemberService() {
        return new RetrofitMemberService();
    }

    /**
     * Checks the token now and then hourly, extending it before it expires.
     */
    public void startMemberTokenExpiryCheck() {
        mHandler.removeCallbacks(mTokenCheck);
        mHandler.post(mTokenCheck);
    }

    private void checkMemberToken() {
        if (!isMemberLoggedIn() || !isTokenExpiring(getMemberData("member_token_expires"), System.currentTimeMillis())) {
            return;
        }
        getMemberService().extendToken(Settings.getBusinessId(), new Callback<ExtendTokenResponse>() {
            @Override
            public void onSuccess(ExtendTokenResponse response) {
                if (response.isSuccess()) {
                    savePuttiMemberDataToPreference(getMemberData("member_id"), response.getData().getMemberToken(),
                            response.getData().getMemberTokenExpires());
                } else if (isTokenRefused(response)) {
                    logout();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * @param expires the token's expiry as the server gives it, "yyyy-MM-dd HH:mm:ss"
     */
    static boolean isTokenExpiring(String expires, long now) {
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(expires);
            return date.getTime() - now < TOKEN_EXTEND_MARGIN;
        } catch (ParseException | NullPointerException e) {
            return true;
        }
    }

    private static boolean isTokenRefused(ApiResponse response) {
        return response.getStatus().getCode() == 607 || response.getStatus().getCode() == 608;
    }

    /**
     * Registers this device's push registration for the member.
     */
    public void registerDeviceId() {
        getMemberService().registerDevice(Settings.getBusinessId(), new Callback<GsonResponse>() {
            @Override
            public void onSuccess(GsonResponse response) {
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Fetches the member's profile and keeps each field's value under the field's name.
     */
    public void getMemberAttributes(String rid) {
        getMemberService().getMemberProfile(rid, new Callback<ProfileResponse>() {
            @Override
            public void onSuccess(ProfileResponse response) {
                if (response.isSuccess()) {
                    SharedPreferences.Editor editor = getPreferences().edit();
                    for (Fields field : response.getData().getProfileFields()) {
                        editor.putString(field.getName(), field.getValue());
                    }
                    editor.apply();
                }
            }

            @Override
            public void onFailure(Throwable t) {
            }
        });
    }

    /**
     * Ends the member's session on the server and here, then tells the membership screens
     * (local broadcast "logout").
     */
    public void logout() {
        if (isMemberLoggedIn()) {
            getMemberService().logoutMember(Settings.getBusinessId(), new Callback<ApiResponse>() {
                @Override
                public void onSuccess(ApiResponse response) {
                }

                @Override
                public void onFailure(Throwable t) {
                }
            });
        }
        removePuttiMemberDataFromPreference();
        LocalBroadcastManager.getInstance(mContext).sendBroadcast(new Intent("logout"));
    }

    public void setTNCStr(String tncStr) {
        mTNCStr = tncStr;
    }
}
