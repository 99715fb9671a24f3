/*
 * Two static view helpers: one turns density-independent pixels into whole device pixels, the
 * other closes the soft keyboard of the window holding a view.
 */
package com.tormelio.china.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class GeneralUtil {

    /**
     * Rounds to nearest: at density 1.5, 3 dp is 4.5 and gives 5 px.
     */
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    public static void hideKeyboard(View view, Context context) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }
}
