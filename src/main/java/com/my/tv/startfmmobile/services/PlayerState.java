/*
 * All fields are static, so every component sees one playlist and index, and the tests reset them
 * before each run.
 */
package com.my.tv.startfmmobile.services;

import android.os.Handler;

import com.my.tv.startfmmobile.models.MediaItem;

import java.util.ArrayList;
import java.util.List;

/**
 * What SongService plays, shared with the controls. songChangeHandler is set by SongService and
 * plays the song at songIndex.
 */
public class PlayerState {
    public static List<MediaItem> songs = new ArrayList<>();
    public static int songIndex = 0;
    public static boolean isPaused = false;
    /**
     * This is null until SongService.onCreate has run.
     */
    public static Handler songChangeHandler;
}
