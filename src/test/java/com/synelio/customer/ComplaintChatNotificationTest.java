/*
 * Checks the complaint, assist-chat and notification screens end to end: each test logs in through
 * the base class, taps into a screen and waits on the main looper for the stub server's replies.
 * The private helpers read what the screens show straight from their adapters. For expandable
 * lists they inflate group and child views. For recycler lists they create and bind a holder per
 * position, so the assertions see every item whether or not the list has laid it out. Several
 * tests depend on the order of calls: a screen's data must have arrived before its fields are
 * filled or clicked.
 */
package com.synelio.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.synelio.customer.Assist.Fragment_Assist;
import com.synelio.customer.Complaint.AddCompaint;
import com.synelio.customer.Complaint.ComplaintFragment;
import com.synelio.customer.Notification.Fragment_Notification;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ComplaintChatNotificationTest extends AppTestBase {
    /**
     * Header of the seeded complaint; it is group 0 at first and moves to group 1 once a newer
     * complaint is listed above it.
     */
    private static final String CMP1001 = "Complaint No  :  CMP1001\nType  :  Slow Speed\nPriority  :  Medium\nStatus  :  Closed";

    @Test
    public void complaintTileListsTheUsersComplaintsWithTheirDetails() {
        openComplaints();
        ExpandableListAdapter list = complaintList(current());
        assertEquals(1, list.getGroupCount());
        assertEquals(CMP1001, groupText(list, 0));
        assertEquals(Arrays.asList("Date  :  02-11-2026 18:20\nRemarks  :  Speed drops below 5 Mbps every evening.",
                "Date  :  03-11-2026 11:05\nRemarks  :  Support: line card replaced at the local node, speed restored."),
                childTexts(list, 0));
    }

    @Test
    public void addScreenFillsTypesAndPrioritiesAndChecksEachField() {
        openComplaints();
        openAddComplaint();
        assertEquals(Arrays.asList("Select Type", "No Internet", "Slow Speed", "Billing", "Other"), items(R.id.spntype));
        assertEquals(Arrays.asList("Select Priority", "Low", "Medium", "High"), items(R.id.spnprority));
        click(R.id.tv_send);
        // dialogText joins title and content with "|". Validation stops at the first missing
        // field, so each click reports only the next field still unset.
        assertEquals("Oops..|Please Select Type!", dialogText());
        ((Spinner) view(R.id.spntype)).setSelection(1);
        click(R.id.tv_send);
        assertEquals("Oops..|Please Select Priority!", dialogText());
        ((Spinner) view(R.id.spnprority)).setSelection(3);
        // Whitespace alone is rejected like an empty remark.
        type(R.id.et_remark, "   ");
        click(R.id.tv_send);
        assertEquals("Oops..|Please Enter Remark!", dialogText());
    }

    @Test
    public void validComplaintIsRegisteredNumberShownAndListRefreshed() {
        openComplaints();
        // Kept because current() will be the add screen afterwards; the refreshed list is read
        // from this earlier fragment.
        Fragment complaints = current();
        openAddComplaint();
        ((Spinner) view(R.id.spntype)).setSelection(1);
        ((Spinner) view(R.id.spnprority)).setSelection(3);
        type(R.id.et_remark, "No internet since morning, router lights are red.");
        click(R.id.tv_send);
        waitForDialog("Complaint Added");
        assertEquals("Success|Complaint Added with\nCMP1002", dialogText());
        // A one-slot array lets the lambda hand back the adapter it found, since a lambda cannot
        // assign a local variable.
        ExpandableListAdapter[] list = new ExpandableListAdapter[1];
        waitFor(() -> (list[0] = complaintList(complaints)).getGroupCount() == 2);
        // The new complaint is listed first, ahead of the seeded one.
        assertEquals("Complaint No  :  CMP1002\nType  :  No Internet\nPriority  :  High\nStatus  :  Open", groupText(list[0], 0));
        List<String> child = childTexts(list[0], 0);
        assertEquals(1, child.size());
        // Only the remark's ending is checked because the date line comes from the server's time
        // of filing.
        assertTrue(child.get(0), child.get(0).endsWith("\nRemarks  :  No internet since morning, router lights are red."));
        assertEquals(CMP1001, groupText(list[0], 1));
        // Confirming the success dialog leaves the user on the complaint list, not the add screen.
        confirmDialog();
        assertTrue(current() instanceof ComplaintFragment);
    }

    @Test
    public void assistFromHomeListsTheConversationInOrderAndClearsTheField() {
        login();
        click(R.id.ll_assist);
        assertTrue(current() instanceof Fragment_Assist);
        send("Hello");
        assertEquals("", text(R.id.et_comment));
        send("My internet speed is slow");
        // Two sends, each adding the user's message and one reply, give four rows in send order.
        List<String> rows = rows(R.id.tv_msg);
        assertEquals(4, rows.size());
        assertEquals("Hello", rows.get(0));
        assertTrue(rows.get(1), rows.get(1).startsWith("Hi Ravi Kumar, thanks for your message."));
        assertEquals("My internet speed is slow", rows.get(2));
        assertTrue(rows.get(3), rows.get(3).contains("register a complaint"));
        // Row authors alternate between the customer and the support side.
        assertEquals(Arrays.asList(USERNAME, "Support", USERNAME, "Support"), rows(R.id.tv_username));
    }

    @Test
    public void chatReplyThatCannotBeReadClosesTheWaitAndSaysSo() throws IOException {
        login();
        click(R.id.ll_assist);
        // Switched only after login and opening the screen, so just the chat request receives the
        // HTML page.
        answerWithPage();
        type(R.id.et_comment, "Hello");
        click(R.id.bt_comment);
        // Besides the error dialog, this asserts that no progress dialog is still showing.
        waitForUnreadableReply();
    }

    @Test
    public void chatFromDrawerChecksForAnEmptyMessage() {
        login();
        click(R.id.tv_chat);
        assertTrue(current() instanceof Fragment_Assist);
        // Two spaces count as an empty message.
        type(R.id.et_comment, "  ");
        click(R.id.bt_comment);
        assertEquals("Oops..|Please Enter Message!", dialogText());
    }

    @Test
    public void notificationsFromDrawerListTheUsersAlerts() {
        login();
        click(R.id.ll_notification);
        assertTrue(current() instanceof Fragment_Notification);
        // The list fills from a server reply, so the test waits until both rows are bound.
        waitFor(() -> rows(R.id.tv_title).size() == 2);
        assertEquals(Arrays.asList("Scheduled maintenance", "Plan expiring soon"), rows(R.id.tv_title));
        assertEquals(Arrays.asList("Service in Baner may be interrupted on 22-11-2026 from 02:00 to 04:00 for network upgrades.",
                "Your plan Unlimited 50 Mbps expires on 15-12-2026. Renew online to avoid interruption."), rows(R.id.tv_body));
        assertEquals(Arrays.asList("20-11-2026 10:15", "08-12-2026 09:00"), rows(R.id.tv_time));
    }

    private void openComplaints() {
        login();
        click(R.id.ll_complaint);
        assertTrue(current() instanceof ComplaintFragment);
        // The null check covers the moment before the reply arrives, when the list has no adapter
        // yet.
        waitFor(() -> complaintList(current()) != null && complaintList(current()).getGroupCount() > 0);
    }

    private void openAddComplaint() {
        click(R.id.tv_displaycompain);
        assertTrue(current() instanceof AddCompaint);
        // More than one item means the loaded entries have joined the hint item in both spinners.
        waitFor(() -> items(R.id.spntype).size() > 1 && items(R.id.spnprority).size() > 1);
    }

    private void send(String message) {
        // Counted before typing, so the wait below needs both the echoed message and the reply.
        int before = rows(R.id.tv_msg).size();
        type(R.id.et_comment, message);
        click(R.id.bt_comment);
        waitFor(() -> rows(R.id.tv_msg).size() == before + 2);
    }

    private static ExpandableListAdapter complaintList(Fragment f) {
        // Reads from the given fragment's view, which must already exist; a fragment without a
        // view fails here.
        return ((ExpandableListView) f.getView().findViewById(R.id.lv_usersubcriber)).getExpandableListAdapter();
    }

    private static String groupText(ExpandableListAdapter list, int group) {
        // A null convert view and parent make the adapter build a fresh row view for reading.
        View v = list.getGroupView(group, false, null, null);
        return ((TextView) v.findViewById(R.id.tv_header)).getText().toString();
    }

    private static List<String> childTexts(ExpandableListAdapter list, int group) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildrenCount(group); i++)
            out.add(((TextView) list.getChildView(group, i, false, null, null).findViewById(R.id.tv_text)).getText().toString());
        return out;
    }

    private List<String> items(int spinner) {
        Spinner s = (Spinner) view(spinner);
        List<String> out = new ArrayList<>();
        // The items are cast to String; an adapter holding other types fails the cast.
        for (int i = 0; i < s.getAdapter().getCount(); i++) out.add((String) s.getAdapter().getItem(i));
        return out;
    }

    /** The text of this view in each row the screen's list binds, as the RecyclerView would. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    private List<String> rows(int textId) {
        RecyclerView rv = (RecyclerView) view(R.id.rv);
        RecyclerView.Adapter adapter = rv.getAdapter();
        List<String> out = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each position gets its own new holder of its view type, so rows never share a
            // recycled view.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(rv, adapter.getItemViewType(i));
            adapter.bindViewHolder(holder, i);
            out.add(((TextView) holder.itemView.findViewById(textId)).getText().toString());
        }
        return out;
    }
}
