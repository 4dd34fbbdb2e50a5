/*
 * Draws the app's bottom navigation bar and a small player strip, and links both to the rest of
 * the app through intents. Navigation taps restart MainActivity with a req_frag extra, play and
 * pause taps send broadcasts, and closing the strip stops SongService. A broadcast receiver,
 * registered when the view is inflated from XML and removed when it leaves the window, keeps the
 * strip in step with the loading, prepared, error, play, pause, delete and progress broadcasts.
 * User drags on the seek bar go out as another broadcast. The view must sit in a MainActivity,
 * whose currentFragment decides whether a navigation tap also finishes the current activity.
 */
package com.my.tv.startfmmobile.views;

import ae.admedia.adfm.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.logging.DebugLog;
import com.my.tv.startfmmobile.services.PlayerState;
import com.my.tv.startfmmobile.services.ServiceUtils;
import com.my.tv.startfmmobile.services.SongService;

public class PageBottomView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener{
    public BottomBarSingleView competitionButton;
    public BottomBarSingleView eventButton;
    public BottomBarSingleView liveButton;
    public BottomBarSingleView catchupButton;
    public BottomBarSingleView programButton;
    public BottomBarSingleView profileButton;
    public BottomBarSingleView moreButton;
    public BottomBarSingleView exclusiveButton;
    public BottomBarSingleView expoButton;
    public TextView playingNameView;
    public ImageView playPauseButton;
    public RelativeLayout playerLayout;
    public RelativeLayout bottomLayout;
    private TextView currentDurationView,totalDurationView;
    private SeekBar seekBar;
    private LinearLayout seekbarLayout;
    private ProgressBar progressBar;
    private ImageView closeButton;
    /**
     * Set from the constructor's context by a cast, so the view works only inside MainActivity;
     * any other context throws ClassCastException.
     */
    private MainActivity activity;

    /**
     * Maps the tapped view's id to a fragment number. Playback controls act and return early, and
     * ids that are not listed change nothing.
     */
    private void handleClick(View clickedView) {
        // Read before navigating, so a tap on the tab that is already shown can be detected below.
        int prev_frag = activity.currentFragment;
        // -1 means no fragment is requested
        int req_frag = -1;
        switch (clickedView.getId()) {
            case R.id.btn_competition:
                req_frag = 1;
                break;
            case R.id.btn_event:
                req_frag = 2;
                break;
            case R.id.btn_live:
                req_frag = 3;
                break;
            case R.id.btn_catchup:
                req_frag = 5;
                break;
            case R.id.btn_program:
                req_frag = 4;
                break;
            case R.id.btn_profile:
                req_frag = 13;
                break;
            case R.id.btn_more:
                req_frag = 14;
                break;
            case R.id.btn_exclusive:
                req_frag = 30;
                break;
            case R.id.btn_expo:
                req_frag = 31;
                break;
            // PlayerState.isPaused picks the action; returning skips navigation and tab selection.
            case R.id.btn_play_pause:
                if(PlayerState.isPaused) {
                    sendAction("ae.admedia.adfm.ic_notification_play");
                }
                else {
                    sendAction("ae.admedia.adfm.ic_notification_pause");
                }
                return;
            // Stops the service and hides the strip at once, without waiting for a broadcast.
            case R.id.btn_close_playback: {
                Intent intent = new Intent(activity, SongService.class);
                activity.stopService(intent);
                playerLayout.setVisibility(GONE);
                return;
            }


            default:
                break;
        }
        if (req_frag != -1) {

            // Highlights the tapped tab before the new MainActivity starts.
            setSelected(clickedView);
            DebugLog.log("onFocus123_req_frag", "req_frag");
            Intent intent = new Intent(activity, MainActivity.class);
            intent.putExtra("req_frag", req_frag);
            activity.startActivity(intent);
            DebugLog.log("previous123_previous_fragment",String.valueOf(prev_frag));
            DebugLog.log("previous123_req_frag",String.valueOf(req_frag));
            // When the fragment already shown is requested again, for example 3 while 3 is
            // current, this instance finishes so only the new one remains; otherwise this instance
            // keeps running.
            if(prev_frag==req_frag){
                activity.finish();
            }
        }
    }
    /**
     * Sends an implicit broadcast with only the action set. playbackReceiver also listens for the
     * play and pause actions, so this same broadcast switches the button icon.
     */
    private void sendAction(String action) {
        Intent sendIntent = new Intent();
        sendIntent.setAction(action);
        activity.sendBroadcast(sendIntent);
    }
    /**
     * Runs on each matching broadcast and ignores intents that have no action. Every branch
     * changes only the strip's views, except error, which also stops SongService.
     */
    private BroadcastReceiver playbackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            DebugLog.log("playback123_onReceive","onReceive");
            if(intent!=null &&intent.getAction()!=null) {

                DebugLog.log("playback123_getAction",String.valueOf(intent.getAction()));
                if (intent.getAction().equals("ae.admedia.adfm.ic_notification_play")) {
                    // Playing shows the pause icon and paused shows the play icon, so the icon
                    // always names the next action.
                    playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
                } else if (intent.getAction().equals("ae.admedia.adfm.ic_notification_pause")) {
                    playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
                } else if (intent.getAction().equals("ae.admedia.adfm.delete")) {
                    playerLayout.setVisibility(GONE);
                } else if (intent.getAction().equals("ae.admedia.adfm.ic_notification_loading")) {
                    // While loading, the strip shows only the spinner; the prepared branch
                    // reverses this.
                    playerLayout.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.VISIBLE);
                    seekbarLayout.setVisibility(GONE);
                    playPauseButton.setVisibility(GONE);
                    closeButton.setVisibility(GONE);
                    playingNameView.setVisibility(GONE);
                } else if (intent.getAction().equals("ae.admedia.adfm.ic_notification_prepared")) {


                    playingNameView.setVisibility(View.VISIBLE);
                    playPauseButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(GONE);
                    // The title and the live flag are read from SongService's static fields at the
                    // moment the prepared broadcast arrives.
                    playingNameView.setText(SongService.mediaTitle);
                    // Live streams get no seek bar.
                    if(SongService.isLiveStream)
                        seekbarLayout.setVisibility(GONE);
                    else
                        seekbarLayout.setVisibility(View.VISIBLE);

                } else if (intent.getAction().equals("ae.admedia.adfm.ic_notification_error")) {
                    playerLayout.setVisibility(GONE);

                    activity.stopService(new Intent(activity, SongService.class));
                } else if (intent.getAction().equals("ae.admedia.adfm.broadcastseekbar")) {
                    // The extras are in milliseconds and default to 0: buffered 65000 with total
                    // 3725000 shows "01:05 / " and "1:02:05".
                    int position = intent.getIntExtra("buffered", 0);
                    int duration = intent.getIntExtra("total", 0);
                    currentDurationView.setText(ServiceUtils.formatTime(position) + " / ");
                    totalDurationView.setText(ServiceUtils.formatTime(duration));
                    // The maximum is set before the progress so the new position is not clamped to
                    // the old maximum.
                    seekBar.setMax(duration);
                    seekBar.setProgress(position);
                }
            }
        }
    };
    /**
     * Called once, at the end of onFinishInflate; onDetachedFromWindow unregisters the same
     * receiver.
     */
    private void registerReceivers(){
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("ae.admedia.adfm.ic_notification_play");
        intentFilter.addAction("ae.admedia.adfm.ic_notification_pause");
        intentFilter.addAction("ae.admedia.adfm.delete");
        intentFilter.addAction("ae.admedia.adfm.ic_notification_loading");
        intentFilter.addAction("ae.admedia.adfm.ic_notification_prepared");
        intentFilter.addAction("ae.admedia.adfm.ic_notification_error");
        intentFilter.addAction("ae.admedia.adfm.broadcastseekbar");
        activity.registerReceiver(playbackReceiver, intentFilter);
    }
    /**
     * Passing null clears the selection of every tab.
     */
    public void resetState() {
        setSelected(null);
    }

    public PageBottomView(Context context) {
        super(context);
        activity = (MainActivity) context;
    }

    public PageBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        activity = (MainActivity) context;

    }

    public PageBottomView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (MainActivity) context;
    }
    /**
     * Rebuilds the strip from the current state rather than from broadcasts. The strip is shown
     * only while SongService runs, with its title, the seek bar hidden for live streams, and the
     * icon chosen from PlayerState.isPaused.
     */
    public void updatePlayerState(){
        DebugLog.log("service1111_isServiceRunning", String.valueOf(ServiceUtils.isServiceRunning(SongService.class.getName(), activity)));
        if (ServiceUtils.isServiceRunning(SongService.class.getName(), activity)) {
            playerLayout.setVisibility(View.VISIBLE);
            playingNameView.setText(SongService.mediaTitle);
            if (SongService.isLiveStream)
                seekbarLayout.setVisibility(GONE);
            else
                seekbarLayout.setVisibility(View.VISIBLE);

            if(PlayerState.isPaused)
                playPauseButton.setImageResource(R.drawable.ic_play_controller_svg);
            else
                playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
        }
        else{
            playerLayout.setVisibility(GONE);
        }

    }

    @Override
    public void onClick(View view) {
        handleClick(view);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Built in onFinishInflate, so every field below stays null until the view comes from XML.
        View view = inflater.inflate(R.layout.layout_bottom_view, this, false);

        bottomLayout = view.findViewById(R.id.bottom_parent_layout);
        competitionButton = view.findViewById(R.id.btn_competition);
        eventButton = view.findViewById(R.id.btn_event);
        liveButton = view.findViewById(R.id.btn_live);
        catchupButton = view.findViewById(R.id.btn_catchup);
        programButton = view.findViewById(R.id.btn_program);
        profileButton = view.findViewById(R.id.btn_profile);
        exclusiveButton = view.findViewById(R.id.btn_exclusive);
        moreButton = view.findViewById(R.id.btn_more);
        expoButton = view.findViewById(R.id.btn_expo);


        playingNameView = view.findViewById(R.id.text_playing_media_name);
        playPauseButton = view.findViewById(R.id.btn_play_pause);

        playerLayout = view.findViewById(R.id.rl_player);
        seekbarLayout = view.findViewById(R.id.rl_seekbar);
        currentDurationView = view.findViewById(R.id.seek_current_duration);
        totalDurationView = view.findViewById(R.id.seek_total_duration);
        seekBar = view.findViewById(R.id.seeker);
        progressBar = view.findViewById(R.id.progress_player);
        closeButton = view.findViewById(R.id.btn_close_playback);

        seekBar.setOnSeekBarChangeListener(this);
        competitionButton.setOnClickListener(this);
        eventButton.setOnClickListener(this);
        liveButton.setOnClickListener(this);
        catchupButton.setOnClickListener(this);
        programButton.setOnClickListener(this);
        profileButton.setOnClickListener(this);
        exclusiveButton.setOnClickListener(this);
        expoButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);

        playPauseButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        // The exclusive and expo tabs get no label or icon here. They and four other tabs are
        // hidden below but keep their click listeners.
        competitionButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_competition), R.drawable.ic_bottom_competition);
        eventButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_events), R.drawable.ic_bottom_events);
        liveButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_live), R.drawable.ic_bottom_live);
        catchupButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_catchup), R.drawable.ic_bottom_catchup);
        programButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_programs), R.drawable.ic_bottom_program);
        profileButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_profile), R.drawable.ic_bottom_profile);
        moreButton.setLabelAndIcon(activity.getString(R.string.bottom_bar_more), R.drawable.ic_bottom_more);

        // Only the live, catchup and program tabs stay visible.
        profileButton.setVisibility(View.GONE);
        eventButton.setVisibility(View.GONE);
        competitionButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        exclusiveButton.setVisibility(GONE);
        expoButton.setVisibility(GONE);
        addView(view);
        // Registering needs activity, which every constructor sets, and pairs with the unregister
        // in onDetachedFromWindow.
        registerReceivers();
    }

    @Override
    protected void onDetachedFromWindow() {
        // The receiver goes with this view, so a screen that is gone gets no more broadcasts.
        activity.unregisterReceiver(playbackReceiver);
        super.onDetachedFromWindow();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Only drags by the user are sent. setProgress from playbackReceiver also calls this
        // method with fromUser false, and forwarding that would echo each progress update back as
        // a seek.
        if(fromUser) {
            Intent i = new Intent();
            i.setAction("ae.admedia.adfm.broadcastseekbar_activity");
            // Sent on every change during a drag, not once on release, since the tracking
            // callbacks below are empty.
            i.putExtra("seek_position", progress);
            activity.sendBroadcast(i);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }
    /**
     * Clears all nine tabs, then marks the given view. This overloads View.setSelected(boolean)
     * with a View argument.
     */
    public void setSelected(View selectedView){
        DebugLog.log("view123aad","setSelected");
        competitionButton.setSelected(false);
        eventButton.setSelected(false);
        liveButton.setSelected(false);
        catchupButton.setSelected(false);
        programButton.setSelected(false);
        profileButton.setSelected(false);
        moreButton.setSelected(false);
        exclusiveButton.setSelected(false);
        expoButton.setSelected(false);


        if(selectedView!=null) {

            selectedView.setSelected(true);
        }

    }
}
