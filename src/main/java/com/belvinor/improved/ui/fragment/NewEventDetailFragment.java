package com.belvinor.improved.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebView;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.EventService;
import com.belvinor.API.network.event.RetrofitEventService;
import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.R;
import com.belvinor.cache.ImageLoader;
import com.belvinor.cache.event.EventResponseCache;
import com.belvinor.cache.event.OrmliteEventResponseCache;
import com.belvinor.error.PuttiException;
import com.belvinor.ganalytics.GAUtils;
import com.belvinor.http.HttpConnection;
import com.belvinor.model.ShareData;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCSettings;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.DateUtils;
import com.belvinor.util.PuttiExceptionHandler;
import com.belvinor.util.ShareUtils;
import com.facebook.Session;
import com.google.android.gms.maps.model.LatLng;

import java.util.Date;

import belrinix.utils.MCLog;

/**
 * Also acts as the share listener, so the share dialog can hand back a fragment to show.
 */
public class NewEventDetailFragment extends NewBaseWebViewFragment implements ShareUtils.ShareListener {
    /**
     * Log tag used when the web view client logs each intercepted URL.
     */
    private final String TAG = NewEventDetailFragment.class.getSimpleName();
    private final String ICON_MAP_PIN_NAME = "ic_map_pin.png";
    private final String ICON_CALENDER_NAME = "ic_calendar.png";
    private final String ICON_PHONE_NAME = "ic_phone.png";
    private final String ICON_SHARE = "ic_share_tablet.png";
    /**
     * Local path of the event image, or empty until a cached file is found or a download succeeds;
     * the share attachment is built from this path.
     */
    private String mOriginalImgPath = "";

    /**
     * Bundle key for the event, used for both the fragment arguments and the saved instance state.
     */
    private static final String ARGUMENT_EVENT = "event";

    private EventResponseCache mEventCache;

    private EventService mEventService;
    /**
     * The event being displayed; it is replaced wholesale when the detail request succeeds.
     */
    private EventResponse mSelectedEvent;

    /**
     * The tab must be non-null because its title is read here. The title is stored under
     * key_tab_name so the analytics calls can read it from the arguments later.
     */
    public static NewEventDetailFragment newInstance(String rid, ThemeInfo themeInfo, Tab tab, EventResponse event, boolean isTabletSize) {
        NewEventDetailFragment fragment = new NewEventDetailFragment();

        Bundle arguments = new Bundle();
        arguments.putString("rid", rid);
        arguments.putParcelable("themeInfo", themeInfo);
        arguments.putParcelable("featureTab", tab);
        arguments.putString("key_tab_name", tab.getTitle());
        arguments.putParcelable(ARGUMENT_EVENT, event);
        arguments.putBoolean("isTabletSize", isTabletSize);
        fragment.setArguments(arguments);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Cache that stores each fresh event response, keyed by rid, tab index and news id.
        mEventCache = new OrmliteEventResponseCache(getContext());

        mEventService = new RetrofitEventService();

        // Start with the event passed in when the fragment was created.
        mSelectedEvent = getArguments().getParcelable(ARGUMENT_EVENT);

        // Restore the event saved before recreation
        if (savedInstanceState != null) {
            // Saved state wins over the arguments, so a recreated fragment shows the last fetched
            // event rather than the one it was opened with.
            mSelectedEvent = savedInstanceState.getParcelable(ARGUMENT_EVENT);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Put current event object into bundle
        outState.putParcelable(ARGUMENT_EVENT, mSelectedEvent);

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The base class must run first so the web view exists before its client is replaced.
        super.onViewCreated(view, savedInstanceState);

        // Handle in-app and phone links
        getWebView().setWebViewClient(new MenuWebViewClient());
    }

    @Override
    public void twitterShare(Fragment fragment) {
        // Called by the share dialog when the user picks Twitter; the returned fragment is pushed
        // above the current content.
        addFragmentToTopContainer(fragment);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Disable SwipeRefreshLayout on Tablet
        setEnableSwipeToRefresh(!isTabletSize());

        // Order matters here: the toolbar button is set up first, and the request then starts the
        // loading view and fetches fresh data.
        setupToolbarShareButton();

        // Starts the network fetch; the page is rendered only when a callback arrives.
        performEventDetailRequest();

        applyTheme(getThemeInfo());
    }

    // No loading for this fragment case. Load data from API request instead
    @Override
    public boolean isShowLoadingOnRestoring() {
        return false;
    }

    @Override
    public boolean hasToolbar() {
        return !isTabletSize();
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        super.applyTheme(themeInfo);
    }

    // Setup share button in toolbar
    private void setupToolbarShareButton() {
        // Skipped on tablets, where hasToolbar is false.
        if (hasToolbar()) {
            getToolbar().setToolbarRightButton1(R.drawable.ic_share_new,
                    getString(R.string.toolbar_btn_share), new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            onShareClick();
                            return true;
                        }
                    });
        }
    }

    // Build the HTML from the event fields and load it into the web view
    private void setEventInfoToTagsAndLoadInToWebView() {

        // Any piece whose source field is empty stays an empty string, so its slot in the template
        // renders nothing.
        String titleTag = "", descTag = "", imageTag = "";
        String calendarButtonTag = "", phoneButtonTag = "", locationButtonTag = "", calenderDateTextTag = "";

        String leftOptions = "";
        String rightOptions = "";

        if (!TextUtils.isEmpty(mSelectedEvent.getTitle())) {
            // In these templates %% is the format escape for a literal percent sign, and each %s
            // is filled in order by String.format.
            String HTML_TITLE_TAG = isTabletSize() ? "<div style='text-align:left; font-family:titlefont; color:%s; font-size:26px; margin-top:24px; margin-bottom:24px;'>%s</div>" :
                    "<div style='text-align:center; font-family:titlefont; color:%s; font-size:23px;'>%s</div><br>";
            // The title is HTML-encoded, so characters like < or & in it show as text.
            titleTag = String.format(HTML_TITLE_TAG, ALCUtils.getColorString(getThemeInfo().getTitleFontColor()), TextUtils.htmlEncode(mSelectedEvent.getTitle()));
        }

        if (!TextUtils.isEmpty(mSelectedEvent.getDescription())) {
            String HTML_DESC_TAG = isTabletSize() ?
                    "<div style='text-align:left; font-family:bodyfont; color:%s; font-size:14px; line-height:22px;'>%s<br><br></div>"
                    : "<style type='text/css'> p {color: %s}</style> <div style='font-family:bodyfont; font-size:14px; line-height:22px;'>%s<br><br><br></div>";
            // The description is not encoded; only its newlines become <br>. For example, "a\nb"
            // becomes "a<br>b", and any markup in it is rendered.
            descTag = String.format(HTML_DESC_TAG, ALCUtils.getColorString(getThemeInfo().getBodyFontColor())
                    , mSelectedEvent.getDescription().replace("\n", "<br>"));
        }


        // The map button is only built when the coordinates pass ALCUtils' validity check.
        if (ALCUtils.isLatLngValid(mSelectedEvent.getLatitude(), mSelectedEvent.getLongitude())) {
            if (!isTabletSize()) {
                String HTML_BUTTON_MAP_PIN_TAG = "<a href=\"%s\" style='text-decoration:none'>" +
                        "<div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\">" +
                        "<table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 " +
                        "style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\">" +
                        "<td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/>" +
                        "</td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;\">%s</td>" +
                        "<td width=\"10%%\" align=\"center\">" +
                        "<img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/>" +
                        "</td></tr></table></div></a>";

                locationButtonTag = String.format(HTML_BUTTON_MAP_PIN_TAG, "inapp://openMapEvent", ICON_MAP_PIN_NAME, getString(R.string.btn_show_on_map));
            } else {
                String HTML_BUTTON_MAP_PIN_TAG = "<li><a href='inapp://openMapEvent' style='text-decoration:none'><p style ='font-family:titlefont font-size:20px; color:#FFFFFF'>" +
                        "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;" +
                        " %s</p></a></li>";
                // On tablets the label shows the event's distance with unit when present, and
                // falls back to the "show on map" string otherwise.
                locationButtonTag = String.format(HTML_BUTTON_MAP_PIN_TAG, ICON_MAP_PIN_NAME, TextUtils.isEmpty(mSelectedEvent.getDistanceWithUnit()) ? getString(R.string.btn_show_on_map) : mSelectedEvent.getDistanceWithUnit());
            }
        }

        // Calendar button only when the OS version check passes and the event has a date
        if (ALCUtils.isOSVersionIsICS() && isValidEventDateTime()) {
            String dateStrCalender = "";
            // If the date string does not parse with event_date_format, eventDate is null and the
            // label gets an empty date.
            Date eventDate = DateUtils.dateFromString(mSelectedEvent.getEventDateTime(), getString(R.string.event_date_format));
            if (eventDate != null) {
                // Formats the parsed date as "dd MMM yyyy" for the button label and the tablet
                // date text.
                dateStrCalender = DateUtils.getFormatedSystemTime("dd MMM yyyy", eventDate.getTime());
            }

            // btn_add_to_calender is used as a format string and receives the formatted date.
            String titleStr = String.format(getString(R.string.btn_add_to_calender), dateStrCalender);
            if (!isTabletSize()) {
                String HTML_BUTTON_CAL_TAG = "<a href=\"%s\" style='text-decoration:none'>" +
                        "<div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\">" +
                        "<table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 " +
                        "style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\">" +
                        "<td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/>" +
                        "</td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;\">%s</td>" +
                        "<td width=\"10%%\" align=\"center\">" +
                        "<img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/>" +
                        "</td></tr></table></div></a>";
                calendarButtonTag = String.format(HTML_BUTTON_CAL_TAG, "inapp://openCalendar", ICON_CALENDER_NAME, titleStr);

            } else {
                String HTML_BUTTON_CAL_TAG = "<li><a href='inapp://openCalendar' style='text-decoration:none'><p style ='font-family:titlefont font-size:20px; color:#FFFFFF'>" +
                        "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>" +
                        "&nbsp; Add to Calendar </p></a></li>";
                // The tablet button has fixed English text; the date is shown in a separate list
                // item built just below.
                calendarButtonTag = String.format(HTML_BUTTON_CAL_TAG, ICON_CALENDER_NAME);

                String CALENDER_DATE_TEXT_TAG = "<li style ='border-left:0px'><a><p style ='font-family:titlefont font-size:20px; color:#ffffff'>%s</p></a></li>";
                calenderDateTextTag = String.format(CALENDER_DATE_TEXT_TAG, dateStrCalender);
            }
        }

        // phone not empty
        if (!TextUtils.isEmpty(mSelectedEvent.getPhone())) {
            if (!isTabletSize()) {
                String phoneLink = String.format("tel://%s", TextUtils.htmlEncode(mSelectedEvent.getPhone()));
                String HTML_BUTTON_PHONE_TAG = "<a href=\"%s\" style='text-decoration:none'>" +
                        "<div style=\"border-bottom:0; width:100%%; height:auto; text-shadow:none;\">" +
                        "<table width=\"100%%\" cellspacing=\"0\" cellpadding=\"5\" border=\"0\" bgcolor=#333333 " +
                        "style=\"background-image:url('file:///android_res/drawable/btn_gradient_trans_bg.png');\">" +
                        "<td width=\"10%%\" align=\"right\"><img src=\"file:///android_res/drawable/%s\" style='max-width:100%%; width:auto;'/>" +
                        "</td><td width=\"80%%\" style=\"color:#FFFFFF;font-weight:bold;font-size:14px;\">%s</td>" +
                        "<td width=\"10%%\" align=\"center\">" +
                        "<img src=\"file:///android_res/drawable/ic_arrow.png\" style='width:10px; height:13px'/>" +
                        "</td></tr></table></div></a>";
                phoneButtonTag = String.format(HTML_BUTTON_PHONE_TAG, phoneLink, ICON_PHONE_NAME, TextUtils.htmlEncode(mSelectedEvent.getPhone()));
            } else {
                String HTML_BUTTON_PHONE_TAG = "<li><a href='tel://%s' style='text-decoration:none'><p style ='font-family:titlefont font-size:20px; color:#FFFFFF'>" +
                        "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>%s</p></a></li>";
                // The tablet template's third slot gets an empty string, so only the phone icon is
                // shown.
                phoneButtonTag = String.format(HTML_BUTTON_PHONE_TAG, TextUtils.htmlEncode(mSelectedEvent.getPhone()), ICON_PHONE_NAME, "");
            }
        }

        // Template for a still image: a table row on phones, a sized container on tablets.
        String HTML_IMAGE_TAG;
        if (!isTabletSize())
            HTML_IMAGE_TAG = "<tr><td align='center' width='100%%; height:100%%' class='video-thumb'>" +
                    "<img id ='img01' width='100%%' border='0' alt='Client Logo' title='' src='%s'/></td></tr>";
        else
            HTML_IMAGE_TAG = "<div id ='image-container'><img id='img01' src='%s' style='max-width:100%%; max-height:100%%;; width: auto; height: auto'/></div>";

        // A media URL takes precedence over a plain image. The original image becomes the
        // background, and the play overlay links to the media URL.
        if (!TextUtils.isEmpty(mSelectedEvent.getMediaURL())) {
            if (ALCUtils.checkConnection(getActivity())) {
                String HTML_IMAGE_VIDEO_TAG = isTabletSize() ?
                        "<div id ='image-container' style='background:black url(%s) center no-repeat;'/>" +
                                "<span class='Centerer'></span>" +
                                "<a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png'></a></div>" :
                        "<tr><td align='center' id ='img01' style=\"text-align:center;background-image:url('%s');" +
                                " width:100%%; height:250px; background-repeat:no-repeat;background-size: 100%% 100%%\">" +
                                "<a href='%s'><img src='file:///android_res/drawable/youtube_play_overlay_btn.png' style='height:auto; width:30%%;'></a>" +
                                "</td></tr>";
                imageTag = String.format(HTML_IMAGE_VIDEO_TAG, TextUtils.htmlEncode(mSelectedEvent.getOriginalImageURL()), TextUtils.htmlEncode(mSelectedEvent.getMediaURL()));
            } else {
                // Offline, a bundled error image is shown instead of the video thumbnail.
                imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
            }
        } else if (!TextUtils.isEmpty(mSelectedEvent.getOriginalImageURL())) {
            //get image from path if it exist
            // else download and store it.
            String previewImageName = String.format("event%s_preview_%s.png"
                    , mSelectedEvent.getNewsID(), mSelectedEvent.getImageDate().replace(' ', '_'));
            if (ImageLoader.getInstance().isFileExits(previewImageName)) {
                // A cached file is used directly with no network call, and its path is recorded
                // for the share attachment.
                mOriginalImgPath = ImageLoader.getInstance().getBitmapLoacation("", previewImageName);
                imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(mOriginalImgPath));
            } else {
                if (ALCUtils.checkConnection(getActivity())) {
                    // Shows the loading image now; the download handler later replaces it through
                    // changeDetailImage.
                    imageTag = String.format(HTML_IMAGE_TAG, getCompletePath(ALCSettings.LOADING_DETAIL_IMAGE));
                    performEventDetailImageRequest(mSelectedEvent.getOriginalImageURL(), previewImageName);
                } else {
                    imageTag = String.format(HTML_IMAGE_TAG, "file:///android_res/raw/loading_error.png");
                }
            }
        }

        // Tablet pages put share on the left and join the location, phone, calendar and date items
        // on the right, in that order.
        if (isTabletSize()) {
            String HTML_BUTTON_SHARE_TAG = "<li><a href='inapp://share' style='text-decoration:none'><p style ='font-family: font-size:15px color:#FFFFFF'>" +
                    "<img id='' width='24px' height='24px' src='file:///android_res/drawable/%s'/>&nbsp;</p></a></li>";
            leftOptions = String.format(HTML_BUTTON_SHARE_TAG, ICON_SHARE);

            rightOptions = locationButtonTag + phoneButtonTag + calendarButtonTag + calenderDateTextTag;
        }

        try {
            String finalTemplate;
            if (!isTabletSize()) {
                // The phone template takes nine values in this order: title font, body font,
                // background color, image, calendar, phone, location, title and description.
                String HTML_BODY_TEMPLATE = getTemplate("event_detail_template");
                finalTemplate = String.format(HTML_BODY_TEMPLATE
                        , getThemeInfo().getTitleFontFileName(), getThemeInfo().getBodyFontFileName(), ALCUtils.getColorString(getThemeInfo().getBgColor())
                        , imageTag, calendarButtonTag, phoneButtonTag, locationButtonTag
                        , titleTag, descTag);
            } else {
                // The tablet template takes twelve values; the argument order must match its
                // placeholders.
                String HTML_BODY_TEMPLATE = getTemplate("detail_template_tablet");
                String pageMargin;
                String imageHeight;

                // margin and image height depend on orientation
                if (getResources().getBoolean(R.bool.is_portrait)) {
                    pageMargin = "40px 30px";
                    imageHeight = "445px";
                } else {
                    pageMargin = "34px 36px";
                    imageHeight = "435px";
                }
                finalTemplate = String.format(HTML_BODY_TEMPLATE
                        , getThemeInfo().getTitleFontFileName(), getThemeInfo().getBodyFontFileName(), ALCUtils.getColorString(getThemeInfo().getBgColor()), pageMargin
                        , ALCUtils.getColorString(getThemeInfo().getHeaderBGColor())
                        , ALCUtils.getColorString(getThemeInfo().getBgColor()), imageHeight, imageTag, leftOptions, rightOptions
                        , titleTag, descTag);
            }
            getWebView().loadDataWithBaseURL("file:///", finalTemplate, "text/html", "utf-8", null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void performEventDetailRequest() {
        // The loading view is shown before the call; the callbacks below do not hide it
        // themselves.
        showLoadingView(true);
        mEventService.getEventDetailsRequest(mRID, mSelectedEvent.getNewsID(), new Callback<EventResponse>() {
            @Override
            public void onSuccess(EventResponse eventResponse) {
                // Callbacks may arrive after the fragment is detached; the isAdded check stops
                // them from touching the context, tab or web view then.
                if (isAdded()) {
                    mSelectedEvent = eventResponse;
                    // Saves the fresh event keyed by rid, tab index and the response's news id
                    // before rendering it.
                    mEventCache.save(eventResponse, mRID, getTab().getIndex(), eventResponse.getNewsID());

                    setEventInfoToTagsAndLoadInToWebView();

                    // hide refresh indicator
                    setSwipeToRefreshComplete();
                }
            }

            @Override
            public void onFailure(PuttiException e) {
                if (isAdded()) {
                    // On failure the error is shown as a toast, and the event already held (from
                    // arguments or saved state) is still rendered.
                    PuttiExceptionHandler.showErrorToast(getContext(), e, 0);

                    // Show current data
                    setEventInfoToTagsAndLoadInToWebView();

                    // hide refresh indicator
                    setSwipeToRefreshComplete();
                }
            }
        });
    }

    private void performEventDetailImageRequest(String url, String fileName) {
        // Downloads the image through HttpConnection and reports back through a Handler bound to
        // the calling thread's looper. Here the caller is the render path.
        HttpConnection httpConnection = new HttpConnection(getActivity());
        httpConnection.setHandler(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case HttpConnection.DID_SUCCEED:
                        // On success msg.obj holds the saved file path. An empty path is treated
                        // as a failure and shows the error image.
                        String path = (String) msg.obj;
                        if (!TextUtils.isEmpty(path)) {
                            // Recording the path lets getMailAttachmentFilePath attach the
                            // downloaded image later.
                            mOriginalImgPath = path;
                            changeDetailImage(getCompletePath(mOriginalImgPath));
                        } else {
                            changeDetailImage("file:///android_res/raw/loading_error.png");
                        }

                        break;

                    case HttpConnection.DID_ERROR:
                    // Both error codes show the same error image; any other message code is
                    // ignored.
                    case HttpConnection.NO_NETWORK_CONNECTIVITY:
                        changeDetailImage("file:///android_res/raw/loading_error.png");
                        break;
                }
            }
        });
        // Saves the download under the given file name, so the next render finds it through
        // isFileExits.
        httpConnection.bitmap(url, ImageLoader.getInstance(), fileName);
    }

    @Override
    protected void beginRefreshRequest() {
        super.beginRefreshRequest();

        // Reload event details
        performEventDetailRequest();

        // Track the reload
        if (getTab() != null && mSelectedEvent != null) {
            GAUtils.trackDetailEvent(getTab().getTitle(), mSelectedEvent.getTitle(), "Reload");
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards results to the active Facebook session, if any, so its login or share flow can
        // finish.
        if (Session.getActiveSession() != null) {
            Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
        }
    }

    private void onShareClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(), "Share");

        ShareData shareData = new ShareData();
        String link;
        // A non-empty share URL from the event is used as is; otherwise a link is built from the
        // theme's share server. For example, server S, rid 7 and news id 12 give
        // "S/share/event.php?rid=7&eid=12".
        if (mSelectedEvent.getShareURL().length() != 0) {
            link = mSelectedEvent.getShareURL();
        } else {
            link = String.format("%s/share/event.php?rid=%s&eid=%s", getThemeInfo().getShareServerUrl(), mRID, mSelectedEvent.getNewsID());
        }

        // The mail body is HTML with the title, the link and the description separated by line
        // breaks.
        String mailBody = String.format("<br><font font-size='12px'>%s</font><br><br>%s<br><br>%s<br><br>"
                , mSelectedEvent.getTitle(), link, mSelectedEvent.getDescription());

        // fill share object
        shareData.setTitle(mSelectedEvent.getTitle());
        // The share description uses the synopsis, while the mail body uses the full description.
        shareData.setDescription(mSelectedEvent.getSynopsis());
        shareData.setLink(link);

        shareData.setMailBody(mailBody);
        shareData.setMailSubject(mSelectedEvent.getTitle());
        shareData.setMailTo("");
        // Resolves the attachment path at the moment of sharing, so it depends on whether the
        // image was cached or downloaded by then.
        shareData.setMailAttachment(getMailAttachmentFilePath());

        shareData.setImageURL(mSelectedEvent.getOriginalImageURL());
        shareData.setFbImageURL("");
        shareData.setFbShareType(ShareUtils.ShareType.LINK);

        shareData.setSmsBody("" + link);

        // showDialog
        ShareUtils shareUtils = new ShareUtils(getActivity(), shareData, getThemeInfo(), this);
        // ShareUtils shows the share options; a Twitter choice comes back through twitterShare.
        shareUtils.showShareOptionView(getActivity(), ShareUtils.OptionMenuType.COMMON);
    }

    private void onLinkCallClick() {
        // Tracks the category as "<tab name> > <event title>" and the label as "Tap to call
        // <phone>".
        GAUtils.trackCustomDetailEvent(String.format("%s > %s", getArguments().getString("key_tab_name")
                , mSelectedEvent.getTitle())
                , String.format("Tap to call %s", mSelectedEvent.getPhone())
                , "Call");
        ShareUtils shareUtils = new ShareUtils(getActivity());
        // Dials the event's stored phone number, not the number parsed from the tapped link.
        shareUtils.openPhoneDialer(mSelectedEvent.getPhone());
    }

    private void onLinkOpenMapClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(), "Show on Map");
        Bundle bundle = new Bundle();
        bundle.putParcelable("key_theme_info", getThemeInfo());
        bundle.putString("view_type", "Event");
        bundle.putString("key_title", mSelectedEvent.getTitle());
        bundle.putString("address", mSelectedEvent.getAddress());
        LatLng latLng = new LatLng(mSelectedEvent.getLatitude(), mSelectedEvent.getLongitude());
        bundle.putParcelable("lat_lng", latLng);
        // The map fragment gets the whole event; it is only pushed when a navigation listener is
        // set.
        NewMapFragment mapFragment = NewMapFragment.newInstance(mRID, getThemeInfo(), mSelectedEvent);
        if (mFragmentNavigationListener != null)
            mFragmentNavigationListener.addFragmentOnTop(mapFragment);
    }

    private void onLinkSaveInCalenderClick() {
        GAUtils.trackDetailEvent(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle(), "Add to Calender");
        ShareUtils shareUtils = new ShareUtils(getActivity());
        // Passes the title, synopsis and raw event date string to the calendar handler.
        shareUtils.openCalenderEvent(mSelectedEvent.getTitle(), mSelectedEvent.getSynopsis(), mSelectedEvent.getEventDateTime());

    }

    private boolean isValidEventDateTime() {
        // An empty date or the all-zero value "0000-00-00 00:00:00" counts as no date, so no
        // calendar button is built.
        return !TextUtils.isEmpty(mSelectedEvent.getEventDateTime()) && !mSelectedEvent.getEventDateTime().equalsIgnoreCase("0000-00-00 00:00:00");
    }

    // get attachment image path, copied to SDCard when possible
    private String getMailAttachmentFilePath() {
        String filePath = "";

        // For events with media, the attachment is the video thumbnail file named
        // "event<id>_thumbnail_<imageDate>.png", with the image date used as is.
        if (mSelectedEvent.getMediaURL().length() > 0) {
            // copy video thumbnail image to SDCard
            String imageName = String.format("event%s_thumbnail_%s.png", mSelectedEvent.getNewsID(), mSelectedEvent.getImageDate());
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(ImageLoader.getInstance().getBitmapLoacation("", imageName));
            // If the copy to the SD card returns an empty path, the local image path is used
            // instead.
            filePath = sdFilePath.length() > 0 ? sdFilePath : mOriginalImgPath;
        } else if (mOriginalImgPath.length() != 0) {
            String sdFilePath = ImageLoader.getInstance().moveFileToSDCard(mOriginalImgPath);
            filePath = sdFilePath.length() > 0 ? sdFilePath : mOriginalImgPath;
        }

        // Returns an empty string when there is no media and no local image path.
        return filePath;
    }

    @Override
    public void onResume() {
        super.onResume();
        // GA PageView
        GAUtils.trackDetailPageView(getArguments().getString("key_tab_name"), mSelectedEvent.getTitle());
    }

    private class MenuWebViewClient extends DetailWebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // An empty URL falls through to return true, so the web view does not load it.
            if (!TextUtils.isEmpty(url)) {
                MCLog.d(TAG, "URL :" + url);
                if (url.equalsIgnoreCase("inapp://openCalendar")) {
                    onLinkSaveInCalenderClick();
                } else if (url.equalsIgnoreCase("inapp://share")) {
                    onShareClick();
                } else if (url.equalsIgnoreCase("inapp://openMapEvent")) {
                    onLinkOpenMapClick();
                } else if (url.startsWith("tel://")) {
                    onLinkCallClick();
                } else {
                    // Any other URL is left to DetailWebViewClient to handle.
                    return super.shouldOverrideUrlLoading(view, url);
                }

                // Returning true means the web view does not navigate for links handled here.
                return true;
            }

            return true;
        }
    }
}
