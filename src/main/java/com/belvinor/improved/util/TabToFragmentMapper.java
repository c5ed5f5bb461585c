/*
 * Maps a Tab to the Fragment that shows it, based only on the tab's type string. getFragment is
 * one nested conditional tested top to bottom, so the first test that matches wins. "About us" and
 * "Event" need an exact match ignoring case, while most other tests are case-sensitive substring
 * checks. Each fragment receives the RID, the theme and the tab, most also get the tablet flag,
 * and a type that matches nothing gets a DummyFragment titled with the tab's title.
 */
package com.belvinor.improved.util;

import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;

import com.belvinor.improved.ui.fragment.DummyFragment;
import com.belvinor.improved.ui.fragment.NewAboutUsFragment;
import com.belvinor.improved.ui.fragment.NewBannerHostFragment;
import com.belvinor.improved.ui.fragment.NewCouponsFragment;
import com.belvinor.improved.ui.fragment.NewEcommerceHostFragment;
import com.belvinor.improved.ui.fragment.NewEventHostFragment;
import com.belvinor.improved.ui.fragment.NewFavoriteHostFragment;
import com.belvinor.improved.ui.fragment.NewGalleryHostFragment;
import com.belvinor.improved.ui.fragment.NewGuestBookFragment;
import com.belvinor.improved.ui.fragment.NewLinksFragment;
import com.belvinor.improved.ui.fragment.NewLocationHostFragment;
import com.belvinor.improved.ui.fragment.NewMembershipContainerFragment;
import com.belvinor.improved.ui.fragment.NewMenuHostFragment;
import com.belvinor.improved.ui.fragment.NewMobileWebsiteFragment;
import com.belvinor.improved.ui.fragment.NewNotificationHistoryFragment;
import com.belvinor.improved.ui.fragment.NewOrderHistoryHostFragment;
import com.belvinor.improved.ui.fragment.NewRSSHostFragment;
import com.belvinor.improved.ui.fragment.NewScannerFragment;
import com.belvinor.improved.ui.fragment.NewStampsHostFragment;
import com.belvinor.improved.ui.fragment.NewTicketingHostFragment;
import com.belvinor.improved.ui.fragment.NewWPHostFragment;
import com.belvinor.model.Tab;
import com.belvinor.model.ThemeInfo;
import com.belrinix.membership.ui.NewMembershipHostFragment;

public final class TabToFragmentMapper {

    /**
     * Private and empty, so the class is used only through its static method.
     */
    private TabToFragmentMapper() {
    }

    /**
     * Calls tab.getType() again for each test, so a null type fails at the first test, and the
     * order of the tests decides ties between types that contain several keywords.
     */
    public static Fragment getFragment(@NonNull Tab tab, String rID, ThemeInfo themeInfo, boolean isTablet) {

        // Because most tests use contains, order matters: a type containing both "Links" and
        // "Gallery" maps to NewLinksFragment. Once the earlier tests fail, any type containing
        // "Menu", or equal to "Directory" ignoring case, goes to NewMenuHostFragment. A type that
        // only contains "Directory", such as "Directory List", continues through the remaining
        // tests ("Wordpress" through "members") and, if none match, ends at DummyFragment. The
        // "tickets" and "members" checks are lowercase and case-sensitive, the scanner fragment is
        // built with three false flags, and the membership container is opened with
        // EntryType.FROM_MEMBERSHIP_TAB.
        return tab.getType()
                  .equalsIgnoreCase("About us") ? NewAboutUsFragment.newInstance(rID, themeInfo, tab) : tab.getType()
                                                                                                      .
                                                                                                      equalsIgnoreCase("Event") ?
                NewEventHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                     .contains("QR Scanner") ?
                NewScannerFragment.newInstance(rID, themeInfo, tab, isTablet, false, false, false) : tab.getType()
                                                                                                        .contains("Links") ?
                NewLinksFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                 .contains("Gallery") ?
                NewGalleryHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                        .contains("Location") ?
                NewLocationHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                         .contains("Coupon") ?
                NewCouponsFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                   .contains("Stamp") ?
                NewStampsHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                       .contains("RSS") ?
                NewRSSHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                    .contains("Banners") ?
                NewBannerHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                       .contains("e_commerce") ?
                NewEcommerceHostFragment.newInstance(rID, themeInfo, tab, isTablet) : !tab.getType()
                                                                                           .contains("Menu") && !tab
                        .getType()
                        .equalsIgnoreCase("Directory") ?
                tab.getType()
                   .contains("Wordpress") ?
                NewWPHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                   .contains("Order History") ?
                NewOrderHistoryHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                             .contains(
                                                                                                     "Mobile Website") ?
                NewMobileWebsiteFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                          .contains("Favorite") ?
                NewFavoriteHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                         .contains("Notification") ?
                NewNotificationHistoryFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                                .contains("tickets") ?
                NewTicketingHostFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                           .contains("Guest Book") ?
                NewGuestBookFragment.newInstance(rID, themeInfo, tab, isTablet) : tab.getType()
                                                                                       .contains("members") ?
                NewMembershipContainerFragment.newInstance(rID, themeInfo, tab, isTablet,
                                                           NewMembershipHostFragment.EntryType.FROM_MEMBERSHIP_TAB) :
                DummyFragment.newInstance(tab.getTitle()) : NewMenuHostFragment.newInstance(rID, themeInfo, tab,
                                                                                            isTablet);
    }
}
