/*
 * Covers what MainActivity does on start and from its tabs: SIP registration, keeping the device
 * contacts that are app users, opening screens from the settings rows, the dial pad's rate line,
 * and the call history filters. openMain signs in and builds the activity. Replies from the server
 * arrive asynchronously, so tests wait on FarEnd, on static fields or on adapters before
 * asserting.
 */
package com.fenbetix;

import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.fenbetix.Fragments_pager.DialPadFragment;
import com.fenbetix.Settings.AboutUs;
import com.fenbetix.Settings.CheckRates;
import com.fenbetix.Settings.Terms;
import com.fenbetix.Settings.TransferCredit;
import com.fenbetix.Settings.Voucher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import stubs.ApiServer;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends AppTest {

    /**
     * Returns only the activity; a test that needs lifecycle control builds its own controller.
     */
    static MainActivity openMain(String user, String password) {
        signIn(user, password);
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    @Test
    public void startFetchesTheDomainRegistersAndKeepsTheDeviceContactsThatAreAppUsers() {
        stubs.ContactsProviderStandIn.add("Oliver", "+44 7700 900123", Phone.TYPE_MOBILE);
        stubs.ContactsProviderStandIn.add("Dan", "555 000 1111", Phone.TYPE_MOBILE);
        openMain(ALICE, ALICE_PASSWORD);
        // A REGISTER with a 200 in FarEnd's log shows the registration was accepted.
        await("REGISTER", () -> FarEnd.received().contains("REGISTER sip:localhost:6085;transport=TLS 200"));
        // Of the two device contacts, only the one the server knows is kept.
        await("app users", () -> MainActivity.AppContacts.size() == 1);
        assertEquals("Oliver", MainActivity.AppContacts.get(0).getDisplayName());
    }

    @Test
    public void settingsRowsOpenTheirScreens() {
        MainActivity main = openMain(ALICE, ALICE_PASSWORD);
        // The two arrays are paired by index. The row ids do not name their targets, e.g.
        // lay_call_pref opens AboutUs.
        int[] rows = {R.id.lay_credit_transfer, R.id.lay_call_pref, R.id.lay_notification, R.id.lay_addcredit, R.id.lay_rates};
        Class<?>[] screens = {TransferCredit.class, AboutUs.class, Terms.class, Voucher.class, CheckRates.class};
        for (int i = 0; i < rows.length; i++) {
            main.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void dialPadShowsTheServersRateForMoreThanFiveDigits() {
        signIn(ALICE, ALICE_PASSWORD);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = screen.get();
        TextView rate = main.findViewById(R.id.tv_dialingRates);
        // Six digits are enough to request the rate for that prefix.
        DialPadFragment.edit_number.setText("447700");
        await("rate", () -> rate.getText().toString().equals("0.015$ /min"));
        DialPadFragment.edit_number.setText("5371234");
        // A prefix with no rate shows " N/A", leading space included.
        await("N/A", () -> rate.getText().toString().equals(" N/A"));
        // Five digits hide the rate layout.
        DialPadFragment.edit_number.setText("12345");
        assertEquals(View.GONE, main.findViewById(R.id.lay_callRates).getVisibility());
        synchronized (ApiServer.class) { // the screen closes before the rate answers
            DialPadFragment.edit_number.setText("447700");
            // The screen is destroyed while the last rate request is still unanswered, so its
            // reply arrives after the screen is gone.
            screen.pause().stop().destroy();
        }
        drainNetwork();
    }

    @Test
    public void callsTabShowsTheHistoryFromTheServerByKind() {
        MainActivity main = openMain(ALICE, ALICE_PASSWORD);
        main.findViewById(R.id.action_call).performClick();
        RecyclerView list = main.findViewById(R.id.list);
        await("history", () -> list.getAdapter() != null);
        // The history holds four records of several kinds.
        assertEquals(4, list.getAdapter().getItemCount());
        main.findViewById(R.id.KolkoAll).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // The KolkoAll tab keeps only the missed call.
        assertEquals(1, list.getAdapter().getItemCount());
        TextView number = list.getChildAt(0).findViewById(R.id.tv_name), status = list.getChildAt(0).findViewById(R.id.tv_callStatus);
        assertEquals("919990001234", number.getText().toString());
        assertEquals(main.getString(R.string.status_missed), status.getText().toString());
        // The current adapter is kept so the test can tell when returning from the dial pad has
        // built a new one.
        RecyclerView.Adapter missed = list.getAdapter();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(2);
        main.findViewById(R.id.action_call).performClick();
        await("history again", () -> list.getAdapter() != missed);
        // The missed filter still applies after the return.
        assertEquals(1, list.getAdapter().getItemCount());
        main.findViewById(R.id.favoriteAll).performClick();
        // The favourites tab holds two records, and the full list holds all four again.
        assertEquals(2, list.getAdapter().getItemCount());
        main.findViewById(R.id.contactAll).performClick();
        assertEquals(4, list.getAdapter().getItemCount());
    }

    @Test
    public void callsTabShowsTheEmptyViewWhenTheServerHasNoRecords() {
        // This account has no call records on the server.
        MainActivity main = openMain("4915100000001", "Hd2xWq6Vbn");
        main.findViewById(R.id.action_call).performClick();
        await("empty view", () -> main.findViewById(R.id.no_record).getVisibility() == View.VISIBLE);
    }
}
