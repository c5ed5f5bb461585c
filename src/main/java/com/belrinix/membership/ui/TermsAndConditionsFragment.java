/*
 * getInstance stores the terms under "tnc" in the arguments. onCreateView shows them in the same
 * layout the themed fragment uses, and makes that layout's back button visible and active. Back
 * pops the parent fragment's child back stack, so this fragment has to be added as a child
 * fragment with a back-stack entry.
 */
package com.belrinix.membership.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.putti.puttimembership.R;

/**
 * The business's terms and conditions, for a membership host without a toolbar: the text and a
 * back button.
 */
public class TermsAndConditionsFragment extends Fragment {

    public static TermsAndConditionsFragment getInstance(String termsAndConditions) {
        TermsAndConditionsFragment fragment = new TermsAndConditionsFragment();
        Bundle arguments = new Bundle();
        arguments.putString("tnc", termsAndConditions);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_terms_and_conditions, container, false);
        ((TextView) view.findViewById(R.id.tnc_text)).setText(getArguments().getString("tnc"));
        View back = view.findViewById(R.id.btn_back);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Popping the parent's child manager, not this fragment's own, removes this
                // fragment and returns to the screen beneath it.
                getParentFragment().getChildFragmentManager().popBackStack();
            }
        });
        return view;
    }
}
