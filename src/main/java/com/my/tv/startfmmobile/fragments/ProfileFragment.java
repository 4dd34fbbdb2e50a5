/*
 * Shows a profile menu of four items above a bottom bar, and turns each tap into a relaunch of
 * MainActivity carrying a "req_frag" extra chosen by the tapped item's view id. Logout also posts
 * a LogoutEvent on the application event bus and finishes the current activity. The activity field
 * is set in onCreate and is then used by bindViews, called from onCreateView, and by onClick. On
 * pause the bottom bar's state is reset, and on resume its player state is refreshed.
 */
package com.my.tv.startfmmobile.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.MyApplication;
import com.my.tv.startfmmobile.models.LogoutEvent;
import com.my.tv.startfmmobile.views.MenuIProfileView;
import com.my.tv.startfmmobile.views.PageBottomView;

public class ProfileFragment extends Fragment implements View.OnClickListener {

    private PageBottomView bottomView;
    /**
     * The four menu rows share one click listener, this fragment, and onClick tells them apart by
     * view id.
     */
    private MenuIProfileView accountItem,accountSettingItem,favouriteItem,logoutItem;

    private MainActivity activity;

    public ProfileFragment() {
        // Required empty public constructor
    }

    /**
     * Both strings go into the arguments Bundle, where onCreate reads them back.
     */
    public static ProfileFragment newInstance(String param1, String param2) {
        ProfileFragment fragment = new ProfileFragment();
        Bundle args = new Bundle();
        // The keys "param1" and "param2" must match the ones read back in onCreate().
        args.putString("param1", param1);
        args.putString("param2", param2);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Looks up the bottom bar and the four rows in the inflated layout, gives each row its label
     * from a string resource, and registers this fragment as the click listener of every row.
     */
    private void bindViews(View view){
        bottomView = view.findViewById(R.id.page_bottom_view);

        accountItem = view.findViewById(R.id.btn_account);
        accountSettingItem = view.findViewById(R.id.btn_account_setting);
        favouriteItem = view.findViewById(R.id.btn_favourite);
        logoutItem = view.findViewById(R.id.btn_logout);

        // This needs activity to be assigned first, which happens in onCreate(); otherwise getString
        // throws NullPointerException.
        accountItem.setTextAndSize(activity.getString(R.string.profile_account));
        favouriteItem.setTextAndSize(activity.getString(R.string.profile_my_list));
        accountSettingItem.setTextAndSize(activity.getString(R.string.profile_change_password));
        logoutItem.setTextAndSize(activity.getString(R.string.profile_logout));

        accountItem.setOnClickListener(this);
        accountSettingItem.setOnClickListener(this);
        favouriteItem.setOnClickListener(this);
        logoutItem.setOnClickListener(this);
    }

    private void updateSelection(){
        // Runs once for each view creation and marks the bottom bar's profile button as selected.
        bottomView.setSelected(bottomView.profileButton);
    }

    @Override
    public void onPause() {
        bottomView.resetState();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        bottomView.updatePlayerState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_profile, container, false);
        bindViews(view);
        updateSelection();
        return view;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The cast throws ClassCastException unless getActivity() returns a MainActivity. bindViews and
        // onClick both depend on activity being set here.
        activity = (MainActivity) getActivity();
        if (getArguments() != null) {
            String mParam1 = getArguments().getString("param1");
            String mParam2 = getArguments().getString("param2");
        }
    }

    @Override
    public void onClick(View v) {
        // -1 means no navigation request. Only the account, setting and favourite cases change it,
        // so logout and any other id skip the block at the end.
        int reqFrag = -1;
        switch (v.getId()){
            case R.id.btn_account:
                reqFrag = 24;
                break;
            case R.id.btn_account_setting:
                reqFrag = 25;
                break;
            case R.id.btn_favourite:
                reqFrag = 21;
                break;
            case R.id.btn_logout:
                // Logout passes req_frag 19 and no media_id, and finishes this activity, unlike
                // the other three items, which leave it running.
                MyApplication.getInstance().getEventBus().post(new LogoutEvent());
                Intent intent = new Intent(activity, MainActivity.class);
                intent.putExtra("req_frag",19);
                activity.startActivity(intent);
                activity.finish();
                break;
        }

        if (reqFrag != -1) {
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", reqFrag);
            // The cast makes the call resolve to the String overload of putExtra, so media_id is
            // stored as a null String.
            intent.putExtra("media_id", (String)null);
            activity.startActivity(intent);
        }
    }
}
