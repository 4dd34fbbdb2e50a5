/*
 * An error panel that, once inflated from XML, adds a message text and a retry control from
 * layout_error_view and styles both through ViewUtils.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.my.tv.startfmmobile.util.ViewUtils;

public class ErrorView extends RelativeLayout {
    public TextView messageView;
    /**
     * Public and assigned only in onFinishInflate, so a click listener can be attached only after
     * XML inflation.
     */
    public TextView retryButton;

    public ErrorView(Context context) {
        super(context);
    }

    public ErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ErrorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View view = inflater.inflate(R.layout.layout_error_view, this, false);

        messageView = view.findViewById(R.id.tv_error_msg);
        retryButton = view.findViewById(R.id.btn_error_retry);

        ViewUtils.applyStyle(messageView);
        ViewUtils.applyStyle(retryButton);

        addView(view);
    }
}
