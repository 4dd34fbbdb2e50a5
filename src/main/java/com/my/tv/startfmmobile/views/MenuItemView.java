/*
 * Works like the profile menu entry but inflates layout_menu_item_view: one line of text is added
 * after XML inflation, with a setter for its text.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class MenuItemView extends RelativeLayout {
    public TextView menuText;

    public MenuItemView(Context context) {
        super(context);
    }

    public MenuItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MenuItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_menu_item_view, this, false);
        menuText = view.findViewById(R.id.text_menu_bar);
        addView(view);
    }
    /**
     * Sets only the text. onFinishInflate must have run first, because menuText is null before
     * then.
     */
    public void setTextAndSize(String text ){
        menuText.setText(text);
    }

}
