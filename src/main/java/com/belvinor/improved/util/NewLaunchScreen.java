/*
 * Routes a scanned QR string or a link to an action for the host activity. processScannedResults
 * tests the string against patterns in a fixed order. Store links containing SCAN_PART_LINK are
 * parsed into RID, type, tab ID and index, written into GlobalVariables flags, matched against the
 * ThemeInfo tab list and passed to the LaunchScreenListener as a tab position. mailto, tel,
 * YouTube, media-file, external and http(s) strings each start an intent or helper. Unmatched
 * input, or a store link that fails a check, shows an "Invalid format" alert when showError is
 * true; isLaunchScreenCanHandleLinks checks a URL against a similar but not identical set of
 * patterns.
 */
package com.belvinor.improved.util;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;

import com.belvinor.GlobalVariables;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.ChromeTabHelper;
import com.belvinor.util.ShareUtils;
import com.belvinor.util.UIUtils;

import java.util.StringTokenizer;

import belrinix.utils.MCLog;

public class NewLaunchScreen {
    /**
     * Tested first in processScannedResults, so a string containing this fragment is treated as a
     * store link even if it also matches a later pattern.
     */
    public static final String    SCAN_PART_LINK    = "QRcodes/gotoStore.php?";
    private static final String LOGID         = NewLaunchScreen.class.getSimpleName();
    private FragmentActivity mActivity;
    private LaunchScreenListener mListener;

    /**
     * Replaces the listener that notifyMainFragmentToLoadTabItem calls goToTab on.
     */
    public void setListener(LaunchScreenListener listener) {
        this.mListener = listener;
    }

    public NewLaunchScreen(FragmentActivity activity, LaunchScreenListener listener) {
        mActivity = activity;
        mListener = listener;
    }

    public void processScannedResults(String resultStr, ThemeInfo themeInfo) {
        // Defaults to showing an alert on unrecognised or invalid input.
        processScannedResults(resultStr, themeInfo, true);
    }

    public void processScannedResults(String resultStr, ThemeInfo themeInfo, boolean showError) {
        MCLog.d(LOGID, resultStr);
        // A null theme or an empty string returns silently, with no alert even when showError is
        // true.
        if (themeInfo == null || TextUtils.isEmpty(resultStr)) {
            return;
        }
        if (resultStr.contains(SCAN_PART_LINK)) {
            // Always four entries, for example "QRcodes/gotoStore.php?rID=1234&pAg=Menu&ID=-1"
            // gives {"1234", "Menu", "-1", null}.
            String[] values = parseToGetRequiredValues(resultStr);
            String rid = values[0];
            String type = values[1];
            String tabId = values[2];
            String typeIndex = values[3];
            // Rejects the link when the RID, type or tab ID is missing, or when the RID (compared
            // ignoring case) differs from the theme's RID; the index may be missing.
            if (TextUtils.isEmpty(rid) || TextUtils.isEmpty(type) || TextUtils.isEmpty(tabId) || !rid.equalsIgnoreCase(themeInfo.getRID())) {
                MCLog.d(LOGID, "URL values empty");
                if (showError) {
                    UIUtils.simpleMessageAlert(mActivity, "Invalid format");
                }
                return;
            }
            // A tab ID of -1 means no specific item, so whatever scanned item ID was stored before
            // is left in place.
            if (!tabId.equalsIgnoreCase("-1")) {
                GlobalVariables.getInstance().setScannedItemId(tabId);
            }
            // Reset before the branches so that only MenuCat and DirectoryCat leave it true. Types
            // outside the four below keep their value and leave the sub-menu flag and the selected
            // item type unchanged.
            GlobalVariables.getInstance().setIsMenuCategoryType(false);
            // Category types map to their base tab type: pAg=MenuCat sets menu-category true and
            // sub-menu false, then continues as type "Menu".
            if (type.equalsIgnoreCase("MenuCat")) {
                GlobalVariables.getInstance().setIsMenuCategoryType(true);
                GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                type = "Menu";
                GlobalVariables.getInstance().setSelectedItemType(type);
            } else if (type.equalsIgnoreCase("DirectoryCat")) {
                GlobalVariables.getInstance().setIsMenuCategoryType(true);
                GlobalVariables.getInstance().setIsSubMenuCategoryType(false);
                type = "Directory";
                GlobalVariables.getInstance().setSelectedItemType(type);
            } else if (type.equalsIgnoreCase("Menu")) {
                GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
                type = "Menu";
                GlobalVariables.getInstance().setSelectedItemType(type);
            } else if (type.equalsIgnoreCase("Directory")) {
                GlobalVariables.getInstance().setIsMenuCategoryType(false);
                GlobalVariables.getInstance().setIsSubMenuCategoryType(true);
                type = "Directory";
                GlobalVariables.getInstance().setSelectedItemType(type);
            }
            // Validated after mapping, so MenuCat and DirectoryCat are checked as Menu and
            // Directory.
            if (!ALCUtils.validateTabType(type)) {
                MCLog.d(LOGID, "Invalid tab type");
                if (showError) {
                    UIUtils.simpleMessageAlert(mActivity, "Invalid format");
                }
                return;
            }
            // finds the tab position with the given type and index, if the type
            // index is not available returns -1
            int DEFAULT_TYPE_INDEX = 1;
            if (!TextUtils.isEmpty(typeIndex)) {
                try {
                    DEFAULT_TYPE_INDEX = Integer.valueOf(typeIndex);
                }
                catch (NumberFormatException e) {

                    e.printStackTrace();
                }
            }
            int position = getRequiredTabPosition(type, DEFAULT_TYPE_INDEX, themeInfo);
            // When no tab matches, the alert is shown, but the GlobalVariables flags set above
            // keep their new values.
            if (position != -1) {
                notifyMainFragmentToLoadTabItem(position);
            }
            else {
                MCLog.d(LOGID, "Tab position is -1");
                if (showError) {
                    UIUtils.simpleMessageAlert(mActivity, "Invalid format");
                }

            }
        }
        else if (resultStr.startsWith("mailto")) {
            // Everything after the first colon is the address, so "mailto:x" gives "x"; the other
            // email fields are passed as empty strings.
            int startPosition = resultStr.indexOf(':');
            String mailID = resultStr.substring(startPosition + 1);
            ShareUtils shareUtils = new ShareUtils(mActivity);
            shareUtils.openEmailView(mailID, "", "", "", "");
        }
        else if (resultStr.startsWith("tel")) {
            // Removes every "tel", slash, colon, dash and space, so "tel:555-01 23" becomes
            // "5550123".
            String phoneNumber = resultStr.replaceAll("tel", "")
                                          .replaceAll("/", "")
                                          .replaceAll(":", "")
                                          .replaceAll("-", "")
                                          .replaceAll(" ", "");
            ShareUtils shareUtils = new ShareUtils(mActivity);
            shareUtils.openPhoneDialer(phoneNumber);
        }
        else if (resultStr.contains("www.youtube.com")) {
            // A leading "media:" prefix is dropped so launchYouTubeApp gets the bare link.
            if (resultStr.startsWith("media")) {
                int startPosition = resultStr.indexOf(':');
                resultStr = resultStr.substring(startPosition + 1);
            }
            launchYouTubeApp(resultStr);
        }
        else if (resultStr.endsWith(".mp3") || resultStr.endsWith(".mp4") || resultStr.endsWith(".3gp") || resultStr.endsWith(".flv")) {
            // A "media:" prefix is dropped, as for YouTube links.
            launchMediaIntent(resultStr.substring(resultStr.startsWith("media") ? resultStr.indexOf(':') + 1 : 0));
        }
        else if (resultStr.contains("?_openIn=external")) {
            MCLog.d(LOGID,resultStr);
            if (resultStr.contains("?_openIn=external")) {
                resultStr = resultStr.substring(0, resultStr.indexOf("?_openIn=external"));
            }
            MCLog.d(LOGID,resultStr);
            ALCUtils.openActionViewIntent(mActivity, resultStr);
        }
        else if (resultStr.startsWith("http://") || resultStr.startsWith("https://")) {
            // The static flag is set before leaving through the custom tab, as the YouTube and
            // media launches also do.
            GlobalVariables.isComingFromOutsideApp = true;
            ChromeTabHelper chromeHelper = new ChromeTabHelper(mActivity, mActivity, themeInfo);
            chromeHelper.launchCustomChromeTab(resultStr);
        }
        else {
            if (showError) {
                UIUtils.simpleMessageAlert(mActivity, "Invalid format");
            }
        }
    }

    private void notifyMainFragmentToLoadTabItem(int position) {
        // Not null-checked, so a listener must be set before a store link resolves to a tab.
        mListener.goToTab(position);
    }

    /**
     * The values are parsed from a String formatted like, "QRcodes/gotoStore.php?rID=1234&pAg=MenuCat&ID=-1"
     * <br/><br/> Positions:<b>0:</b> rID <b>| 1:</b> pag<b>| 2:</b> ID <b>| 3:</b> index<br/>
     * In the sample string 0 -> 1234, 1 -> MenuCat, 2 -> -1 and 3 element will not be available
     *
     * @param resultStr the non-empty QR String
     * @return String array with length 4, empty String if an element is not available
     */
    private static String[] parseToGetRequiredValues(String resultStr) {

        // Splitting on '?', '=' and '&' gives the path and then alternating names and values, so
        // values sit at indices 2, 4, 6 and 8. More than nine tokens throws inside the loop before
        // any copy, and the caller then gets four empty strings and rejects the link.
        String[] value = new String[9];
        String[] reqValue = {"", "", "", ""};

        try {
            StringTokenizer st = new StringTokenizer(resultStr, "?=&");
            int i = 0;
            while (st.hasMoreElements()) {
                value[i] = ((String) st.nextElement()).trim();
                MCLog.d(LOGID, "value[" + i + "] : " + value[i]);
                i++;
            }
            // Values are read by position, not by parameter name, so the parameters must come in
            // the order rID, pAg, ID, index. A missing trailing position comes out null, which
            // TextUtils.isEmpty treats as empty.
            reqValue[0] = value[2];
            reqValue[1] = value[4];
            reqValue[2] = value[6];
            reqValue[3] = value[8];

        }
        catch (Exception e) {
            e.printStackTrace();
        }
        return reqValue;
    }

    /**
     * Launches the YouTube app with the video ID. If no video ID can be parsed from the link,
     * the link is opened with a view intent instead.
     *
     * @param resultStr the YouTube link
     */
    private void launchYouTubeApp(String resultStr) {
        try {
            String videoId = ALCUtils.parseYoutubeVideoId(resultStr);
            if (!TextUtils.isEmpty(videoId)) {
                GlobalVariables.isComingFromOutsideApp = true;
                // The ID goes both into the vnd.youtube URI and into the VIDEO_ID extra.
                Uri videoUri = Uri.parse(String.format("vnd.youtube:%s", videoId));
                Intent videoIntent = new Intent(android.content.Intent.ACTION_VIEW, videoUri);
                videoIntent.putExtra("VIDEO_ID", videoId);
                // Turns off theme reload on the next resume before leaving the activity; the media
                // launches do the same.
                GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                mActivity.startActivity(videoIntent);
            }
            else {
                ALCUtils.openActionViewIntent(mActivity, resultStr);
            }
        }
        catch (ActivityNotFoundException ex) {
            // With no app to handle the intent, the failure is only logged and the user sees
            // nothing.
            MCLog.e(LOGID, "ActivityNotFoundException");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void launchMediaIntent(String resultStr) {
        try {
            Intent mediaIntent;
            if (resultStr.endsWith(".mp3")) {
                GlobalVariables.isComingFromOutsideApp = true;
                mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(Uri.parse(resultStr), "audio/*");
                GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                mActivity.startActivity(mediaIntent);
            }
            else if (resultStr.endsWith(".mp4") || resultStr.endsWith(".3gp") || resultStr.endsWith(".flv")) {
                GlobalVariables.isComingFromOutsideApp = true;
                mediaIntent = new Intent(Intent.ACTION_VIEW);
                mediaIntent.setDataAndType(Uri.parse(resultStr), "video/*");
                GlobalVariables.getInstance().setShouldLoadThemeOnNextResume(false);
                mActivity.startActivity(mediaIntent);
            }
            else {
                ALCUtils.openActionViewIntent(mActivity, resultStr);
            }
        }
        catch (ActivityNotFoundException ex) {
            MCLog.e(LOGID, "ActivityNotFoundException");
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * @param type       the type to search for
     * @param typeIndex  the type index to match
     * @param themeInfo  {@link ThemeInfo} object
     * @return the position at which the matched type present in the {@link ThemeInfo}'s tab list, -1 if the specified type is not available
     */
    private static int getRequiredTabPosition(String type, int typeIndex, ThemeInfo themeInfo) {
        // Scans tabs in list order and returns the first match, or -1 when the tab list is null or
        // nothing matches. For example, type "Menu" with index 1 matches the first tab whose type
        // starts with "Menu" and whose getIndex() is 1.
        if (themeInfo.getTabsList() != null) {
            int size = themeInfo.getTabsList().size();
            for (int i = 0; i < size; i++) {
                Tab tab = themeInfo.getTabsList().get(i);
                boolean indexMatches = (tab.getIndex() == typeIndex);
                if (tab.getType()
                       .startsWith(type) && indexMatches) {
                    // A non-e_commerce tab matches on type prefix and index alone.
                    if (!tab.getType()
                            .contains("e_commerce")) {
                        return i;
                    }
                    else {
                        // An e_commerce tab also needs its module to equal the stored scanned item
                        // ID (case-sensitive); the ID is cleared on a match so it is used only
                        // once.
                        if (tab.getModule()
                               .equals(GlobalVariables.getInstance()
                                                      .getScannedItemId())) {
                            GlobalVariables.getInstance()
                                           .setScannedItemId(null);
                            return i;
                        }
                    }
                }
                else {
                    // Reached when the type prefix or the index differs. An e_commerce tab can
                    // still match here by module ID (ignoring case) if the index matches, so for
                    // e_commerce tabs the type prefix is not required.
                    if (tab.getType()
                            .contains("e_commerce")) {
                        String itemId = GlobalVariables.getInstance()
                                                       .getScannedItemId();
                        if (itemId != null && tab.getModule()
                                                 .equalsIgnoreCase(itemId) && indexMatches) {
                            GlobalVariables.getInstance()
                                           .setScannedItemId(null);
                            return i;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Checks whether the url is handled by this class or not
     *
     * @param url url String
     * @return true for url that can handle the following values
     * <ul>
     * <li>"?_openIn=external"</li>
     * <li>"mailto"</li>
     * <li>"tel"</li>
     * <li>{@link #SCAN_PART_LINK}</li>
     * <li>"inapp://gallery"</li>
     * <li>"inapp://comments"</li>
     * <li>"inapp://openCalendar"</li>
     * <li>"inapp://openMapEvent"</li>
     * <li>"media"</li>
     * <li>".mp3"</li>
     * <li>".mp4", ".3gp", ".flv"</li>
     * <li>"www.youtube.com"</li>
     * </ul>
     */
    public static boolean isLaunchScreenCanHandleLinks(String url) {
        // Tests only substrings, prefixes and suffixes. Plain http(s) links are not listed, though
        // processScannedResults opens them.
        return (url.contains(SCAN_PART_LINK) || url.contains("?_openIn=external") ||
                url.startsWith("mailto") || url.startsWith("tel") ||
                url.startsWith("inapp://gallery") || url.startsWith("inapp://comments") ||
                url.startsWith("inapp://openCalendar") || url.startsWith("inapp://openMapEvent") ||
                url.contains("www.youtube.com") || url.startsWith("media") ||
                url.endsWith(".mp3") || url.endsWith(".mp4") ||
                url.endsWith(".3gp") || url.endsWith(".flv"));
    }

    public interface LaunchScreenListener {
        void goToTab(int position);
    }
}
