/*
 * Posts and removes one ongoing media-control notification for a playing song.
 * showControlsNotification wraps two broadcast intents (play and close) and an activity intent in
 * PendingIntents, and on Android O and later sets up the notification channel. It then builds a
 * compact and an expanded RemoteViews layout that share the same text, cover bitmap and buttons.
 * Both the post and cancelControlNotification use the one fixed id, so a new call updates the
 * shown notification in place and cancel removes it.
 */
package com.tt.inovanex.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.tt.inovanex.HomeActivity;
import com.tt.inovanex.MyBroadcast;
import com.tt.inovanex.R;

public class NotificationUtils {
    /**
     * Shared by notify and cancel, so each call to showControlsNotification replaces the previous
     * notification instead of adding another.
     */
    private final static int NOTIFICATION_ID = 1;
    public static void showControlsNotification(Context context, Bitmap smallIcon, String song, String performer, boolean isPlaying, String playAction, String closeAction) {
        NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Both intents go to MyBroadcast and differ only by action, which the receiver must use to
        // tell play from close.
        Intent playIntent = new Intent(context, MyBroadcast.class).setAction(playAction);
        Intent closeIntent = new Intent(context, MyBroadcast.class).setAction(closeAction);

        // The distinct request codes 100 and 200 keep the two broadcasts separate even if
        // playAction and closeAction are the same string.
        PendingIntent playPendingIntent = PendingIntent.getBroadcast(context, 100, playIntent, 0);
        PendingIntent closePendingIntent = PendingIntent.getBroadcast(context, 200, closeIntent, 0);

        // Tapping the notification body, outside the buttons, opens HomeActivity.
        Intent resultIntent = new Intent(context, HomeActivity.class);
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, resultIntent, 0);

        // Channels exist only from API 26; on older versions the builder ignores the channel id
        // and no channel setup is needed.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Low importance, with lights, vibration, badge and sound off, keeps updates silent
            // when the song or play state changes.
            NotificationChannel channel = new NotificationChannel("channel-malvafm.radio-ok",
                    "Notificaciones Barra", NotificationManager.IMPORTANCE_LOW);
            channel.enableLights(false);
            channel.enableVibration(false);
            channel.setShowBadge(false);
            channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            channel.setSound(null, null);
            notificationManager.createNotificationChannel(channel);
            // Each of the three channel ids is deleted in its own try block, so a failure on one
            // still lets the others be deleted. This runs on every call, not just once.
            try {
                notificationManager.deleteNotificationChannel("channel-malvafm.radio");
            } catch (Exception e) {
                Log.e("dev", "error borrando canal", e);
            }
            try {
                notificationManager.deleteNotificationChannel("channel-malvafm.radio-new");
            } catch (Exception e) {
                Log.e("dev", "error borrando canal 2", e);
            }

            try {
                notificationManager.deleteNotificationChannel("channel-malvafm.radio-final");
            } catch (Exception e) {
                Log.e("dev", "error borrando canal 3", e);
            }
        }

        // The channel id must match the one created above for the channel's silent settings to
        // apply on API 26 and later.
        Notification notification = new NotificationCompat.Builder(context, "channel-malvafm.radio-ok")
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentIntent(contentIntent)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setContent(buildRemoteView(context, smallIcon, song, performer, isPlaying, playPendingIntent, closePendingIntent))
                .setCustomBigContentView(buildExpandedRemoteView(context, smallIcon, song, performer, isPlaying, playPendingIntent, closePendingIntent))
                .setOngoing(true)
                .build();

        // Assigning the field overwrites the flags set by build(), leaving FLAG_ONGOING_EVENT as
        // the only flag.
        notification.flags = Notification.FLAG_ONGOING_EVENT;

        notificationManager.notify(NOTIFICATION_ID, notification);
    }

    /**
     * Fills the notification_expanded layout with the song and performer lines, the cover bitmap
     * and the play and close buttons.
     */
    private static RemoteViews buildExpandedRemoteView(Context context, Bitmap smallIcon, String song, String performer,
                                                       boolean isPlaying, PendingIntent playPendingIntent, PendingIntent closePendingIntent) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification_expanded);
        remoteView.setTextViewText(R.id.notification_line_one, song);
        remoteView.setTextViewText(R.id.notification_line_two, performer);
        // While playing, the button shows the pause icon, so a tap sends playAction to toggle
        // playback.
        remoteView.setImageViewResource(R.id.notification_expanded_play, isPlaying? R.drawable.iconopausa : R.drawable.botonplay);
        remoteView.setImageViewBitmap(R.id.notification_image, smallIcon);
        remoteView.setOnClickPendingIntent(R.id.notification_expanded_play, playPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.notification_expanded_close, closePendingIntent);

        return remoteView;
    }

    /**
     * Same as buildExpandedRemoteView but fills the compact notification layout, where the play
     * button has the id notification_play.
     */
    private static RemoteViews buildRemoteView(Context context, Bitmap smallIcon, String song, String performer,
                                                       boolean isPlaying, PendingIntent playPendingIntent, PendingIntent closePendingIntent) {

        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.notification);
        remoteView.setTextViewText(R.id.notification_line_one, song);
        remoteView.setTextViewText(R.id.notification_line_two, performer);
        // Picks the pause icon while playing and the play icon otherwise, as the expanded view
        // does.
        remoteView.setImageViewResource(R.id.notification_play, isPlaying? R.drawable.iconopausa : R.drawable.botonplay);
        remoteView.setImageViewBitmap(R.id.notification_image, smallIcon);
        remoteView.setOnClickPendingIntent(R.id.notification_play, playPendingIntent);
        remoteView.setOnClickPendingIntent(R.id.notification_expanded_close, closePendingIntent);
        return remoteView;
    }

    /**
     * Removes the notification posted under NOTIFICATION_ID.
     */
    public static void cancelControlNotification(Context context) {
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .cancel(NOTIFICATION_ID);
    }

}
