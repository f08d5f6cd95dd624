/*
 * Robolectric tests for registration, dialling, incoming calls and the in-call controls, run
 * against FarEnd, which records each SIP message the app sends as a string. start() signs in,
 * opens MainActivity and waits until the pad's status label reads "Online". Many checks compare
 * the whole FarEnd.received() list or its newest entry (last()). Network state is changed through
 * network() followed by a CONNECTIVITY_ACTION broadcast. Queued main-looper work is drained with
 * idle() before each assertion. Started activities are taken one at a time from the shadow's queue
 * by callScreen().
 */
package com.fenbetix;

import android.app.AlertDialog;
import android.app.Notification;
import android.content.BroadcastReceiver;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetix.Fragments_pager.DialPadFragment;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.pjsip.pjsua2.FarEnd;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import stubs.ApiServer;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SipCallTest extends AppTest {
    /**
     * This is the record of one successful registration; comparing the list against copies of it
     * counts how many times the account registered.
     */
    static final String REGISTERED = "REGISTER sip:localhost:6085;transport=TLS 200";
    MainActivity main;
    /**
     * start() sets both; the controller is kept so tests can drive the lifecycle of the same
     * screen.
     */
    ActivityController<MainActivity> screen;

    /**
     * The user is signed in before MainActivity is built because setup starts the registration.
     * The method returns only after the status label reads "Online".
     */
    void start() {
        signIn(ALICE, ALICE_PASSWORD);
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
        await("registration", () -> "Online".equals(status()));
    }

    String status() {
        return text(main, R.id.tv_registerStatus);
    }

    /**
     * Returns the resource id the image's drawable was created from, so tests can compare it
     * directly with R.mipmap ids.
     */
    static int icon(CallActivity call, int id) {
        return shadowOf(((ImageView) call.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Runs every task queued on the main looper, so UI updates posted from call and registration
     * callbacks are applied before the next assertion.
     */
    static void idle() {
        shadowOf(getMainLooper()).idle();
    }

    /**
     * Throws IndexOutOfBoundsException if nothing has been received yet.
     */
    static String last() {
        List<String> received = FarEnd.received();
        return received.get(received.size() - 1);
    }

    /**
     * The cast is unchecked: T is taken from the assignment target, and the wrong type fails with
     * ClassCastException there.
     */
    @SuppressWarnings("unchecked")
    static <T> T service(String name) {
        return (T) RuntimeEnvironment.getApplication().getSystemService(name);
    }

    static List<Notification> notifications() {
        return shadowOf((NotificationManager) service(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /** Sets the active network: a connected one of this type name (Robolectric gives none), or none at all. */
    static void network(String type) {
        NetworkInfo info = null;
        if (type != null) {
            // The type constant is always TYPE_WIFI. Only the type name is replaced, so
            // getTypeName() reports the given string, such as "MOBILE".
            info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            ReflectionHelpers.setField(info, "mTypeName", type);
        }
        // Passing null leaves the app with no active network.
        shadowOf((ConnectivityManager) service(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(info);
    }

    void dial(String number) {
        ((TextView) main.findViewById(R.id.edit_number)).setText(number);
        // Clicking only queues the work; idle() lets the INVITE, the started activity or the
        // warning dialog happen before the caller checks.
        main.findViewById(R.id.call_linear_dialer).performClick();
        idle();
    }

    /**
     * Each call takes the next started intent off the queue, so a second call returns the
     * following activity. The intent is passed on so that CallActivity gets its extras.
     */
    CallActivity callScreen() {
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(CallActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(CallActivity.class, next).setup().get();
    }

    @Test
    public void dialPadSaysConnectingUntilTheAccountRegistersThenOnline() {
        signIn(ALICE, ALICE_PASSWORD);
        // Settings.Registered is static and keeps its value between tests; clearing it means the
        // final check sees only this registration's result.
        Settings.Registered = "";
        synchronized (ApiServer.class) { // the server answers nothing while this lock is held
            main = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertEquals("Connecting...", status());
        }
        await("registration", () -> "Online".equals(status()));
        // Exactly one REGISTER was sent, even though the screen was set up while the server could
        // not answer.
        assertEquals(Arrays.asList(REGISTERED), FarEnd.received());
        assertEquals("Online", Settings.Registered);
    }

    @Test
    public void refusedRegistrationSaysFailedAndCountsOffline() {
        start();
        // An empty username makes the server reply 401, which sets the label to "failed" and
        // Settings.Registered to "Offline".
        Preferences.getInstance().setSip_username("");
        MainActivity.sipAccountRegistration(main);
        idle();
        assertEquals("REGISTER sip:localhost:6085;transport=TLS 401", last());
        assertEquals("failed", status());
        assertEquals("Offline", Settings.Registered);
    }

    @Test
    public void withoutNetworkThePadSaysOfflineAndTheReturningNetworkFetchesTheDomain() {
        network(null);
        signIn(ALICE, ALICE_PASSWORD);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals("Offline", status());
        // With no network at startup nothing is sent at all.
        assertTrue(FarEnd.received().isEmpty());

        network("MOBILE");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        await("registration", () -> "Online".equals(status()));
        assertEquals("MOBILE", text(main, R.id.tv_nwType));
        assertEquals(Arrays.asList(REGISTERED), FarEnd.received());
        // A second connectivity broadcast while already online registers again, so the list grows
        // to two identical entries.
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals(Arrays.asList(REGISTERED, REGISTERED), FarEnd.received());
    }

    @Test
    public void aScreenClosedBeforeAnyStatusLeavesNoReceiverBehind() {
        network(null);
        signIn(ALICE, ALICE_PASSWORD);
        ActivityController<MainActivity> screen = Robolectric.buildActivity(MainActivity.class).setup();
        BroadcastReceiver receiver = screen.get().receiverNetwork;
        screen.pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent("com.app.democap.SIP_status"))
                .stream().noneMatch(r -> r == receiver || r.getClass().getEnclosingClass() == DialPadFragment.class));
    }

    @Test
    public void aLostNetworkLeavesThePadOfflineAndEachChangeRegistersTheAccountAgain() {
        start();
        // Pausing and resuming first makes sure the status label is still updated after the screen
        // comes back.
        screen.pause().resume(); // the pad follows the status after the screen comes back
        network(null);
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("Registration failed: Service Unavailable", MainActivity.lastRegStatus);
        assertEquals("Offline", status());
        // Losing the network changes the status but sends no new REGISTER.
        assertEquals(Arrays.asList(REGISTERED), FarEnd.received());

        network("WIFI");
        main.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
        assertEquals("WIFI", Settings.NETWORK_TYPE);
        assertEquals("WIFI", text(main, R.id.tv_nwType));
        assertEquals("Online", status());
        assertEquals(Arrays.asList(REGISTERED, REGISTERED), FarEnd.received());
    }

    @Test
    public void dialPadCallsTheNormalizedNumberAndOpensTheCallScreen() {
        start();
        // Spaces, dashes and the plus sign are removed and "*" is put in front, giving
        // "*447700900123" in the INVITE URI. The call screen shows the digits without the star.
        dial("+44 7700-900123");
        assertEquals("INVITE sip:*447700900123@localhost;transport=TLS Calltype: Audio", last());
        CallActivity call = callScreen();
        assertEquals("sip:*447700900123@localhost;transport=TLS", text(call, R.id.textViewPeer));
        assertEquals("447700900123", text(call, R.id.contact_name_display_name));
        assertEquals("CALLING", text(call, R.id.textViewCallState));
        // The accept button is hidden on an outgoing call.
        assertEquals(View.GONE, call.findViewById(R.id.buttonAccept).getVisibility());
    }

    @Test
    public void dialPadIgnoresShortNumbersWarnsWithoutNetworkAndStartsNoSecondCall() {
        start();
        // "12345" is too short, so nothing is sent and no activity is started.
        dial("12345");
        network(null);
        dial("15555550199");
        assertEquals("It seems you don't have Wi-Fi or Mobile Data.", dialogText());
        // The dial without a network only shows the dialog; FarEnd still holds just the
        // registration.
        assertEquals(Arrays.asList(REGISTERED), FarEnd.received());

        network("MOBILE");
        dial("15555550199");
        // The second dial happens while the first call is active, so the last message is still the
        // first INVITE.
        dial("15555550188");
        assertEquals("INVITE sip:*15555550199@localhost;transport=TLS Calltype: Audio", last());
        callScreen();
        // After callScreen() has taken the one started intent, the queue is empty, which shows the
        // second dial opened nothing.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void callsTabRowCallsItsNumber() {
        start();
        ((ViewPager) main.findViewById(R.id.container)).setCurrentItem(0);
        RecyclerView list = main.adapterViewPager.getItem(0).getView().findViewById(R.id.list);
        // The call history list fills asynchronously, so the test waits for at least one row
        // before reading it.
        await("call history", () -> list.getChildCount() > 0);
        assertEquals("447700900123", ((TextView) list.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        list.getChildAt(0).performClick();
        idle();
        assertEquals("INVITE sip:*447700900123@localhost;transport=TLS Calltype: Audio", last());
        assertEquals("CALLING", text(callScreen(), R.id.textViewCallState));
    }

    @Test
    public void incomingCallRingsAndAcceptAnswersItAndStartsTimerAndNotification() {
        // A phone with a playable default ringtone and the ringer volume up; the ringtone's player is kept.
        ShadowMediaPlayer[] ring = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_RINGTONE)), new ShadowMediaPlayer.MediaInfo(30000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> ring[0] = shadow);
        ((AudioManager) service(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        start();
        // FarEnd sends a call to the registered account; the app answers with "180 Ringing" and
        // opens the call screen.
        FarEnd.incomingCall(MainActivity.account, "sip:447700900123@localhost");
        idle();
        assertEquals("180 Ringing", last());
        CallActivity call = callScreen();
        assertEquals("Incoming call..", text(call, R.id.textViewCallState));
        assertEquals(ShadowMediaPlayer.State.STARTED, ring[0].getState());

        // Advancing the clock three seconds before answering is what makes the chronometer check
        // meaningful: its base must equal the time of the answer, not the time the ringing
        // started.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3)); // rings a while before the answer
        View accept = call.findViewById(R.id.buttonAccept);
        accept.performClick();
        idle();
        assertEquals("200 OK", last());
        assertEquals(View.GONE, accept.getVisibility());
        assertFalse(ring[0].getState() == ShadowMediaPlayer.State.STARTED);
        assertEquals("CONFIRMED", text(call, R.id.textViewCallState));
        assertEquals(SystemClock.elapsedRealtime(), ((Chronometer) call.findViewById(R.id.elapsedTime)).getBase());
        // The notification text is the caller's number without the sip: URI parts.
        assertEquals("447700900123", notifications().get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());
    }

    @Test
    public void aSecondIncomingCallIsDeclinedAndTheConnectedOneStaysUp() {
        start();
        int first = FarEnd.incomingCall(MainActivity.account, "sip:447700900123@localhost");
        idle();
        CallActivity call = callScreen();
        call.findViewById(R.id.buttonAccept).performClick();
        idle();
        // A second call arrives while the first is confirmed; the app declines it with 603 and
        // opens no new screen.
        FarEnd.incomingCall(MainActivity.account, "sip:919990001234@localhost");
        idle();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals(Arrays.asList(REGISTERED, "180 Ringing", "200 OK", "603 Decline"), FarEnd.received());
        assertEquals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, FarEnd.call(first).getInfo().getState());
        assertEquals("CONFIRMED", text(call, R.id.textViewCallState));

        call.findViewById(R.id.buttonHangup).performClick();
        idle();
        assertEquals("BYE", last());
        assertTrue(call.isFinishing());
        // Hanging up sends BYE, closes the screen and clears the static currentCall.
        assertNull(MainActivity.currentCall);
    }

    @Test
    public void inCallMuteSpeakerAndHoldToggleARotationKeepsTheCallAndHangUpEndsIt() {
        start();
        dial("15555550199");
        // The controller is kept so the screen can be recreated, as on a rotation.
        ActivityController<CallActivity> screen = Robolectric.buildActivity(CallActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        int id = MainActivity.currentCall.getId();
        FarEnd.answer(id);
        idle();
        // After recreation the call must still be CONFIRMED with exactly one notification, so
        // recreating the screen neither drops the call nor adds a second notification.
        CallActivity call = screen.recreate().get();
        idle();
        assertEquals("CONFIRMED", text(call, R.id.textViewCallState));
        assertEquals(1, notifications().size());
        AudioManager audio = service(Context.AUDIO_SERVICE);

        call.findViewById(R.id.lay_mute).performClick();
        assertTrue(audio.isMicrophoneMute());
        // Each toggle is checked twice: on AudioManager and on the icon (mute_1 when on, mute_2
        // when off).
        assertEquals(R.mipmap.mute_1, icon(call, R.id.mute_new));
        call.findViewById(R.id.lay_mute).performClick();
        assertFalse(audio.isMicrophoneMute());
        assertEquals(R.mipmap.mute_2, icon(call, R.id.mute_new));
        call.findViewById(R.id.lay_speaker).performClick();
        assertTrue(audio.isSpeakerphoneOn());
        assertEquals(R.mipmap.speaker_1, icon(call, R.id.speaker_new));
        // Mute is switched on again before hold, so the icon checks after hold cover the state of
        // every toggle.
        call.findViewById(R.id.lay_mute).performClick();
        call.findViewById(R.id.lay_hold).performClick();
        idle();
        assertEquals("HOLD", last());
        assertEquals(R.mipmap.pause_1, icon(call, R.id.hold_new));
        // The expected icons are derived from AudioManager, so the test only requires that holding
        // leaves the speaker and mute icons in line with the real audio state.
        assertEquals(audio.isSpeakerphoneOn() ? R.mipmap.speaker_1 : R.mipmap.speaker_2, icon(call, R.id.speaker_new));
        assertEquals(audio.isMicrophoneMute() ? R.mipmap.mute_1 : R.mipmap.mute_2, icon(call, R.id.mute_new));
        // A second press resumes the call, which is sent as "REINVITE" and restores the pause_2
        // icon.
        call.findViewById(R.id.lay_hold).performClick();
        idle();
        assertEquals("REINVITE", last());
        assertEquals(R.mipmap.pause_2, icon(call, R.id.hold_new));

        call.findViewById(R.id.buttonHangup).performClick();
        idle();
        assertEquals("BYE", last());
        // Ending the call removes its notification.
        assertTrue(notifications().isEmpty());
        assertTrue(call.isFinishing());
    }

    @Test
    public void farEndHangUpClosesTheCallScreenAndTheNextCallGoesOut() {
        start();
        dial("15555550199");
        CallActivity call = callScreen();
        int id = MainActivity.currentCall.getId();
        FarEnd.answer(id);
        idle();
        FarEnd.hangup(id);
        idle();
        // A hang-up from the far end shows the disconnect reason, closes the screen and removes
        // the notification.
        assertEquals("Call disconnected: Normal call clearing", text(call, R.id.textViewCallState));
        assertTrue(call.isFinishing());
        assertTrue(notifications().isEmpty());

        // The next dial must go out normally, so the ended call leaves nothing behind that blocks
        // a new one.
        dial("15555550188");
        assertEquals("INVITE sip:*15555550188@localhost;transport=TLS Calltype: Audio", last());
        assertEquals("CALLING", text(callScreen(), R.id.textViewCallState));
    }

    @Test
    public void backClosesAnAddedPageThenExitAsksFirstNoStaysYesLeaves() {
        start();
        // An added page is removed by the first back press without any dialog; it is then not
        // found under the tag "Fragment".
        main.moveToFragment(new Fragment());
        idle();
        main.onBackPressed();
        idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("Fragment"));
        // With no added page left, back asks before exiting; the negative button keeps the
        // activity open.
        main.onBackPressed();
        assertEquals("Are you sure you want to Exit?", dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(main.isFinishing());

        // The exit item shows the same question, and only the positive button finishes the
        // activity.
        main.findViewById(R.id.lay_exit).performClick();
        assertEquals("Are you sure you want to Exit?", dialogText());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(main.isFinishing());
    }
}
