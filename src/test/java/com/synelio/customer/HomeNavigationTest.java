/*
 * Exercises the home screen and the app-wide features around it: the customer and company details
 * shown after login, drawer navigation and back handling, the offline banner, customer-care calls
 * and mail, push notifications and the badge drawable. Most tests start from home(), which logs in
 * and waits until the company profile is in shared preferences. drawer() taps through the drawer's
 * own container. Intents the activity starts are read from a queue; each getNextStartedActivity
 * call takes one entry. Network and permission changes are made through Robolectric shadows and
 * then delivered to the app by a broadcast or a direct callback.
 */
package com.synelio.customer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.TextView;

import com.android.volley.NetworkDispatcher;
import com.google.firebase.messaging.RemoteMessage;
import com.synelio.customer.Assist.Fragment_Assist;
import com.synelio.customer.ContactUs.CustomerCare;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.GCM.FCMMessageReceiverService;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Notification.Fragment_Notification;
import com.synelio.customer.Payment.PaymentHistoryFragment;
import com.synelio.customer.Profile.ProfileFragment;
import com.synelio.customer.UsesDetails.UsesDetailsFragment;
import com.synelio.customer.Util.BadgeDrawable;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

public class HomeNavigationTest extends AppTestBase {
    /**
     * Care contacts seeded for the company on the stub server; the customer-care and mail tests
     * compare against them.
     */
    private static final String CARE_MOBILE = "9800012345", CARE_MAIL = "care@synelio.example";

    @Test
    public void homeShowsCustomerAndDrawerHeaderAndStoresCompanyProfile() {
        home();
        assertEquals(USERNAME, text(R.id.tv_username));
        assertEquals("12 MG Road, Pune", text(R.id.tv_address));
        assertEquals("Active", text(R.id.tv_status));
        // An active plan is drawn in the madical_color resource; the deactivated test expects
        // slidertextcolor instead.
        assertEquals(activity.getResources().getColor(R.color.madical_color), ((TextView) view(R.id.tv_status)).getCurrentTextColor());
        assertEquals("Unlimited 50 Mbps", text(R.id.tv_current_plan));
        assertEquals("15-11-2026", text(R.id.tv_renewal_date));
        assertEquals("15-12-2026", text(R.id.tv_expiry_date));
        // The payment amount is shown with the rupee sign and keeps its negative sign.
        assertEquals("\u20B9 -350", text(R.id.tv_payment_amount));
        // The drawer header's fields are static on MainActivity and are filled from the same
        // customer data as Home.
        assertEquals(USERNAME, MainActivity.tv_username.getText().toString());
        assertEquals("12 MG Road, Pune", MainActivity.tv_address.getText().toString());
        // Home stores each company field under its own c_ key in shared preferences.
        assertEquals("Synelio Broadband", MainActivity.getFromSP("c_name"));
        assertEquals(CARE_MOBILE, MainActivity.getFromSP("c_mobileno"));
        assertEquals("020-41234567", MainActivity.getFromSP("c_phoneno"));
        assertEquals(CARE_MAIL, MainActivity.getFromSP("c_emailid"));
        assertEquals("4th Floor, Lakeview Towers, Baner Road, Pune 411045", MainActivity.getFromSP("c_address"));
        assertEquals("images/synelio-logo.png", MainActivity.getFromSP("c_logo"));
    }

    @Test
    public void deactivatedPlanShowsDeactive() {
        // A second seeded customer whose plan is deactivated.
        login("anita.desai", "9123456780");
        assertEquals("Deactive", text(R.id.tv_status));
        assertEquals(activity.getResources().getColor(R.color.slidertextcolor), ((TextView) view(R.id.tv_status)).getCurrentTextColor());
        assertEquals("FUP 100 GB at 30 Mbps", text(R.id.tv_current_plan));
    }

    @Test
    public void drawerItemsOpenTheirScreensBackReturnsAndBackTwiceExits() {
        home();
        // Each row gives the drawer id, the screen it must open and the toolbar title; two ids
        // lead to the same care screen.
        Object[][] items = {{R.id.ll_profile, ProfileFragment.class, "User Profile"},
                {R.id.ll_payment, PaymentHistoryFragment.class, "Payment History"},
                {R.id.ll_uses, UsesDetailsFragment.class, "Usage Details"},
                {R.id.ll_notification, Fragment_Notification.class, "Notification"},
                {R.id.tv_callus, CustomerCare.class, "Customer Care"},
                {R.id.tv_operator, CustomerCare.class, "Customer Care"},
                {R.id.tv_chat, Fragment_Assist.class, "Assist"}};
        // Counted before navigating so that any screen starting its own request queue would raise
        // the count.
        long volleyThreads = volleyThreads();
        for (Object[] item : items) {
            drawer((Integer) item[0]);
            Class<?> screen = (Class<?>) item[1];
            // Both the fragment and the title must match, since the title can update after the
            // fragment is replaced.
            waitFor(() -> screen.isInstance(current()) && MainActivity.tv_title.getText().toString().equals(item[2]));
            activity.onBackPressed();
            idle();
            assertTrue(current() instanceof HomeFragment);
        }
        assertEquals(volleyThreads, volleyThreads()); // the screens' requests share the app's one queue
        // The first back press on Home only warns with a toast; the second finishes the activity.
        activity.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void offlineBannerFollowsNetwork() {
        // No login is needed, because the banner belongs to the activity and not to a fragment.
        startApp();
        View banner = activity.findViewById(R.id.relativelayout_connection);
        assertEquals(View.GONE, banner.getVisibility());
        setNetwork(NetworkInfo.DetailedState.DISCONNECTED, NetworkInfo.State.DISCONNECTED);
        assertEquals(View.VISIBLE, banner.getVisibility());
        setNetwork(NetworkInfo.DetailedState.CONNECTED, NetworkInfo.State.CONNECTED);
        assertEquals(View.GONE, banner.getVisibility());
    }

    @Test
    public void customerCareShowsCompanyAndCallsWithPermission() {
        home();
        drawer(R.id.tv_callus);
        assertTrue(current() instanceof CustomerCare);
        assertEquals(CARE_MOBILE, text(R.id.tv_call));
        assertEquals(CARE_MAIL, text(R.id.tv_mail));
        assertEquals("4th Floor, Lakeview Towers, Baner Road, Pune 411045", text(R.id.tv_address));

        Application app = RuntimeEnvironment.getApplication();
        // With the permission granted, tapping the number starts a direct call to it.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        click(R.id.tv_call);
        Intent call = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:" + CARE_MOBILE, call.getDataString());

        // Once the permission is denied, the tap starts the system permission request, and no call
        // intent follows in the queue.
        shadowOf(app).denyPermissions(Manifest.permission.CALL_PHONE);
        click(R.id.tv_call);
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(activity).getNextStartedActivity().getAction());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        view(R.id.tv_call).setEnabled(false); // stands for the number while the permission is asked
        // Request code 1 with a granted result; the check below expects this handler to enable the
        // call field again.
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.CALL_PHONE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        idle();
        assertTrue(view(R.id.tv_call).isEnabled());
    }

    @Test
    public void customerCareAndDrawerMailOpenChooserToCompanyOrSayNoMail() {
        home();
        drawer(R.id.tv_callus);
        click(R.id.tv_mail);
        assertMailChooser();
        drawer(R.id.tv_email);
        assertMailChooser();
        // Clearing the stored address makes the drawer's mail item show an error instead of a
        // chooser.
        MainActivity.setidInSP("c_emailid", null);
        drawer(R.id.tv_email);
        // Checked before the dialog so an unexpected chooser would still be caught.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Oops..|No Mail Address Found!", dialogText());
    }

    @Test
    public void pushMessagePostsNotificationOpeningNotificationList() {
        FCMMessageReceiverService service = Robolectric.buildService(FCMMessageReceiverService.class).create().get();
        // The message arrives as a data map with "title" and "message" keys; these become the
        // notification's title and text.
        service.onMessageReceived(new RemoteMessage(Map.of("title", "Plan expiring soon", "message", "Renew online today.")));
        NotificationManager manager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> posted = shadowOf(manager).getAllNotifications();
        assertEquals(1, posted.size());
        Notification n = posted.get(0);
        assertEquals("Plan expiring soon", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
        assertEquals("Renew online today.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
        // Tapping the notification opens MainActivity with "From" set to "Notification".
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(MainActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Notification", open.getStringExtra("From"));
    }

    @Test
    public void badgeDrawsCountCapsPastTwoDigitsAndHidesZero() {
        BadgeDrawable badge = new BadgeDrawable(RuntimeEnvironment.getApplication());
        assertEquals(List.of("7"), drawBadge(badge, "7"));
        // Counts above two digits are drawn as "99+", and a zero count draws nothing at all.
        assertEquals(List.of("99+"), drawBadge(badge, "123"));
        assertEquals(List.of(), drawBadge(badge, "0"));
    }

    /** Logs in and waits until Home has stored the company profile. */
    private void home() {
        login();
        // Login reaches Home before the company profile reply is stored, so this also waits for
        // c_name.
        waitFor(() -> MainActivity.getFromSP("c_name") != null);
    }

    /** Taps an item of the drawer (some ids, e.g. ll_payment, are also on Home). */
    private void drawer(int id) {
        // The lookup goes through the drawer's container so that an id also present on Home
        // resolves to the drawer's view.
        assertTrue(FragmentDrawer.containerView.findViewById(id).performClick());
        idle();
    }

    /** Volley's network threads alive now. */
    private static long volleyThreads() {
        // Counts live threads of Volley's NetworkDispatcher type across the whole JVM.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t instanceof NetworkDispatcher).count();
    }

    private void assertMailChooser() {
        // Takes the next queued intent, so consecutive checks each consume one start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[]{CARE_MAIL}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
    }

    private void setNetwork(NetworkInfo.DetailedState detailed, NetworkInfo.State state) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Builds a Wi-Fi network of subtype 0 marked available, in the given state.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(detailed, ConnectivityManager.TYPE_WIFI, 0, true, state));
        // The broadcast is what the activity's receiver reacts to; idle() then runs it on the main
        // looper.
        activity.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    /** The texts the badge draws for this count; its circles must come with any text. */
    private static List<String> drawBadge(BadgeDrawable badge, String count) {
        List<String> texts = new ArrayList<>();
        // A one-slot array so the anonymous canvas can increment the count.
        int[] circles = {0};
        // Records the drawn texts and counts the circles instead of rendering them, so the
        // assertions see exactly what the badge asked to draw.
        Canvas canvas = new Canvas(Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawCircle(float cx, float cy, float radius, Paint paint) {
                circles[0]++;
            }
        };
        badge.setCount(count);
        badge.draw(canvas);
        // Text must come with exactly two circles, and no text with none; "0" therefore draws
        // neither.
        assertEquals(texts.isEmpty() ? 0 : 2, circles[0]);
        return texts;
    }
}
