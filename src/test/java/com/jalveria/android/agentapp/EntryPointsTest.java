/*
 * Drives the app's outside entry points under Robolectric and checks what each one leaves behind:
 * posted notifications, the intent a notification's tap would start, started activities and
 * services, saved preferences and local broadcasts. Push data goes straight into the messaging
 * service's onMessageReceived through push, which then idles the main looper so that posted work
 * has run before any assertion reads the shadows. A receiver registered before each test records
 * five local broadcast actions into one list, so broadcasts.get(0) is the first matching broadcast
 * of that test. Helpers read the notification manager's shadow and unwrap a notification's content
 * PendingIntent into its saved Intent.
 */
package com.jalveria.android.agentapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReference;

import com.jalveria.android.agentapp.db.SharedPrefUtil;
import com.jalveria.android.agentapp.dialog.SignApproveConfirmDialog;
import com.jalveria.android.agentapp.dialog.WaitingDialog;
import com.jalveria.android.agentapp.entity.PaymentOption;
import com.jalveria.android.agentapp.service.GcmBroadcastReceiver;
import com.jalveria.android.agentapp.service.LocationTrackerService;
import com.jalveria.android.agentapp.service.MyFirebaseMessagingService;
import com.jalveria.android.agentapp.service.request.RequestGetPaymentOption;

/** What the hosts call: pushes, the legacy GCM receiver, the location tracker, the local broadcasts. */
public class EntryPointsTest extends AppTest {
    /**
     * Filled only by the receiver from recordBroadcasts. JUnit makes a new instance for each test,
     * so the list starts empty every time.
     */
    private final List<Intent> broadcasts = new ArrayList<>();

    @Before
    public void recordBroadcasts() {
        IntentFilter filter = new IntentFilter();
        // Only these five actions are recorded. An empty list therefore proves that none of these
        // five was sent, not that no broadcast at all happened.
        for (String action : new String[]{"ACTION_NEW_BIDDING", "ACTION_COUPON_PAYMENT", "ACTION_COUPON_REFRESH",
                "CO_MARKETER_RESPONDED", "CO_MARKETER_PAID"}) {
            filter.addAction(action);
        }
        // LocalBroadcastManager.sendBroadcast delivers through the main looper, so intents show up
        // here only after the looper is idled, which push does after each message.
        LocalBroadcastManager.getInstance(context).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts.add(intent);
            }
        }, filter);
    }

    @Test
    public void newTokenIsStoredAsPushKey() {
        // onNewToken is called directly on a created service instead of going through a started
        // one.
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onNewToken("token-2");
        assertEquals("token-2", SharedPrefUtil.getString(context, "pushKey"));
    }

    @Test
    public void signOrderReadyOpensTheApprovalScreen() {
        // Keys and values alternate. The push's productId and orderId must reach the started
        // screen renamed as the product_id and order_id extras.
        push("type", "sign_order_ready", "productId", "p7", "orderId", "o9");
        Intent approval = nextStarted();
        assertEquals(SignApproveConfirmDialog.class.getName(), approval.getComponent().getClassName());
        assertEquals("p7", approval.getStringExtra("product_id"));
        assertEquals("o9", approval.getStringExtra("order_id"));
    }

    @Test
    public void couponRefreshIsBroadcastWithoutNotification() {
        push("type", "coupon_refresh");
        assertEquals("ACTION_COUPON_REFRESH", broadcasts.get(0).getAction());
        assertTrue(notifications().isEmpty());
    }

    /** The reminder notifies; only "paid" is also broadcast. */
    @Test
    public void coMarketerPaidAndReminderOpenTheOrder() {
        // The reminder is checked for no broadcast before the paid push is sent, so the single
        // recorded broadcast at index 0 can only come from the paid push.
        push("type", "co_marketer_reminder", "code", "SP501", "message", "Pay your part");
        assertTrue(broadcasts.isEmpty());
        push("type", "co_marketer_paid", "code", "SP501", "message", "Paid");
        // The paid push posts after the reminder, so the last notification is the paid one.
        Intent opens = opens(lastNotification());
        assertEquals("VIEW_ORDER", opens.getAction());
        assertEquals("SP501", opens.getStringExtra("orderCode"));
        assertEquals("SP501", broadcasts.get(0).getStringExtra("code"));
        assertEquals("CO_MARKETER_PAID", broadcasts.get(0).getAction());
    }

    @Test
    public void coMarketerRespondedNotifiesAndBroadcasts() {
        push("type", "co_marketer_responded", "message", "Accepted");
        assertEquals("Accepted", lastNotification().extras.getString(Notification.EXTRA_TEXT));
        assertEquals("CO_MARKETER_RESPONDED", broadcasts.get(0).getAction());
    }

    @Test
    public void invitationOpensTheOrderAndExpiresTheOrderList() {
        // A non-zero timestamp is stored first, so the 0 read afterwards proves that the
        // invitation reset it.
        SharedPrefUtil.saveLong(context, "KEY_TIME_CACHED_ORDER_LIST", 123L);
        push("type", "invitation", "code", "SP501", "message", "Invitation accepted");
        Intent opens = opens(lastNotification());
        assertEquals(ViewOrderDetailActivity.class.getName(), opens.getComponent().getClassName());
        // The default is -1, so a missing tabIndex extra fails the test instead of passing as 0.
        assertEquals(0, opens.getIntExtra("tabIndex", -1));
        assertEquals(0L, SharedPrefUtil.getLong(context, "KEY_TIME_CACHED_ORDER_LIST"));
        assertEquals("ACTION_COUPON_PAYMENT", broadcasts.get(0).getAction());
        assertEquals("SP501", broadcasts.get(0).getStringExtra("orderCode"));
        // A second invitation for another order must leave the newest notification opening SP502,
        // not the first order's intent.
        push("type", "invitation", "code", "SP502", "message", "Invitation accepted");
        assertEquals("SP502", opens(lastNotification()).getStringExtra("orderCode"));
    }

    @Test
    public void sponsorBidOpensTheBiddingTab() {
        push("type", "sponsor_bid", "code", "SP501", "message", "New bid");
        // A sponsor bid opens tab index 2, where an invitation opens 0.
        assertEquals(2, opens(lastNotification()).getIntExtra("tabIndex", -1));
        assertEquals("ACTION_NEW_BIDDING", broadcasts.get(0).getAction());
    }

    @Test
    public void invoicePushOpensTheInvoice() {
        signInDemo();
        push("type", "invoice", "id", "600", "message", "Invoice INV600");
        // The screen is built from the notification's own intent, so only the extras that the push
        // put there lead it to invoice 600. Signing in first lets the screen load it.
        Activity invoice = Robolectric.buildActivity(InvoiceDetailActivity.class, opens(lastNotification())).setup().get();
        waitUntil("the invoice", () -> "#INV600".equals(((TextView) invoice.findViewById(R.id.activity_invoice_detail_code)).getText().toString()));
    }

    @Test
    public void orderPushOpensTheOrder() {
        signInDemo();
        push("type", "order", "code", "SP500", "message", "Your signpost is up");
        Activity order = Robolectric.buildActivity(ViewOrderDetailActivity.class, opens(lastNotification())).setup().get();
        // Passes once the address view shows the order's street.
        waitUntil("the order", () -> ((TextView) order.findViewById(R.id.activity_order_info_address)).getText().toString().contains("1200 Sunset"));
    }

    /** The update push leads to the update screen (no release notes: the push has none), whose button opens the store link. */
    @Test
    public void updatePushOpensTheUpdateScreen() {
        // android_link is the value the update button must later hand, unchanged, to an
        // ACTION_VIEW intent.
        push("type", "update", "android_link", "market://details?id=com.jalveria.android.agentapp",
                "current_version", "1.0", "android_version", "2.0", "message", "Version 2.0 is out");
        Activity update = Robolectric.buildActivity(ActivityNewVersionUpdate.class, opens(lastNotification())).setup().get();
        assertEquals(View.INVISIBLE, update.findViewById(R.id.activity_new_version_comment).getVisibility());
        update.findViewById(R.id.activity_new_version_udate_button).performClick();
        Intent store = nextStarted();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=com.jalveria.android.agentapp", store.getDataString());
        // Clicking the update button also finishes the update screen, not only starting the store
        // intent.
        assertTrue(update.isFinishing());
    }

    /** Two images from the stand-in, paged with a counter; a tap closes the viewer. */
    @Test
    public void imagesShowFullScreen() {
        String files = "https://agentportal.example/usd/app/files/";
        // Started from a bare Activity. The intent it starts is taken with nextStarted and used to
        // build the viewer.
        FullScreenImageActivity.viewImage(Robolectric.buildActivity(Activity.class).setup().get(), null, files + "post.png", files + "sign.png");
        Activity viewer = Robolectric.buildActivity(FullScreenImageActivity.class, nextStarted()).setup().get();
        TextView index = viewer.findViewById(R.id.activity_full_screen_pager_index);
        ViewPager pager = viewer.findViewById(R.id.activity_fullscreen_image_pager);
        // The counter is the 1-based position over the total: 1/2 for the first of two images, 2/2
        // after moving to index 1.
        assertEquals("1/2", index.getText().toString());
        // The test waits until the first page's ImageView has a drawable before it pages.
        waitUntil("the first image", () -> ((ImageView) pager.getChildAt(0)).getDrawable() != null);
        // The counter assertion right after this call does not wait, so the page change must
        // update the text at once.
        pager.setCurrentItem(1);
        assertEquals("2/2", index.getText().toString());
        pager.getChildAt(1).performClick();
        assertTrue(viewer.isFinishing());
    }

    /** The legacy GCM broadcast is handed to the messaging service, which posts the push's notification. */
    @Test
    public void gcmReceiverForwardsToTheMessagingService() {
        // The intent targets the receiver class explicitly with the legacy receive action and
        // carries the push fields as plain extras rather than as a RemoteMessage.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").setClass(context, GcmBroadcastReceiver.class)
                .putExtra("type", "order").putExtra("code", "SP500").putExtra("message", "Your signpost is up");
        context.sendOrderedBroadcast(gcm, null);
        // Ordered broadcast delivery is queued on the main looper, so the looper is idled before
        // the started service is read.
        shadowOf(Looper.getMainLooper()).idle();
        Intent forwarded = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(MyFirebaseMessagingService.class.getName(), forwarded.getComponent().getClassName());
        // The forwarded intent is replayed through startCommand. The resulting notification must
        // open SP500, which shows that the extras survived the hand-off.
        Robolectric.buildService(MyFirebaseMessagingService.class, forwarded).create().startCommand(0, 1);
        assertEquals("SP500", opens(lastNotification()).getStringExtra("orderCode"));
    }

    @Test
    public void locationTrackerPassesFixesToListeners() {
        // Both location permissions are granted before the service is started.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        AtomicReference<Location> heard = new AtomicReference<>();
        // The listener keeps only the last fix it gets.
        com.google.android.gms.location.LocationListener listener = heard::set;
        // Listeners are registered on the class, not on a service instance, which is why the test
        // removes its own at the end.
        LocationTrackerService.registerLocationChange(listener);
        LocationTrackerService.start(context);
        // start only requests the service. The test builds it from that intent and runs
        // startCommand itself, then idles so the service's setup has run.
        Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(LocationTrackerService.class, start).create().startCommand(0, 1);
        shadowOf(Looper.getMainLooper()).idle();
        Location fix = fix(34.0775, -118.2606);
        // The fix enters through the platform LocationManager's shadow, and it must reach both the
        // registered listener and the saved last location.
        shadowOf((LocationManager) context.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(34.0775, heard.get().getLatitude(), 1e-6);
        assertEquals(-118.2606, LocationTrackerService.getLastKnowLocation(context).getLongitude(), 1e-6);
        LocationTrackerService.unregisterLocationChange(listener);
    }

    /** The payment screen of the order closes into the completed screen when its co-marketer pays. */
    @Test
    public void couponPaymentCompletesThePaymentScreen() {
        Activity payment = paymentScreen();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_COUPON_PAYMENT").putExtra("orderCode", "SP501"));
        waitUntil("the completed screen", payment::isFinishing);
        Intent completed = nextStarted();
        assertEquals(ActivityOrderCompletedSuccessful.class.getName(), completed.getComponent().getClassName());
        assertEquals("SP501", completed.getStringExtra("code"));
    }

    /** The payment screen asks the stand-in for its sponsors again (behind a waiting dialog). */
    @Test
    public void couponRefreshReloadsTheSponsors() {
        paymentScreen();
        int shown = ShadowDialog.getShownDialogs().size();
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent("ACTION_COUPON_REFRESH"));
        waitUntil("the sponsors", () -> ShadowDialog.getShownDialogs().size() == shown + 1
                && ShadowDialog.getLatestDialog() instanceof WaitingDialog && !ShadowDialog.getLatestDialog().isShowing());
    }

    /** Type names match in any case; a push of another type posts and sends nothing. */
    @Test
    public void pushTypesIgnoreCaseAndUnknownTypesDoNothing() {
        push("type", "thank_you", "code", "SP500");
        push("message", "no type");
        assertTrue(notifications().isEmpty());
        assertNull(nextStarted());
        push("type", "ORDER", "code", "SP500");
        assertEquals(1, notifications().size());
        assertTrue(broadcasts.isEmpty());
    }

    /** Moves under 1.5 m reach no listener; a saved fix older than asked for is not handed out. */
    @Test
    public void locationTrackerIgnoresSmallMovesAndOldFixes() {
        // The service is only created, never started. Fixes are fed straight into
        // onLocationChanged.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTrackerService service = Robolectric.buildService(LocationTrackerService.class).create().get();
        List<Location> heard = new ArrayList<>();
        com.google.android.gms.location.LocationListener listener = heard::add;
        LocationTrackerService.registerLocationChange(listener);
        // 30.000001 lies about 0.11 m from 30.0 (1e-6 degree of latitude times about 111 km per
        // degree), so it is dropped. 30.001 lies about 111 m away and is heard, which leaves 2.
        service.onLocationChanged(fix(30.0, -97.0));
        service.onLocationChanged(fix(30.000001, -97.0));
        service.onLocationChanged(fix(30.001, -97.0));
        assertEquals(2, heard.size());
        LocationTrackerService.unregisterLocationChange(listener);
        // With a maximum age of 60000 ms, the newest accepted fix, 30.001, is returned.
        assertEquals(30.001, LocationTrackerService.getLastKnowLocation(context, 60000).getLatitude(), 1e-6);
        Location old = fix(31.0, -97.0);
        // Backdated by 120000 ms, twice the 60000 ms age allowed in the query below.
        old.setTime(System.currentTimeMillis() - 120000);
        service.onLocationChanged(old);
        service.onDestroy();
        assertNull(LocationTrackerService.getLastKnowLocation(context, 60000));
    }

    /**
     * Reads pairs two at a time, so an odd count throws ArrayIndexOutOfBoundsException and a
     * repeated key keeps its last value. A fresh service handles each push, and idling the main
     * looper lets its notifications and broadcasts land before the caller checks.
     */
    private void push(String... pairs) {
        Map<String, String> data = new HashMap<>();
        for (int i = 0; i < pairs.length; i += 2) {
            data.put(pairs[i], pairs[i + 1]);
        }
        Robolectric.buildService(MyFirebaseMessagingService.class).create().get().onMessageReceived(new RemoteMessage(data));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    private Notification lastNotification() {
        List<Notification> all = notifications();
        // With nothing posted this throws IndexOutOfBoundsException, so a missing notification
        // fails the test right here. The last element is taken as the newest post.
        return all.get(all.size() - 1);
    }

    private static Intent opens(Notification notification) {
        // Returns the Intent that a tap on the notification would start, read from the
        // PendingIntent's shadow without sending it.
        return shadowOf(notification.contentIntent).getSavedIntent();
    }

    private static Location fix(double lat, double lon) {
        // Network-provider fixes stamped with the current time, so they count as fresh unless
        // setTime moves them back.
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    /** The payment screen of SP501 as the app's order screens start it, with the stand-in's payment option. */
    private Activity paymentScreen() {
        signInDemo();
        // The option for order 501 goes in as the data extra, together with fixed coordinates and
        // an inscomId.
        PaymentOption option = fetch(new RequestGetPaymentOption(context, "501"));
        Intent intent = new Intent(context, ActivityOrderPayment.class).putExtra("data", option)
                .putExtra("lat", 34.09).putExtra("lon", -118.26).putExtra("inscomId", "i1");
        Activity payment = Robolectric.buildActivity(ActivityOrderPayment.class, intent).setup().get();
        // Passes when no dialog was shown or when the latest dialog has closed, which the tests
        // take as the end of the screen's first load.
        waitUntil("the payment screen", () -> ShadowDialog.getLatestDialog() == null
                || !ShadowDialog.getLatestDialog().isShowing());
        return payment;
    }
}
