/*
 * Turns each incoming Firebase message into a system notification that reopens MainActivity. The
 * title and body are read from the data map under "title" and "message", and a missing key leaves
 * that part null.
 */
package com.synelio.customer.GCM;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.synelio.customer.MainActivity;
import com.synelio.customer.R;

public class FCMMessageReceiverService extends FirebaseMessagingService
{
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage)
    {
        String title = remoteMessage.getData().get("title");
        String text = remoteMessage.getData().get("message");
        sendNotification(title,text);

    }
    private void sendNotification(String title, String messageBody)
    {
        Intent intent = new Intent(this, MainActivity.class);
        // The From extra marks the launch as coming from a notification; HomeFragment opens its
        // notification screen when its arguments carry this same value.
        intent.putExtra("From","Notification");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and replaces its extras
        // each time.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 , intent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Uri defaultSoundUri= RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.notification)
                .setContentTitle(title)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(messageBody))
                .setAutoCancel(true)
                .setColor(this.getResources().getColor(R.color.colorNotification))
                .setSound(defaultSoundUri)
                .setContentText(messageBody)
                .setContentIntent(pendingIntent);

        NotificationManager notificationManager =
                (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // With the fixed id 0, each new message replaces the previous notification rather than
        // adding another one.
        notificationManager.notify(0 , notificationBuilder.build());
    }

}
