/*
 * newInstance packs the rid, theme, tablet flag and terms text into the arguments. onCreateView
 * reads the terms back under "tnc" and colors the page's background and body text from getTheme.
 * The rid, theme and tablet keys are the base fragment's constants.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belrinix.membership.model.NewTheme;
import com.putti.puttimembership.R;

/**
 * The business's terms and conditions in the membership theme, under the host's toolbar, whose
 * back button the sign-up screen already set to close this.
 */
public class NewTermsAndConditionsFragment extends BaseMembershipFragment {

    public static NewTermsAndConditionsFragment newInstance(String rid, NewTheme theme, boolean isTabletSize, String termsAndConditions) {
        NewTermsAndConditionsFragment fragment = new NewTermsAndConditionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_RID, rid);
        arguments.putParcelable(ARGUMENT_THEME, theme);
        arguments.putBoolean(ARGUMENT_IS_TABLET_SIZE, isTabletSize);
        // The text is kept in the arguments rather than a field, so it is still there when the
        // fragment is recreated from saved state.
        arguments.putString("tnc", termsAndConditions);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        view.setBackgroundColor(getTheme().getBgColor());
        TextView text = (TextView) view.findViewById(R.id.tnc_text);
        text.setText(getArguments().getString("tnc"));
        text.setTextColor(getTheme().getBodyFontColor());
        return view;
    }
}
