package com.my.tv.startfmmobile.models;

/**
 * Stands for the loading row at the end of the list while the next page loads.
 */
public class LoadingItem extends MediaItem {
}
