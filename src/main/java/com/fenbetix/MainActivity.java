/*
 * Runs the main dialer screen: a four-page ViewPager tied to a bottom navigation bar, plus the
 * pjsua2 SIP app, account and current call, all shared through static fields. On start, if the
 * network is up, it posts the stored credentials to the domain API. A non-empty reply registers
 * the network/SIP-status receiver, builds the SIP account in appconfig, stores the SIP domain and
 * then calls sipAccountRegistration, which needs the accCfg and account that appconfig sets. The
 * MyAppObserver callbacks mostly post messages to a Handler whose callback is handleMessage, which
 * starts calls, tracks Online/Offline and forwards call events to CallActivity.handler_. It also
 * uploads the device's phone numbers to the contact API and keeps the matching device contacts in
 * AppContacts.
 */
package com.fenbetix;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.design.internal.BottomNavigationMenuView;
import android.support.design.widget.BottomNavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.github.tamir7.contacts.Query;
import com.fenbetix.Fragments_pager.CallHistoryFragment;
import com.fenbetix.Fragments_pager.ContactFragment;
import com.fenbetix.Fragments_pager.DialPadFragment;
import com.fenbetix.Fragments_pager.FavouriteFragment;
import com.fenbetix.Fragments_pager.SettingsFragment;
import com.fenbetix.Utils.BottomNavigationViewHelper;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.pjsip.pjsua2.AccountConfig;
import org.pjsip.pjsua2.AuthCredInfo;
import org.pjsip.pjsua2.AuthCredInfoVector;
import org.pjsip.pjsua2.CallInfo;
import org.pjsip.pjsua2.CallOpParam;
import org.pjsip.pjsua2.CallSetting;
import org.pjsip.pjsua2.OnInstantMessageParam;
import org.pjsip.pjsua2.SipHeader;
import org.pjsip.pjsua2.SipHeaderVector;
import org.pjsip.pjsua2.StringVector;
import org.pjsip.pjsua2.pjmedia_srtp_use;
import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class MainActivity extends FragmentActivity implements Handler.Callback, MyAppObserver {

    /**
     * Holds the last text built by notifyRegState, such as "Registration successful" or
     * "Registration failed: <reason>". handleMessage and setupViewPager compare it, ignoring case,
     * with "Registration successful" to choose Online or Offline, and sipAccountRegistration
     * clears it to empty before each account update.
     */
    public static String lastRegStatus = "";
    public static ArrayList<HashMap<String, Object>> Ratelist = new ArrayList<>();
    /**
     * Holds the one active call. makeCall and the incoming-call branch of handleMessage refuse a
     * second call while this is non-null, and notifyCallState clears it once the tracked call
     * reaches DISCONNECTED.
     */
    public static MyCall currentCall = null;
    /**
     * Set by appconfig and then changed in place by sipAccountRegistration before it is passed to
     * account.modify, so appconfig must run first.
     */
    public static AccountConfig accCfg;
    /**
     * Holds device contacts whose numbers matched a phone returned by the contact API. It is
     * cleared before each request and refilled in the response callback.
     */
    public static ArrayList<Contact> AppContacts = new ArrayList<>();
    /**
     * Created at most once by appconfig. handleMessage deinitialises it on message code 0 before
     * killing the process.
     */
    public static MyApp app;
    public static MyAccount account;
    public static ProgressDialog progressDialog = null;
    public static Context mcontext;
    public static ContentResolver resolver;
    public static Cursor phones, email;
    /**
     * Holds the "data" array of the last contact API reply, or null when that array was empty or
     * the request failed.
     */
    public static JSONArray jsonArray = null;
    private static MainActivity mInstance;
    public ViewPagerAdapter adapterViewPager;
    ArrayList<Map<String, String>> buddyList;
    /**
     * Constructed with this activity as its callback, so every message posted by the notify
     * methods ends up in handleMessage on the thread that created the activity.
     */
    private final Handler handler = new Handler(this);
    private BottomNavigationView bottomNavigationView;
    private ViewPager mViewPager;
    // Set when receiverNetwork is registered, so it is registered once and onDestroy unregisters
    // it.
    private boolean isReceiverNetwork = false;
    String TAG = "MainActivity";

    /**
     * Maps each menu id to a page index, 0 to 3, in the same order the pages are added in
     * setupViewPager. Returning false leaves the checked state alone, because onPageSelected sets
     * it instead.
     */
    private BottomNavigationView.OnNavigationItemSelectedListener mOnNavigationItemSelectedListener
            = new BottomNavigationView.OnNavigationItemSelectedListener() {

        @Override
        public boolean onNavigationItemSelected(@NonNull MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_call:
                    mViewPager.setCurrentItem(0);
                    break;

                case R.id.action_contact:
                    mViewPager.setCurrentItem(1);
                    break;

                case R.id.action_keypad:
                    mViewPager.setCurrentItem(2);
                    break;

                case R.id.action_settings:
                    mViewPager.setCurrentItem(3);
                    break;
            }
            return false;
        }
    };

    /**
     * Holds the last item checked by onPageSelected. It stays null until the first page change,
     * and in that case item 0 is unchecked instead.
     */
    MenuItem prevMenuItem;
    private ViewPager.OnPageChangeListener viewPagerListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (prevMenuItem != null) {
                prevMenuItem.setChecked(false);
            } else {
                bottomNavigationView.getMenu().getItem(0).setChecked(false);
            }
            Utils.e("page", "onPageSelected: " + position);
            bottomNavigationView.getMenu().getItem(position).setChecked(true);
            prevMenuItem = bottomNavigationView.getMenu().getItem(position);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // The static context is set only by the first instance and is kept across later
        // recreations.
        if (mcontext == null) {
            mcontext = MainActivity.this;
        }
        // When online, the domain is fetched at once. When offline, the receiver is registered so
        // that a later NetworkStatus broadcast calls getDomain.
        if (Utils.isNetworkAvailable(this)) {
            getDomain(MainActivity.this);
        } else {
            IntentFilter intent = new IntentFilter();
            intent.addAction("com.app.democap.NetworkStatus");
            intent.addAction("com.app.democap.SIP_status");
            registerReceiver(receiverNetwork, intent);
            isReceiverNetwork = true;
        }

        setContentView(R.layout.activity_main);
        mViewPager = (ViewPager) findViewById(R.id.container);


        bottomNavigationView = (BottomNavigationView) findViewById(R.id.bottom_navigation);
        bottomNavigationView.setOnNavigationItemSelectedListener(mOnNavigationItemSelectedListener);

        BottomNavigationMenuView menuView = (BottomNavigationMenuView) bottomNavigationView.getChildAt(0);
        BottomNavigationViewHelper.disableShiftMode(bottomNavigationView);


        // Resizes every tab icon to 25dp. applyDimension turns dp into pixels, so at a display
        // density of 2.0 each icon becomes 50 by 50 pixels.
        for (int i = 0; i < menuView.getChildCount(); i++) {
            final View iconView = menuView.getChildAt(i).findViewById(R.id.icon);
            final ViewGroup.LayoutParams layoutParams = iconView.getLayoutParams();
            final DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
            layoutParams.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
            layoutParams.width = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, displayMetrics);
            iconView.setLayoutParams(layoutParams);
        }

        // The page listener is attached before setupViewPager, so its setCurrentItem(2) also
        // checks the Keypad menu item.
        mViewPager.addOnPageChangeListener(viewPagerListener);

        setupViewPager(mViewPager);

        // Contacts must be initialised before ContactList runs its queries.
        Contacts.initialize(this);
        ContactList(this);
    }

    /**
     * Joins every phone number of every device contact into one comma-separated string with a
     * trailing comma; numbers A, B and C give "A,B,C,". It posts that string with the SIP
     * credentials and device token to the contact API. Each returned "ActualPhone" is turned into
     * a search term by Utils.getLast9digitNumber, and device contacts whose number contains that
     * term are appended to AppContacts.
     */
    public void ContactList(Context context){

        Contacts.initialize(context);

        List<Contact> deviceContacts = Contacts.getQuery().find();
        StringBuilder contactBuilder = new StringBuilder();

        if (deviceContacts != null) {
            for (int i = 0; i < deviceContacts.size(); i++) {
                if (deviceContacts.get(i).getPhoneNumbers().size() > 0) {
                    for (int j = 0; j < deviceContacts.get(i).getPhoneNumbers().size(); j++) {
                        String phoneNumber = deviceContacts.get(i).getPhoneNumbers().get(j).getNumber();
                        contactBuilder.append(phoneNumber);
                        contactBuilder.append(",");
                    }
                }
            }
        }

        Utils.getDeviceTokenID(context);
        JSONObject jsonOb = new JSONObject();
        try {

            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("contact", contactBuilder.toString());
            jsonOb.put("device_token", Settings.deviceTokenID);
            jsonOb.put("device_token_voip", "1504f615fbad531f8e8c422b9bef78c3564145541");
            jsonOb.put("version", "Android V1.0");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Clearing happens before the request is sent, so AppContacts stays empty until the
        // response arrives.
        AppContacts.clear();
        Log.e(TAG, TAG + "onReceived response----");
        AndroidNetworking.post(Settings.Contact_API).addHeaders("Accept", "application/json").addJSONObjectBody(jsonOb).setTag("test").setPriority(Priority.MEDIUM).build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject response) {
                Log.e(TAG, " onReceived response : User_Visibiltydfdfdfdf " + response);
                try {
                    // getJSONArray throws when "data" is missing. The catch then leaves jsonArray
                    // as it was and still runs setadapter.
                    if (response.getJSONArray("data").length() > 0) {
                        jsonArray = response.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jobj = jsonArray.getJSONObject(i);
                            if (jobj.has("ActualPhone")) {
                                String phone = jobj.getString("ActualPhone");
                                Query q = Contacts.getQuery();
                                q.whereContains(Contact.Field.PhoneNumber, Utils.getLast9digitNumber(phone));
                                List<Contact> contact = q.find();
                                if (contact != null && contact.size() > 0) {
                                    AppContacts.addAll(contact);
                                }

                            }


                        }
                        Log.e(TAG, " onReceived response : User_Visibilty 222--" + AppContacts.size());

                    } else {
                        jsonArray = null;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Runs after a successful reply and after a JSON error, but not from onError.
                com.fenbetix.Contacts.setadapter();

            }

            @Override
            public void onError(ANError error) {

                // On a failed request only jsonArray is reset; AppContacts stays empty because it
                // was cleared before the request.
                jsonArray = null;
                Log.e(TAG, " onReceived response : User_Visibilty " + error.getErrorBody());

            }
        });

    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (isReceiverNetwork) {
                unregisterReceiver(receiverNetwork);
            }
        } catch (Exception ignore) {
            Utils.e("MainActivity", "unregisterReceiver_onStop>>>"+ignore);
        }
    }

    /**
     * Listens for both actions but acts only on NetworkStatus. With an existing account it
     * registers again; with no account yet and the network up, it retries getDomain. SIP_status
     * broadcasts, sent by handleMessage, are only logged here.
     */
    BroadcastReceiver receiverNetwork = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_00" + intent.getAction());
            if (intent.getAction().equalsIgnoreCase("com.app.democap.NetworkStatus")) {
                Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__NetworkStatus" + intent.getExtras().getString("NetworkStatus"));
                if (MainActivity.account != null) {
                    try {
                        MainActivity.account.setRegistration(true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    if (Utils.isNetworkAvailable(context)) {
                        getDomain(context);
                    }

                }
            }

        }
    };

    /**
     * Posts the key and SIP credentials. It goes on only when ResponseText is not "No records
     * found" and "data" has at least one entry. Then it registers the receiver if needed, runs
     * appconfig, stores the first entry's sip_domain and registers the account, in that order,
     * because the registration builds its URIs from the stored domain and needs the account from
     * appconfig.
     */
    private void getDomain(final Context context) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            Utils.e(TAG, "response----getDomain_API_jsonOb>>>");
        } catch (Exception e) {

            Utils.e(TAG, "response----getDomain_API_jsonOb_ex>>>" + e);
        }
        AndroidNetworking.post(Settings.getDomainAPI)
                .addJSONObjectBody(jsonOb)
                .setTag("Domain-api").setPriority(Priority.HIGH).build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----getDomain_API>>>" + response.toString());
                        try {

                            if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                if (response.getJSONArray("data").length() > 0) {
                                    IntentFilter intent = new IntentFilter();
                                    intent.addAction("com.app.democap.NetworkStatus");
                                    intent.addAction("com.app.democap.SIP_status");
                                    // The receiver may already be registered by onCreate after
                                    // starting offline, so this check keeps it from being
                                    // registered twice.
                                    if (!isReceiverNetwork) {
                                        registerReceiver(receiverNetwork, intent);
                                    }
                                    isReceiverNetwork = true;
                                    appconfig();
                                    Settings.DEFAULT_SERVER_ADDRIP = response.getJSONArray("data").getJSONObject(0).getString("sip_domain");
                                    Utils.e(TAG, "response----getDomain_API--->>>" + Settings.DEFAULT_SERVER_ADDRIP);
                                    sipAccountRegistration(MainActivity.this);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError error) {
                        Utils.e(TAG, "response----ANError---getDomain_API>>>" + error.getErrorBody());

                    }
                });
    }

    /**
     * Adds four pages whose order matches the navigation ids, then opens on the Keypad page at
     * index 2. An offscreen limit of 4 keeps all four fragments alive while paging. The status
     * label is set only if DialPadFragment.tv_registerStatus already exists.
     */
    private void setupViewPager(ViewPager viewPager) {
        adapterViewPager = new ViewPagerAdapter(getSupportFragmentManager());
        adapterViewPager.addFragment(new CallHistoryFragment(), "Calls");
        adapterViewPager.addFragment(new FavouriteFragment(), "Contacts");
        adapterViewPager.addFragment(new DialPadFragment(), "Keypad");
        adapterViewPager.addFragment(new SettingsFragment(), "Settings");
        viewPager.setAdapter(adapterViewPager);
        viewPager.setOffscreenPageLimit(4);
        viewPager.setCurrentItem(2);

        if (!lastRegStatus.isEmpty() && lastRegStatus.equalsIgnoreCase("Registration successful")) {

            if (DialPadFragment.tv_registerStatus != null) {
                DialPadFragment.tv_registerStatus.setText("Online");
            }

        } else {
            if (DialPadFragment.tv_registerStatus != null) {
                DialPadFragment.tv_registerStatus.setText("Offline");
            }
        }
    }

    /**
     * These are the codes for handler messages; the same codes are used when forwarding to
     * CallActivity.handler_. Code 0 is handled separately in handleMessage as a shutdown.
     */
    public class MSG_TYPE {
        public final static int INCOMING_CALL = 1;
        public final static int CALL_STATE = 2;
        public final static int REG_STATE = 3;
        public final static int BUDDY_STATE = 4;
        public final static int CALL_MEDIA_STATE = 5;
        public final static int INCOMING_MESSAGE = 6;
        public final static int CHANGE_NETWORK = 7;
    }

    /**
     * Creates MyApp once, with the app's files directory. If it has no accounts, it builds a
     * config with the placeholder identity sip:localhost, ICE on, no automatic video, mandatory
     * SRTP and secure signalling set to 1, and adds it. Otherwise it reuses the first account and
     * its cfg. The real identity is filled in later by sipAccountRegistration.
     */
    public void appconfig() {
        if (app == null) {
            app = new MyApp();
            app.init(this, getFilesDir().getAbsolutePath());
        }

        if (app.accList.size() == 0) {
            accCfg = new AccountConfig();
            accCfg.setIdUri("sip:localhost");

            accCfg.getNatConfig().setIceEnabled(true);
            accCfg.getVideoConfig().setAutoTransmitOutgoing(false);
            accCfg.getVideoConfig().setAutoShowIncoming(false);
            accCfg.getMediaConfig().setSrtpUse(pjmedia_srtp_use.PJMEDIA_SRTP_MANDATORY);
            accCfg.getMediaConfig().setSrtpSecureSignaling(1);
            account = app.addAcc(accCfg);
        } else {
            account = app.accList.get(0);
            accCfg = account.cfg;
        }
    }


    public static void sipAccountRegistration(Context context) {
        com.fenbetix.Utils.Log.e("username", "username----");

        Utils.getLoginCredentials(context);
        com.fenbetix.Utils.Log.e("DEFAULTSERVER", "DEFAULTSERVER>>>" + Settings.DEFAULT_SERVER_ADDRIP);
        String username = Preferences.getInstance().getSip_username();
        String password = Preferences.getInstance().getSip_password();
        String idUri = "sip:" + username + "@" + Settings.DEFAULT_SERVER_ADDRIP + ";transport=TLS";
        String regUri = "sip:" + Settings.DEFAULT_SERVER_ADDRIP + ":" + "6085" + ";transport=TLS";
        accCfg.setIdUri(idUri);
        accCfg.getRegConfig().setRegistrarUri(regUri);

        AuthCredInfoVector creds = accCfg.getSipConfig().getAuthCreds();
        creds.clear();
        // With an empty username the credential list stays empty.
        if (username.length() != 0)
            creds.add(new AuthCredInfo("Digest", "*", username, 0, password));

        // The proxy list is reset to just the registrar URI.
        StringVector proxy = accCfg.getSipConfig().getProxies();
        proxy.clear();
        if (regUri.length() != 0)
            proxy.add(regUri);
        accCfg.getNatConfig().setIceEnabled(true);
        // Clearing the status makes later checks read Offline until notifyRegState reports a new
        // result.
        MainActivity.lastRegStatus = "";
        try {
            account.modify(accCfg);
        } catch (Exception ignored) {

        }
    }


    @Override
    public void notifyIncomingCall(MyCall call) {

        Message.obtain(handler, MSG_TYPE.INCOMING_CALL, call).sendToTarget();

    }


    @Override
    public void notifyRegState(pjsip_status_code code, String reason,
                               int expiration) {
        String msg_str = "";
        if (expiration == 0)
            msg_str += "Unregistration";
        else
            msg_str += "Registration";
        if (code.swigValue() / 100 == 2)
            msg_str += " successful";
        else
            msg_str += " failed: " + reason;


        Message.obtain(handler, MSG_TYPE.REG_STATE, msg_str).sendToTarget();

    }

    @Override
    public void notifyChangeNetwork() {
        Message.obtain(handler, MSG_TYPE.CHANGE_NETWORK, null).sendToTarget();
    }


    @Override
    public void notifyCallState(MyCall call) {


        if (currentCall == null || call.getId() != currentCall.getId())
            return;

        CallInfo ci = null;
        try {
            ci = call.getInfo();
        } catch (Exception ignored) {
        }

        Message.obtain(handler, MSG_TYPE.CALL_STATE, ci).sendToTarget();

        if (ci != null && ci.getState() == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            currentCall = null;
        }
    }

    @Override
    public void notifyIncomingmessage(OnInstantMessageParam param) {
        Utils.e("Messagerecive", "Messagerecive second point -----" + param.getMsgBody());
        Message.obtain(handler, MSG_TYPE.INCOMING_MESSAGE, param).sendToTarget();

    }

    @Override
    public void notifyCallMediaState() {
        Message.obtain(handler, MSG_TYPE.CALL_MEDIA_STATE, null).sendToTarget();
    }

    @Override
    public void notifyBuddyState(MyBuddy buddy) {
        Message.obtain(handler, MSG_TYPE.BUDDY_STATE, buddy).sendToTarget();
    }

    @Override
    public boolean handleMessage(Message m) {
        String actualStatus = lastRegStatus;
        // Code 0 shuts down pjsua, finishes the activity and then kills the whole process.
        if (m.what == 0) {

            app.deinit();
            finish();
            // Force destroy to avoid wrong settings
            Runtime.getRuntime().gc();
            android.os.Process.killProcess(android.os.Process.myPid());

        } else if (m.what == MSG_TYPE.INCOMING_CALL) {

            final MyCall call = (MyCall) m.obj;
            CallOpParam prm = new CallOpParam();
            try {
                com.fenbetix.Utils.Log.e("cPtr", "cPtr---" + call.hasMedia());
            } catch (Exception e) {
                com.fenbetix.Utils.Log.e("cPtr", "cPtr---Exception" + e);
            }
            // While a call is active, the new incoming call is deleted and the method returns
            // early, skipping the status update below.
            if (currentCall != null) {
                call.delete();
                return true;
            }


            // Answers with 180 Ringing rather than accepting, so the call only starts ringing
            // before CallActivity is shown.
            prm.setStatusCode(pjsip_status_code.PJSIP_SC_RINGING);

            try {
                call.answer(prm);
            } catch (Exception ignored) {
            }


            currentCall = call;
            showCallActivity();


        } else if (m.what == MSG_TYPE.CALL_STATE) {

            // The CallInfo may be null when notifyCallState could not read it; it is forwarded
            // unchanged.
            CallInfo ci = (CallInfo) m.obj;

            //Update UI
            if (CallActivity.handler_ != null) {
                Message.obtain(CallActivity.handler_, MSG_TYPE.CALL_STATE, ci).sendToTarget();
            }

        } else if (m.what == MSG_TYPE.CALL_MEDIA_STATE) {
            if (CallActivity.handler_ != null) {
                Message.obtain(CallActivity.handler_, MSG_TYPE.CALL_MEDIA_STATE, null).sendToTarget();
            }
        } else if (m.what == MSG_TYPE.BUDDY_STATE) {

            MyBuddy buddy = (MyBuddy) m.obj;
            account.buddyList.indexOf(buddy);

        } else if (m.what == MSG_TYPE.REG_STATE) {
            // Stores the new status and broadcasts it under the SIP_status action with a
            // SIP_status extra.
            lastRegStatus = (String) m.obj;
            actualStatus = lastRegStatus;
            Log.e("lastRegStatus---", "lastRegStatus---" + lastRegStatus);
            final Intent intent = new Intent();
            intent.putExtra("SIP_status", lastRegStatus);
            intent.setAction("com.app.democap.SIP_status");
            sendBroadcast(intent);
        } else if (m.what == MSG_TYPE.INCOMING_MESSAGE) {
            Utils.e("Messagerecive", "Messagerecive Third  point -----" + m);

        } else {
            Log.e("check", "check=-=-=->>>>" + m);
            //Unknown message
            return false;
        }

        if (lastRegStatus.equalsIgnoreCase("Registration successful")){
            Settings.Registered = "Online";
        } else {
            Settings.Registered = "Offline";
        }
        Log.e("check", "check=-=-=->>>>" + Settings.Registered + "<<actualStatus>>>" + actualStatus);

        return true;
    }


    /**
     * Opens CallActivity with CLEAR_TOP, so an existing CallActivity on the stack is brought
     * forward instead of stacked again.
     */
    public void showCallActivity() {
        Intent intent = new Intent(this, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Does nothing while a call is active. Number 5551234 dials
     * "sip:5551234@<domain>;transport=TLS". The call uses one audio stream, no video, flag 1 and a
     * custom "Calltype: Audio" header. If makeCall throws, the call object is deleted and nothing
     * else changes; only on success is currentCall set and CallActivity started from the given
     * context.
     */
    public static void makeCall(Context context, String callNum) {


        if (currentCall != null)
            return;

        String destUri = "sip:" + callNum + "@" + Settings.DEFAULT_SERVER_ADDRIP + ";transport=TLS";
        // Id -1 is passed for a new outgoing call that has no id yet.
        MyCall call = new MyCall(account, -1);

        CallOpParam prm = new CallOpParam(false);
        try {
            Utils.e("Exception", "Exception----0--");
            CallSetting callSetting = new CallSetting();
            Utils.e("Exception", "Exception----1--");
            callSetting.setAudioCount(1);
            Utils.e("Exception", "Exception----2--");
            callSetting.setVideoCount(0);
            Utils.e("Exception", "Exception----3--");
            callSetting.setFlag(1);

            Utils.e("Exception", "Exception----4--");
            prm.setOpt(callSetting);
            Utils.e("Exception", "Exception----5--");

        } catch (Exception e) {
            Utils.e("Exception", "Exception----0--" + e);
        }

        try {
            SipHeaderVector sipHeaderVector = new SipHeaderVector();    // Headers vector
            SipHeader sipHeader = new SipHeader();
            sipHeader.setHName("Calltype");   // Header name
            sipHeader.setHValue("Audio"); // Header value
            sipHeaderVector.add(sipHeader);
            prm.getTxOption().setHeaders(sipHeaderVector);
        } catch (Exception e) {
            Utils.e("Exception", "Exception----2--" + e);
        }

        try {
            Utils.e("Exception", "Exception----6--" + destUri + "----" + prm);
            call.makeCall(destUri, prm);
        } catch (Exception e) {
            call.delete();
            return;
        }

        currentCall = call;

        Intent intent = new Intent(context, CallActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }


    @Override
    public void onBackPressed() {
        int backStackEntryCount = getSupportFragmentManager().getBackStackEntryCount();
        Utils.e(TAG, TAG + "onBackPressed--" + backStackEntryCount);
        if (backStackEntryCount == 0) {
            Utils.confirmExitDialog("Are you sure you want to Exit?", MainActivity.this);
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    // Adapter for the viewpager using FragmentPagerAdapter
    public class ViewPagerAdapter extends FragmentPagerAdapter {
        /**
         * The fragment and title lists are kept parallel by addFragment, so index i in each
         * describes page i.
         */
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();
        private Fragment mCurrentFragment;

        public ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            return mFragmentList.size();
        }

        public void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mFragmentTitleList.get(position);
        }
    }

    /**
     * Adds the fragment over the container view, tagged with its class's simple name, and puts it
     * on the back stack so onBackPressed can pop it.
     */
    public void moveToFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .add(R.id.container, fragment, fragment.getClass().getSimpleName())
                .addToBackStack(null)
                .commit();
    }

    /**
     * Returns mInstance, creating it on the first call if it is still null.
     */
    public static MainActivity getInstance() {
        if (mInstance == null) {
            mInstance = new MainActivity();
        }
        return mInstance;
    }

    /**
     * Puts currentCall on hold; does nothing when there is no call, and only prints any error.
     */
    public static void holdCall() {
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam(true);

            try {
                currentCall.setHold(prm);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sends a re-INVITE with the same media settings makeCall uses: one audio stream, no video and
     * flag 1.
     */
    public static void unHoldCall() {
        if (currentCall != null) {
            CallOpParam prm = new CallOpParam(true);
            prm.getOpt().setAudioCount(1);
            prm.getOpt().setVideoCount(0);
            prm.getOpt().setFlag(1);

            try {
                currentCall.reinvite(prm);  // CallOpParam
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns false when reading the account info throws, including when account is still null.
     */
    public boolean getOnlineStatus() {
        boolean status = false;
        try {
            status = account.getInfo().getOnlineStatus();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return status;
    }

    /**
     * Any failure, including a null account, is printed and swallowed.
     */
    public static void setRegistration(boolean register) {
        try {
            account.setRegistration(register);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
