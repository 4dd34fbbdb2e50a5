/*
 * A bottom-bar tab that inflates a label-and-icon layout into itself after it has been inflated
 * from XML, and offers a setter for both.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class BottomBarSingleView extends RelativeLayout {
    public TextView label;
    private ImageView icon;

    public BottomBarSingleView(Context context) {
        super(context);
    }

    public BottomBarSingleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomBarSingleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * label and icon are assigned only in onFinishInflate, so call this only after XML inflation.
     */
    public void setLabelAndIcon(String label_string,int icon_id){
        label.setText(label_string);
        icon.setImageResource(icon_id);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Inflated with attachToRoot false and then added by addView, so the layout sits as one
        // child inside this RelativeLayout.
        View view = inflater.inflate(R.layout.layout_bottom_bar_single_view, this, false);
        label = view.findViewById(R.id.text_bottom_bar);
        icon = view.findViewById(R.id.image_bottom_bar);
        // Makes the whole tab focusable, not only its inner views.
        setFocusable(true);
        addView(view);
    }
}
