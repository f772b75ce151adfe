/*
 * Drives `FirebaseInstanceIDService` directly with the intents for a new token and an incoming
 * message, then inspects the results. For a token, that is the saved preference and the set of
 * subscribed topics. For a message, it is the notification's text, the activity its content intent
 * opens, and the link that React Native can later read. `context` comes from `ScreenTest`.
 */
package com.welrania.coinshot.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import java.util.Locale;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.RecordingPromise;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.welrania.coinshot.util.PreferenceKey;
import com.welrania.coinshot.view.ScreenTest;
import com.welrania.coinshot.view.reactnative.ReactNativeActivity;
import com.welrania.coinshot.view.reactnative.nativemodule.RN_AppConfigModule;
import com.welrania.coinshot.view.splash.SplashActivity;

/** Push. A new token is saved and subscribed to its topics; a message posts its notification and leaves its link for RN. */
public class FirebaseInstanceIDServiceTest extends ScreenTest {

    /**
     * Creates the service with the given intent and runs one start command. The intent's action
     * picks the token path or the message path.
     */
    private void deliver(Intent intent) {
        Robolectric.buildService(FirebaseInstanceIDService.class, intent).create().startCommand(0, 1);
    }

    /**
     * The notification with id 0 is the one the message tests read.
     */
    private Notification posted() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
    }

    @Test
    public void newTokenIsSavedAndSubscribedToTheTopics() {
        deliver(new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN).putExtra("token", "fcm-token-1"));

        // The token delivered in the intent must be stored under `FCM_TOKEN`.
        assertEquals("fcm-token-1", PreferenceKey.FCM_TOKEN.getString(context, "fcm"));
        Set<String> topics = FirebaseMessaging.getInstance().getSubscribedTopics();
        // Subscriptions must include `all`, `all-android` and a language topic built from the
        // default locale, for example `lang-en` under an English locale. `dev` must not be among
        // them.
        assertTrue(topics.containsAll(Set.of("all", "all-android", "lang-" + Locale.getDefault().getLanguage())));
        assertFalse(topics.contains("dev"));
    }

    @Test
    public void messageWithLinkPostsItsNotificationAndLeavesTheLinkForRn() {
        // A data message sent to `/topics/all`. The `link` value decides where the notification
        // leads and what React Native reads afterwards.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/all")
                .putExtra("title", "Rate alert").putExtra("body", "PHP is up").putExtra("link", "History_International_List"));

        Notification notification = posted();
        assertEquals("Rate alert", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("PHP is up", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // With a link present, tapping the notification opens `ReactNativeActivity`.
        assertEquals(ReactNativeActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
        // `RecordingPromise` captures what the native module resolves. `getPushNavigateScreen`
        // must return the link left by the message.
        RecordingPromise screen = new RecordingPromise();
        new RN_AppConfigModule(new ReactApplicationContext(context)).getPushNavigateScreen(screen);
        assertEquals("History_International_List", screen.getValue());
    }

    @Test
    public void bigTextMessageShowsItsDetailAndWithoutLinkOpensSplash() {
        // The same kind of message, but with `big_text` and `summary` and no link. The detail goes
        // into the big-text extras, and the tap leads to `SplashActivity`.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/all")
                .putExtra("title", "Notice").putExtra("summary", "Service").putExtra("big_text", "Maintenance at 2 am"));

        Notification notification = posted();
        assertEquals("Maintenance at 2 am", notification.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
        assertEquals("Service", notification.extras.getCharSequence(Notification.EXTRA_SUMMARY_TEXT).toString());
        assertEquals(SplashActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void bigTextMessageWithoutSummaryIsStillPosted() {
        // With `summary` missing, the notification must still be posted with its big text.
        deliver(new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).putExtra("from", "/topics/all")
                .putExtra("title", "Notice").putExtra("big_text", "Maintenance at 2 am"));

        assertEquals("Maintenance at 2 am", posted().extras.getCharSequence(Notification.EXTRA_BIG_TEXT).toString());
    }
}
