/*
 * Inflates the activity_base layout into a new view tree with no parent, using the context given
 * at construction.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.view.View;

public class BaseViewInflater {
    public final Context context;

    public BaseViewInflater(Context context) {
        this.context = context;
    }

    public final View inflateBaseView() {
        // With a null root, the returned view is detached, and the caller must attach it.
        return View.inflate(context, R.layout.activity_base, null);
    }


}
