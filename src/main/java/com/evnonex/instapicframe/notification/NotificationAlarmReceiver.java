/*
 * Shows a rotating reminder notification each time its broadcast arrives. onReceive rebuilds two
 * parallel lists of titles and subtitles, reads the next index from the private
 * "notification_count" preferences, and posts a custom-layout notification that opens
 * LaunchActivity when tapped. It then stores the following index, wrapping to zero after the last
 * entry.
 */
package com.evnonex.instapicframe.notification;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.RemoteViews;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;

import com.evnonex.instapicframe.R;
import com.evnonex.instapicframe.launcher.activity.LaunchActivity;

import java.util.ArrayList;
import java.util.List;

public class NotificationAlarmReceiver extends BroadcastReceiver {
    public Context context;
    public List<String> contentTitles;
    public List<String> contentSubTitles;
    /**
     * Notification id, post-incremented on each post; it starts at 0 in each new instance of the
     * receiver.
     */
    public int notificationCount;

    public NotificationAlarmReceiver() {

    }

    public void notification(Context context, String title, String subtitle) {

        Intent intent = new Intent(context, LaunchActivity.class);
        // Request code 0 with FLAG_UPDATE_CURRENT means every notification reuses one
        // PendingIntent, updated in place rather than created anew.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        // The custom layout carries the title and subtitle; the plain content title and text set
        // on the builder below are separate from it.
        RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout._notification);
        remoteView.setTextViewText(R.id.textView2, title);
        remoteView.setTextViewText(R.id.textView3, subtitle);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.drawable.icon1)
                .setContentTitle("Content Title")
                .setContentText("Content Text")
                .setContent(remoteView)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_MIN)
                .setContentIntent(pendingIntent);

        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // notificationID allows you to update the notification later on.
        mNotificationManager.notify(notificationCount++, mBuilder.build());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            // The lists are rebuilt on each broadcast and must be filled in matching order, since
            // one index reads both.
            contentTitles = new ArrayList<>();
            contentSubTitles = new ArrayList<>();

            prepareContentTitles();
            prepareContentSubTitles();

            SharedPreferences preferences = context.getSharedPreferences("notification_count", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor;
            int count = preferences.getInt("notification_count", 0);

            this.context = context;
            notification(context, contentTitles.get(count), contentSubTitles.get(count));

            // With four entries, a stored 3 shows "Beautiful stickers!" and writes back 0; a
            // stored 1 shows "New stickers!" and writes 2.
            if (count == contentTitles.size() - 1) {
                editor = preferences.edit();
                editor.putInt("notification_count", 0);
            } else {
                editor = preferences.edit();
                count++;
                editor.putInt("notification_count", count);
            }
            editor.commit();

        } catch (Exception e) {
            // Any exception, such as a stored index beyond the list, lands here; the stored index
            // is then not advanced.
            Toast.makeText(context, "There was an error somewhere, but we still received an alarm", Toast.LENGTH_SHORT).show();
            e.printStackTrace();
        }


    }


    public void prepareContentTitles() {
        contentTitles.add("Try new templates!");
        contentTitles.add("New stickers!");
        contentTitles.add("New templates!");
        contentTitles.add("Beautiful stickers!");
    }

    public void prepareContentSubTitles() {
        contentSubTitles.add("Get the best look..");
        contentSubTitles.add("Start applying..");
        contentSubTitles.add("Have a look..");
        contentSubTitles.add("Try now..");
    }
}
