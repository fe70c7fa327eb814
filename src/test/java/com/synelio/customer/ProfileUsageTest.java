/*
 * Checks the Profile and Usage screens through the UI. It covers the profile's loaded fields,
 * saving an edited profile and seeing it on reopening, the order of the profile and password
 * checks, the server's current-password rule, and the usage search by date range with its
 * unreadable-reply handling. Tests log in, open a screen from Home, then type, pick dates and
 * press buttons; answer() confirms the server's reply dialog so later steps can go on. Usage rows
 * are read by binding every adapter position rather than from laid-out views, so rows off screen
 * count too.
 */
package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.synelio.customer.Profile.ProfileFragment;
import com.synelio.customer.UsesDetails.UsesDetailsFragment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class ProfileUsageTest extends AppTestBase {

    @Test
    public void profileShowsTheUsersDetails() {
        login();
        openProfile();
        assertEquals(USERNAME, text(R.id.tv_username));
        assertEquals(MOBILE, text(R.id.tv_mobile));
        assertEquals("ravi.kumar@mail.example", text(R.id.tv_email));
        assertEquals("12 MG Road, Pune", text(R.id.tv_address));
        assertEquals("12 Apr 1988", text(R.id.et_dob));
    }

    @Test
    public void updateIsStoredAndShownWhenTheProfileIsOpenedAgain() {
        login();
        openProfile();
        click(R.id.et_dob);
        // Months are zero-based: 1990, 0, 5 is 5 January, shown as 05 Jan 1990.
        pickDate("Date", 1990, 0, 5);
        assertEquals("05 Jan 1990", text(R.id.et_dob));
        type(R.id.tv_email, "ravi.k@newmail.example");
        type(R.id.tv_address, "88 FC Road, Pune");
        click(R.id.ll_changeprofile);
        // Confirming the success dialog settles the screen. The reopened profile then shows the
        // new values, which proves the save was stored.
        assertEquals("Success|User updated successfully.", answer("User updated"));
        openProfile();
        assertEquals("ravi.k@newmail.example", text(R.id.tv_email));
        assertEquals("88 FC Road, Pune", text(R.id.tv_address));
        assertEquals("05 Jan 1990", text(R.id.et_dob));
    }

    @Test
    public void updateChecksEachEmptyField() {
        login();
        openProfile();
        // All five fields are emptied first, then refilled one at a time. Each press reports the
        // first empty field in the order name, phone, email, birth date, address.
        for (int id : new int[]{R.id.tv_username, R.id.tv_mobile, R.id.tv_email, R.id.et_dob, R.id.tv_address}) type(id, "");
        profileCheck("Please Enter User Name!");
        type(R.id.tv_username, USERNAME);
        profileCheck("Please Enter Phone No.!");
        type(R.id.tv_mobile, MOBILE);
        profileCheck("Please Enter Email Id!");
        type(R.id.tv_email, "ravi@mail.example");
        profileCheck("Please Select Date Of Birthday!");
        // Typed straight into the field instead of using the picker, which the check accepts.
        type(R.id.et_dob, "05 Jan 1990");
        profileCheck("Please Enter Address!");
    }

    @Test
    public void changePasswordChecksEachFieldAndTheMismatch() {
        login();
        openProfile();
        click(R.id.ll_changepassword);
        assertEquals("Oops..|Please Enter Current Password!", dialogText());
        type(R.id.et_oldpassword, "ravi@123");
        click(R.id.ll_changepassword);
        assertEquals("Oops..|Please Enter New Password!", dialogText());
        type(R.id.et_newpassword, "ravi@456");
        click(R.id.ll_changepassword);
        assertEquals("Oops..|Please Enter Confirm Password!", dialogText());
        // The confirmation differs from the new password by two swapped characters, which reaches
        // the mismatch check.
        type(R.id.et_confirmpassword, "ravi@465");
        click(R.id.ll_changepassword);
        assertEquals("Oops..|New Password and Confirm Password do not match!", dialogText());
    }

    @Test
    public void changePasswordNeedsTheCurrentPassword() {
        login();
        openProfile();
        // A wrong current password is refused. After the change succeeds, the old password is
        // refused and the new one works.
        changePassword("wrong@1", "ravi@456");
        assertEquals("Login Fail|Current password is wrong.", answer("Current password"));
        changePassword("ravi@123", "ravi@456");
        assertEquals("Success|Password Changed.", answer("Password Changed"));
        openProfile();
        changePassword("ravi@123", "ravi@789");
        answer("Current password is wrong.");
        changePassword("ravi@456", "ravi@789");
        answer("Password Changed.");
    }

    @Test
    public void usageSearchListsTheUsersRecordsInTheRange() {
        login();
        openUsage();
        // Months are zero-based, so 8 is September and this searches 1 to 30 September 2026; the
        // server returns five weekly records.
        pickRange(2026, 8, 1, 2026, 8, 30);
        assertEquals("01 Sep 2026", text(R.id.et_fromdate));
        click(R.id.tv_search);
        waitFor(() -> rows().size() == 5);
        assertEquals("Date  :  01-09-2026\nDownload (MB)  :  1840\nUpload (MB)  :  212\nDuration  :  05:40:12", rows().get(0));
        assertEquals(Arrays.asList("01-09-2026", "08-09-2026", "15-09-2026", "22-09-2026", "29-09-2026"), dates());
        // 9 and 10 are October and November, so this searches 13 October to 3 November, a range
        // that crosses a month and returns four records.
        pickRange(2026, 9, 13, 2026, 10, 3);
        click(R.id.tv_search);
        waitFor(() -> rows().size() == 4);
        assertEquals(Arrays.asList("13-10-2026", "20-10-2026", "27-10-2026", "03-11-2026"), dates());
    }

    @Test
    public void usageSearchNeedsBothDates() {
        login();
        openUsage();
        click(R.id.tv_search);
        assertEquals("Oops..|Please Select FromDate!", dialogText());
        click(R.id.et_fromdate);
        pickDate("FromDate", 2026, 8, 1);
        click(R.id.tv_search);
        assertEquals("Oops..|Please Select ToDate!", dialogText());
    }

    @Test
    public void usageReplyThatCannotBeReadClosesTheWaitAndSaysSo() throws IOException {
        login();
        openUsage();
        pickRange(2026, 8, 1, 2026, 8, 30);
        // Set before the search so that the search's reply is the one affected.
        answerWithPage();
        click(R.id.tv_search);
        waitForUnreadableReply();
    }

    private void openProfile() {
        click(R.id.ll_profile);
        assertTrue(current() instanceof ProfileFragment);
        // Waiting on the mobile number means the profile has loaded before any field is read or
        // typed over.
        waitFor(() -> text(R.id.tv_mobile).equals(MOBILE));
    }

    private void profileCheck(String expected) {
        click(R.id.ll_changeprofile);
        assertEquals("Oops..|" + expected, dialogText());
    }

    /**
     * Waits for a showing dialog holding the text (Home, refreshed by "UpdateHome", may put its progress dialog
     * above it), presses its confirm button and returns its "title|content".
     */
    private String answer(String text) {
        // A one-element array holds the result because the lambda can only use effectively final
        // locals. Later matches in the scan replace earlier ones.
        SweetAlertDialog[] found = {null};
        waitFor(() -> {
            for (Dialog d : ShadowDialog.getShownDialogs())
                if (d.isShowing() && d instanceof SweetAlertDialog && textOf(d).contains(text)) found[0] = (SweetAlertDialog) d;
            return found[0] != null;
        });
        String shown = textOf(found[0]);
        // performClick is true only if the button has a listener; idleFor then lets the dismissal
        // and any screen change that follows run.
        assertTrue(found[0].findViewById(cn.pedant.SweetAlert.R.id.confirm_button).performClick());
        idleFor(1000);
        return shown;
    }

    private static String textOf(Dialog d) {
        // Joined as "title|content", the same shape dialogText() results take in these tests.
        return ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.title_text)).getText() + "|"
                + ((TextView) d.findViewById(cn.pedant.SweetAlert.R.id.content_text)).getText();
    }

    /**
     * New and confirm get the same value, so only the server's current-password check can refuse.
     */
    private void changePassword(String current, String next) {
        type(R.id.et_oldpassword, current);
        type(R.id.et_newpassword, next);
        type(R.id.et_confirmpassword, next);
        click(R.id.ll_changepassword);
    }

    private void openUsage() {
        click(R.id.ll_uses);
        assertTrue(current() instanceof UsesDetailsFragment);
    }

    private void pickRange(int y1, int m1, int d1, int y2, int m2, int d2) {
        click(R.id.et_fromdate);
        pickDate("FromDate", y1, m1, d1);
        click(R.id.et_todate);
        pickDate("ToDate", y2, m2, d2);
    }

    /** Each row's text as the usage list binds it. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> rows() {
        RecyclerView rv = (RecyclerView) view(R.id.rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets a new holder bound by the adapter, because the RecyclerView lays
            // out only the rows that fit on screen. Raw types are why unchecked warnings are
            // suppressed.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(R.id.tv_text)).getText().toString());
        }
        return out;
    }

    private List<String> dates() {
        List<String> out = new ArrayList<>();
        // Cuts the text between the "Date  :  " prefix and the first newline, e.g. "01-09-2026"
        // from the first September row. A row without that prefix or a newline gives a wrong slice
        // or throws.
        for (String row : rows()) out.add(row.substring("Date  :  ".length(), row.indexOf('\n')));
        return out;
    }
}
