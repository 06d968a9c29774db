/*
 * Robolectric tests drive the notification through HomeActivity, direct NotificationUtils calls
 * and simulated button clicks, then inspect the shadow NotificationManager. Helpers inflate a
 * notification's remote views into real views so that images and texts can be read by view id. A
 * click helper runs the button's pending broadcast before the next check. The toggle test relies
 * on MyBroadcast's play flag being false when it starts.
 */
package com.tt.inovanex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.tt.inovanex.utils.NotificationUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);

    /**
     * Fails unless exactly one notification is posted, so every check also proves that repeated
     * shows replace the notification rather than add another.
     */
    private Notification only() {
        assertEquals(1, shadowOf(manager).size());
        return shadowOf(manager).getAllNotifications().get(0);
    }

    /**
     * Inflates the remote layout against a throwaway parent so its child views exist and can be
     * searched by id.
     */
    private View apply(RemoteViews views) {
        return views.apply(app, new FrameLayout(app));
    }

    /**
     * Reads back which drawable resource the image view was set from, so it can be compared with
     * R.drawable ids.
     */
    private static int imageOf(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String textOf(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private void click(RemoteViews views, int id) {
        apply(views).findViewById(id).performClick();
        // The click fires a pending broadcast, and draining the main looper delivers it to
        // MyBroadcast and lets the notification repost before the caller inspects it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void launchingHomeShowsThePausedNotificationOnTheNewChannel() {
        // Creates a channel under the old id first, so the test can check that it is deleted and
        // replaced by the low-importance, silent one.
        manager.createNotificationChannel(new NotificationChannel("channel-malvafm.radio", "old", NotificationManager.IMPORTANCE_HIGH));
        Robolectric.buildActivity(HomeActivity.class).setup();

        Notification notification = only();
        assertEquals("channel-malvafm.radio-ok", notification.getChannelId());
        assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        NotificationChannel channel = manager.getNotificationChannel("channel-malvafm.radio-ok");
        assertEquals(NotificationManager.IMPORTANCE_LOW, channel.getImportance());
        assertNull(channel.getSound());
        assertNull(manager.getNotificationChannel("channel-malvafm.radio"));
        View compact = apply(notification.contentView);
        assertEquals(R.drawable.botonplay, imageOf(compact, R.id.notification_play));
        assertNotNull(((ImageView) compact.findViewById(R.id.notification_image)).getDrawable());
    }

    @Test
    public void showingAgainRefreshesTheOneNotificationInBothViews() {
        NotificationUtils.showControlsNotification(app, null, "Uno", "A", false, "on", "off");
        // The action strings are arbitrary because only the views are inspected.
        NotificationUtils.showControlsNotification(app, null, "Dos", "B", true, "on", "off");

        // Both the compact and expanded layouts must show the second call's texts.
        for (View root : new View[] {apply(only().contentView), apply(only().bigContentView)}) {
            assertEquals("Dos", textOf(root, R.id.notification_line_one));
            assertEquals("B", textOf(root, R.id.notification_line_two));
        }
        assertEquals(R.drawable.iconopausa, imageOf(apply(only().contentView), R.id.notification_play));
        assertEquals(R.drawable.iconopausa, imageOf(apply(only().bigContentView), R.id.notification_expanded_play));
    }

    @Test
    public void playTogglesTheImageAndCloseRemovesTheNotification() {
        Robolectric.buildActivity(HomeActivity.class).setup();

        // Play flips the flag from false to true, giving the pause icon, and the expanded button
        // then flips it back to the play icon.
        click(only().contentView, R.id.notification_play);
        assertEquals(R.drawable.iconopausa, imageOf(apply(only().contentView), R.id.notification_play));
        click(only().bigContentView, R.id.notification_expanded_play);
        assertEquals(R.drawable.botonplay, imageOf(apply(only().bigContentView), R.id.notification_expanded_play));
        // The close button is looked up in the compact view, and its broadcast cancels the
        // notification, leaving none.
        click(only().contentView, R.id.notification_expanded_close);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void cancelRemovesTheNotificationAndDoesNothingWithoutOne() {
        // Cancelling with nothing posted must finish without an error before the real cancel is
        // checked.
        NotificationUtils.cancelControlNotification(app);
        NotificationUtils.showControlsNotification(app, null, "Uno", "A", true, "on", "off");
        NotificationUtils.cancelControlNotification(app);
        assertEquals(0, shadowOf(manager).size());
    }

    @Test
    public void tappingTheNotificationOpensHome() throws Exception {
        Robolectric.buildActivity(HomeActivity.class).setup();
        // Sends the content intent directly, as a tap would, and the next activity started must be
        // HomeActivity.
        only().contentIntent.send();
        assertEquals(HomeActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
