/*
 * Draws the top bar with search, schedule, back and profile icons and turns taps into navigation.
 * Search, schedule and profile restart MainActivity with a req_frag extra, and finish the current
 * activity when that fragment is already shown. Back hands off to the activity's own back
 * handling. The view must be inflated inside a MainActivity, since each constructor casts its
 * context.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.logging.DebugLog;

public class PageTopView extends RelativeLayout implements View.OnClickListener {
    public ImageView searchButton;
    public ImageView scheduleButton;
    public ImageView backButton;
    public ImageView profileButton;
    private MainActivity activity;

    /**
     * Uses R.id.btn_profile with the value 13, the same id and number as the bottom bar's profile
     * tab, so both taps request the same fragment.
     */
    private void handleClick(View clickedView) {
        int prev_frag = activity.currentFragment;
        // -1 means no fragment is requested
        int req_frag = -1;
        switch (clickedView.getId()) {
            case R.id.btn_search:
                req_frag = 6;
                break;
            case R.id.btn_schedule:
                req_frag = 7;
                break;
            case R.id.btn_profile:
                req_frag = 13;
                break;
            case R.id.btn_back:
                activity.onBackPressed();
                // falls through, no fragment is requested
            default:
                break;
        }
        // Only search, schedule and profile reach here. For example, schedule sets 7, and if 7 is
        // already current, this activity finishes after starting the new one.
        if (req_frag!= -1) {
            DebugLog.log("onFocus123_req_frag", "req_frag");
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", req_frag);
            activity.startActivity(intent);
            if(prev_frag==req_frag){
                activity.finish();
            }
        }
    }

    /**
     * Shows back in place of search; the schedule and profile icons are left as they are.
     */
    public void showBackButton() {
        backButton.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.GONE);
    }
    public PageTopView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;
    }

    public PageTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MainActivity) context;
    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // The child views and their click listeners exist only after XML inflation, so handleClick
        // and showBackButton need onFinishInflate to have run.
        View view = inflater.inflate(R.layout.layout_top_view, this, false);

        searchButton = view.findViewById(R.id.btn_search);
        scheduleButton = view.findViewById(R.id.btn_schedule);
        backButton = view.findViewById(R.id.btn_back);
        profileButton = view.findViewById(R.id.btn_profile);

        searchButton.setOnClickListener(this);
        scheduleButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);

        addView(view);

    }
}
