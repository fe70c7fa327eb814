/*
 * Drives the customer app's Payment screens through the UI against the base class's local server.
 * It covers the pending-amount display, choosing an online gateway, the payment page and its
 * receipt, the cash pickup request form, and Payment History opened from the drawer. Each test
 * logs in, opens a screen, and reads views or the server's stored requests, and the helpers wait
 * for asynchronous loads before reading. The static gateway list is cleared before each test
 * because static fields outlive a single test in one JVM. The last test points the service's base
 * URL at a socket that never answers, to check leaving a screen mid-request.
 */
package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import com.synelio.customer.Api.WebService;
import com.synelio.customer.Fragment.Drawer.FragmentDrawer;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Payment.MakePaymentFragment;
import com.synelio.customer.Payment.PaymentDisplayProcess;
import com.synelio.customer.Payment.PaymentHistoryFragment;
import com.synelio.customer.Renew.RenewPaymentReceipt;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class PaymentTest extends AppTestBase {
    /**
     * Rupee sign and a space, the prefix the amount label puts before the number; the default user
     * owes 350, shown as RS + "-350".
     */
    private static final String RS = "\u20B9 ";

    @Before
    public void freshProcess() {
        MakePaymentFragment.dataArrayPaymentGetway.clear(); // static: a new app process starts without gateways
    }

    private void openPayment() {
        click(R.id.ll_payment); // Home's Payment tile
        assertTrue(current() instanceof MakePaymentFragment);
    }

    /**
     * Sets the state directly rather than clicking, so the box ends in the given state whatever it
     * was before.
     */
    private void check(int id, boolean checked) {
        ((CheckBox) view(id)).setChecked(checked);
    }

    private RecyclerView list() {
        return (RecyclerView) view(R.id.rv);
    }

    private void openGateways() {
        click(R.id.tv_online);
        // Three rows are the gateways the server offers. Waiting on laid-out children rather than
        // item count makes the later getChildAt calls find real rows.
        waitFor(() -> list().getChildCount() == 3);
    }

    private void payOnline() {
        // Both boxes are ticked first because Pay Online otherwise stops at a dialog, as
        // payOnlineWalksItsChecksWithNoPendingAmount shows; the wait covers the switch to the
        // payment page.
        check(R.id.ch_onlineterms, true);
        check(R.id.ch_onlinepolicy, true);
        click(R.id.tv_payonline);
        waitFor(() -> current() instanceof PaymentDisplayProcess);
    }

    private String loadedUrl() {
        // Robolectric's WebView shadow records the URL instead of loading it, so tests read the
        // request the app would send.
        return shadowOf((WebView) view(R.id.web_payment)).getLastLoadedUrl();
    }

    private String row(int position) {
        // Reads a laid-out child, so only rows on screen can be read; openHistory waits for more
        // than one child for that reason.
        return ((TextView) list().getChildAt(position).findViewById(R.id.tv_text)).getText().toString();
    }

    /** Opens Payment History from the drawer and waits for this many rows. */
    private void openHistory(int rows) {
        // The drawer entry is found on the drawer's container view, not through click().
        // performClick returns true only when a click listener ran, so the assertion fails if none
        // is attached.
        assertTrue(FragmentDrawer.containerView.findViewById(R.id.ll_payment).performClick());
        // Item count is the server's history size; the extra child check waits until at least two
        // rows are laid out for row().
        waitFor(() -> current() instanceof PaymentHistoryFragment && list().getAdapter().getItemCount() == rows
                && list().getChildCount() > 1);
    }

    @Test
    public void paidOnlinePaymentShowsReceiptAndJoinsHistory() throws Exception {
        login();
        openPayment();
        // The default user's pending amount shows as negative on the label and as positive in the
        // prefilled amount to pay.
        assertEquals(RS + "-350", text(R.id.tv_amount));
        assertEquals("350", text(R.id.et_amount));
        openGateways();
        // Position 1 is the second gateway. The URL below then carries apiid=2, while the default
        // first gateway gives apiid=1 in the declining test.
        list().getChildAt(1).performClick();
        idle();
        assertTrue(((RadioButton) list().getChildAt(1).findViewById(R.id.rb_gateway)).isChecked());
        payOnline();
        // This flow sends paymenttypeflag=2 where renewal sends 1. The URL is the assertion
        // message, so a mismatch prints it.
        assertTrue(loadedUrl(), loadedUrl().startsWith(server.baseUrl() + "paymentprocess?userid=101&planid=P103&amount=350&apiid=2&paymenttypeflag=2&applynow=0"));
        // Without this flag the gateway declines, as the next test shows; it must be set before
        // followPaymentPage().
        server.setGatewayPaid(true);
        followPaymentPage();
        assertTrue(current() instanceof RenewPaymentReceipt);
        assertEquals("Success Payment", MainActivity.tv_title.getText().toString());
        assertEquals("Receptno :", text(R.id.tv_labbill));
        assertEquals("RCP1004", text(R.id.tv_billno));
        assertEquals("350", text(R.id.tv_amount));
        // History grows from the fixture's two payments to three, with the new receipt first. Its
        // date is today in dd-MM-yyyy, e.g. 05-03-2026.
        openHistory(3);
        assertEquals("Receipt No:RCP1004\nDate:" + LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy"))
                + "\nAmount:350\nMode:Online - NetBank\nDescription:Payment toward pending amount", row(0));
    }

    @Test
    public void gatewayDeclinesByDefaultAndTheReceiptSaysSo() throws Exception {
        login();
        openPayment();
        openGateways();
        payOnline();
        // No gateway is clicked, so the first one, apiid=1, is used.
        assertTrue(loadedUrl().contains("&amount=350&apiid=1&paymenttypeflag=2"));
        followPaymentPage();
        assertTrue(current() instanceof RenewPaymentReceipt);
        assertEquals("Payment Unsuccessful", MainActivity.tv_title.getText().toString());
        assertEquals("Payment failed: the transaction was declined.", text(R.id.tv_message));
        // A declined payment has no bill number or amount, so both labels show a dash.
        assertEquals("-", text(R.id.tv_billno));
        assertEquals("-", text(R.id.tv_amount));
    }

    @Test
    public void payOnlineWalksItsChecksWithNoPendingAmount() {
        // A second user with nothing pending: the label shows 0 and the amount field starts empty.
        login("anita.desai", "9123456780");
        openPayment();
        assertEquals(RS + "0", text(R.id.tv_amount));
        assertEquals("", text(R.id.et_amount));
        openGateways();
        // Each press stops at the first failing check, in the order empty amount, zero, terms,
        // policy, so each input is supplied before the next press.
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Enter Amount!", dialogText());
        type(R.id.et_amount, "0");
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Enter Amount Greater Than 0!", dialogText());
        type(R.id.et_amount, "200");
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Check Terms & Condition!", dialogText());
        check(R.id.ch_onlineterms, true);
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Check Refund Policy!", dialogText());
        // Until both boxes are ticked, no press leaves the payment screen.
        assertTrue(current() instanceof MakePaymentFragment);
    }

    @Test
    public void pickupRequestWalksItsChecksAndIsStored() {
        login();
        openPayment();
        click(R.id.tv_request_pickup);
        // Clears the prefilled 350 so the first press meets the empty-amount check.
        type(R.id.et_amount, "");
        String[] dialogs = {"Please Enter Amount!", "Please Enter Amount Greater Than 0!", "Please Select PickUp Date!",
                "Please Select From PickUp Time!", "Please Select To PickUp Time!", "Please Enter Remark!",
                "Please Check Terms & Condition!", "Please Check Refund Policy!"};
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        // Each press of Submit shows the first failing check, then the branch supplies what that
        // check wants. i=0 types 0 to reach the zero check, i=1 a real amount, i=2 the date, i=3
        // and 4 the two times, i=5 a remark, i=6 and 7 the two boxes.
        for (int i = 0; i < dialogs.length; i++) {
            click(R.id.tv_pickup);
            assertEquals("Oops..|" + dialogs[i], dialogText());
            if (i < 2) {
                type(R.id.et_amount, i == 0 ? "0" : "350");
            } else if (i == 2) {
                click(R.id.et_date);
                pickDate("FromDate", y, m, d);
            } else if (i < 5) {
                click(i == 3 ? R.id.et_fromtime : R.id.et_totime);
                // Picks 09:15 for From and 11:15 for To.
                pickTime(i == 3 ? "Morning" : "Noon", i == 3 ? 9 : 11, 15);
            } else if (i == 5) {
                type(R.id.et_remark, "Please call before coming");
            } else {
                check(i == 6 ? R.id.ch_terms : R.id.ch_policy, true);
            }
        }
        click(R.id.tv_pickup);
        waitForDialog("PickUp Request Sent.");
        List<Map<String, String>> stored = server.pickupRequests("101");
        assertEquals(1, stored.size());
        // The stored date uses an unpadded day and month, and Calendar.MONTH counts from 0, hence
        // m + 1. For example, 5 March 2026 is stored as 5-3-2026, while times are padded, as in
        // 09:15.
        assertEquals(d + "-" + (m + 1) + "-" + y, stored.get(0).get("pickupdate"));
        assertEquals("09:15", stored.get(0).get("pickupfromhour"));
        assertEquals("11:15", stored.get(0).get("pickuptohour"));
        assertEquals("Please call before coming", stored.get(0).get("remarks"));
        // Concatenating the four fields checks, in one assertion, that all were cleared after
        // sending.
        assertEquals("", text(R.id.et_date) + text(R.id.et_fromtime) + text(R.id.et_totime) + text(R.id.et_remark));
        // The pickup panel is hidden again after a successful request.
        assertEquals(View.GONE, view(R.id.ll_pickup).getVisibility());
    }

    @Test
    public void paymentHistoryFromTheDrawerListsEachPaymentAsKeyValueLines() {
        login();
        // The fixture's two payments are listed newest first.
        openHistory(2);
        assertEquals("Payment History", MainActivity.tv_title.getText().toString());
        assertEquals("Receipt No:RCP1002\nDate:15-11-2026\nAmount:720\nMode:Cash pickup\n"
                + "Description:Plan renewal: Unlimited 50 Mbps", row(0));
        assertEquals("Receipt No:RCP1001\nDate:14-10-2026\nAmount:720\nMode:Online - CardPay\n"
                + "Description:Plan renewal: Unlimited 50 Mbps", row(1));
    }

    @Test
    public void leavingHistoryBeforeItsRequestFailsDoesNotCrash() throws Exception {
        login();
        // Port 0 takes any free port on loopback. The socket accepts but never writes a reply, so
        // the app's request stays pending.
        try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            // With this timeout, accept() throws after ten seconds instead of hanging the test if
            // the request never arrives.
            stalled.setSoTimeout(10000);
            // Points the app's requests at the silent socket. History is opened after this, so its
            // request goes there.
            WebService.BASE_URL = "http://127.0.0.1:" + stalled.getLocalPort() + "/";
            assertTrue(FragmentDrawer.containerView.findViewById(R.id.ll_payment).performClick());
            idle();
            Socket request = stalled.accept(); // the history request is on its way
            // Leaves history while its request is still waiting.
            activity.onBackPressed();
            idle();
            assertTrue(current() instanceof HomeFragment);
            request.close(); // the network fails after the screen was left
        }
        // Pumps the main looper for about half a second so the failure callback, which arrives
        // after the screen was left, runs inside the test; any exception it throws fails the test.
        for (int i = 0; i < 50; i++) {
            idle();
            Thread.sleep(10);
        }
    }
}
