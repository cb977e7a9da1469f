/*
 * Checks the reminder notification and its alarm. Each broadcast to the receiver posts
 * notification id 0, whose custom view shows the next of four rotating titles and whose tap opens
 * the hub. Starting the cross-promo launcher schedules a single repeating daily alarm, and firing
 * that alarm posts the same reminder.
 */
package com.evnonex.instapicframe.notification;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonex.instapicframe.CrossPromoMainActivity;
import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    /** The reminder on show has the given title and opens the hub. */
    private static void assertReminder(Context context, String title) {
        // Every reminder is read from notification id 0, so each post is checked against the
        // latest one shown there.
        Notification shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(0);
        // The title sits in a RemoteViews layout, so the view is inflated into a throwaway parent
        // to read its text.
        TextView titleView = shown.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.textView2);
        assertEquals(title, titleView.getText().toString());
        // The shadow of the PendingIntent exposes the intent it wraps, which must target the hub.
        assertEquals(LaunchActivity.class.getName(),
                shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
    }

    @Test
    public void eachBroadcastPostsTheNextOfFourRemindersWhichOpenTheHub() {
        Context context = RuntimeEnvironment.getApplication();
        // Five broadcasts for four titles: the fifth repeats the first, so the cycle wraps after
        // four.
        String[] titles = {"Try new templates!", "New stickers!", "New templates!", "Beautiful stickers!", "Try new templates!"};
        for (String title : titles) {
            new NotificationAlarmReceiver().onReceive(context, new Intent());
            assertReminder(context, title);
        }
    }

    @Test
    public void eachStartOfTheLauncherSetsTheOneDailyAlarmThatPostsTheReminder() {
        Context context = RuntimeEnvironment.getApplication();
        // Taken before setup, so the trigger time can be checked against a lower bound.
        long now = System.currentTimeMillis();
        // Two launches must still leave exactly one scheduled alarm.
        Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        Robolectric.buildActivity(CrossPromoMainActivity.class).setup();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) context.getSystemService(Context.ALARM_SERVICE));
        assertEquals(1, alarms.getScheduledAlarms().size());
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getScheduledAlarms().get(0);
        assertEquals(AlarmManager.INTERVAL_DAY, alarm.getIntervalMs());
        // The first trigger is at least one day after the launch.
        assertTrue(alarm.getTriggerAtMs() >= now + AlarmManager.INTERVAL_DAY);

        // Firing sends the alarm's broadcast, and idling delivers it to the receiver.
        alarms.fireAlarm(alarm);
        shadowOf(Looper.getMainLooper()).idle();
        // Each test starts from fresh state, so the fired alarm posts the first title of the
        // cycle.
        assertReminder(context, "Try new templates!");
    }
}
