/*
 * A menu entry that, after XML inflation, adds a single line of text from layout_menu_profile_view
 * and lets callers set that text.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuIProfileView extends RelativeLayout {
    public TextView menuText;

    public MenuIProfileView(Context context) {
        super(context);
    }

    public MenuIProfileView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuIProfileView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Not attached when inflated; addView below places it inside this layout.
        View view = inflater.inflate(R.layout.layout_menu_profile_view, this, false);
        menuText = view.findViewById(R.id.text_menu_bar);
        addView(view);
    }
    /**
     * Only the text is set. menuText is assigned in onFinishInflate, so call this after XML
     * inflation.
     */
    public void setTextAndSize(String text ){
        menuText.setText(text);
    }

}
