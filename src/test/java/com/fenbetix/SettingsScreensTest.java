/*
 * Exercises the settings screens against the local API server: rates, account details, vouchers,
 * refill history, the profile with each photo source, and the terms page. Helpers are shared, and
 * clickNext and reseed are also used by other test classes. clickNext presses the button after a
 * view, awaitAnswer waits for the latest progress dialog to close, and reseed restarts the server
 * on edited seed data. balance reads the balance from a fresh About screen. The profile tests open
 * the profile through MainActivity, choose a photo through its dialog, submit the form, and then
 * ask the server for the stored profile.
 */
package com.fenbetix;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.Settings.AboutUs;
import com.fenbetix.Settings.CheckRates;
import com.fenbetix.Settings.History_number;
import com.fenbetix.Settings.Profile;
import com.fenbetix.Settings.Terms;
import com.fenbetix.Settings.Voucher;
import com.fenbetix.Utils.Settings;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Locale;
import java.util.Scanner;
import java.util.TimeZone;

import stubs.ApiServer;
import stubs.MediaProviderStandIn;

import static java.nio.file.StandardCopyOption.REPLACE_EXISTING;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest extends AppTest {

    // The button that follows a view in its layout (the layouts give these buttons no id).
    static void clickNext(View v) {
        ViewGroup parent = (ViewGroup) v.getParent();
        // The button must be the next sibling in the same parent. If v is the last child,
        // getChildAt returns null and performClick throws.
        parent.getChildAt(parent.indexOfChild(v) + 1).performClick();
    }

    static void awaitAnswer() {
        // Must be called right after the action that shows the progress dialog, since it takes
        // whichever dialog was shown last.
        Dialog progress = ShadowDialog.getLatestDialog();
        await("answer", () -> !progress.isShowing());
    }

    /** Serves the seed with one of its texts replaced, e.g. the time of a record. */
    static void reseed(String seeded, String served) throws IOException {
        // Each occurrence of the seeded text is replaced, in a temporary copy of the seed file.
        Path store = Files.createTempFile("api-store", ".json");
        Files.write(store, new String(Files.readAllBytes(Paths.get("stubs/data/api-store.json")), "UTF-8").replace(seeded, served).getBytes("UTF-8"));
        // The property is set only while ApiServer.reset runs and is cleared and the copy deleted
        // afterwards, so later resets read the unedited seed.
        System.setProperty("api.store", store.toString());
        ApiServer.reset();
        System.clearProperty("api.store");
        Files.delete(store);
    }

    static String balance() {
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        TextView balance = about.findViewById(R.id.edit_balance_usr);
        // The field stays empty until the server's answer fills it.
        await("balance", () -> balance.length() > 0);
        return balance.getText().toString();
    }

    @Test
    public void checkRatesShowsRateAndLocalPrefixPerCountryAndFiltersByName() {
        signIn(ALICE, ALICE_PASSWORD);
        CheckRates rates = Robolectric.buildActivity(CheckRates.class).setup().get();
        RecyclerView list = rates.findViewById(R.id.list);
        await("rates", () -> list.getAdapter() != null);
        // The server lists thirteen countries.
        assertEquals(13, list.getAdapter().getItemCount());
        ((EditText) rates.findViewById(R.id.searchvalue)).setText("KING");
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(1, list.getAdapter().getItemCount());
        View row = list.getChildAt(0);
        assertEquals("United Kingdom", text(row, R.id.spinner_country_Name));
        assertEquals("Call @ 0.015", text(row, R.id.call_rate));
        assertEquals("+44", text(row, R.id.tv_prefix));
        ((EditText) rates.findViewById(R.id.searchvalue)).setText("Atlantis");
        // A query that matches nothing shows the empty label.
        assertEquals(View.VISIBLE, rates.findViewById(R.id.tv_noContacts).getVisibility());
    }

    @Test
    public void aboutShowsTheStoredCredentialsThenThePhoneAndBalanceFromTheServer() {
        signIn(ALICE, ALICE_PASSWORD);
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        // The password line comes from the stored credentials, while the balance needs the
        // server's answer.
        assertEquals("Password : " + ALICE_PASSWORD, text(about.getWindow().getDecorView(), R.id.ed_pass));
        assertEquals("Balance : 25.00", balance());
        assertEquals("Username : " + ALICE, text(about.getWindow().getDecorView(), R.id.edit_phone_id));
    }

    @Test
    public void voucherIsAskedForAndAddsItsCreditOnceAndTheIconOpensTheRefillHistory() {
        signIn(ALICE, ALICE_PASSWORD);
        Voucher voucher = Robolectric.buildActivity(Voucher.class).setup().get();
        EditText code = voucher.findViewById(R.id.ed_number);
        clickNext(code);
        assertEquals("Enter Voucher Number", dialogText());
        code.setText("FBX5ALPHA");
        // The same code is submitted twice, yet the balance rises by five only once, so a voucher
        // adds credit only on its first use.
        clickNext(code);
        awaitAnswer();
        clickNext(code);
        awaitAnswer();
        assertEquals("Balance : 30.00", balance());

        // The icon opens the refill history with the type "Account Refill".
        voucher.findViewById(R.id.add).performClick();
        Intent history = shadowOf(voucher).getNextStartedActivity();
        assertEquals(History_number.class.getName(), history.getComponent().getClassName());
        assertEquals("Account Refill", history.getStringExtra("type"));
    }

    @Test
    public void refillHistoryShowsEachRefillInLocalTimeOrTheEmptyLabel() throws Exception {
        // The current defaults are saved before the zone is changed and restored in finally, so
        // other tests keep them even if this one fails.
        TimeZone utc = TimeZone.getDefault();
        Locale locale = Locale.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
        try {
            signIn(ALICE, ALICE_PASSWORD);
            Intent intent = new Intent().putExtra("type", "Account Refill");
            History_number history = Robolectric.buildActivity(History_number.class, intent).setup().get();
            ListView list = history.findViewById(R.id.list);
            await("refills", () -> list.getAdapter() != null);
            View row = list.getAdapter().getView(0, null, list);
            assertEquals("Card payment", text(row, R.id.tv_desc));
            assertEquals("$10.00", text(row, R.id.tv_type));
            // The row shows the refill's time converted to the New York zone.
            assertEquals("Apr 28, 2024 12:40 PM", text(row, R.id.tv_duration));
            assertEquals(2, list.getAdapter().getCount());

            // The record is moved two hours on the server. The Korean locale changes the month
            // name, so only the day, year and time are checked, and 12:05 in UTC shows as 08:05
            // AM, four hours behind.
            reseed("2024-04-20 10:05:00", "2024-04-20 12:05:00");
            Locale.setDefault(Locale.KOREA);
            History_number noon = Robolectric.buildActivity(History_number.class, intent).setup().get();
            ListView rows = noon.findViewById(R.id.list);
            await("refills", () -> rows.getAdapter() != null);
            String shown = text(rows.getAdapter().getView(1, null, rows), R.id.tv_duration);
            assertTrue(shown, shown.endsWith(" 20, 2024 08:05 AM"));
        } finally {
            TimeZone.setDefault(utc);
            Locale.setDefault(locale);
        }
        // An account with no refills shows the empty label.
        signIn("919990001234", "p8ZcLm3Tya");
        History_number none = Robolectric.buildActivity(History_number.class, new Intent().putExtra("type", "Account Refill")).setup().get();
        await("empty label", () -> none.findViewById(R.id.tv_noContacts).getVisibility() == View.VISIBLE);
    }

    Profile openProfile() {
        MainActivity main = MainScreensTest.openMain(ALICE, ALICE_PASSWORD);
        main.findViewById(R.id.lay_profile).performClick();
        Profile profile = Robolectric.buildActivity(Profile.class, shadowOf(main).getNextStartedActivity()).setup().get();
        EditText name = profile.findViewById(R.id.edit_name);
        // The name field fills only once the server's profile has arrived.
        await("profile", () -> name.length() > 0);
        return profile;
    }

    /**
     * An image from the app's own resources, used as the chosen photo.
     */
    static final File PHOTO = new File("src/main/res/mipmap/user.png");

    /** A null result stands for a camera that leaves the photo only in the file it is given. */
    void pickPhoto(Profile profile, int button, Intent result) throws IOException {
        profile.findViewById(R.id.pic).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent asked = shadowOf(profile).getNextStartedActivity();
        if (result == null) {
            // For a null result, the photo is copied to the path given as EXTRA_OUTPUT before the
            // result is delivered.
            Files.copy(PHOTO.toPath(), Paths.get(((Uri) asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), REPLACE_EXISTING);
        }
        shadowOf(profile).receiveResult(asked, Activity.RESULT_OK, result);
    }

    void updateAndAwaitTheServer(Profile profile) {
        // The update button is the view after the country field.
        clickNext(profile.findViewById(R.id.edit_country));
        await("update", () -> "Profile updated successfully".equals(ShadowToast.getTextOfLatestToast()));
    }

    static JSONObject serverProfile() throws Exception {
        // Posts the credentials straight to the profile endpoint, outside the app, and returns the
        // first record of its "data" array.
        HttpURLConnection c = (HttpURLConnection) new URL(Settings.Get_Profile).openConnection();
        c.setDoOutput(true);
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"key\":\"fbx-app-key-2024\",\"username\":\"" + ALICE + "\",\"passwd\":\"" + ALICE_PASSWORD + "\"}").getBytes());
        }
        // The "\\A" delimiter makes the Scanner return the whole response as one token.
        return new JSONObject(new Scanner(c.getInputStream()).useDelimiter("\\A").next()).getJSONArray("data").getJSONObject(0);
    }

    @Test
    public void profileShowsTheServersFieldsAndAnUpdateSendsThemWithAGalleryPhoto() throws Exception {
        Profile profile = openProfile();
        assertEquals("Alice Carter", text(profile.getWindow().getDecorView(), R.id.edit_name));
        // The balance is shown with a leading space.
        assertEquals(" 25.00", text(profile.getWindow().getDecorView(), R.id.edit_balance_usr));
        ((EditText) profile.findViewById(R.id.edit_city)).setText("Paris");
        MediaProviderStandIn.install();
        pickPhoto(profile, DialogInterface.BUTTON_NEGATIVE, new Intent().setData(MediaProviderStandIn.add(PHOTO)));
        updateAndAwaitTheServer(profile);

        // After a successful update the profile starts itself again; the new instance is built
        // from that intent.
        Intent again = shadowOf(profile).getNextStartedActivity();
        Profile shown = Robolectric.buildActivity(Profile.class, again).setup().get();
        EditText city = shown.findViewById(R.id.edit_city);
        await("new values", () -> city.getText().toString().equals("Paris"));
        // A non-empty ProfilePic on the server shows the photo was sent.
        assertFalse(serverProfile().getString("ProfilePic").isEmpty());
    }

    @Test
    public void aCameraPhotoIsSentWithTheUpdate() throws Exception {
        Profile profile = openProfile();
        pickPhoto(profile, DialogInterface.BUTTON_POSITIVE, new Intent().putExtra("data", Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888)));
        updateAndAwaitTheServer(profile);
        assertFalse(serverProfile().getString("ProfilePic").isEmpty());
    }

    @Test
    public void aCameraPhotoLeftOnlyInItsOutputFileIsSentWithTheUpdate() throws Exception {
        Profile profile = openProfile();
        // External storage is marked mounted so the camera can be given an output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        pickPhoto(profile, DialogInterface.BUTTON_POSITIVE, null);
        updateAndAwaitTheServer(profile);
        assertFalse(serverProfile().getString("ProfilePic").isEmpty());
    }

    @Test
    public void aGalleryPhotoGivenAsAFileIsSentWithTheUpdate() throws Exception {
        Profile profile = openProfile();
        pickPhoto(profile, DialogInterface.BUTTON_NEGATIVE, new Intent().setData(Uri.fromFile(PHOTO)));
        updateAndAwaitTheServer(profile);
        assertFalse(serverProfile().getString("ProfilePic").isEmpty());
    }

    @Test
    public void profileUpdateChecksNameEmailCityStateAndCountryInThatOrder() {
        Profile profile = openProfile();
        // The email field is listed twice: an invalid value is checked first, then an empty one.
        // Each field is restored after its check, so only one field is wrong at a time and the
        // messages follow the order in which they are checked.
        int[] fields = {R.id.edit_name, R.id.edit_email, R.id.edit_email, R.id.edit_city, R.id.edit_state, R.id.edit_country};
        String[] values = {"", "alice@", "", "", "", ""};
        String[] messages = {"Please enter name", "Please enter a valid email", "Please enter email", "Please enter city",
                "Please enter state", "Please enter country"};
        for (int i = 0; i < fields.length; i++) {
            EditText field = profile.findViewById(fields[i]);
            String kept = field.getText().toString();
            field.setText(values[i]);
            clickNext(profile.findViewById(R.id.edit_country));
            assertEquals(messages[i], dialogText());
            field.setText(kept);
        }
    }

    @Test
    public void termsLoadsTheTermsPageAndAsAddCreditOpensTheRefillHistory() {
        Terms terms = Robolectric.buildActivity(Terms.class).setup().get();
        assertEquals("Terms", text(terms.getWindow().getDecorView(), R.id.header_text));
        WebView page = terms.findViewById(R.id.webView);
        assertEquals("http://terms-host.example:8080/terms-and-conditions.php", shadowOf(page).getLastLoadedUrl());
        WebViewClient client = shadowOf(page).getWebViewClient();
        // A link on the terms host loads inside the WebView, while a link to another host starts
        // an outside viewer with that address.
        client.shouldOverrideUrlLoading(page, "http://terms-host.example:8080/refunds.php");
        assertEquals("http://terms-host.example:8080/refunds.php", shadowOf(page).getLastLoadedUrl());
        client.shouldOverrideUrlLoading(page, "https://elsewhere.example/");
        assertEquals("https://elsewhere.example/", shadowOf(terms).getNextStartedActivity().getDataString());
        // Finishing the page load is reported to the client by hand, as a real load would.
        client.onPageFinished(page, shadowOf(page).getLastLoadedUrl());

        Terms credit = Robolectric.buildActivity(Terms.class, new Intent().putExtra("AddCredit", true)).setup().get();
        assertEquals("Add Credit", text(credit.getWindow().getDecorView(), R.id.header_text));
        // The Add Credit variant shows no open progress dialog.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Its add button opens the refill history, as the Voucher screen's icon does.
        credit.findViewById(R.id.add).performClick();
        Intent history = shadowOf(credit).getNextStartedActivity();
        assertEquals(History_number.class.getName(), history.getComponent().getClassName());
        assertEquals("Account Refill", history.getStringExtra("type"));
    }
}
