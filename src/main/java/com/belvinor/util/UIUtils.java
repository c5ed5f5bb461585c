/*
 * Small static helpers for views: showing or hiding them, reading trimmed text input, simple
 * dialogs and toasts, converting dp to pixels, and recolouring shape backgrounds in place.
 */
package com.belvinor.util;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.belvinor.R;

/**
 * View helpers shared by the screens.
 */
public class UIUtils {

    public static void setVisible(View view, boolean visible) {
        // GONE rather than INVISIBLE, so a hidden view takes no layout space.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public static String getText(EditText editText) {
        // The text is trimmed, so input of only spaces counts as empty in isEmpty.
        return editText.getText().toString().trim();
    }

    public static boolean isEmpty(EditText editText) {
        return getText(editText).isEmpty();
    }

    public static void simpleMessageAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton(R.string.ok, null).show();
    }

    /**
     * @return value dp in pixels
     */
    public static int valueToDp(int value, Context context) {
        // The cast truncates toward zero: on a screen of density 1.5, a value of 3 gives 4.5 and
        // so 4 pixels.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public static void showMessageToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showNoNetworkAlert(Context context) {
        simpleMessageAlert(context, context.getString(R.string.no_network));
    }

    /**
     * Recolours a view whose background is a shape: its border and its fill.
     */
    public static void updateGradientDrawable(View view, int strokeWidth, int strokeColor, int fillColor) {
        // mutate() gives this view its own drawable state, so recolouring it does not change other
        // views that share the same background resource. The cast throws ClassCastException if the
        // background is not a GradientDrawable.
        GradientDrawable drawable = (GradientDrawable) view.getBackground().mutate();
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setColor(fillColor);
    }

    /**
     * Recolours each shape of a view whose background is a layer list of shapes.
     */
    public static void updateLayerDrawable(View view, int strokeWidth, int strokeColor, int fillColor) {
        // Mutating the layer list also mutates its layers, so the recolour stays with this view.
        // Every layer must be a GradientDrawable or its cast throws.
        LayerDrawable layers = (LayerDrawable) view.getBackground().mutate();
        for (int i = 0; i < layers.getNumberOfLayers(); i++) {
            GradientDrawable layer = (GradientDrawable) layers.getDrawable(i);
            layer.setStroke(strokeWidth, strokeColor);
            layer.setColor(fillColor);
        }
    }
}
