/*
 * Keeps the device's Firebase Cloud Messaging token in step with the gateway and reacts to pushed
 * messages. On a token change, the previously stored token is deregistered through
 * AppState.gatewayNetworkManager, and then saveToken stores the new token and asks the gateway to
 * register it. Incoming data with a numeric "type" schedules a download (1) or a full sync (3) two
 * seconds later on the handler. A notification payload becomes a system notification that opens
 * InboxActivity over HomeActivity.
 */
package no.elletor.led.firebase;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.AudioAttributes;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.sgas.leddimapp.R;

import androidx.core.app.NotificationCompat;

import app.core.AppState;
import app.control.AppPreferences;
import app.model.response.BaseResponse;

import no.elletor.core.network.NetworkManager;
import no.elletor.led.ui.HomeActivity;
import no.elletor.led.ui.InboxActivity;

public class SGFirebaseMessagingService extends FirebaseMessagingService {

    //Handler to delay executing of actions
    public Handler handler;

    /**
     * Id for the next posted notification. It is bumped after each notify, so a new message adds a
     * notification instead of replacing the last one, and it starts again at 1 whenever a new
     * service instance is built.
     */
    public int notificationId;


    public SGFirebaseMessagingService() {
        super();
        new Notification.InboxStyle();
        // The no-argument Handler binds to the looper of the constructing thread, so the delayed
        // runnables posted in onMessageReceived run on that thread.
        handler = new Handler();
        notificationId = 1;
    }

    @Override
    public void onNewToken(String s) {
        super.onNewToken(s);

        // The parameter s is not used; the token saved below is the one FirebaseInstanceId returns
        // at this point.
        final String fcmToken = FirebaseInstanceId.getInstance().getToken();

        final String prevToken = AppPreferences.instance.getFcmToken();

        // With a stored token, the new one is saved only once the gateway answers the
        // deregistration, so prefs keep the old token until then; with none stored, saving happens
        // at once.
        if(prevToken!=null){
            AppState.gatewayNetworkManager.deregisterToken(prevToken, new NetworkManager.ResultCallback() {
                @Override
                public void onResult(Object response, Exception e) {
                    BaseResponse br = (BaseResponse)response;
                    // The deregistration flag is cleared and the new token saved whether or not e
                    // reports a failure.
                    AppPreferences.instance.setNeedsDeregToken(Boolean.FALSE);
                    saveToken(fcmToken);
                }
            });
        } else {
            saveToken(fcmToken);
        }
    }

    /**
     * Stores the token under "fcmToken", raises "needsRegToken" and starts registration with no
     * callback; apply() changes the in-memory preferences at once and writes them to disk in the
     * background.
     */
    public final void saveToken(String token){

        SharedPreferences pref = AppPreferences.instance.prefs;
        pref.edit().putString("fcmToken", token).apply();

        //changing the flag required to register token
        AppPreferences.instance.prefs.edit().putBoolean("needsRegToken", true).apply();

        AppState.gatewayNetworkManager.registerToken(null);
    }



    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        remoteMessage.getFrom();

        String msg = "RemoteMessage: "+remoteMessage;

        // Data and notification payloads are handled independently, so a message carrying both
        // triggers a sync and also shows a notification.
        if (remoteMessage.getData().size() > 0) {

            String msgData2 = new StringBuilder("Message data payload: ").append(remoteMessage.getData()).toString();

            final String type = remoteMessage.getData().get("type");

            if(type!=null) {
                // A non-numeric type makes parseInt throw NumberFormatException, which is not
                // caught here, and numbers other than 1 and 3 do nothing. For example, type "3"
                // clears the last-download value and requests a full sync about 2000 ms after
                // arrival.
                switch (Integer.parseInt(type)){
                    case 1:
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                AppState.gatewayNetworkManager.requestDownload();
                            }
                        }, 2000L);
                        break;

                    case 3:
                        //BACK GROUND SYNC REQUIRED
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //requestFullSync
                                AppPreferences.instance.setLastDownload(null);
                                AppState.gatewayNetworkManager.requestFullSync();
                            }
                        }, 2000L);

                        break;
                }

            }


        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {

            String msgNotif = "Message Notification Body: " + remoteMessage.getNotification().getBody();

            String messageTitle = remoteMessage.getNotification().getTitle();
            if (messageTitle == null) {
                messageTitle = "Invitation";
            }
            String messageBody = remoteMessage.getNotification().getBody();

            Context context = getApplicationContext();



            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);


            //sound
            Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

            // Channels exist only from Android O, and the channel id doubles as its visible name.
            // Re-creating an existing channel with the same id leaves its importance and sound as
            // first set.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                String channelId = "SG Notification";
                NotificationChannel channel = new NotificationChannel(channelId,
                        channelId,
                        NotificationManager.IMPORTANCE_HIGH);

                //light
                channel.setLightColor(Color.RED);
                channel.enableLights(true);
                channel.setSound(soundUri,
                        new AudioAttributes.Builder()
                                .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                                .setUsage(AudioAttributes.USAGE_NOTIFICATION)
                                .build());

                if (notificationManager != null) {
                    notificationManager.createNotificationChannel(channel);
                }

            }

            // The same channel id is passed on every version; below O it is ignored and the sound
            // is set on the builder further down.
            NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(context, "SG Notification");
            notificationBuilder.setSmallIcon(R.drawable.logo_1024);
            notificationBuilder.setContentTitle(messageTitle);
            notificationBuilder.setContentText(messageBody);
            notificationBuilder.setShowWhen(true);

            Intent resultIntent = new Intent(context, InboxActivity.class);


            Intent secondResultIntent = new Intent(context, HomeActivity.class);

            // Create an artificial back stack for the started Activity.
            TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
            stackBuilder.addNextIntent(secondResultIntent);

            // Adds the Intent that starts the Activity to the top of the stack
            stackBuilder.addNextIntent(resultIntent);
            // Request code 0 and identical intents mean every notification shares and refreshes
            // one PendingIntent. Tapping it opens InboxActivity, and back then returns to
            // HomeActivity.
            PendingIntent pendingIntent =
                    stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);

            notificationBuilder.setContentIntent(pendingIntent);
            notificationBuilder.setAutoCancel(true);

            // On O and above the sound comes from the channel, so it is set here only for older
            // versions.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                notificationBuilder.setSound(soundUri);
            }

            Notification notification = notificationBuilder.build();
            notification.flags |= Notification.FLAG_AUTO_CANCEL;
            notificationManager.notify(notificationId, notification);
            notificationId++;

        }
    }
}
