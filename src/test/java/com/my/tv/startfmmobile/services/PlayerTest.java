/*
 * Runs the mini player in PageBottomView, SongService, the media-button receiver and the playback
 * notification together under Robolectric, with ShadowMediaPlayer in place of real playback. Every
 * test starts from the same setup: two songs in the static PlayerState.songs, SongService reported
 * as running, and the service created and started. Time moves only when the main looper is idled.
 * Idling 500 ms lets a song finish preparing, and idling 0 ms runs what is already posted, such as
 * broadcast receivers. Assertions read the views and also the static fields of PlayerState and
 * SongService.
 */
package com.my.tv.startfmmobile.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import ae.admedia.adfm.R;
import com.my.tv.startfmmobile.AppTest;
import com.my.tv.startfmmobile.MainActivity;
import com.my.tv.startfmmobile.models.MediaItem;
import com.my.tv.startfmmobile.views.PageBottomView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.Collections;

public class PlayerTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MainActivity activity;
    private PageBottomView bar;
    private ServiceController<SongService> service;

    /**
     * Adds the song to PlayerState and gives ShadowMediaPlayer its duration with a 500 ms
     * preparation delay, so the song is prepared only after the looper idles 500 ms; the live
     * entry is registered with duration -1.
     */
    private static void addSong(String title, String url, int duration) {
        MediaItem song = new MediaItem();
        song.setTitle(title);
        song.setUrl(url);
        PlayerState.songs.add(song);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(url), new ShadowMediaPlayer.MediaInfo(duration, 500));
    }

    /**
     * The code under test asks ActivityManager for its running services to learn whether
     * SongService runs; this fakes that list, with true giving one SongService entry in package
     * ae.admedia.adfm and false an empty list.
     */
    private void setRunning(boolean running) {
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName("ae.admedia.adfm", SongService.class.getName());
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setServices(running ? Collections.singletonList(info) : Collections.emptyList());
    }

    private static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Reads the service's private player field by reflection, so an assertion sees whatever
     * MediaPlayer the service holds at that moment.
     */
    private MediaPlayer player() {
        return ReflectionHelpers.getField(service.get(), "player");
    }

    private View view(int id) {
        return bar.findViewById(id);
    }

    /**
     * Returns the resource id the play/pause drawable was created from, which is how the tests
     * tell the play icon from the pause icon.
     */
    private int playPauseIcon() {
        return shadowOf(bar.playPauseButton.getDrawable()).getCreatedFromResId();
    }

    /**
     * The broadcast is delivered through the main looper, so the zero idle is what runs the
     * receivers before the caller asserts.
     */
    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        idleFor(0);
    }

    /**
     * Each press sends only an ACTION_DOWN KeyEvent, wrapped as the extra of an
     * ACTION_MEDIA_BUTTON broadcast.
     */
    private void pressKey(int keyCode) {
        broadcast(new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, keyCode)));
    }

    private Intent stoppedService() {
        return shadowOf(app).getNextStoppedService();
    }

    /**
     * The list order puts Song A at index 0 and Live B at index 1, and the wrap-around assertions
     * below depend on that. startCommand(0, 1) passes no flags and start id 1.
     */
    @Before
    public void startPlayback() {
        addSong("Song A", "http://127.0.0.1/a.mp3", 200000);
        addSong("Live B", "http://127.0.0.1/b.mp3", -1);
        setRunning(true);
        activity = start(13);
        bar = activity.findViewById(R.id.page_bottom_view);
        service = Robolectric.buildService(SongService.class).create().startCommand(0, 1);
    }

    @Test
    public void miniPlayerShowsLoadingThenPreparedSongAndProgress() {
        // Straight after start the song is still preparing, so only the spinner shows; the title,
        // play/pause and close stay hidden until preparation ends.
        idleFor(0);
        assertEquals(View.VISIBLE, bar.playerLayout.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.progress_player).getVisibility());
        assertEquals(View.GONE, bar.playingNameView.getVisibility());
        assertEquals(View.GONE, bar.playPauseButton.getVisibility());
        assertEquals(View.GONE, view(R.id.btn_close_playback).getVisibility());

        // 500 ms reaches the preparation delay set in addSong, so playback has started and the
        // title and seek bar are shown.
        idleFor(500);
        assertEquals(View.GONE, view(R.id.progress_player).getVisibility());
        assertEquals("Song A", bar.playingNameView.getText().toString());
        assertEquals(View.VISIBLE, bar.playPauseButton.getVisibility());
        assertEquals(View.VISIBLE, view(R.id.rl_seekbar).getVisibility());
        assertTrue(player().isPlaying());

        // After 1500 ms more the position is 1500 ms, shown floored to whole seconds as 00:01; the
        // total of 200000 ms is 200 s, or 3 min 20 s, shown as 03:20.
        idleFor(1500);
        assertEquals("00:01 / ", ((TextView) view(R.id.seek_current_duration)).getText().toString());
        assertEquals("03:20", ((TextView) view(R.id.seek_total_duration)).getText().toString());

        // Calls the seek bar listener directly with fromUser true, as a user drag would, and 65000
        // ms becomes the player position.
        bar.onProgressChanged((SeekBar) view(R.id.seeker), 65000, true);
        idleFor(0);
        assertEquals(65000, player().getCurrentPosition());
    }

    @Test
    public void playPauseButtonTogglesPlayerAndIcon() {
        idleFor(500);
        bar.playPauseButton.performClick();
        idleFor(0);
        assertTrue(PlayerState.isPaused);
        assertFalse(player().isPlaying());
        assertEquals(R.drawable.ic_play_controller_svg, playPauseIcon());
        // Notification id 1 is the playback notification; while paused, its second action is
        // titled Play.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Play", notification.actions[1].title);

        bar.playPauseButton.performClick();
        idleFor(0);
        assertFalse(PlayerState.isPaused);
        assertTrue(player().isPlaying());
        assertEquals(R.drawable.ic_pause_controller_svg, playPauseIcon());
    }

    @Test
    public void mediaKeysToggleAndWrapWhileServiceRuns() {
        idleFor(500);
        // HEADSETHOOK and MEDIA_PLAY_PAUSE each toggle isPaused.
        pressKey(KeyEvent.KEYCODE_HEADSETHOOK);
        assertTrue(PlayerState.isPaused);
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY);
        assertTrue(PlayerState.isPaused);
        pressKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        assertFalse(PlayerState.isPaused);
        pressKey(KeyEvent.KEYCODE_MEDIA_PAUSE);
        assertFalse(PlayerState.isPaused);

        // With two songs, previous from index 0 wraps to index 1 and next from index 1 wraps back
        // to 0. Live B, registered with duration -1, is reported as a live stream and has no seek
        // bar.
        pressKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        assertEquals(1, PlayerState.songIndex);
        idleFor(500);
        assertEquals("Live B", bar.playingNameView.getText().toString());
        assertTrue(SongService.isLiveStream);
        assertEquals(View.GONE, view(R.id.rl_seekbar).getVisibility());
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, PlayerState.songIndex);
        idleFor(500);
        assertEquals("Song A", bar.playingNameView.getText().toString());

        // Once the running-services list no longer holds SongService, the key is ignored and the
        // index stays at 0.
        setRunning(false);
        pressKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        assertEquals(0, PlayerState.songIndex);
    }

    @Test
    public void notificationActionsReachTheReceiver() throws Exception {
        idleFor(500);
        // With two songs, either direction from index 0 lands on Live B, so this only shows that
        // action 0 changes the song.
        Notification notification = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1);
        assertEquals("Song A", notification.extras.getString(Notification.EXTRA_TITLE));
        notification.actions[0].actionIntent.send();
        idleFor(500);
        assertEquals("Live B", SongService.mediaTitle);

        // The content intent has to start MainActivity with FLAG_ACTIVITY_NEW_TASK set.
        notification.contentIntent.send();
        idleFor(0);
        Intent home = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        // Action 3 stops SongService and also hides the mini player in the activity, which is
        // still open.
        notification.actions[3].actionIntent.send();
        idleFor(0);
        assertEquals(SongService.class.getName(), stoppedService().getComponent().getClassName());
        assertEquals(View.GONE, bar.playerLayout.getVisibility());
    }

    @Test
    public void closeStopsServiceAndDestroyReleases() {
        idleFor(500);
        view(R.id.btn_close_playback).performClick();
        assertEquals(View.GONE, bar.playerLayout.getVisibility());
        assertEquals(SongService.class.getName(), stoppedService().getComponent().getClassName());

        // Destroying the service clears the static playbackHandler and removes notification 1. The
        // later MediaControl.play call fails the test if a control used after destroy throws.
        service.destroy();
        assertNull(SongService.playbackHandler);
        assertNull(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(1));
        MediaControl.play(app);
    }

    @Test
    public void playerErrorHidesMiniPlayerAndStopsService() {
        // addException makes setting this URL as the data source throw the IOException. The item
        // is added as a third song, so previous from index 0 wraps to it, and the error hides the
        // mini player and stops the service.
        ShadowMediaPlayer.addException(DataSource.toDataSource("http://127.0.0.1/c.mp3"), new IOException("unreadable"));
        MediaItem broken = new MediaItem();
        broken.setUrl("http://127.0.0.1/c.mp3");
        PlayerState.songs.add(broken);
        idleFor(500);
        MediaControl.playPrevious(app);
        idleFor(0);
        assertEquals(View.GONE, bar.playerLayout.getVisibility());
        assertEquals(SongService.class.getName(), stoppedService().getComponent().getClassName());
    }

    @Test
    public void resumeRebuildsMiniPlayerFromState() {
        idleFor(500);
        MediaControl.pause(app);
        idleFor(0);
        // The icon and visibility are put in the wrong state by hand, so updatePlayerState has to
        // rebuild both from the paused PlayerState instead of keeping them.
        bar.playPauseButton.setImageResource(R.drawable.ic_pause_controller_svg);
        bar.playerLayout.setVisibility(View.GONE);
        bar.updatePlayerState();
        assertEquals(View.VISIBLE, bar.playerLayout.getVisibility());
        assertEquals(R.drawable.ic_play_controller_svg, playPauseIcon());

        // With the service reported as not running, the same call hides the mini player.
        setRunning(false);
        bar.updatePlayerState();
        assertEquals(View.GONE, bar.playerLayout.getVisibility());
    }
}
