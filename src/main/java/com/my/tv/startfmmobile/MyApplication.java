/*
 * Keeps the single application instance and a private EventBus. The application subscribes itself
 * at start, so a LogoutEvent posted on that bus clears the signed-in user id.
 */
package com.my.tv.startfmmobile;

import android.app.Application;

import com.my.tv.startfmmobile.models.LogoutEvent;
import com.my.tv.startfmmobile.utils.AppConfig;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MyApplication extends Application {
    private static MyApplication instance;
    /**
     * This is a private bus and not the EventBus default instance, so events reach this subscriber
     * only when they are posted through getEventBus().
     */
    private final EventBus eventBus = new EventBus();

    public static MyApplication getInstance() {
        // This is null until onCreate has run.
        return instance;
    }

    public EventBus getEventBus() {
        return eventBus;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        eventBus.register(this);
    }

    /**
     * Signs the user out.
     */
    @Subscribe
    public void onLogoutEvent(LogoutEvent event) {
        AppConfig.userId = "";
    }
}
