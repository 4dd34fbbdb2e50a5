/*
 * Owns one MediaPlayer at a time and rebuilds it in playSong on every start command and on every
 * message to PlayerState.songChangeHandler. Play and pause messages, seek broadcasts and a
 * progress task that runs each second all act on that player on the main thread, so they never
 * overlap. State leaves the service as loading, prepared, error and progress broadcasts, and as
 * one notification whose buttons are broadcasts back into the app. onDestroy undoes what onCreate
 * registered.
 */
package com.my.tv.startfmmobile.services;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.models.MediaItem;

/**
 * Plays PlayerState.songs at PlayerState.songIndex and tells the mini player through broadcasts.
 * playbackHandler takes play and pause, PlayerState.songChangeHandler a new songIndex.
 */
public class SongService extends Service {
    /**
     * A fixed id, so each showNotification call replaces the same notification and onDestroy can
     * cancel it.
     */
    private static final int NOTIFICATION_ID = 1;
    private static final String CHANNEL_ID = "playback";

    /**
     * Static so controls can send play or pause messages without binding. It is null before
     * onCreate and after onDestroy, so senders must check it.
     */
    public static Handler playbackHandler;
    /**
     * Both values are set only when a song is prepared, so they keep the previous song's values
     * while the next one loads.
     */
    public static String mediaTitle;
    public static boolean isLiveStream;

    private MediaPlayer player;
    /**
     * Uses the main looper, so the progress task shares a thread with the handlers, the receiver
     * and the player callbacks.
     */
    private final Handler progressHandler = new Handler(Looper.getMainLooper());

    // Each second, the position and duration of a song that is not live, in milliseconds.
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            // The broadcast is skipped while the song is paused, unprepared or live, but the task
            // keeps rescheduling itself until onDestroy removes it. For example, a 3-minute file
            // reports a total of 180000.
            if (player != null && player.isPlaying() && !isLiveStream) {
                Intent intent = new Intent("ae.admedia.adfm.broadcastseekbar");
                intent.putExtra("buffered", player.getCurrentPosition());
                intent.putExtra("total", player.getDuration());
                sendBroadcast(intent);
            }
            progressHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Seeks to the seek_position extra in milliseconds; a missing extra seeks to the start.
     */
    private final BroadcastReceiver seekReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (player != null) {
                player.seekTo(intent.getIntExtra("seek_position", 0));
            }
        }
    };

    @Override
    public IBinder onBind(Intent intent) {
        // The service is started, not bound, so returning null refuses every bind.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // obj carries the notification action string. Any other obj still refreshes the
        // notification, and a message that arrives before any player exists is ignored.
        playbackHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (player == null) {
                    return;
                }
                // equals is called on the constant, so a null obj simply matches neither branch.
                if ("ae.admedia.adfm.ic_notification_play".equals(msg.obj)) {
                    player.start();
                    PlayerState.isPaused = false;
                } else if ("ae.admedia.adfm.ic_notification_pause".equals(msg.obj)) {
                    player.pause();
                    PlayerState.isPaused = true;
                }
                showNotification();
            }
        };
        // The message content is ignored because playSong reads PlayerState.songIndex, so the
        // sender must set the index before sending.
        PlayerState.songChangeHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                playSong();
            }
        };
        // Seek requests and progress reports use different actions, so the service never receives
        // its own progress broadcasts.
        registerReceiver(seekReceiver, new IntentFilter("ae.admedia.adfm.broadcastseekbar_activity"));
        // The first progress tick comes one second after creation.
        progressHandler.postDelayed(progressTask, 1000);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Every start command restarts playback from the current index, even when that same song
        // is already playing.
        playSong();
        return START_NOT_STICKY;
    }

    private void playSong() {
        // The old player is released first, so two streams never play at once and its listeners
        // stop firing.
        releasePlayer();
        // This throws IndexOutOfBoundsException when songs is empty or songIndex is out of range,
        // so PlayerState must be filled before the service starts.
        final MediaItem song = PlayerState.songs.get(PlayerState.songIndex);
        // Loading is announced before prepare starts, and a prepared or error broadcast follows
        // later.
        sendBroadcast(new Intent("ae.admedia.adfm.ic_notification_loading"));
        player = new MediaPlayer();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
                mediaTitle = song.getTitle();
                // A live stream has no duration.
                isLiveStream = mp.getDuration() <= 0;
                PlayerState.isPaused = false;
                sendBroadcast(new Intent("ae.admedia.adfm.ic_notification_prepared"));
                showNotification();
            }
        });
        player.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                sendBroadcast(new Intent("ae.admedia.adfm.ic_notification_error"));
                // Returning true marks the error as handled, so MediaPlayer does not go on to call
                // a completion listener.
                return true;
            }
        });
        try {
            // A bad address can make setDataSource throw, and the catch reports that with the same
            // error broadcast a failed prepare would send.
            player.setDataSource(song.getUrl());
            // Preparing asynchronously keeps buffering off the main thread, and onPrepared then
            // starts playback.
            player.prepareAsync();
        } catch (Exception e) {
            sendBroadcast(new Intent("ae.admedia.adfm.ic_notification_error"));
        }
    }

    private void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting this to null lets the handlers, the receiver and the progress task see that
            // no player exists.
            player = null;
        }
    }

    /**
     * Each action is a broadcast to the app's own MediaButtonReceiver.
     */
    private PendingIntent action(String action) {
        // Every action uses request code 0 but still gets its own PendingIntent, because the
        // intent actions differ. FLAG_IMMUTABLE is required on Android 12 and later.
        return PendingIntent.getBroadcast(this, 0, new Intent(action).setPackage(getPackageName()), PendingIntent.FLAG_IMMUTABLE);
    }

    private void showNotification() {
        NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Creating a channel that already exists does nothing more than update it, so calling this
        // on every refresh is harmless.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
        Notification.Builder builder = new Notification.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_play_controller_svg)
                .setContentTitle(mediaTitle)
                .setContentIntent(action("ae.admedia.adfm.home"))
                .addAction(0, "Previous", action("ae.admedia.adfm.previous"));
        // The button offers the opposite of the current state, which the callers set in
        // PlayerState.isPaused just before calling.
        if (PlayerState.isPaused) {
            builder.addAction(R.drawable.ic_play_controller_svg, "Play", action("ae.admedia.adfm.ic_notification_play"));
        } else {
            builder.addAction(R.drawable.ic_pause_controller_svg, "Pause", action("ae.admedia.adfm.ic_notification_pause"));
        }
        builder.addAction(0, "Next", action("ae.admedia.adfm.next"))
                .addAction(R.drawable.ic_close, "Delete", action("ae.admedia.adfm.delete"));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    @Override
    public void onDestroy() {
        // The progress loop is removed first, so it cannot touch the player after it is released.
        progressHandler.removeCallbacks(progressTask);
        releasePlayer();
        ((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFICATION_ID);
        // This matches the registerReceiver call in onCreate; without it the receiver would leak.
        unregisterReceiver(seekReceiver);
        // Cleared so later senders find no handler belonging to a destroyed service.
        playbackHandler = null;
        super.onDestroy();
    }
}
