/*
 * Checks sign-in and session handling through the UI. It covers which screen a start opens (login,
 * Home for a stored login, or the notification list when started from a notification), the login
 * and OTP checks, an OTP filled from an incoming SMS, logout, an expired session, and the
 * push-token upload after login. Tests type into the login form and press its image button, then
 * read dialogs, fragments and the values kept in shared preferences and on the local server. The
 * SMS broadcast carries a hand-encoded PDU holding the OTP the server issued.
 */
package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ComponentName;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v7.widget.RecyclerView;

import com.google.firebase.iid.FirebaseInstanceId;
import com.synelio.customer.GCM.TokenService;
import com.synelio.customer.Home.HomeFragment;
import com.synelio.customer.Login.LoginFragment;
import com.synelio.customer.Login.OTPFragment;
import com.synelio.customer.Notification.Fragment_Notification;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class SignInTest extends AppTestBase {
    @Test
    public void startShowsLoginThenHomeForStoredLoginAndNotificationListFromNotification() {
        startApp();
        assertTrue(current() instanceof LoginFragment);
        // Tears down the activity from startApp before login().
        controller.pause().stop().destroy();
        login();
        assertEquals(USERNAME, text(R.id.tv_username));

        // With a login stored, a plain start opens Home; the wait also covers the profile's mobile
        // loading.
        restart(new Intent(Intent.ACTION_MAIN));
        waitFor(() -> current() instanceof HomeFragment && text(R.id.tv_mobile).equals(MOBILE));

        // The From=Notification extra opens the notification list, with two items from the server;
        // Back then returns to Home.
        restart(new Intent(Intent.ACTION_MAIN).putExtra("From", "Notification"));
        waitFor(() -> current() instanceof Fragment_Notification
                && ((RecyclerView) view(R.id.rv)).getAdapter().getItemCount() == 2);
        activity.onBackPressed();
        idle();
        assertTrue(current() instanceof HomeFragment);
    }

    @Test
    public void loginChecksFieldsAndShowsServerRefusal() {
        startApp();
        click(R.id.iv_gif);
        assertEquals("Oops..|Please Enter Username!", dialogText());
        type(R.id.et_username, USERNAME);
        click(R.id.iv_gif);
        assertEquals("Oops..|Please Enter Password!", dialogText());
        // The password field takes the mobile number. Nine digits fail the format check, and a
        // well-formed number that does not match the user is refused by the server.
        type(R.id.et_password, "987654321");
        click(R.id.iv_gif);
        assertEquals("Oops..|Please Enter Valid Mobile No!", dialogText());
        type(R.id.et_password, "9123456780");
        click(R.id.iv_gif);
        waitForDialog("Login Fail|Invalid username or mobile number.");
        // With the phone-state permission denied, login stops at a dialog before any OTP is
        // requested, which the null lastOtp shows.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        type(R.id.et_password, MOBILE);
        click(R.id.iv_gif);
        assertEquals("Oops..|Please Grant READ PHONE STATE Permission!", dialogText());
        assertNull(server.lastOtp(MOBILE));
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void loginReplyThatCannotBeReadClosesTheWaitAndSaysSo() throws IOException {
        startApp();
        answerWithPage();
        type(R.id.et_username, USERNAME);
        type(R.id.et_password, MOBILE);
        click(R.id.iv_gif);
        waitForUnreadableReply();
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void otpChecksCodeAndIsFilledFromIncomingSms() {
        startApp();
        type(R.id.et_username, USERNAME);
        type(R.id.et_password, MOBILE);
        click(R.id.iv_gif);
        waitFor(() -> current() instanceof OTPFragment);
        assertEquals("Verification OTP|OTP sent to your mobile number.", dialogText());
        // An empty OTP is checked locally; a wrong one is refused by the server.
        click(R.id.iv_gif);
        assertEquals("Oops..|Please Enter OTP!", dialogText());
        type(R.id.et_otp, "000000");
        click(R.id.iv_gif);
        waitForDialog("OTP Failed.|Invalid OTP.");
        // Cleared so that the value read after the SMS can only have come from it.
        type(R.id.et_otp, "");

        String otp = server.lastOtp(MOBILE);
        // The SMS carries the OTP the server issued; pdus and format are the extras an
        // SMS_RECEIVED broadcast holds.
        Intent sms = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION)
                .putExtra("pdus", new Object[]{smsDeliverPdu("919800012345", "Your Synelio verification code is " + otp + ".")})
                .putExtra("format", "3gpp");
        RuntimeEnvironment.getApplication().sendBroadcast(sms);
        idle();
        assertEquals(otp, text(R.id.et_otp));
        click(R.id.iv_gif);
        waitFor(() -> current() instanceof HomeFragment && text(R.id.tv_username).equals(USERNAME));
        assertEquals("101", MainActivity.getFromSP("UserId"));
    }

    @Test
    public void logoutClearsLoginAndVerifiedDeviceThenSkipsOtp() {
        login();
        click(R.id.ll_logout);
        assertEquals("Are you sure?|Are you sure to logout!", dialogText());
        // After logout, both the user id and the API key are gone from shared preferences.
        confirmDialog();
        assertNull(MainActivity.getFromSP("UserId"));
        assertNull(MainActivity.getFromSP("apikey"));
        assertTrue(current() instanceof LoginFragment);

        type(R.id.et_username, USERNAME);
        type(R.id.et_password, MOBILE);
        // This device was verified before, so logging in again goes straight to Home without the
        // OTP screen.
        click(R.id.iv_gif);
        waitFor(() -> current() instanceof HomeFragment && text(R.id.tv_username).equals(USERNAME));
        assertEquals("101", MainActivity.getFromSP("UserId"));
    }

    @Test
    public void expiredSessionShowsDialogThenClearsLoginAndShowsLogin() {
        login();
        // Waits until Home has stored the customer name, so its own requests finish before the
        // sessions expire.
        waitFor(() -> MainActivity.getFromSP("c_name") != null);
        server.expireSessions();
        // The notification list's request is the one that meets the expired session.
        click(R.id.ll_notification);
        waitForDialog("Session expired. Please login again.");
        confirmDialog();
        assertNull(MainActivity.getFromSP("UserId"));
        assertTrue(current() instanceof LoginFragment);
    }

    @Test
    public void tokenServiceStartedAfterLoginAndHomeSendsTokenOnce() {
        // Set by hand because the static flag keeps any value left by earlier tests.
        App.refreshtocken = true; // as in a freshly started process
        login();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(new ComponentName(activity, TokenService.class), started.getComponent());
        // Robolectric only records started services, so the test creates TokenService and delivers
        // the start itself.
        Robolectric.buildService(TokenService.class, started).create().startCommand(0, 1);
        assertNull(server.deviceToken("101"));
        // The token is not there right away. After three seconds of idling the test waits for it,
        // checks that it equals the Firebase token, and waits for the flag to turn false.
        idleFor(3000);
        waitFor(() -> server.deviceToken("101") != null);
        assertEquals(FirebaseInstanceId.getInstance().getToken(), server.deviceToken("101"));
        waitFor(() -> !App.refreshtocken);
    }

    private void restart(Intent intent) {
        // Tears down the current activity before starting a new one with the given intent.
        controller.pause().stop().destroy();
        startApp(intent);
    }

    /** An SMS-DELIVER PDU (3GPP TS 23.040) without SMSC, international sender, GSM 7-bit text. */
    private static byte[] smsDeliverPdu(String sender, String text) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(0x00);
        out.write(0x04);
        // The address length counts digits, not bytes: 12 for the test sender.
        out.write(sender.length());
        out.write(0x91);
        // An odd digit count is padded with F to fill the last byte.
        String digits = sender.length() % 2 == 0 ? sender : sender + "F";
        for (int i = 0; i < digits.length(); i += 2)
            out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        out.write(0x00);
        out.write(0x00);
        out.writeBytes(new byte[]{0x62, 0x11, 0x21, 0x01, 0x00, 0x00, 0x00});
        // The length counts characters, each packed into 7 bits below.
        out.write(text.length());
        int acc = 0, bits = 0;
        for (char c : text.toCharArray()) {
            // Bits are appended above those already held. For example, 'Y' (0x59) fills 7 bits;
            // 'o' (0x6F) shifted by 7 makes 0x37D9 with 14 bits, so byte 0xD9 is written and 0x37
            // keeps 6 bits.
            acc |= (c & 0x7F) << bits;
            for (bits += 7; bits >= 8; bits -= 8, acc >>>= 8) out.write(acc & 0xFF);
        }
        // Writes the last partial byte when the characters do not fill whole bytes.
        if (bits > 0) out.write(acc);
        return out.toByteArray();
    }
}
