package com.evnonex.instapicframe.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationAlarmReceiverTest {

    @Test
    public void eachBroadcastPostsTheNextOfFourRemindersWhichOpenTheHub() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        String[] titles = {"Try new templates!", "New stickers!", "New templates!", "Beautiful stickers!", "Try new templates!"};
        for (String title : titles) {
            new NotificationAlarmReceiver().onReceive(context, new Intent());
            Notification shown = shadowOf(manager).getNotification(0);
            TextView titleView = shown.contentView.apply(context, new FrameLayout(context)).findViewById(R.id.textView2);
            assertEquals(title, titleView.getText().toString());
            assertEquals(LaunchActivity.class.getName(),
                    shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
    }
}
