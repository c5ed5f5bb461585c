/*
 * Carries one business's app description, which Gson fills from the theme reply's keys: account
 * state, layout, links, colour strings for the page, header and slide menu, font file names and
 * the list of tabs. Colours stay as the server's strings, and callers convert them. The two
 * typefaces are transient and load lazily from the font file names on first use, so a copy rebuilt
 * from a parcel or JSON loads them again. Parcelling writes and reads the whole object as one Gson
 * JSON string.
 */
package com.belvinor.model;

import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.ALCCoreApplication;
import com.belvinor.R;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * A business's app as the server describes it (v2/theme.php): its state, layout, colours, fonts
 * and tabs. Its JSON form is the server's, and it is parcelled as that JSON.
 */
public class ThemeInfo implements Parcelable {
    @SerializedName("rid")
    private String rid;
    @SerializedName("version")
    private String version;
    @SerializedName("account_state")
    private int accountState;
    @SerializedName("account_email")
    private String accountEmail;
    @SerializedName("error_message")
    private String errorMssg;
    @SerializedName("force_login")
    private boolean forceLogin;
    @SerializedName("private_mode")
    private boolean privateMode;
    @SerializedName("layout")
    private String layout;
    @SerializedName("fb_app_id")
    private String fbAppId;
    @SerializedName("alc_web_link")
    private String alcWebLink;
    @SerializedName("android_app_version")
    private String androidAppVersion;
    @SerializedName("google_play_url")
    private String googlePlayUrl;
    @SerializedName("share_server_url")
    private String shareServerUrl;
    @SerializedName("title_font")
    private String titleFontFileName;
    @SerializedName("body_font")
    private String bodyFontFileName;
    @SerializedName("bg_color")
    private String bgColor;
    @SerializedName("header_bg_color")
    private String headerBGColor;
    @SerializedName("header_color")
    private String headerColor;
    @SerializedName("title_font_color")
    private String titleFontColor;
    @SerializedName("body_font_color")
    private String bodyFontColor;
    @SerializedName("slide_header_bg")
    private String slideHeaderBG;
    @SerializedName("slide_header_font")
    private String slideHeaderFont;
    @SerializedName("slide_header_line")
    private String slideHeaderLine;
    @SerializedName("slide_cell_bg")
    private String slideCellBG;
    @SerializedName("slide_cell_font")
    private String slideCellFont;
    @SerializedName("slide_cell_line_shadow")
    private String slideCellLineShadow;
    @SerializedName("slide_cell_selected")
    private String slideCellSelected;
    /**
     * Starts empty, so a reply with no "tabs" key gives an empty list rather than null.
     */
    @SerializedName("tabs")
    private List<Tab> tabsList = new ArrayList<>();

    /**
     * These are kept out of the JSON and the parcel. Each is filled on the first call to its
     * getter and then reused for this instance.
     */
    private transient Typeface titleFontTypeface;
    private transient Typeface bodyFontTypeface;

    public String getRID() {
        return rid;
    }

    public void setRID(String rid) {
        this.rid = rid;
    }

    public String getVersion() {
        return version;
    }

    public int getAccountState() {
        return accountState;
    }

    public String getAccountEmail() {
        return accountEmail;
    }

    public String getErrorMssg() {
        return errorMssg;
    }

    public boolean getForceLogin() {
        return forceLogin;
    }

    public boolean shouldShowPrivateModeView() {
        return privateMode;
    }

    public boolean isLayoutFreestyle() {
        // Matches "freestyle" without regard to case; a missing layout counts as not freestyle.
        return "freestyle".equalsIgnoreCase(layout);
    }

    public void setLayout(String layout) {
        this.layout = layout;
    }

    public String getFbAppId() {
        return fbAppId;
    }

    public String getAlcWebLink() {
        return alcWebLink;
    }

    public String getAndroidAppVersion() {
        return androidAppVersion;
    }

    public String getGooglePlayUrl() {
        return googlePlayUrl;
    }

    public String getShareServerUrl() {
        return shareServerUrl;
    }

    public String getTitleFontFileName() {
        return titleFontFileName;
    }

    public String getBodyFontFileName() {
        return bodyFontFileName;
    }

    public Typeface getTitleFontTypeface() {
        // Caches whatever loadTypeface returns, Typeface.DEFAULT included, so a missing font file
        // is looked up only once per instance.
        if (titleFontTypeface == null) {
            titleFontTypeface = loadTypeface(titleFontFileName);
        }
        return titleFontTypeface;
    }

    public Typeface getBodyFontTypeface() {
        if (bodyFontTypeface == null) {
            bodyFontTypeface = loadTypeface(bodyFontFileName);
        }
        return bodyFontTypeface;
    }

    /**
     * The theme's font from the app's assets/fonts, or the default one when the app lacks it.
     */
    private static Typeface loadTypeface(String fileName) {
        // The name is taken as a path under assets/fonts; for example, "title.ttf" becomes
        // "fonts/title.ttf".
        try {
            return Typeface.createFromAsset(ALCCoreApplication.getAppContext().getAssets(), "fonts/" + fileName);
        } catch (RuntimeException e) {
            return Typeface.DEFAULT;
        }
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getHeaderBGColor() {
        return headerBGColor;
    }

    public String getHeaderColor() {
        return headerColor;
    }

    public String getTitleFontColor() {
        return titleFontColor;
    }

    public String getBodyFontColor() {
        return bodyFontColor;
    }

    public String getSlideHeaderBG() {
        return slideHeaderBG;
    }

    public String getSlideHeaderFont() {
        return slideHeaderFont;
    }

    public String getSlideHeaderLine() {
        return slideHeaderLine;
    }

    public String getSlideCellBG() {
        return slideCellBG;
    }

    public String getSlideCellFont() {
        return slideCellFont;
    }

    public String getSlideCellLineShadow() {
        return slideCellLineShadow;
    }

    public String getSlideCellSelected() {
        return slideCellSelected;
    }

    public List<Tab> getTabsList() {
        return tabsList;
    }

    /**
     * @return the first tab of that type, or null
     */
    public Tab getTabForType(String type) {
        // Walks the tabs in the theme's order and stops at the first whose type equals the
        // argument, so later tabs of the same type are never returned.
        for (Tab tab : tabsList) {
            if (tab.getType().equals(type)) {
                return tab;
            }
        }
        return null;
    }

    /**
     * The image shown while a picture of this app loads.
     */
    public int getPlaceHolderImage() {
        // Every theme returns the same blank drawable.
        return R.drawable.ic_blank_img;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Every tab is written through Gson's field rules as well, so the tab bitmaps and badges
        // are not carried across.
        dest.writeString(new Gson().toJson(this));
    }

    public static final Creator<ThemeInfo> CREATOR = new Creator<ThemeInfo>() {
        @Override
        public ThemeInfo createFromParcel(Parcel source) {
            // When tabsList was null, Gson's default leaves it out of the JSON, so the rebuilt
            // copy gets an empty list from the initializer.
            return new Gson().fromJson(source.readString(), ThemeInfo.class);
        }

        @Override
        public ThemeInfo[] newArray(int size) {
            return new ThemeInfo[size];
        }
    };
}
