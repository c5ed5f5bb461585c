package com.belvinor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.belvinor.R;

/**
 * View helpers shared by the screens.
 */
public class UIUtils {

    public static void setVisible(View view, boolean visible) {
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static String getText(EditText editText) {
        return editText.getText().toString().trim();
    }

    public static void simpleMessageAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * @return value dp in pixels
     */
    public static int valueToDp(int value, Context context) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }
}
