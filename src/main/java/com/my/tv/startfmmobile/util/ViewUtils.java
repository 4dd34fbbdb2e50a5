/*
 * Gives a TextView the shared text look; the size is in scaled pixels, so it follows the user's
 * font-size setting.
 */
package com.my.tv.startfmmobile.util;

import android.graphics.Color;
import android.util.TypedValue;
import android.widget.TextView;

public class ViewUtils {
    /**
     * The app's one text style: white text at 16sp.
     */
    public static void applyStyle(TextView textView) {
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
    }
}
