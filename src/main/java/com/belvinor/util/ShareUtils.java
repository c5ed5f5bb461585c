package com.belvinor.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;

import com.belvinor.R;
import com.belvinor.model.ShareData;
import com.belvinor.model.ThemeInfo;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;

import java.io.File;
import java.util.Date;

/**
 * Sharing (email, SMS, Facebook, Twitter), mail, calls and calendar entries, and the Facebook
 * user the guest book posts as.
 */
public class ShareUtils {

    /** What a Facebook share carries. */
    public enum ShareType {
        LINK, PHOTO
    }

    /** Which share menu: a screen's content, or the app itself (VERSION). */
    public enum OptionMenuType {
        COMMON, VERSION
    }

    /**
     * Shows the screen that a Twitter share opens.
     */
    public interface ShareListener {
        void twitterShare(Fragment fragment);
    }

    private final Activity mActivity;
    private ShareData mShareData;
    private ShareListener mShareListener;
    private Request.GraphUserCallback mGraphUserCallback;

    public ShareUtils(Activity activity) {
        mActivity = activity;
    }

    public ShareUtils(Activity activity, ShareData shareData, ThemeInfo themeInfo, ShareListener shareListener) {
        this(activity);
        mShareData = shareData;
        mShareListener = shareListener;
    }

    /**
     * Lets the user pick how to share the ShareData: Email, SMS, Facebook or Twitter.
     */
    public void showShareOptionView(Activity activity, OptionMenuType type) {
        String[] options = activity.getResources().getStringArray(R.array.share_options);
        new AlertDialog.Builder(activity)
                .setTitle(type == OptionMenuType.VERSION ? R.string.share_app_title : R.string.share_title)
                .setItems(options, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(which);
                    }
                }).show();
    }

    private void share(int option) {
        switch (option) {
            case 0:
                openEmailView(mShareData.getMailTo(), mShareData.getMailSubject(), mShareData.getMailBody(),
                        mShareData.getMailAttachment(), "");
                break;
            case 1:
                start(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).putExtra("sms_body", mShareData.getSmsBody()));
                break;
            case 2:
                String shared = mShareData.getFbShareType() == ShareType.PHOTO ? mShareData.getFbImageURL() : mShareData.getLink();
                start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/sharer/sharer.php?u=" + Uri.encode(shared))));
                break;
            default:
                String tweet = "https://twitter.com/intent/tweet?text=" + Uri.encode(mShareData.getTitle())
                        + "&url=" + Uri.encode(mShareData.getLink());
                mShareListener.twitterShare(TwitterShareFragment.newInstance(tweet));
        }
    }

    /**
     * Opens a mail to mailTo; the other parts may be empty.
     */
    public void openEmailView(String mailTo, String subject, String body, String attachmentPath, String cc) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{mailTo});
        if (!TextUtils.isEmpty(cc)) {
            intent.putExtra(Intent.EXTRA_CC, new String[]{cc});
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject);
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(body));
        if (!TextUtils.isEmpty(attachmentPath)) {
            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(attachmentPath)));
        }
        start(Intent.createChooser(intent, mActivity.getString(R.string.share_title)));
    }

    public void openPhoneDialer(String phoneNumber) {
        start(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber)));
    }

    /**
     * Opens the calendar on a new entry at dateTime (the server's "yyyy-MM-dd HH:mm:ss").
     */
    public void openCalenderEvent(String title, String description, String dateTime) {
        Intent intent = new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
                .putExtra(CalendarContract.Events.TITLE, title)
                .putExtra(CalendarContract.Events.DESCRIPTION, description);
        Date date = DateUtils.dateFromString(dateTime, mActivity.getString(R.string.event_date_format));
        if (date != null) {
            intent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date.getTime());
        }
        start(intent);
    }

    private void start(Intent intent) {
        try {
            mActivity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.showMessageToast(mActivity, mActivity.getString(R.string.no_app_for_action));
        }
    }

    public void setFBGraphUserCallback(Request.GraphUserCallback graphUserCallback) {
        mGraphUserCallback = graphUserCallback;
    }

    /**
     * @return whether a Facebook user is signed in and their profile is stored
     */
    public static boolean isFBUserInfoAndSessionActive() {
        Session session = Session.getActiveSession();
        return session != null && session.isOpened()
                && !TextUtils.isEmpty(ALCUtils.getSharedPreference().getString("fb_username_id", ""));
    }

    /**
     * As isFBUserInfoAndSessionActive(), for the theme's Facebook app.
     */
    public static boolean isFBUserInfoAndSessionActive(ThemeInfo themeInfo) {
        return isFBUserInfoAndSessionActive() && TextUtils.equals(Session.getActiveSession().getApplicationId(), themeInfo.getFbAppId());
    }

    /**
     * Signs the user in to the Facebook app fbAppId (the SDK's login screen), then asks for their
     * profile, which callback receives.
     */
    public static void loginToFacebookForUserInfo(Activity activity, String fbAppId, final Request.GraphUserCallback callback) {
        Session session = new Session.Builder(activity).setApplicationId(fbAppId).build();
        Session.setActiveSession(session);
        session.openForRead(new Session.OpenRequest(activity).setCallback(new Session.StatusCallback() {
            @Override
            public void call(Session session, SessionState state, Exception exception) {
                if (session.isOpened()) {
                    Request.newMeRequest(session, callback).executeAsync();
                }
            }
        }));
    }

    /**
     * Signs the Facebook user out and forgets the profile stored after the login.
     */
    public static void clearFBInfo(Activity activity) {
        Session session = Session.getActiveSession();
        if (session != null) {
            session.closeAndClearTokenInformation();
        }
        ALCUtils.getSharedPreference().edit().remove("fb_username").remove("fb_username_id")
                .remove("fb_profile_pic_url").apply();
    }
}
