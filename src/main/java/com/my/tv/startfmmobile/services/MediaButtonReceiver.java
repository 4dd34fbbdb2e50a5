/*
 * Turns hardware media key presses and the custom playback action strings into calls on
 * MediaControl, or into stopping SongService or opening MainActivity. Key events go through a
 * switch on the key code. Every other action is matched by string, and the play and pause strings
 * are the same ones MediaControl posts to SongService and PageBottomView broadcasts.
 */
package com.my.tv.startfmmobile.services;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.my.tv.startfmmobile.MainActivity;

/**
 * Handles media button events and the playback actions sent from the notification.
 */

public class MediaButtonReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {


        // Media key intents carry a KeyEvent in the EXTRA_KEY_EVENT extra; every other action
        // falls to the string checks below.
        if (intent.getAction().equals(Intent.ACTION_MEDIA_BUTTON)) {
            KeyEvent event = (KeyEvent) intent.getExtras().get(Intent.EXTRA_KEY_EVENT);
            // A single press arrives as a down event and then an up event, so acting only on
            // ACTION_DOWN makes each press act once.
            if (event.getAction() != KeyEvent.ACTION_DOWN)
                return;

            switch (event.getKeyCode()) {
                // The headset button and the play/pause key share one branch, and
                // PlayerState.isPaused picks the call: when paused it plays, otherwise it pauses.
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                    //toggle between play and pause
                    if(PlayerState.isPaused)
                        MediaControl.play(context);
                    else
                        MediaControl.pause(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                    //ignored
                    break;
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                    //ignored
                    break;
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                    MediaControl.playNext(context);
                    break;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                    MediaControl.playPrevious(context);
                    break;
                default:
                    break;
            }
        } else {
            if(intent.getAction().equals("ae.admedia.adfm.ic_notification_play")){
                MediaControl.play(context);
            }
            else if(intent.getAction().equals("ae.admedia.adfm.ic_notification_pause")){
                MediaControl.pause(context);
            }
            else if(intent.getAction().equals("ae.admedia.adfm.next")){
                MediaControl.playNext(context);
            }
            else if(intent.getAction().equals("ae.admedia.adfm.delete")){
                // Stopping SongService ends playback directly instead of going through
                // MediaControl.
                context.stopService(new Intent(context, SongService.class));
            }
            else if(intent.getAction().equals("ae.admedia.adfm.previous")){

                MediaControl.playPrevious(context);
            }
            else if (intent.getAction().equals("ae.admedia.adfm.home")){
                Intent i = new Intent(context, MainActivity.class);
                // A receiver's context is not an Activity, so startActivity needs the new-task
                // flag here.
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(i);
            }
        }

    }
}
