/*
 * An event with no data; posting it on the application's bus clears the user id.
 */
package com.my.tv.startfmmobile.models;

public class LogoutEvent {
}
