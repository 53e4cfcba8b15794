/*
 * Posts a single notification saying an invoice image was saved, showing the exported bitmap and
 * opening the exported files full screen when tapped. Any failure while building or posting the
 * notification is printed and otherwise ignored.
 */
package com.jalveria.android.agentapp.utils;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.RingtoneManager;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.jalveria.android.agentapp.FullScreenImageActivity;
import com.jalveria.android.agentapp.R;
import com.jalveria.android.agentapp.entity.InvoiceDetail;

import java.util.ArrayList;

public class NotificationUtils {

    /**
     * A fixed id, so each new export notification replaces the previous one instead of stacking.
     */
    private final static int INVOICE_EXPORT_IMAGE_NOTIFICATION = 123;

   
    public static void showExportSuccessNotification(Context context, ArrayList<String> exportPath, Bitmap bmp, InvoiceDetail invoice) {
        try {
            NotificationCompat.Builder builder = new NotificationCompat.Builder(context);
            builder.setGroup("Invoice Export");
            builder.setGroupSummary(true);
            // API 21 and later get a separate small icon resource.
            if(Build.VERSION.SDK_INT >= 21){
                builder.setSmallIcon(R.drawable.lollipop_app_notify_icon);
            } else {
                builder.setSmallIcon(R.drawable.app_icon);
            }

            builder.setTicker(context.getString(R.string.message_Invoice_saved_to_Photo_Gallery));
            builder.setContentTitle(context.getString(R.string.message_Invoice_saved_to_Photo_Gallery));
            // The body reads the invoice label followed by the total, formatted by
            // StringUtils.getMoneyFormat.
            builder.setContentText(context.getString(R.string.string_Invoice) + " " + StringUtils.getMoneyFormat(invoice.getTotalValue()));
            builder.setStyle(new NotificationCompat.BigPictureStyle().bigPicture(bmp));
            builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
            builder.setAutoCancel(true);
            Intent intent = new Intent(context, FullScreenImageActivity.class);
            // All exported paths go to the activity as a String array under the "images" extra.
            intent.putExtra("images", exportPath.toArray(new String[exportPath.size()]));
            // Using the hash of the invoice code as the request code gives different invoices
            // distinct PendingIntents, so their extras do not overwrite each other.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, invoice.getCode().hashCode(), intent, 0);
            builder.setContentIntent(pendingIntent);
            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(context);
            // Cancelling first clears the earlier notification under the same id before the new
            // one is posted.
            notificationManager.cancel(INVOICE_EXPORT_IMAGE_NOTIFICATION);
            notificationManager.notify(INVOICE_EXPORT_IMAGE_NOTIFICATION, builder.build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
