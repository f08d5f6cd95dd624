/*
 * Checks credit transfers and credit history against the local API server: a successful transfer
 * seen from both accounts, each refusal the form or the server gives, how history rows show the
 * other party, the amount and the time, and the contact button that lists app users. transfer
 * fills the number and amount on a fresh screen and submits them. historyRow reads a row straight
 * from the history adapter. local turns a server time in UTC into the screen's display format.
 * Switching accounts with signIn between steps lets one test check both sides of a transfer.
 */
package com.fenbetix;

import android.content.Intent;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.Settings.TransferCredit;
import com.fenbetix.Settings.TransferCreditHistory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.TimeZone;

import stubs.ContactsProviderStandIn;

import static com.fenbetix.SettingsScreensTest.clickNext;
import static com.fenbetix.SettingsScreensTest.reseed;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class CreditTest extends AppTest {

    /**
     * The second account, used as the receiver of transfers.
     */
    static final String PRIYA = "919990001234", PRIYA_PASSWORD = "p8ZcLm3Tya";

    /**
     * A new screen is built for each transfer, so no field or dialog carries over from the
     * previous call.
     */
    static TransferCredit transfer(String number, String amount) {
        TransferCredit screen = Robolectric.buildActivity(TransferCredit.class).setup().get();
        ((EditText) screen.findViewById(R.id.edit_one)).setText(number);
        ((EditText) screen.findViewById(R.id.ed_am)).setText(amount);
        screen.findViewById(R.id.done_app).performClick();
        return screen;
    }

    static View historyRow(int position) {
        TransferCreditHistory history = Robolectric.buildActivity(TransferCreditHistory.class).setup().get();
        ListView list = history.findViewById(R.id.transfer_list);
        await("credit history", () -> list.getAdapter() != null);
        // getView with a null convertView builds a fresh row, so rows can be read even when the
        // ListView has not laid them out.
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Parses the server text as UTC and formats it in the default time zone with the same pattern
     * as the history screen, so expected values follow the machine's zone.
     */
    static String local(String utc) throws Exception {
        SimpleDateFormat server = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        server.setTimeZone(TimeZone.getTimeZone("UTC"));
        return new SimpleDateFormat("MMM dd, yyyy hh:mm a").format(server.parse(utc));
    }

    @Test
    public void aTransferTheServerMakesIsToastedAndShowsInBothSidesCreditHistory() {
        signIn(ALICE, ALICE_PASSWORD);
        TransferCredit screen = transfer(PRIYA, "1.50");
        await("transfer", () -> "Balance Transferred Successfully".equals(ShadowToast.getTextOfLatestToast()));
        // A successful transfer goes on to the history screen.
        assertEquals(TransferCreditHistory.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        View sent = historyRow(0);
        // The sender's row names the receiver and shows the amount to two decimals after a dollar
        // sign.
        assertEquals("Sent to " + PRIYA, text(sent, R.id.name));
        assertEquals("$1.50", text(sent, R.id.time_text));

        signIn(PRIYA, PRIYA_PASSWORD);
        View received = historyRow(0);
        // The receiver's history shows the same transfer from the other side.
        assertEquals("Received from " + ALICE, text(received, R.id.name));
        assertEquals("$1.50", text(received, R.id.time_text));
    }

    @Test
    public void transferAsksForNumberAndAmountAndShowsTheServersRefusals() {
        signIn(ALICE, ALICE_PASSWORD);
        transfer("12345", "1");
        // A five-digit number is refused on the form with a dialog.
        assertEquals("Enter number", dialogText());
        transfer(PRIYA, "");
        assertEquals("Enter amount to transfer", dialogText());
        // The server refuses a number that belongs to no account.
        transfer("5550001111", "1");
        await("refusal", () -> dialogText().equals("Number is not registered"));
        // This account lacks the balance for the transfer.
        signIn("4915100000001", "Hd2xWq6Vbn");
        transfer(ALICE, "1");
        await("refusal", () -> dialogText().equals("Insufficient balance"));
        // Signing in with a wrong stored password makes the server's request fail, and the screen
        // shows the general failure text.
        signIn(ALICE, "outdated");
        transfer(PRIYA, "1");
        await("failure", () -> dialogText().equals("Balance transfer failed"));
    }

    @Test
    public void creditHistoryRowsShowWhoAmountAndLocalDate() throws Exception {
        signIn("447700900123", "Rt7vNw4sQe");
        // Row 0 is the sent record and row 1 the received one.
        View sent = historyRow(0), received = historyRow(1);
        assertEquals("Sent to " + PRIYA, text(sent, R.id.name));
        assertEquals("$1.00", text(sent, R.id.time_text));
        assertEquals(local("2024-05-06 18:45:10"), text(sent, R.id.showtext));
        assertEquals("Received from " + ALICE, text(received, R.id.name));
        assertEquals("$2.50", text(received, R.id.time_text));
        assertEquals(local("2024-05-01 11:20:00"), text(received, R.id.showtext));
        // Once the sent record's time is changed on the server, a reopened history shows the new
        // time, so rows follow what is served each time.
        reseed("2024-05-06 18:45:10", "2024-05-06 12:45:10");
        assertEquals(local("2024-05-06 12:45:10"), text(historyRow(0), R.id.showtext));
    }

    @Test
    public void theContactButtonListsAppUsersToSearchAndPickingOneFillsTheNumber() {
        ContactsProviderStandIn.add("Oliver", "+44 7700 900123", Phone.TYPE_MOBILE);
        ContactsProviderStandIn.add("Priya", "+91 99900 01234", Phone.TYPE_MOBILE);
        ContactsProviderStandIn.add("Dan", "555 000 1111", Phone.TYPE_MOBILE);
        MainScreensTest.openMain(ALICE, ALICE_PASSWORD);
        // Only two of the three device numbers belong to app users.
        await("app users", () -> MainActivity.AppContacts.size() == 2);

        TransferCredit screen = Robolectric.buildActivity(TransferCredit.class).setup().get();
        // The contact button has no id; it is the view that follows the number field.
        clickNext(screen.findViewById(R.id.edit_one));
        Intent pick = shadowOf(screen).getNextStartedActivity();
        AppUserTotransferCredit users = Robolectric.buildActivity(AppUserTotransferCredit.class, pick).setup().get();
        assertEquals("Acme Users", text(users.getWindow().getDecorView(), R.id.header_text));
        RecyclerView list = users.findViewById(R.id.list);
        // The list of app users offers both known users.
        assertEquals(2, list.getAdapter().getItemCount());
        ((EditText) users.findViewById(R.id.searchvalue)).setText("7700900");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("Oliver", text(list.getChildAt(0), R.id.tv_name));
        assertEquals(1, list.getAdapter().getItemCount());
        ((EditText) users.findViewById(R.id.searchvalue)).setText("pri");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();

        // Picking a user starts TransferCredit again, with the user's number as bare digits in the
        // number field.
        TransferCredit filled = Robolectric.buildActivity(TransferCredit.class, shadowOf(users).getNextStartedActivity()).setup().get();
        assertEquals(PRIYA, ((TextView) filled.findViewById(R.id.edit_one)).getText().toString());
    }
}
