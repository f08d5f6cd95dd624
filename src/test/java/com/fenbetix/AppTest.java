package com.fenbetix;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.fenbetix.Utils.Preferences;

import org.junit.After;
import org.junit.Before;
import org.pjsip.pjsua2.FarEnd;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.function.BooleanSupplier;

import stubs.ApiServer;
import stubs.ContactsProviderStandIn;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;
import static android.os.Looper.getMainLooper;

/**
 * The host of every test: the API server from its seed, an empty contacts provider, the far end
 * cleared and the app's static SIP state as on a fresh start.
 */
public abstract class AppTest {
    // A seeded user of stubs/data/api-store.json.
    static final String ALICE = "15555550123", ALICE_PASSWORD = "k3Fq9xLm2p";

    @Before
    public void startHost() {
        ApiServer.start();
        ApiServer.reset();
        ContactsProviderStandIn.install();
        FarEnd.clear();
        MainActivity.app = null;
        MainActivity.account = null;
        MainActivity.currentCall = null;
        MainActivity.lastRegStatus = "";
        MainActivity.AppContacts.clear();
    }

    /** Lets the requests a test leaves in flight answer within it, not in the next test. */
    @After
    public void drainNetwork() {
        await("network answers", () -> Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("AndroidNetworking"))
                .allMatch(t -> t.getState() == Thread.State.WAITING));
        shadowOf(getMainLooper()).idle();
    }

    static void signIn(String username, String password) {
        Preferences.getInstance().setSip_username(username);
        Preferences.getInstance().setSip_password(password);
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String dialogText() {
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    /** Runs the main looper until the condition holds: network answers arrive from other threads. */
    static void await(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting for " + what);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
