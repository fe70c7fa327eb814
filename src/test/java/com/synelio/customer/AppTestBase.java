package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.synelio.customer.Api.WebService;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Login.OTPFragment;
import com.synelio.stub.ServiceApiServer;
import com.sun.net.httpserver.HttpServer;
import com.wdullaer.materialdatetimepicker.date.DatePickerDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;
import com.wdullaer.materialdatetimepicker.time.Timepoint;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** Runs the app as a phone would, against the stubs/ server on 127.0.0.1. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    /** The seeded customer (stubs/server/serviceapi-data.json). */
    public static final String USERNAME = "ravi.kumar", MOBILE = "9876543210", IMEI = "356938035643809";

    protected ServiceApiServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;
    private HttpServer pageServer;

    @Before
    public void startServer() {
        // BASE_URL is static, so each test sets it before the app starts; answerWithPage replaces
        // it later.
        server = ServiceApiServer.start();
        WebService.BASE_URL = server.baseUrl();
        Application app = RuntimeEnvironment.getApplication();
        // Granted before startApp so the launch finds them granted and requests nothing.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_SMS,
                Manifest.permission.RECEIVE_SMS);
        // The device id the app reads is the seeded customer's IMEI.
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId(IMEI);
    }

    @After
    public void stopServer() {
        server.stop();
        // pageServer exists only in tests that called answerWithPage.
        if (pageServer != null) pageServer.stop(0);
    }

    /** Points the app at a host that answers every call with an HTML page in place of the API's JSON. */
    protected void answerWithPage() throws IOException {
        // Port 0 takes any free port; the port actually bound is read back for BASE_URL.
        pageServer = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        pageServer.createContext("/", exchange -> {
            byte[] page = "<html><body>Service temporarily unavailable</body></html>".getBytes(StandardCharsets.UTF_8);
            // Status 200, so the call itself succeeds and only the HTML body can't be read as the
            // API's JSON.
            exchange.sendResponseHeaders(200, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        pageServer.start();
        WebService.BASE_URL = "http://127.0.0.1:" + pageServer.getAddress().getPort() + "/";
    }

    /** Waits for the error shown for a reply that can't be read; no wait dialog may be left up. */
    protected void waitForUnreadableReply() {
        waitForDialog("Oops!|Something went wrong. Please try again later!");
        // getShownDialogs holds every dialog shown in this test, so a progress dialog left under
        // the error is caught too.
        for (Dialog d : ShadowDialog.getShownDialogs())
            assertFalse(d.isShowing() && d instanceof SweetAlertDialog && ((SweetAlertDialog) d).getAlerType() == SweetAlertDialog.PROGRESS_TYPE);
    }

    /** Starts MainActivity as the launcher would (or with the given intent) and lets the splash finish. */
    protected MainActivity startApp(Intent intent) {
        // setup() takes the activity through create, start, resume and visible, so the first
        // fragment is attached on return.
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        activity = controller.get();
        // Advances the main looper's clock by 3 s, running the splash's delayed tasks due by then
        // without real waiting.
        idleFor(3000);
        return activity;
    }

    protected MainActivity startApp() {
        return startApp(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
    }

    /** Logs the seeded customer in through the Login and OTP screens and waits for Home. */
    protected void login() {
        login(USERNAME, MOBILE);
    }

    protected void login(String username, String mobile) {
        startApp();
        type(R.id.et_username, username);
        type(R.id.et_password, mobile);
        click(R.id.iv_gif);
        waitFor(() -> current() instanceof OTPFragment);
        // The OTP is read from the stub server for this mobile, in place of the SMS.
        type(R.id.et_otp, server.lastOtp(mobile));
        click(R.id.iv_gif);
        // tv_mobile is checked as well, since HomeFragment can be current before its reply has
        // filled the fields.
        waitFor(() -> current() instanceof HomeFragment && text(R.id.tv_mobile).equals(mobile));
    }

    protected Fragment current() {
        return activity.getSupportFragmentManager().findFragmentById(R.id.container_body);
    }

    /** The view with this id on the screen shown now (the drawer's views for the drawer's ids). */
    protected View view(int id) {
        Fragment fragment = current();
        // The current fragment is searched first; ids not found there, such as the drawer's, fall
        // back to the whole activity.
        View v = fragment != null && fragment.getView() != null ? fragment.getView().findViewById(id) : null;
        return v != null ? v : activity.findViewById(id);
    }

    protected String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    protected void type(int id, String value) {
        ((TextView) view(id)).setText(value);
    }

    protected void click(int id) {
        // performClick returns false when the view has no click listener, so a dead control fails
        // here.
        assertTrue(view(id).performClick());
        idle();
    }

    protected void idle() {
        // Runs only the tasks due now; delayed ones need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds: Volley answers arrive on it from its own threads. */
    protected void waitFor(BooleanSupplier condition) {
        // Real time, not looper time: Volley replies come from real threads and sockets, so looper
        // time alone never brings them.
        long deadline = System.currentTimeMillis() + 10000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            // Checked after the condition, so the condition gets one last check at the deadline
            // before this fails.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            try {
                // The sleep gives Volley's threads time to post their answer before the next idle.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    protected SweetAlertDialog dialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Only the latest dialog counts; null when it is not a SweetAlertDialog or is already
        // dismissed.
        return dialog instanceof SweetAlertDialog && dialog.isShowing() ? (SweetAlertDialog) dialog : null;
    }

    /** Title and content of the SweetAlertDialog showing now, "" when none. */
    protected String dialogText() {
        SweetAlertDialog d = dialog();
        if (d == null) return "";
        // Title and content joined by "|", e.g. "Oops..|Please Select Type!".
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + "|"
                + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /** Waits for a dialog whose title or content holds the text. */
    protected void waitForDialog(String expected) {
        waitFor(() -> dialogText().contains(expected));
    }

    /** Picks a date in the date picker shown under this tag, as its OK button does. */
    protected void pickDate(String tag, int year, int monthOfYear, int dayOfMonth) {
        // Runs pending tasks so the picker's fragment is committed before it is looked up by tag.
        idle();
        DatePickerDialog picker = (DatePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        // The same steps as the OK button: select the day, notify the listener, then dismiss.
        picker.onDayOfMonthSelected(year, monthOfYear, dayOfMonth);
        picker.notifyOnDateListener();
        picker.dismiss();
        idle();
    }

    /** Picks a time in the time picker shown under this tag, as its OK button does. */
    protected void pickTime(String tag, int hourOfDay, int minute) {
        idle();
        TimePickerDialog picker = (TimePickerDialog) activity.getFragmentManager().findFragmentByTag(tag);
        RadialPickerLayout layout = (RadialPickerLayout) picker.getView().findViewById(
                com.wdullaer.materialdatetimepicker.R.id.time_picker);
        Timepoint time = new Timepoint(hourOfDay, minute);
        layout.setTime(time);
        picker.onValueSelected(time);
        picker.notifyOnDateListener();
        picker.dismiss();
        idle();
    }

    /**
     * The host's part for the payment page, which a WebView here doesn't load: fetches the URL the
     * screen's WebView was given from the stubs/ server and hands the page it redirects to to the
     * screen's WebViewClient.
     */
    protected void followPaymentPage() throws Exception {
        WebView webView = (WebView) view(R.id.web_payment);
        HttpURLConnection connection = (HttpURLConnection) new URL(shadowOf(webView).getLastLoadedUrl()).openConnection();
        // Redirects are not followed, so the 302 and its Location header can be read.
        connection.setInstanceFollowRedirects(false);
        assertEquals(302, connection.getResponseCode());
        String location = connection.getHeaderField("Location");
        connection.disconnect();
        // The Location goes to the screen's WebViewClient as if the WebView were navigating there.
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, location);
        idle();
    }

    protected void confirmDialog() {
        assertTrue(dialog().findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
        idle();
    }
}
