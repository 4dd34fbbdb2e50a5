/*
 * Moves the shared PlayerState song index and asks the player to change song, or posts play and
 * pause actions to SongService's handler. Next and previous wrap around the list and do nothing
 * while SongService is not running. Play and pause do not check whether the service is running.
 */
package com.my.tv.startfmmobile.services;

import android.content.Context;

public class MediaControl {
    public static void playNext(Context context){
        if(!ServiceUtils.isServiceRunning(SongService.class.getName(),context)){
            return;
        }
        // With an empty list the index stays the same and no message is sent, but isPaused is
        // still cleared below.
        if (PlayerState.songs.size() > 0) {
            // Wraps at the end: with 3 songs, index 2 goes to 0, and indexes 0 and 1 step up by
            // one.
            if (PlayerState.songIndex < (PlayerState.songs.size() - 1)) {
                PlayerState.songIndex++;

            } else {
                //play the first song
                PlayerState.songIndex = 0;
            }
            PlayerState.songChangeHandler.sendMessage(PlayerState.songChangeHandler.obtainMessage());
        }
        PlayerState.isPaused =false;
    }
    /**
     * Posts the action string as the obj of a message with what 0. Any exception from posting is
     * swallowed, and the call then has no effect.
     */
    private static void sendAction(String action){
        try {
            SongService.playbackHandler.sendMessage(SongService.playbackHandler.obtainMessage(0, action));
        }catch (Exception e){
            //nothing to do
        }

    }
    public static void pause(Context context){
        sendAction("ae.admedia.adfm.ic_notification_pause");
    }

    public static void play(Context context){
        sendAction("ae.admedia.adfm.ic_notification_play");
    }

    public static void playPrevious(Context context){
        if(!ServiceUtils.isServiceRunning(SongService.class.getName(),context)){
            return;
        }
        if (PlayerState.songs.size() > 0) {
            if (PlayerState.songIndex > 0) {
                PlayerState.songIndex--;

            } else {
                //play the last song
                PlayerState.songIndex = PlayerState.songs.size();
                PlayerState.songIndex--;
            }
            PlayerState.songChangeHandler.sendMessage(PlayerState.songChangeHandler.obtainMessage());
        }
        PlayerState.isPaused =false;
    }
}
