/*
 * Shows incoming push messages as system notifications and keeps this device's push-topic
 * subscriptions in step with its token and language. When the token changes, it is stored and the
 * topic set is rebuilt. Each message takes its title, body and optional link from the notification
 * payload or the data, then is posted in one of three styles. Every style gets its builder from
 * makeBuilder, which reads the linkUrl field that onMessageReceived sets just before. The picture
 * style builds its notification only after a background download, so linkUrl is read at that later
 * moment. All notifications use id 0, so each new one replaces the one before.
 */
package com.welrania.coinshot.service

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.media.RingtoneManager
import android.os.AsyncTask
import android.os.Build
import android.util.Log

import androidx.core.app.NotificationCompat
import androidx.core.content.ContextCompat

import com.welrania.coinshot.FeatureFlags
import com.welrania.coinshot.R
import com.welrania.coinshot.util.Logger
import com.welrania.coinshot.util.NetworkUtil
import com.welrania.coinshot.util.PreferenceKey
import com.welrania.coinshot.view.reactnative.ReactPage
import com.welrania.coinshot.view.reactnative.ReactPageState
import com.welrania.coinshot.view.reactnative.nativemodule.PushNavigateKey
import com.welrania.coinshot.view.splash.SplashActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

import java.util.Locale

class FirebaseInstanceIDService : FirebaseMessagingService() {
    private val logTag = "notification"
    private val bigTextKey = "big_text"
    private val summaryKey = "summary"
    private val urlKey = "url"
    private val linkKey = "link"

    private val channelId = "com.welrania.coinshot.notification"

    private val channelName = "Notification"

    /**
     * Assigned in onCreate, which Android runs before any message is delivered; onMessageReceived
     * dereferences it with !! on Android O and later.
     */
    private var notificationManager: NotificationManager? = null

    /**
     * Cleared for each message and set only when that message's data has link.
     */
    private var linkUrl: String? = null

    override fun onNewToken(token: String) {
        super.onNewToken(token)
        // The new token is saved before any topic calls, so it is stored even if the subscription
        // calls fail.
        PreferenceKey.FCM_TOKEN.putString(this, "fcm", token)

        val messaging = FirebaseMessaging.getInstance()
        // subscribeTopics only unsubscribes from every language topic, so the next line leaves
        // just the current language, e.g. a Korean locale gives "lang-ko".
        subscribeTopics(messaging)
        messaging.unsubscribeFromTopic("dev")
        messaging.unsubscribeFromTopic("dev-debug")

        messaging.subscribeToTopic("lang-${Locale.getDefault().language}")

        // Only debug builds also subscribe to the dev topics and every language topic.
        if (FeatureFlags.ENABLED) {
            messaging.subscribeToTopic("dev")
            messaging.subscribeToTopic("dev-debug")
            messaging.subscribeToTopic("dev-android")

            messaging.subscribeToTopic("lang-en")
            messaging.subscribeToTopic("lang-ko")
            messaging.subscribeToTopic("lang-zh")
            messaging.subscribeToTopic("lang-ph")
            messaging.subscribeToTopic("lang-es")
            messaging.subscribeToTopic("lang-ja")
            messaging.subscribeToTopic("lang-vi")
            messaging.subscribeToTopic("lang-in")
        }

        // These two topics are subscribed to on every token change, whatever the language or flag.
        messaging.subscribeToTopic("all")
        messaging.subscribeToTopic("all-android")

    }

    /**
     * Despite its name, this removes the device from all eight "lang-" topics and subscribes to
     * none.
     */
    fun subscribeTopics(firebaseMessaging: FirebaseMessaging) {
        firebaseMessaging.unsubscribeFromTopic("lang-en")
        firebaseMessaging.unsubscribeFromTopic("lang-ko")
        firebaseMessaging.unsubscribeFromTopic("lang-zh")
        firebaseMessaging.unsubscribeFromTopic("lang-ph")
        firebaseMessaging.unsubscribeFromTopic("lang-es")
        firebaseMessaging.unsubscribeFromTopic("lang-ja")
        firebaseMessaging.unsubscribeFromTopic("lang-vi")
        firebaseMessaging.unsubscribeFromTopic("lang-in")
    }

    override fun onCreate() {
        super.onCreate()
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        super.onMessageReceived(remoteMessage)

        // 알림 버전 체크 및 채널 설정
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(
                    channelId, channelName,
                    NotificationManager.IMPORTANCE_HIGH
            )

            channel.enableLights(true)
            channel.lightColor = getColor(R.color.colorAccent)
            channel.enableVibration(false)

            notificationManager!!.createNotificationChannel(channel)
        }

        val remoteData = remoteMessage.data
        val remoteNotification = remoteMessage.notification

        var title: String?
        var content: String?

        Logger.debug("onMessageReceived: from : ${remoteMessage.from!!}")
        // Reset first so that a link from an earlier message is never attached to one that has
        // none.
        linkUrl = null
        // A null notification payload means a data-only message, so title and body come from the
        // "title" and "body" data keys. In both branches the link comes only from the data.
        if (remoteNotification == null) {
            title = remoteData["title"]
            content = remoteData["body"]

            if(remoteData["link"] != null) {
                linkUrl = remoteData["link"].toString()
            }

            Logger.debug("link : $linkUrl")
            Logger.debug("onMessageReceived: remote data: $content")
        } else {
            title = remoteNotification.title
            content = remoteNotification.body

            if(remoteData["link"] != null) {
                linkUrl = remoteData["link"].toString()
            }

            Logger.debug("link : $linkUrl")
            Logger.debug("onMessageReceived: remote notification: $content")
        }

        if (remoteData["safari_link"] != null) {
            // linkUrl was already read above, so copying safari_link here does not change where
            // the notification leads.
            remoteData[linkKey] = remoteData["safari_link"]
        }

        // big_text wins over url; both branches read summary from the data, and an absent
        // summary is passed as empty text.
        if (remoteData[bigTextKey] != null) {
            showBigTextNotification(title, remoteData[summaryKey] ?: "", remoteData[bigTextKey]!!, remoteData)
        } else if (remoteData[urlKey] != null) {
            showBigPictureNotification(title, remoteData[summaryKey] ?: "", remoteData[urlKey]!!, remoteData)
        } else {
            showTextNotification(title, content, remoteData)
        }
    }

    /**
     * The body goes both into the collapsed text and into BigTextStyle, so the expanded view shows
     * the whole text instead of one truncated line.
     */
    private fun showTextNotification(title: String?, content: String?, data: Map<String, String>) {
        val mBuilder = makeBuilder(this, data)

        mBuilder.setContentTitle(title)
        mBuilder.setContentText(content)

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.bigText(content)

        mBuilder.setStyle(bigTextStyle)

        notificationManager?.notify(0, mBuilder.build())
    }

    /**
     * The collapsed view shows a fixed string resource; summary and detail appear only when the
     * notification is expanded.
     */
    private fun showBigTextNotification(title: String?, summary: String, detail: String, data: Map<String, String>) {
        val mBuilder = makeBuilder(this, data)

        mBuilder.setContentTitle(title)
        mBuilder.setContentText(getString(R.string.notification_summery))

        val bigTextStyle = NotificationCompat.BigTextStyle()
        bigTextStyle.setBigContentTitle(title)
        bigTextStyle.setSummaryText(summary)
        bigTextStyle.bigText(detail)

        mBuilder.setStyle(bigTextStyle)

        notificationManager?.notify(0, mBuilder.build())
    }

    private fun showBigPictureNotification(title: String?, summary: String, imageUrl: String, data: Map<String, String>) {
        Log.d(logTag, "notificationWithBigPicture: ")
        // The bitmap is downloaded off the main thread; the notification is built only when the
        // download finishes.
        val imageLoadTask = ImageLoadTask(imageUrl)
        // Captured so that the callback, which runs later on the main thread, builds with the
        // service context.
        val context: Context = this
        imageLoadTask.setCallback(object : ResultCallback<Bitmap> {
            override fun onResult(result: Bitmap) {
                val mBuilder = makeBuilder(context, data)
                // The same bitmap is used as both the large icon and the expanded picture.
                mBuilder.setLargeIcon(result)
                mBuilder.setContentTitle(title)
                mBuilder.setContentText(getString(R.string.notification_summery))

                val bigPictureStyle = NotificationCompat.BigPictureStyle()
                bigPictureStyle.setBigContentTitle(title)
                bigPictureStyle.setSummaryText(summary)
                bigPictureStyle.bigPicture(result)
                mBuilder.setStyle(bigPictureStyle)

                val notification = mBuilder.build()
                notificationManager?.notify(0, notification)
            }
        })
        // If the download fails, the text style is used with the summary as its body, not the
        // message's original content.
        imageLoadTask.onFailure = { showTextNotification(title, summary, data) }
        // Both the callback and onFailure must be set before execute; onPostExecute reads them
        // only when the download ends.
        imageLoadTask.execute()
    }

    /**
     * Chooses where a tap leads: SplashActivity when the message had no link. With a link, the
     * link is saved in preferences and the React main page opens with an empty map, so the link
     * reaches that page only through the saved preference. The data parameter is not read here.
     */
    private fun makeBuilder(context: Context, data: Map<String, String>): NotificationCompat.Builder {
        Logger.debug("make builder : $linkUrl")
        val intent: Intent
        if(linkUrl == null) {
            intent = Intent(this, SplashActivity::class.java)
        } else {
            PreferenceKey.PUSH_NAVIAGTE_SCREEN.putString(context, PushNavigateKey.PUSH_NAVIAGTE_SCREEN.rawValue, linkUrl ?: "")

            intent = ReactPageState.createIntent(
                context,
                ReactPage.Main,
                mutableMapOf()
            )
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification share one
        // PendingIntent, whose extras the newest one overwrites. Android 12 and later require a
        // mutability flag, so FLAG_IMMUTABLE is added there.
        val pendingIntent: PendingIntent = PendingIntent.getActivity(this, 0, intent, if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE  else PendingIntent.FLAG_UPDATE_CURRENT)

        val builder = NotificationCompat.Builder(context, channelId)
        // "msg" is the value of the standard message category.
        builder.setCategory("msg")
        builder.setColor(ContextCompat.getColor(this, R.color.colorPrimary))
        builder.setSmallIcon(R.drawable.ic_stat_notification)
        builder.setAutoCancel(true)
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)) // <-- set sound
        builder.setContentIntent(pendingIntent)
        // Priority matters only before Android O; from O on, the channel's IMPORTANCE_HIGH
        // decides.
        builder.setPriority(NotificationCompat.PRIORITY_MAX)

        return builder
    }


    private interface ResultCallback<T> {
        fun onResult(result: T)
    }

    /**
     * doInBackground runs the download on a worker thread; onPostExecute then runs on the main
     * thread and hands the result to the callback or to onFailure.
     */
    private class ImageLoadTask(private val imageUrl: String) : AsyncTask<Void, Void?, Bitmap?>() {
        private var callback: ResultCallback<Bitmap>? = null
        var onFailure: (() -> Unit)? = null

        fun setCallback(callback: ResultCallback<Bitmap>) {
            this.callback = callback
        }

        override fun doInBackground(vararg voids: Void?): Bitmap? {
            return NetworkUtil.downloadBitmap(imageUrl)
        }

        /**
         * Runs on the main thread; a failed download returns null, so the failure handler runs
         * instead of the callback.
         */
        override fun onPostExecute(result: Bitmap?) {
            Log.d("fcm", "onPostExecute: ")
            if (result != null) {
                Log.d("fcm", "onPostExecute: picture w:${result.width},h:${result.height}")
                callback?.onResult(result)
            } else {
                onFailure?.invoke()
            }
        }
    }
}
