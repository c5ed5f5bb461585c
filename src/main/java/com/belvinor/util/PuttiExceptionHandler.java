package com.belvinor.util;

import android.content.Context;
import android.widget.Toast;

import com.belvinor.R;
import com.belvinor.error.PuttiException;

import java.io.IOException;

/**
 * What a failed server call tells the user.
 */
public class PuttiExceptionHandler {

    /**
     * @return no_network when the server could not be reached, response_error otherwise
     */
    public static String getMessage(Context context, PuttiException exception) {
        return context.getString(exception.getCause() instanceof IOException ? R.string.no_network : R.string.response_error);
    }

    /**
     * @param duration Toast.LENGTH_SHORT or Toast.LENGTH_LONG
     */
    public static void showErrorToast(Context context, PuttiException exception, int duration) {
        Toast.makeText(context, getMessage(context, exception), duration).show();
    }
}
