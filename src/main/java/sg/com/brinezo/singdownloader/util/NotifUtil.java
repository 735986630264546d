/*
 * Posts and removes one ongoing notification for the playing Song. init must run first to keep the
 * context and the NotificationManager. display then loads the song's picture with Picasso, and in
 * the target callback posts the notification with the picture as large icon, or without it if
 * loading fails. Every post uses the same id, so a new song replaces the old notification, and
 * remove cancels both a pending picture load and the notification.
 */
package sg.com.brinezo.singdownloader.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import sg.com.brinezo.singdownloader.MainActivity;
import sg.com.brinezo.singdownloader.R;
import sg.com.brinezo.singdownloader.persistence.Song;

public class NotifUtil {

    private static final int NOTIFICATION_ID = 9;

    private static Context ctx;
    private static NotificationManager notificationManager;
    /** Picasso holds its targets weakly; this keeps the last one until Picasso calls it. */
    private static Target target;

    public static void init(Context context) {
        ctx = context;
        notificationManager = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    public static void display(final Song song) {
        Intent notifIntent = new Intent(ctx, MainActivity.class);
        notifIntent.setAction(Intent.ACTION_MAIN);
        notifIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // A fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent across songs. The
        // MAIN action and LAUNCHER category make a tap open MainActivity the way the launcher icon
        // does.
        final PendingIntent pendingIntent = PendingIntent.getActivity(ctx, NOTIFICATION_ID, notifIntent, PendingIntent.FLAG_UPDATE_CURRENT);

        // Each call replaces the kept target, so only the latest song's load is held and can be
        // cancelled by remove.
        Picasso.with(ctx).load(song.getPictureUrl()).into(target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                Notification.Builder builder = new Notification.Builder(ctx)
                        .setContentTitle(song.getTitle())
                        .setContentText(song.getArtist())
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setLargeIcon(bitmap);
                Notification notification = builder.build();
                // NO_CLEAR and ONGOING_EVENT stop the user from dismissing the notification, so it
                // stays until remove cancels it.
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                notificationManager.notify(/*notification id*/NOTIFICATION_ID, notification);
            }

            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
                Notification.Builder builder = new Notification.Builder(ctx)
                        .setContentTitle(song.getTitle())
                        .setContentText(song.getArtist())
                        .setContentIntent(pendingIntent)
                        .setSmallIcon(R.mipmap.ic_launcher);
                Notification notification = builder.build();
                notification.flags |= Notification.FLAG_NO_CLEAR | Notification.FLAG_ONGOING_EVENT;
                // The fallback posts the same notification without the large icon, so a missing
                // picture still shows the title and artist.
                notificationManager.notify(/*notification id*/NOTIFICATION_ID, notification);
            }

            @Override public void onPrepareLoad(Drawable placeHolderDrawable) {}
        });
    }

    public static void remove() {
        // A picture still loading would post the notification after this.
        if (target != null) Picasso.with(ctx).cancelRequest(target);
        notificationManager.cancel(NOTIFICATION_ID);
    }
}
