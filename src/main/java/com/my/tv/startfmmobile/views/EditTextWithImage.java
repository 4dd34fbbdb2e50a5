/*
 * A field with an optional logo beside it, built from layout_et_with_image in every constructor.
 * Its views therefore exist both when it is created in code and when it is inflated from XML.
 * setLogoAndHint configures it afterwards.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.tv.startfmmobile.util.ViewUtils;

public class EditTextWithImage extends RelativeLayout {

    private ImageView logoView;
    /**
     * Public so callers can read and set the field's text directly.
     */
    public TextView editField;

    public EditTextWithImage(Context context) {
        super(context);
        inflateLayout(context);
    }

    public EditTextWithImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflateLayout(context);
    }

    public EditTextWithImage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflateLayout(context);
    }

    public void setLogoAndHint(int logoId, String hint) {
        // A logoId of -1 hides the logo with GONE, so the logo also takes no space.
        if (logoId != -1) {
            logoView.setVisibility(View.VISIBLE);
            logoView.setImageResource(logoId);
        } else {
            logoView.setVisibility(View.GONE);
        }
        // A null or empty hint leaves the layout's own hint unchanged.
        if (!TextUtils.isEmpty(hint)) {
            editField.setHint(hint);
        }
    }

    public void inflateLayout(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_et_with_image, this, false);

        logoView = view.findViewById(R.id.image_logo);
        editField = view.findViewById(R.id.et_field);

        // Disables long-press on the field and clears any click listener it had.
        editField.setLongClickable(false);
        editField.setOnClickListener(null);
        ViewUtils.applyStyle(editField);

        addView(view);
    }
}
