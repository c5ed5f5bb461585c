package com.belvinor.improved.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.widget.Toolbar;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.belvinor.R;
import com.belvinor.improved.ui.widget.NewALCToolbar;
import com.belvinor.model.ThemeInfo;
import com.belvinor.ui.presenter.TicketingCartHelper;
import com.belvinor.util.ALCUtils;
import com.belvinor.util.UIUtils;

/**
 * Base of the tickets tab's screens, which NewTicketingHostFragment stacks: the toolbar (back, or
 * the drawer on the tab's first screen; optionally the cart button) and the theme's text styles.
 */
public abstract class NewTicketingBaseFragment extends FeatureFragment {
    public static final String ARGUMENT_DEVICE = "device";

    public enum TextViewStyle {
        Title, Body, BodyColorTitleLbl
    }

    private NewALCToolbar mToolbar;

    /**
     * Call from onCreateView with the screen's view, which holds the toolbar (toolbar_base).
     */
    public void setupView(View v) {
        mToolbar = (NewALCToolbar) v.findViewById(R.id.toolbar_base);
    }

    /**
     * @param rightButtonIcon the cart button's icon
     * @param showRightButton whether the cart button shows
     * @param showCartCount   whether its title counts the cart's tickets
     */
    public void setToolBar(int rightButtonIcon, String title, boolean showRightButton, final boolean showCartCount) {
        if (showBackButton()) {
            mToolbar.setNavigationIcon(R.drawable.ic_arrow_back);
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getFragmentManager().popBackStack();
                }
            });
        } else if (showLeftButton()) {
            setupFeatureToolbar(mToolbar);
        }
        mToolbar.setHeaderTitle(title);
        if (showRightButton) {
            mToolbar.setToolbarRightButton1(rightButtonIcon, getCartTitle(showCartCount ? TicketingCartHelper.getCartCount() : -1),
                    new Toolbar.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem item) {
                            onToolbarRightButtonClick();
                            return true;
                        }
                    });
        }
    }

    private String getCartTitle(int count) {
        return count < 0 ? getString(R.string.lbl_cart) : getString(R.string.lbl_cart_count, count);
    }

    /**
     * Shows the cart's ticket count on the cart button.
     */
    public void updateCartCount(int count) {
        MenuItem item = mToolbar.getMenu().findItem(NewALCToolbar.RIGHT_BUTTON_1);
        if (item != null) {
            item.setTitle(getCartTitle(count));
        }
    }

    protected void onToolbarRightButtonClick() {
    }

    /**
     * The drawer (or freestyle home) button, unless showBackButton().
     */
    public boolean showLeftButton() {
        return true;
    }

    public boolean showBackButton() {
        return false;
    }

    /**
     * Shows fragment over this screen in the tab's stack; Back returns here.
     */
    public void pushFragment(Fragment fragment) {
        getFragmentManager().beginTransaction().replace(R.id.ticketing_container, fragment).addToBackStack(null).commit();
    }

    public void showError(String message) {
        UIUtils.simpleMessageAlert(getActivity(), message);
    }

    public void setBodyColor(TextView textView) {
        textView.setTextColor(ALCUtils.getColorInt(getThemeInfo().getBodyFontColor()));
        textView.setHintTextColor(ALCUtils.getColorIntWithAlpha(getThemeInfo().getBodyFontColor(), "80"));
    }

    public static void styleTextView(ThemeInfo themeInfo, TextView textView, TextViewStyle style) {
        boolean title = style == TextViewStyle.Title;
        textView.setTextColor(ALCUtils.getColorInt(title ? themeInfo.getTitleFontColor() : themeInfo.getBodyFontColor()));
        textView.setTypeface(style == TextViewStyle.Body ? themeInfo.getBodyFontTypeface() : themeInfo.getTitleFontTypeface());
        if (title) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
    }

    @Override
    protected void applyTheme(ThemeInfo themeInfo) {
        mToolbar.setThemeInfo(themeInfo);
    }
}
