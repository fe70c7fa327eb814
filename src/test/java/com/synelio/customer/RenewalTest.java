/*
 * Walks the Renew Plan flow through the UI. It covers choosing category, duration and plan from
 * spinners filled by the server, the renewal payment screen with its offer, the online gateway
 * choice, the payment page and its receipt, the cash pickup request, and the terms and policy
 * pages. In each list shown, position 0 is a prompt, so real choices start at 1. openRenewal logs
 * in and waits for the categories, and choosePlan then lands on the payment screen. The static
 * gateway list is cleared before each test because it outlives one test in the JVM.
 */
package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Renew.ChangeRenewFragment;
import com.synelio.customer.Renew.RenewDisplayProcess;
import com.synelio.customer.Renew.RenewPaymentReceipt;
import com.synelio.customer.Renew.RenewPlanFragment;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;

public class RenewalTest extends AppTestBase {
    /**
     * Rupee sign and a space, put before each amount label read here.
     */
    private static final String RS = "\u20B9 ";

    @Before
    public void freshProcess() {
        RenewPlanFragment.dataArrayPaymentGetway.clear(); // static: a new app process starts without gateways
    }

    private Spinner spinner(int id) {
        return (Spinner) view(id);
    }

    private List<String> items(int id) {
        List<String> out = new ArrayList<>();
        // Reads items through the adapter, so every entry is listed, not just the selected one.
        for (int i = 0; i < spinner(id).getCount(); i++) out.add(spinner(id).getItemAtPosition(i).toString());
        return out;
    }

    private void select(int id, int position) {
        spinner(id).setSelection(position);
        // Idles so the selection listener runs, which may load the next spinner from the server.
        idle();
    }

    private void check(int id, boolean checked) {
        ((CheckBox) view(id)).setChecked(checked);
    }

    private void openRenewal() {
        login();
        click(R.id.ll_renewal);
        // More than one item means the categories arrived in addition to the prompt.
        waitFor(() -> current() instanceof ChangeRenewFragment && spinner(R.id.spncategory).getCount() > 1);
    }

    /** Chooses Unlimited / 1 Month and the plan at this position, then Renew. */
    private void choosePlan(int plan, boolean applyNow) {
        // Position 1 in the first two lists is Unlimited and 1 Month. The plan spinner fills only
        // after both are set, hence the wait.
        select(R.id.spncategory, 1);
        select(R.id.spnduration, 1);
        waitFor(() -> spinner(R.id.spname).getCount() > 1);
        select(R.id.spname, plan);
        // The apply-now box is sent as applynow=1 or 0 in the payment URL.
        check(R.id.ch_applynow, applyNow);
        click(R.id.tv_renew);
        waitFor(() -> current() instanceof RenewPlanFragment);
    }

    private String loadedUrl() {
        return shadowOf((WebView) view(R.id.web_payment)).getLastLoadedUrl();
    }

    private void openGateways() {
        click(R.id.tv_online);
        RecyclerView rv = (RecyclerView) view(R.id.rv);
        // The three gateways must be laid out as rows for gatewayChecked's getChildAt.
        waitFor(() -> rv.getChildCount() == 3);
    }

    private boolean gatewayChecked(int position) {
        return ((RadioButton) ((RecyclerView) view(R.id.rv)).getChildAt(position).findViewById(R.id.rb_gateway)).isChecked();
    }

    private void payOnline() {
        check(R.id.ch_onlineterms, true);
        check(R.id.ch_onlinepolicy, true);
        click(R.id.tv_payonline);
        waitFor(() -> current() instanceof RenewDisplayProcess);
    }

    @Test
    public void planChoiceListsPlansAndOpensRenewalPayment() {
        openRenewal();
        assertEquals("Unlimited 50 Mbps", text(R.id.tv_plan));
        assertEquals("Active", text(R.id.tv_plandetails));
        assertEquals(Arrays.asList("Select Plan Category", "Unlimited", "Data Capped (FUP)"), items(R.id.spncategory));
        assertEquals(Arrays.asList("Select Plan Duration", "1 Month", "3 Months", "6 Months", "12 Months"),
                items(R.id.spnduration));
        // Position 2 of each list is Data Capped (FUP) and 3 Months, which offer one plan at 1350.
        select(R.id.spncategory, 2);
        select(R.id.spnduration, 2);
        waitFor(() -> spinner(R.id.spname).getCount() > 1);
        assertEquals(Arrays.asList("Select Plan", "FUP 300 GB at 50 Mbps Quarterly"), items(R.id.spname));
        select(R.id.spname, 1);
        assertEquals(RS + "1350", text(R.id.tv_amount_value));
        click(R.id.tv_renew);
        // The offer header becomes visible once the renewal screen's data has arrived, so the
        // fields are read only after it.
        waitFor(() -> current() instanceof RenewPlanFragment && view(R.id.offer_header).getVisibility() == View.VISIBLE);
        assertEquals("Data Capped (FUP)", text(R.id.tv_details));
        assertEquals("FUP 300 GB at 50 Mbps Quarterly", text(R.id.tv_planname));
        assertEquals("3 Months", text(R.id.tv_validity));
        assertEquals(RS + "1350", text(R.id.tv_amount));
        assertEquals("Pay online and get 10% off your renewal", text(R.id.tv_onlineoffername));
    }

    @Test
    public void renewWithoutCategoryValidityOrPlanShowsItsDialog() {
        openRenewal();
        click(R.id.tv_renew);
        // Checks come in the order category, duration, plan, and each is satisfied before the next
        // press.
        assertEquals("Oops..|Select Plan Category!", dialogText());
        select(R.id.spncategory, 1);
        click(R.id.tv_renew);
        assertEquals("Oops..|Select Plan Duration!", dialogText());
        select(R.id.spnduration, 1);
        // Three items are the prompt and two Unlimited 1 Month plans, with none of the plans
        // selected.
        waitFor(() -> spinner(R.id.spname).getCount() == 3);
        click(R.id.tv_renew);
        assertEquals("Oops..|Select Plan!", dialogText());
        assertTrue(current() instanceof ChangeRenewFragment);
    }

    @Test
    public void paidRenewalShowsBillAndHomeShowsRenewedPlan() throws Exception {
        openRenewal();
        choosePlan(1, true);
        openGateways();
        // The first gateway starts selected; clicking another moves the single selection.
        assertTrue(gatewayChecked(0));
        ((RecyclerView) view(R.id.rv)).getChildAt(1).performClick();
        idle();
        assertTrue(gatewayChecked(1));
        assertFalse(gatewayChecked(0));
        payOnline();
        // Plan position 1 is P101 at 450, and the second gateway gives apiid=2. Renewal sends
        // paymenttypeflag=1, and the ticked apply-now box gives applynow=1.
        assertTrue(loadedUrl(), loadedUrl().startsWith(server.baseUrl() + "paymentprocess?userid=101&planid=P101&amount=450&apiid=2&paymenttypeflag=1&applynow=1"));
        // Set before following the page; otherwise the gateway declines.
        server.setGatewayPaid(true);
        followPaymentPage();
        assertTrue(current() instanceof RenewPaymentReceipt);
        assertEquals("Success Payment", MainActivity.tv_title.getText().toString());
        DateTimeFormatter f = DateTimeFormatter.ofPattern("dd-MM-yyyy");
        assertEquals("BL5001", text(R.id.tv_billno));
        assertEquals("450", text(R.id.tv_amount));
        // The renewal date is today and, for a one-month plan, the expiry is one month later, both
        // in dd-MM-yyyy.
        assertEquals(LocalDate.now().format(f), text(R.id.tv_renewal));
        assertEquals(LocalDate.now().plusMonths(1).format(f), text(R.id.tv_expiry_date));
        assertEquals("Unlimited 20 Mbps", text(R.id.tv_planname));
        click(R.id.tv_home);
        // Home must show the new plan name, which shows the renewal reached the account.
        waitFor(() -> current() instanceof HomeFragment && text(R.id.tv_current_plan).equals("Unlimited 20 Mbps"));
    }

    @Test
    public void gatewayDeclinesByDefaultAndTheReceiptSaysSo() throws Exception {
        openRenewal();
        choosePlan(2, false);
        check(R.id.ch_onlineterms, true);
        check(R.id.ch_onlinepolicy, true);
        // Pressing Pay Online before the gateway list is opened gives this dialog, even with both
        // boxes ticked.
        click(R.id.tv_payonline);
        assertEquals("Oops..|Online Payment Option Not Available!", dialogText());
        openGateways();
        payOnline();
        // Plan position 2 is P103 at 720. The default first gateway gives apiid=1, and the
        // unticked box gives applynow=0.
        assertTrue(loadedUrl().contains("planid=P103&amount=720&apiid=1&paymenttypeflag=1&applynow=0"));
        followPaymentPage();
        assertTrue(current() instanceof RenewPaymentReceipt);
        assertEquals("Payment Unsuccessful", MainActivity.tv_title.getText().toString());
        assertEquals("Payment failed: the transaction was declined.", text(R.id.tv_message));
        assertEquals("-", text(R.id.tv_billno));
    }

    @Test
    public void payOnlineNeedsTermsAndPolicy() {
        openRenewal();
        choosePlan(1, false);
        openGateways();
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Check Terms & Condition!", dialogText());
        check(R.id.ch_onlineterms, true);
        click(R.id.tv_payonline);
        assertEquals("Oops..|Please Check Refund Policy!", dialogText());
        assertTrue(current() instanceof RenewPlanFragment);
    }

    @Test
    public void pickupRequestWalksItsChecksAndIsStored() {
        openRenewal();
        choosePlan(1, false);
        click(R.id.tv_request_pickup);
        // No amount checks here, so the dialogs start at the date.
        String[] dialogs = {"Please Select PickUp Date!", "Please Select From PickUp Time!", "Please Select To PickUp Time!",
                "Please Enter Remark!", "Please Check Terms & Condition!", "Please Check Refund Policy!"};
        Calendar today = Calendar.getInstance();
        int y = today.get(Calendar.YEAR), m = today.get(Calendar.MONTH), d = today.get(Calendar.DAY_OF_MONTH);
        // Each press shows the first failing check, then the branch supplies it: date, From 10:00,
        // To 12:30, remark, terms box, policy box.
        for (int i = 0; i < dialogs.length; i++) {
            click(R.id.tv_pickup);
            assertEquals("Oops..|" + dialogs[i], dialogText());
            if (i == 0) {
                click(R.id.et_date);
                pickDate("FromDate", y, m, d);
            } else if (i == 1) {
                click(R.id.et_fromtime);
                pickTime("Morning", 10, 0);
            } else if (i == 2) {
                click(R.id.et_totime);
                pickTime("Noon", 12, 30);
            } else if (i == 3) {
                type(R.id.et_remark, "Collect cash at the gate");
            } else {
                check(i == 4 ? R.id.ch_terms : R.id.ch_policy, true);
            }
        }
        // The From field shows the time zero-padded, as it is later stored.
        assertEquals("10:00", text(R.id.et_fromtime));
        click(R.id.tv_pickup);
        waitForDialog("PickUp Request Sent.");
        List<Map<String, String>> stored = server.pickupRequests("101");
        assertEquals(1, stored.size());
        // Day and month are unpadded, with month + 1 because Calendar.MONTH counts from 0.
        assertEquals(d + "-" + (m + 1) + "-" + y, stored.get(0).get("pickupdate"));
        assertEquals("10:00", stored.get(0).get("pickupfromhour"));
        assertEquals("12:30", stored.get(0).get("pickuptohour"));
        assertEquals("Collect cash at the gate", stored.get(0).get("remarks"));
        // All four fields are cleared after the request, checked together.
        assertEquals("", text(R.id.et_date) + text(R.id.et_fromtime) + text(R.id.et_totime) + text(R.id.et_remark));
        // The pickup panel is hidden again after success.
        assertEquals(View.GONE, view(R.id.ll_pickup).getVisibility());
    }

    @Test
    public void termsAndPolicyLinksShowTheServersText() {
        openRenewal();
        choosePlan(1, false);
        click(R.id.tv_request_pickup);
        int[] links = {R.id.tv_terms, R.id.tv_policy, R.id.tv_onlineterms, R.id.tv_onlinepolicy};
        for (int i = 0; i < links.length; i++) {
            // The online terms and policy links sit in the online panel, so it is opened before
            // index 2.
            if (i == 2) openGateways();
            click(links[i]);
            waitFor(() -> current() instanceof TermsandConditionFragment && !text(R.id.tv_content).isEmpty());
            // Even indexes are terms links and odd ones refund policy, matching the order in
            // links.
            boolean terms = i % 2 == 0;
            assertEquals(terms ? "Term & Condition" : "Refund Policy", MainActivity.tv_title.getText().toString());
            assertTrue(text(R.id.tv_content).startsWith(terms ? "The service is for the subscriber's own use"
                    : "Payments for a plan that has already started are not refundable."));
            // Back must return to the renewal screen each time so the next link can be found.
            activity.onBackPressed();
            idle();
            assertTrue(current() instanceof RenewPlanFragment);
        }
    }
}
