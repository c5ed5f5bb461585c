/*
 * setupWithMemberField binds one select field to the list: the header comes from its label, the
 * choice mode and row layout from its type, and the rows from its options. Taps change the field
 * through toggleSelectedOption, and showSelection copies the field's state back into the checks.
 * onFinishInflate must have found the header and list before setTheme or setupWithMemberField is
 * called.
 */
package com.belrinix.membership.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.belrinix.membership.model.Fields;
import com.belrinix.membership.model.NewTheme;
import com.putti.puttimembership.R;

/**
 * The sign-up form's side drawer with the options of a select field. A tap picks the option of a
 * single select and closes the drawer, or toggles one of a multi select.
 */
public class NewRightDrawer extends LinearLayout {

    public interface Listener {
        void closeDrawer();
    }

    /**
     * Starts as NewTheme.EMPTY, so getView never reads a null theme; rows drawn after setTheme use
     * the new font color.
     */
    private NewTheme mTheme = NewTheme.EMPTY;
    private Listener mListener;
    private TextView mHeader;
    private ListView mOptionList;
    private Fields mField;

    public NewRightDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mHeader = (TextView) findViewById(R.id.option_list_header);
        mOptionList = (ListView) findViewById(R.id.option_list);
        mOptionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same options list the adapter was built from, so the
                // toggled option is the tapped row.
                mField.toggleSelectedOption(mField.getOptions().get(position));
                // A multi select stays open and re-syncs every check from the field. Any other
                // type closes the drawer, leaving the list's single-choice check as it is.
                if (mField.getFieldType() == Fields.FieldType.MULTI_SELECT) {
                    showSelection();
                } else if (mListener != null) {
                    mListener.closeDrawer();
                }
            }
        });
    }

    public void setTheme(NewTheme theme) {
        mTheme = theme;
        setBackgroundColor(theme.getSlideCellBackgroundColor());
        mHeader.setTextColor(theme.getSlideHeaderFontColor());
        mOptionList.setDivider(new android.graphics.drawable.ColorDrawable(theme.getSlideCellLineColor()));
        mOptionList.setDividerHeight(1);
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void setupWithMemberField(Fields field) {
        mField = field;
        mHeader.setText(field.getLabel());
        boolean multi = field.getFieldType() == Fields.FieldType.MULTI_SELECT;
        mOptionList.setChoiceMode(multi ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        mOptionList.setAdapter(new ArrayAdapter<String>(getContext(), multi ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, field.getOptions()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = (TextView) super.getView(position, convertView, parent);
                view.setTextColor(mTheme.getSlideCellFontColor());
                return view;
            }
        });
        // Sets the starting checks from the field's current value or selections.
        showSelection();
    }

    private void showSelection() {
        for (int i = 0; i < mField.getOptions().size(); i++) {
            String option = mField.getOptions().get(i);
            // With options [A, B, C], a multi select holding {A, C} checks rows 0 and 2, while a
            // single select with value "B" checks row 1 only. A null value checks nothing, since
            // equals is called on the option.
            mOptionList.setItemChecked(i, mField.getFieldType() == Fields.FieldType.MULTI_SELECT
                    ? mField.getSelectItems().contains(option) : option.equals(mField.getValue()));
        }
    }
}
