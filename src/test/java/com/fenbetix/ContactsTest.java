/*
 * Drives the app's contact features end to end under Robolectric: the favourite slots on the main
 * screen's second page, the Contacts picker, the favourite detail screen, the dial pad's pick and
 * add-contact buttons, and the names shown in call and credit history. Each test first seeds
 * device contacts through ContactsProviderStandIn, then builds activities and checks three things:
 * what the screens show, what Preferences stores as the favourite list, and what FarEnd recorded
 * as SIP traffic. The static helpers are shared by all the tests, and several are called from
 * other test classes. Tests that place a call wait for registration first.
 */
package com.fenbetix;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.Fragments_pager.DialPadFragment;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.Settings.TransferCreditHistory;
import com.fenbetix.Utils.Preferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import stubs.ContactsProviderStandIn;

import static android.os.Looper.getMainLooper;
import static android.provider.ContactsContract.CommonDataKinds.Phone.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ContactsTest extends AppTest {

    /**
     * Written in international form with spaces; the call test expects it dialled as 447700900123,
     * with the plus and the spaces dropped.
     */
    static final String OLIVER = "+44 7700 900123";

    /**
     * Builds the exact request line FarEnd records for a call, so a test can check the dialled
     * digits, e.g. invite("442079460000") for the work number.
     */
    static String invite(String digits) {
        return "INVITE sip:*" + digits + "@localhost;transport=TLS Calltype: Audio";
    }

    /**
     * Signs in before the activity is built, so MainActivity starts with stored credentials.
     * Returns the controller rather than the activity so a test can pause and resume it around
     * other screens.
     */
    static ActivityController<MainActivity> main() {
        signIn(ALICE, ALICE_PASSWORD);
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static void awaitRegistration() {
        // Reads MainActivity's static lastRegStatus, so it reports the status of whichever
        // activity registered most recently.
        await("registration", () -> "Registration successful".equals(MainActivity.lastRegStatus));
    }

    /**
     * The current item is set before the view is read, so the pager has created that page's
     * fragment.
     */
    static View page(MainActivity main, int page) {
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(page);
        return main.adapterViewPager.getItem(page).getView();
    }

    static View row(RecyclerView list, int position) {
        // Idling runs the posted layout pass so the holder is bound;
        // findViewHolderForAdapterPosition returns null for an unbound position, which would fail
        // here with a NullPointerException.
        shadowOf(getMainLooper()).idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Only the children that are laid out are read, in screen order, so a list longer than the
     * screen gives a partial result.
     */
    static List<String> texts(ViewGroup list, int id) {
        shadowOf(getMainLooper()).idle();
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            texts.add(text(list.getChildAt(i), id));
        }
        return texts;
    }

    // Picasso hands its results to the main thread in batches 200 ms apart; returns the image shown.
    static int picture(View slot) {
        ImageView view = slot.findViewById(R.id.iv_user);
        await("the picture", () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(200));
            return view.getDrawable() != null && view.getDrawable().getClass().getSimpleName().equals("PicassoDrawable");
        });
        // getCreatedFromResId gives the resource the picture came from, e.g. R.mipmap.user_cir for
        // an empty slot and R.mipmap.user once a contact fills it.
        return shadowOf(view.getDrawable()).getCreatedFromResId();
    }

    /**
     * The "position" extra names the favourite slot to fill. Clicking row 0 picks the first
     * contact in the list, and whether the returned screen is finishing shows whether the pick was
     * taken.
     */
    static Contacts pickFor(int slot) {
        Contacts screen = Robolectric.buildActivity(Contacts.class, new Intent().putExtra("position", slot)).setup().get();
        row((RecyclerView) screen.findViewById(R.id.list), 0).performClick();
        return screen;
    }

    @Test
    public void favouriteSlotTakesAPickedContactShowsItCallsItAndIsCleared() {
        ContactsProviderStandIn.add("Oliver Smith", OLIVER, TYPE_MOBILE);
        ActivityController<MainActivity> controller = main();
        RecyclerView grid = page(controller.get(), 1).findViewById(R.id.recyclerView);
        // Slots start as ten placeholders numbered from 1, so index 9 reads "Add favourite: 10"
        // and grid position 2 reads "Add favourite: 3".
        assertEquals("Add favourite: 10", Preferences.getInstance().getFavouriteList().get(9).getDisplayName());
        assertEquals("Add favourite: 3", text(row(grid, 2), R.id.tv_text));
        assertEquals(R.mipmap.user_cir, picture(row(grid, 2)));

        // Tapping an empty slot's picture starts Contacts with that slot's index as "position".
        row(grid, 2).findViewById(R.id.iv_user).performClick();
        Intent pick = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Contacts.class.getName(), pick.getComponent().getClassName());
        assertEquals(2, pick.getIntExtra("position", -1));
        // The main screen is paused and stopped while Contacts runs, then restarted, as when the
        // user leaves and returns; the filled slot is checked only after the resume.
        controller.pause().stop();
        Contacts contacts = Robolectric.buildActivity(Contacts.class, pick).setup().get();
        row((RecyclerView) contacts.findViewById(R.id.list), 0).performClick();
        // Contacts finishes itself once it accepts the pick.
        assertTrue(contacts.isFinishing());
        controller.restart().start().resume();
        assertEquals("Oliver Smith", text(row(grid, 2), R.id.tv_text));
        assertEquals(R.mipmap.user, picture(row(grid, 2)));

        awaitRegistration();
        row(grid, 2).findViewById(R.id.iv_user).performClick();
        // The favourite's number is dialled with the plus and the spaces removed.
        assertTrue(FarEnd.received().contains(invite("447700900123")));

        // iv_del turns the slot back into its placeholder, both on screen and in the saved list.
        row(grid, 2).findViewById(R.id.iv_del).performClick();
        assertEquals("Add favourite: 3", text(row(grid, 2), R.id.tv_text));
        assertEquals("Add favourite: 3", Preferences.getInstance().getFavouriteList().get(2).getDisplayName());
    }

    @Test
    public void aContactAlreadyInTheFavouritesIsNotTakenAgainAndNoNetworkMeansNoCall() {
        ContactsProviderStandIn.add("Oliver Smith", OLIVER, TYPE_MOBILE);
        ActivityController<MainActivity> controller = main();
        // Slot 0 takes the contact. Slot 1 then refuses the same contact, so Contacts stays open
        // and the slot keeps its placeholder.
        assertTrue(pickFor(0).isFinishing());
        assertFalse(pickFor(1).isFinishing());
        assertEquals("Add favourite: 2", Preferences.getInstance().getFavouriteList().get(1).getDisplayName());

        awaitRegistration();
        // The pause and resume let the main screen pick up the new favourite before the grid is
        // read.
        controller.pause().resume();
        // With no active network the tap only toasts, and FarEnd receives no INVITE at all.
        shadowOf((ConnectivityManager) controller.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        RecyclerView grid = page(controller.get(), 1).findViewById(R.id.recyclerView);
        row(grid, 0).findViewById(R.id.iv_user).performClick();
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        assertFalse(FarEnd.received().toString().contains("INVITE"));
    }

    @Test
    public void aPickedContactEvenNamelessFillsASlotPastTheSavedFavouritesThoughItsNumberIsPartOfAnothers() {
        ContactsProviderStandIn.add("Oliver", OLIVER, TYPE_MOBILE);
        // No MainActivity runs in this test, so the contacts library is initialised by hand before
        // Contacts reads it.
        com.github.tamir7.contacts.Contacts.initialize(RuntimeEnvironment.getApplication());
        assertTrue(pickFor(2).isFinishing());
        // This contact has an empty name and a number that is the tail of the first contact's
        // number; its pick for slot 3 is still taken.
        ContactsProviderStandIn.add("", "7700 900123", TYPE_MOBILE);
        assertTrue(pickFor(3).isFinishing());
        // With no saved list, the two picks become entries 0 and 1 rather than landing at their
        // slot indexes. Each entry prints as its name, a space and its number, so the nameless
        // entry begins with a space.
        assertEquals("[Oliver " + OLIVER + ",  7700 900123]", Preferences.getInstance().getFavouriteList().toString());
    }

    @Test
    public void contactsScreenListsSortedRowsPerNumberFiltersShowsFavouritesAndRefreshes() {
        ContactsProviderStandIn.add("Carol", OLIVER, TYPE_MOBILE);
        ContactsProviderStandIn.add("Bob", "555 0101", TYPE_MOBILE);
        ContactsProviderStandIn.add("Bob", "555 0102", TYPE_WORK);
        ContactsProviderStandIn.add("alice", "+1 (212) 555-0147", TYPE_HOME);
        main();
        // Only the device contacts the server knows count as app users; one of these four numbers
        // does.
        await("the app users", () -> MainActivity.AppContacts.size() == 1);
        Contacts screen = Robolectric.buildActivity(Contacts.class).setup().get();
        RecyclerView list = screen.findViewById(R.id.list);
        // Rows sort by name ignoring case, so "alice" comes before "Bob". A contact with two
        // numbers gives one row per number, suffixed 1 and 2; the third row holds Bob's work
        // number.
        assertEquals(asList("alice", "Bob 1", "Bob 2", "Carol"), texts(list, R.id.tv_name));
        assertEquals("555 0102", texts(list, R.id.tv_number).get(2));

        EditText search = screen.findViewById(R.id.searchvalue);
        // Names match ignoring case. The digits-only query below matches a number stored with a
        // plus, spaces, brackets and a dash.
        search.setText("bO");
        assertEquals(asList("Bob 1", "Bob 2"), texts(list, R.id.tv_name));
        search.setText("2125550147");
        assertEquals(asList("alice"), texts(list, R.id.tv_name));
        search.setText("");
        assertEquals(4, texts(list, R.id.tv_name).size());

        screen.findViewById(R.id.favoriteAll).performClick();
        // The favourites tab lists the placeholders sorted as text, so "Add favourite: 10" follows
        // "Add favourite: 1".
        assertEquals(asList("Add favourite: 1", "Add favourite: 10"), texts(list, R.id.tv_name).subList(0, 2));
        screen.findViewById(R.id.contactAll).performClick();
        assertEquals("alice", texts(list, R.id.tv_name).get(0));

        ContactsProviderStandIn.add("Priya", "+91 99900 01234", TYPE_MOBILE);
        screen.findViewById(R.id.favoriteAll).performClick();
        SwipeRefreshLayout swipe = screen.findViewById(R.id.swipeToRefresh);
        // SwipeRefreshLayout has no public getter for its listener, so the listener is read by
        // reflection and called as a swipe would call it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        await("Priya among the app users", () -> MainActivity.AppContacts.size() == 2);
        // The refresh brings the new number into AppContacts and returns the screen to the contact
        // list, which still shows the four rows checked at the start.
        assertEquals(asList("alice", "Bob 1", "Bob 2", "Carol"), texts(list, R.id.tv_name));
    }

    @Test
    public void contactsScreenSaysWhenThereAreNoContactsOrFavourites() {
        // As MainActivity does on start; no favourites are saved without its Favourites tab.
        com.github.tamir7.contacts.Contacts.initialize(RuntimeEnvironment.getApplication());
        // With no device contacts the list is hidden and tv_noContacts carries the message;
        // switching to favourites only changes its text.
        Contacts screen = Robolectric.buildActivity(Contacts.class).setup().get();
        TextView message = screen.findViewById(R.id.tv_noContacts);
        assertEquals("No contacts available in device", message.getText().toString());
        assertEquals(View.GONE, screen.findViewById(R.id.list).getVisibility());
        screen.findViewById(R.id.favoriteAll).performClick();
        assertEquals("No favorite contacts available", message.getText().toString());
    }

    // As the app opens it: Contacts from an empty favourite slot, Favorites, a tap on the last favourite.
    static ContactDetail lastFavouriteDetail() {
        // A "position" extra makes Contacts open as it does from an empty favourite slot.
        Contacts screen = Robolectric.buildActivity(Contacts.class, new Intent().putExtra("position", 3)).setup().get();
        screen.findViewById(R.id.favoriteAll).performClick();
        RecyclerView list = screen.findViewById(R.id.list);
        int last = list.getAdapter().getItemCount() - 1;
        // The list scrolls to the last row first so that row is laid out; otherwise row would find
        // no holder for it.
        list.scrollToPosition(last);
        row(list, last).performClick();
        // The started intent is replayed to build ContactDetail, as the tap would open it.
        return Robolectric.buildActivity(ContactDetail.class, shadowOf(screen).getNextStartedActivity()).setup().get();
    }

    /**
     * Builds a saved favourite entry for setFavouriteList; the id may match a device contact's id
     * or none at all.
     */
    static Contactpj favourite(long id, String name, String number) {
        Contactpj data = new Contactpj();
        data.setId(id);
        data.setDisplayName(name);
        data.setDisplayNumber(number);
        return data;
    }

    /**
     * One click on the star is followed by three checks: the toast, the button label and the
     * star's icon resource. The label names the next action, so after a removal it reads "Add
     * favorite".
     */
    static void star(ContactDetail screen, String toast, String button, int icon) {
        ImageView star = screen.findViewById(R.id.iv_fav);
        star.performClick();
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
        assertEquals(button, text(screen, R.id.btnFavourite));
        assertEquals(icon, shadowOf(star.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aTappedFavouriteShowsItsNumbersByTypeOnceTheStarTogglesItAndANumberIsCalled() {
        long id = ContactsProviderStandIn.add("Oliver", OLIVER, TYPE_MOBILE);
        // The same mobile number again, written as bare digits; the detail screen shows the two
        // entries as a single Mobile row.
        ContactsProviderStandIn.add("Oliver", "447700900123", TYPE_MOBILE);
        ContactsProviderStandIn.add("Oliver", "+44 20 7946 0000", TYPE_WORK);
        ContactsProviderStandIn.add("Priya", "+91 99900 01234", TYPE_MOBILE);
        main();
        awaitRegistration();
        // The contact becomes the only saved favourite, and lastFavouriteDetail then opens it.
        assertTrue(pickFor(2).isFinishing());
        ContactDetail screen = lastFavouriteDetail();
        // The detail screen receives the id of the contact's first entry as "contactID".
        assertEquals(id, screen.getIntent().getLongExtra("contactID", 0));
        assertEquals(R.mipmap.star_sel, shadowOf(((ImageView) screen.findViewById(R.id.iv_fav)).getDrawable()).getCreatedFromResId());
        ListView list = screen.findViewById(R.id.Contactdetail_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(text(list.getChildAt(i), R.id.showtype) + text(list.getChildAt(i), R.id.showtype2));
        }
        // The rows are sorted so the check does not depend on the order the screen lists them in.
        Collections.sort(rows);
        // Each row is a type label followed by the number reduced to digits.
        assertEquals(asList("Mobile : 447700900123", "Work : 442079460000"), rows);

        star(screen, "Removed from favorite", "Add favorite", R.mipmap.star_un);
        assertFalse(Preferences.getInstance().getFavouriteList().toString().contains("Oliver"));
        star(screen, "Added to favorite", "Remove favorite", R.mipmap.star_sel);
        assertTrue(Preferences.getInstance().getFavouriteList().toString().contains("Oliver"));

        // The work row's index in the list serves as both its position and its id for the item
        // click, which places the call.
        int work = texts(list, R.id.showtype2).indexOf("442079460000");
        list.performItemClick(list.getChildAt(work), work, work);
        assertTrue(FarEnd.received().contains(invite("442079460000")));
    }

    @Test
    public void removingTheOnlyFavouriteEmptiesTheListAndTheStarStartsItAgain() {
        long id = ContactsProviderStandIn.add("Oliver", OLIVER, TYPE_MOBILE);
        com.github.tamir7.contacts.Contacts.initialize(RuntimeEnvironment.getApplication());
        // The saved list holds this single favourite, so removing it leaves the list empty.
        Preferences.getInstance().setFavouriteList(new ArrayList<>(asList(favourite(id, "Oliver", OLIVER))));
        ContactDetail screen = lastFavouriteDetail();
        star(screen, "Removed from favorite", "Add favorite", R.mipmap.star_un);
        assertEquals(0, Preferences.getInstance().getFavouriteList().size());
        star(screen, "Added to favorite", "Remove favorite", R.mipmap.star_sel);
        // Starring again adds the entry back with the same name and number.
        assertEquals("[Oliver " + OLIVER + "]", Preferences.getInstance().getFavouriteList().toString());
    }

    @Test
    public void aFavouriteWhoseNumberIsPartOfAnothersIsRemovedAndAddedAgain() {
        com.github.tamir7.contacts.Contacts.initialize(RuntimeEnvironment.getApplication());
        // Neither entry matches a device contact. The second number is the tail of the first, and
        // lastFavouriteDetail opens that second entry.
        Preferences.getInstance().setFavouriteList(new ArrayList<>(asList(favourite(1, "Oliver", OLIVER), favourite(2, "Ollie", "7700 900123"))));
        ContactDetail screen = lastFavouriteDetail();
        star(screen, "Removed from favorite", "Add favorite", R.mipmap.star_un);
        star(screen, "Added to favorite", "Remove favorite", R.mipmap.star_sel);
        // After a removal and a re-add, both entries are present in their first order, so the
        // re-added entry returns to the end, where it was before.
        assertEquals("[Oliver " + OLIVER + ", Ollie 7700 900123]", Preferences.getInstance().getFavouriteList().toString());
    }

    @Test
    public void dialPadFillsAPickedContactsNumberAndAddsTheTypedNumberAsAContact() {
        ContactsProviderStandIn.add("Alice", "555 0199", TYPE_MOBILE);
        long id = ContactsProviderStandIn.add("Bob", "+1 555-123-4567", TYPE_MOBILE);
        MainActivity main = main().get();
        View pad = page(main, 2);
        pad.findViewById(R.id.pickContact).performClick();
        // pickContact starts an ACTION_PICK for a result, which the test answers by hand.
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The result points at the contacts data row whose id add returned. The field receives
        // that number with the spaces and dashes removed but the plus kept.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/data/" + id)));
        assertEquals("+15551234567", DialPadFragment.edit_number.getText().toString());

        pad.findViewById(R.id.AddContact).performClick();
        Intent insert = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // The insert intent's PHONE extra carries the field's number without the plus.
        assertEquals("15551234567", insert.getStringExtra(ContactsContract.Intents.Insert.PHONE));
        shadowOf(main).receiveResult(insert, Activity.RESULT_OK, new Intent());
        assertEquals("Added Contact", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dialPadAddsNoShortNumberAndCancelledScreensChangeNothing() {
        MainActivity main = main().get();
        View pad = page(main, 2);
        // Typing 1 to 5 gives a five-digit number.
        for (int key : new int[]{R.id.button1, R.id.button2, R.id.button3, R.id.button4, R.id.button5}) {
            pad.findViewById(key).performClick();
        }
        pad.findViewById(R.id.AddContact).performClick();
        // Five digits start no insert screen; the sixth digit added next is enough.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
        pad.findViewById(R.id.button6).performClick();
        pad.findViewById(R.id.AddContact).performClick();
        // Both screens come back cancelled with no data. There is no toast, and the typed number
        // stays as it was.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        pad.findViewById(R.id.pickContact).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertNull(ShadowToast.getTextOfLatestToast());
        assertEquals("123456", DialPadFragment.edit_number.getText().toString());
    }

    @Test
    public void callsAndCreditHistoryRowsNameTheNumbersOnThePhone() {
        ContactsProviderStandIn.add("Oliver", "07700 900123", TYPE_MOBILE);
        RecyclerView calls = page(main().get(), 0).findViewById(R.id.list);
        await("the call history", () -> calls.getChildCount() > 0);
        // The contact is stored in national form, yet two history rows show its name; the other
        // rows keep their raw numbers.
        assertEquals(asList("Oliver", "33612345678", "919990001234", "Oliver"), texts(calls, R.id.tv_name));

        ListView rows = Robolectric.buildActivity(TransferCreditHistory.class).setup().get().findViewById(R.id.transfer_list);
        await("the credit history", () -> rows.getChildCount() > 0);
        // Credit history rows name the other party from the device contacts in the same way.
        assertEquals(asList("Sent to Oliver"), texts(rows, R.id.name));
    }
}
