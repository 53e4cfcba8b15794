/*
 * Receives push messages, copies their data payload into a Bundle, and dispatches on its "type"
 * value. Some types open a dialog or only send an in-process local broadcast. The rest post a
 * system notification whose tap opens an order, invoice or update screen, and several of those
 * also broadcast so open screens can react. Every payload is first logged and toasted as a
 * key/value dump, and new registration tokens are stored in shared preferences under "pushKey".
 * All work runs inside one catch-all, so a malformed payload is logged instead of crashing the
 * service; types that match no branch do nothing beyond the dump.
 */
package com.jalveria.android.agentapp.service

import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.AudioManager
import android.media.RingtoneManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.widget.Toast

import androidx.core.app.NotificationCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.jalveria.android.agentapp.ActivityNewVersionUpdate
import com.jalveria.android.agentapp.InvoiceDetailActivity
import com.jalveria.android.agentapp.R
import com.jalveria.android.agentapp.ViewOrderDetailActivity
import com.jalveria.android.agentapp.db.SharedPrefUtil
import com.jalveria.android.agentapp.dialog.SignApproveConfirmDialog
import com.jalveria.android.agentapp.utils.StringUtils

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Data values are strings, so the map is copied into a Bundle key by key and the private
     * overload reads everything with getString.
     */
    override fun onMessageReceived(message: RemoteMessage) {
        val data = message.data
        val extras = Bundle()
        for ((key, value) in data) {
            extras.putString(key, value)
        }

        this.onMessageReceived(extras)
    }

    override fun onNewToken(newToken: String) {
        super.onNewToken(newToken)
        SharedPrefUtil.saveString(applicationContext, "pushKey", newToken)
    }

    /**
     * Reads type and message once, then takes the first matching branch. Type comparisons ignore
     * case, but the notification ids below hash the raw type string, so "ORDER" and "order" match
     * the same branch yet give different ids.
     */
    private fun onMessageReceived(extras: Bundle?) {
        try {
            if (extras != null) {
                // The debug dump has its own catch, so a failure while formatting or toasting
                // still lets the payload be dispatched.
                try {
                    val str = StringBuilder("Push data ##")
                    for (key in extras.keySet()) {
                        str.append("\n")
                                .append(key)
                                .append(" : ")
                                .append(extras.getString(key))
                    }
                    Log.d("Push", str.toString())
                    Toast.makeText(this, str.toString(), Toast.LENGTH_LONG).show()
                } catch (e: Exception) {
                    //ignore
                }

                val type = extras.getString("type")
                val message = extras.getString("message")
                // Shows the sign-approval dialog directly from the service context with the
                // payload's product and order ids; no notification is posted.
                if (StringUtils.equalsIgnoreCase("sign_order_ready", type)) {
                    val productId = extras.getString("productId")
                    extras.getString("orderCode")
                    val orderId = extras.getString("orderId")
                    SignApproveConfirmDialog.show(this, productId, orderId)
                } else if (StringUtils.equalsIgnoreCase("coupon_refresh", type)) {
                    // Carries no extras; only receivers registered with LocalBroadcastManager in
                    // this process get it.
                    LocalBroadcastManager
                            .getInstance(applicationContext)
                            .sendBroadcast(Intent("ACTION_COUPON_REFRESH"))
                } else {
                    // Custom sound for the co-marketer, invitation and sponsor_bid branches;
                    // invoice, order and update use the default notification ringtone instead.
                    val soundNotifyUri = Uri.parse("android.resource://" + packageName + "/" + R.raw.notify_2)
                    // Both types share one notification layout that opens the order given by
                    // "code"; only paid also sends a broadcast below.
                    if (StringUtils.equalsIgnoreCase("co_marketer_paid", type)
                            || StringUtils.equalsIgnoreCase("co_marketer_reminder", type)) {
                        val code = extras.getString("code")
                        val b = NotificationCompat.Builder(this)
                        // API 21 and later get a separate notification icon and older versions
                        // fall back to the app icon; the same choice repeats in every branch.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)
                        // A failure to set the sound is logged and the notification is still
                        // posted.
                        try {
                            b.setSound(soundNotifyUri, AudioManager.STREAM_NOTIFICATION)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        b.setContentText(message)
                        b.setContentTitle("JalveRia")
                        b.setTicker("Co-marketer paid")
                        b.setAutoCancel(true)

                        // The request code is the order code's hash (0 when code is null, by
                        // Kotlin's nullable hashCode). With flags 0 an existing PendingIntent with
                        // the same request code and intent is reused with its earlier extras, so
                        // different orders need different request codes to keep their own
                        // orderCode.
                        b.setContentIntent(
                                PendingIntent.getActivity(
                                        this,
                                        code.hashCode(),
                                        Intent("VIEW_ORDER")
                                                .setClass(this, ViewOrderDetailActivity::class.java)
                                                .putExtra("orderCode", code)
                                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK), 0
                                )
                        )

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(type.hashCode(), b.build())

                        // Paid and reminder notifications use the raw type's hash as id, so a new
                        // one of the same type replaces the last whatever the order code. Only
                        // paid then hands the full payload to open screens.
                        if (StringUtils.equalsIgnoreCase("co_marketer_paid", type)) {
                            LocalBroadcastManager
                                    .getInstance(applicationContext)
                                    .sendBroadcast(Intent("CO_MARKETER_PAID")
                                            .putExtras(extras))
                        }
                    } else if (StringUtils.equalsIgnoreCase("co_marketer_responded", type)) {
                        // Same builder setup as above, but the notification is not tied to an
                        // order: its content intent is a bare Intent with request code
                        // type.hashCode(), and its id is the type hash, so each new response
                        // replaces the previous one.
                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)

                        try {
                            b.setSound(soundNotifyUri, AudioManager.STREAM_NOTIFICATION)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        b.setContentText(message)
                        b.setContentTitle("JalveRia")
                        b.setTicker("Sponsor Invitation")
                        b.setAutoCancel(true)

                        b.setContentIntent(PendingIntent.getActivity(this, type.hashCode(), Intent(), PendingIntent.FLAG_IMMUTABLE))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(type.hashCode(), b.build())

                        // Forwards the whole payload to in-process listeners.
                        LocalBroadcastManager
                                .getInstance(applicationContext)
                                .sendBroadcast(Intent("CO_MARKETER_RESPONDED").putExtras(extras))

                    } else if (StringUtils.equalsIgnoreCase("invitation", type)) {
                        val code = extras.getString("code")
                        // Sets the order-list cache time to 0 before anything is posted, so
                        // whatever reads this key next finds the earliest possible time.
                        SharedPrefUtil.saveLong(this, "KEY_TIME_CACHED_ORDER_LIST", 0L)

                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)
                        try {
                            b.setSound(soundNotifyUri, AudioManager.STREAM_NOTIFICATION)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        b.setContentText(message)
                        b.setContentTitle("JalveRia")
                        b.setTicker("Sponsor Invitation")
                        b.setAutoCancel(true)
                        val i = Intent(this, ViewOrderDetailActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        i.putExtra("orderCode", code)
                        // Tab 0 here; the sponsor_bid branch opens the same screen on tab 2.
                        i.putExtra("tabIndex", 0)
                        // Request code per type and order, so each invitation's PendingIntent
                        // keeps its own extras.
                        b.setContentIntent(PendingIntent.getActivity(this, "$type$code".hashCode(), i, 0))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(code, type.hashCode(), b.build())

                        // The notification above is tagged with the order code and numbered by the
                        // type hash. Invitations for orders A and B therefore show side by side, a
                        // repeat for A replaces A's, and an A invitation and an A sponsor_bid
                        // coexist because their ids differ. The broadcast sends only the order
                        // code.
                        LocalBroadcastManager
                                .getInstance(applicationContext)
                                .sendBroadcast(Intent("ACTION_COUPON_PAYMENT").putExtra("orderCode", code))
                    } else if (StringUtils.equalsIgnoreCase("sponsor_bid", type)) {
                        // Mirrors invitation without the cache reset: it opens tab 2 and
                        // broadcasts ACTION_NEW_BIDDING.
                        val code = extras.getString("code")
                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)
                        try {
                            b.setSound(soundNotifyUri, AudioManager.STREAM_NOTIFICATION)
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }

                        b.setContentText(message)
                        b.setContentTitle("JalveRia")
                        b.setTicker("JalveRia")
                        b.setAutoCancel(true)
                        val i = Intent(this, ViewOrderDetailActivity::class.java)
                                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        i.putExtra("orderCode", code)
                        i.putExtra("tabIndex", 2)
                        // The request code hashes type plus code, e.g. "sponsor_bidX1" versus
                        // "invitationX1", so the two branches get separate PendingIntents for one
                        // order unless the hashes collide.
                        b.setContentIntent(PendingIntent.getActivity(this, "$type$code".hashCode(), i, 0))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(code, type.hashCode(), b.build())

                        LocalBroadcastManager
                                .getInstance(applicationContext)
                                .sendBroadcast(Intent("ACTION_NEW_BIDDING").putExtra("orderCode", code))
                    } else if (StringUtils.equalsIgnoreCase(type, "invoice")) {
                        // The invoice id drives both the request code and the notification id, so
                        // each invoice gets its own notification and a repeat for the same id
                        // replaces it.
                        val invoiceId = extras.getString("id")

                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)

                        // Each invoice notification is posted as a summary of the "invoice" group
                        // rather than as a child of one.
                        b.setGroup("invoice")
                        b.setGroupSummary(true)
                        // Not wrapped in try, unlike the custom sound; a failure here falls to the
                        // outer catch and nothing is posted.
                        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                        b.setContentText(message)
                        // BigTextStyle shows the full message when the notification is expanded;
                        // setContentText gives the collapsed line.
                        b.setStyle(NotificationCompat.BigTextStyle().bigText(message))
                        b.setContentTitle("JalveRia")
                        b.setTicker("JalveRia")
                        b.setAutoCancel(true)

                        b.setContentIntent(PendingIntent.getActivity(this, invoiceId.hashCode(),
                                Intent("OPEN_FROM_NOTIFY")
                                        .setClass(this, InvoiceDetailActivity::class.java)
                                        .putExtra("invoiceId", invoiceId)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                , 0))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(invoiceId.hashCode(), b.build())
                    } else if (StringUtils.equalsIgnoreCase(type, "order")) {
                        // Same shape as invoice, keyed by order code: request code and id are
                        // code.hashCode(), the group is "order", and the tap opens the order
                        // screen with no tab extra.
                        val code = extras.getString("code")

                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)

                        b.setGroup("order")
                        b.setGroupSummary(true)
                        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                        b.setContentText(message)
                        b.setStyle(NotificationCompat.BigTextStyle().bigText(message))
                        b.setContentTitle("JalveRia")
                        b.setTicker("JalveRia")
                        b.setAutoCancel(true)

                        b.setContentIntent(PendingIntent.getActivity(this, code.hashCode(),
                                Intent("VIEW_ORDER")
                                        .setClass(this, ViewOrderDetailActivity::class.java)
                                        .putExtra("orderCode", code)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                , 0))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(code.hashCode(), b.build())
                    } else if (StringUtils.equalsIgnoreCase(type, "update")) {
                        // All three values are passed unchanged to the update screen; none is
                        // checked here.
                        val androidLink = extras.getString("android_link")
                        val currentVersion = extras.getString("current_version")
                        val newVersion = extras.getString("android_version")

                        val b = NotificationCompat.Builder(this)
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                            b.setSmallIcon(R.drawable.lollipop_app_notify_icon)
                        } else
                            b.setSmallIcon(R.drawable.app_icon)

                        b.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))

                        b.setContentText(message)
                        b.setContentTitle("JalveRia")
                        b.setTicker("JalveRia")
                        b.setAutoCancel(true)

                        // The request code comes from the link's hash, while the notification id
                        // below is the fixed 100, so a newer update push replaces an older update
                        // notification.
                        b.setContentIntent(PendingIntent.getActivity(this, androidLink.hashCode(),
                                Intent(this, ActivityNewVersionUpdate::class.java)
                                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                                        .putExtra("link", androidLink)
                                        .putExtra("currentVersion", currentVersion)
                                        .putExtra("newVersion", newVersion)
                                , 0))

                        (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                                .notify(100, b.build())
                    }
                }
            }
        } catch (e: Throwable) {
            // Catches Throwable, not only Exception, so anything thrown by any branch is logged
            // instead of ending the service.
            e.printStackTrace()
        }

    }
}
