package com.belvinor.improved.ui.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The screen of a tab of a type the app has no screen for: its title.
 */
public class DummyFragment extends Fragment {

    public static DummyFragment newInstance(String title) {
        DummyFragment fragment = new DummyFragment();
        Bundle arguments = new Bundle();
        arguments.putString("title", title);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TextView title = new TextView(getActivity());
        title.setGravity(Gravity.CENTER);
        title.setTextSize(20);
        title.setText(getArguments().getString("title"));
        return title;
    }
}
