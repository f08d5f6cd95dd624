/*
 * Robolectric tests for the sign-up flow. VerificationStep1 turns the typed national number into a
 * prefixed one and starts VerificationFinal with it in the "phoneNumberWpre" extra.
 * VerificationFinal registers the number, saves SIP credentials in the Preferences singleton and
 * starts MainActivity. The country prefix follows the network country and the country dialog,
 * which also updates the static Settings.C_name. A short number gets a refusal dialog, and the
 * terms link opens Terms.
 */
package com.fenbetix;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenbetix.Settings.AboutUs;
import com.fenbetix.Settings.Terms;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SignUpTest extends AppTest {

    @Test
    public void aNewNumberIsRegisteredItsCredentialsStoredAndMainOpens() {
        VerificationStep1 step1 = Robolectric.buildActivity(VerificationStep1.class).setup().get();
        ((EditText) step1.findViewById(R.id.ed_number)).setText("5555550199");
        step1.findViewById(R.id.verify).performClick();
        Intent toFinal = shadowOf(step1).getNextStartedActivity();
        // No network country is set here, so the prefix is the default "+1": "5555550199" becomes
        // "+15555550199".
        assertEquals("+15555550199", toFinal.getStringExtra("phoneNumberWpre"));

        VerificationFinal fin = Robolectric.buildActivity(VerificationFinal.class, toFinal).setup().get();
        // Registration finishes asynchronously, so the test polls until a SIP username is stored
        // before it looks for the next started activity.
        await("registration", () -> !Preferences.getInstance().getSip_username().isEmpty());
        assertEquals(MainActivity.class.getName(), shadowOf(fin).getNextStartedActivity().getComponent().getClassName());
        // The stored username is the prefixed number without its plus sign.
        assertEquals("15555550199", Preferences.getInstance().getSip_username());
        // The password comes from the server, so only its length of 10 is fixed.
        assertEquals(10, Preferences.getInstance().getSip_password().length());

        // The stored password is the server's: it answers the new user's profile.
        AboutUs about = Robolectric.buildActivity(AboutUs.class).setup().get();
        TextView balance = about.findViewById(R.id.edit_balance_usr);
        // The About screen fills in the balance asynchronously, so the test waits for the exact
        // text instead of reading it once.
        await("balance", () -> balance.getText().toString().equals("Balance : 1.00"));
    }

    @Test
    public void prefixComesFromTheNetworkCountryAndTheCountryDialog() {
        TelephonyManager tm = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        // The network country must be set before setup, because the prefix is chosen while the
        // screen is being created.
        shadowOf(tm).setNetworkCountryIso("gb");
        VerificationStep1 step1 = Robolectric.buildActivity(VerificationStep1.class).setup().get();
        TextView prefix = step1.findViewById(R.id.tv_prefix);
        assertEquals("+44", prefix.getText().toString());
        assertEquals("United Kingdom", Settings.C_name);

        step1.findViewById(R.id.spinner_countryImage).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.lv_country);
        // The position is looked up by label in Settings.temp, so the click does not depend on the
        // list order, as long as the dialog's rows follow that array.
        int india = Arrays.asList(Settings.temp).indexOf("India (+91)");
        shadowOf(list).performItemClick(india);
        assertEquals("+91", prefix.getText().toString());
        assertEquals("India", Settings.C_name);
    }

    @Test
    public void aShortNumberIsRefusedAndTheTermsLinkOpensTerms() {
        VerificationStep1 step1 = Robolectric.buildActivity(VerificationStep1.class).setup().get();
        ((EditText) step1.findViewById(R.id.ed_number)).setText("12345");
        step1.findViewById(R.id.verify).performClick();
        // "12345" has only five digits, so it is refused with a dialog and no activity is started.
        assertEquals("Please enter number to verify", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        step1.findViewById(R.id.btnTV_ter).performClick();
        assertEquals(Terms.class.getName(), shadowOf(step1).getNextStartedActivity().getComponent().getClassName());
    }
}
