/*
 * Handles the notification's two button actions by flipping or clearing a play flag held in the
 * class, then redrawing or removing the notification to match. The same flag is read whenever the
 * notification is built, including from HomeActivity.
 */
package com.tt.inovanex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.tt.inovanex.utils.NotificationUtils;

/**
 * Answers the notification's play and close buttons and keeps the play state.
 */
public class MyBroadcast extends BroadcastReceiver {
    public static final String ACTION_PLAY = "com.tt.inovanex.ACTION_PLAY";
    public static final String ACTION_CLOSE = "com.tt.inovanex.ACTION_CLOSE";

    /**
     * Static, so it is shared by every receiver instance and by HomeActivity's call; it starts
     * false, so the first notification shows the paused state.
     */
    static boolean isPlaying = false;

    static void showNotification(Context context) {
        NotificationUtils.showControlsNotification(context,
                BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_logo),
                context.getString(R.string.app_name), "", isPlaying, ACTION_PLAY, ACTION_CLOSE);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (ACTION_PLAY.equals(intent.getAction())) {
            // Each play press inverts the flag and then redraws, so the button image follows it:
            // false becomes true on the first press.
            isPlaying = !isPlaying;
            showNotification(context);
        } else if (ACTION_CLOSE.equals(intent.getAction())) {
            // Cleared before cancelling so that a later launch shows the paused state again.
            isPlaying = false;
            NotificationUtils.cancelControlNotification(context);
        }
    }
}
