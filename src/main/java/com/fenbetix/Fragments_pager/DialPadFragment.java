/*
 * Drives a phone dial pad screen. The keypad buttons append characters to a number field. A text
 * watcher copies that field into Read_number, and once the field holds more than five characters
 * it posts the number to a rate lookup service and shows the returned per-minute rate and a
 * country flag. A broadcast receiver, registered in onCreateView and removed in onDestroyView,
 * updates the registration and network labels from status intents. The call button hands the
 * number to MainActivity.makeCall. Two contact buttons open the system contact picker or contact
 * editor, and onActivityResult copies a picked number back into the field.
 */
package com.fenbetix.Fragments_pager;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.MainActivity;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import java.text.DecimalFormat;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DialPadFragment extends Fragment {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    public String TAG = "DialPadFragment";
    /**
     * Static, so it refers to the field of the most recently created view. onCreateView reassigns
     * it each time, and the contact picker result writes into it.
     */
    public static EditText edit_number;
    /**
     * Checked by the 0 key's click handler, which appends a digit only while this is false.
     */
    Boolean plus = false;
    private ImageView networkstatus;
    private ImageView iv_flag;
    private TextView tv_dialingRates;
    private LinearLayout lay_callRates;
    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    ImageView button1;
    ImageView button2;
    ImageView button3;
    ImageView button4;
    ImageView button5;
    ImageView button6;
    ImageView button7;
    ImageView button8;
    ImageView button9;
    ImageView button0;
    ImageView button_hash, button_star;
    /**
     * Reset to false in onPause.
     */
    boolean menu_type = false;
    /**
     * Both are refreshed by the text watcher with the trimmed field text on every change. The key
     * handlers append to Read_number instead of reading the field, and a null value means no
     * change has happened yet.
     */
    String Read_number, Old_number;
    ImageView delete;
    private View view;
    private TextView tv_topBal;

    /**
     * Set by the delete key so that shortening a number that is still longer than five characters
     * does not start a new rate lookup. The watcher clears it only when the text falls to five
     * characters or fewer, and the delete key clears it when Read_number is null or empty.
     */
    private boolean del_clicked = false;

    /**
     * Static like edit_number. Both onCreateView and the status receiver write to it.
     */
    public static TextView tv_registerStatus;
    private ImageView iv_netWorkView;
    public static TextView tv_nwStatus;
    public static TextView tv_nwType;
    public String Credit;
    /**
     * Guards unregisterReceiver in onDestroyView so that one registration is removed at most once.
     */
    private boolean receiverStarted = false;


    /**
     * Stores param1 in the argument bundle so it survives re-creation by the framework; onCreate
     * reads it back into mParam1.
     */
    public static DialPadFragment newInstance(String param1) {
        DialPadFragment fragment = new DialPadFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The framework re-creates fragments through this no-argument constructor, so values must
     * travel in the arguments set by newInstance rather than as constructor parameters.
     */
    public DialPadFragment() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are absent when the fragment was built with the plain constructor, which
        // leaves mParam1 null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.lay_temp2, container, false);
        TextView header_text = view.findViewById(R.id.header_text);
        ImageView back_key = view.findViewById(R.id.back_key);
        ImageView add = view.findViewById(R.id.add);
        tv_topBal = view.findViewById(R.id.tv_topBal);
        tv_registerStatus = view.findViewById(R.id.tv_registerStatus);
        iv_netWorkView = view.findViewById(R.id.iv_netWorkView);
        tv_nwStatus = view.findViewById(R.id.tv_nwStatus);
        tv_nwType = view.findViewById(R.id.tv_nwType);

        LinearLayout AddContact = view.findViewById(R.id.AddContact);
        LinearLayout pickContact = view.findViewById(R.id.pickContact);
        FragmentActivity context = getActivity();

        // The shared header layout carries a back key, an add button and a balance label that this
        // screen hides, leaving only the title.
        back_key.setVisibility(View.INVISIBLE);
        add.setVisibility(View.INVISIBLE);
        tv_topBal.setVisibility(View.INVISIBLE);
        header_text.setText("Dial Pad");

        button1 = (ImageView) view.findViewById(R.id.button1);
        button2 = (ImageView) view.findViewById(R.id.button2);
        button3 = (ImageView) view.findViewById(R.id.button3);
        button4 = (ImageView) view.findViewById(R.id.button4);
        button5 = (ImageView) view.findViewById(R.id.button5);
        button6 = (ImageView) view.findViewById(R.id.button6);
        button7 = (ImageView) view.findViewById(R.id.button7);
        button8 = (ImageView) view.findViewById(R.id.button8);
        button9 = (ImageView) view.findViewById(R.id.button9);
        button0 = (ImageView) view.findViewById(R.id.button0);
        delete = (ImageView) view.findViewById(R.id.delete);

        button_hash = (ImageView) view.findViewById(R.id.button_hash);
        button_star = (ImageView) view.findViewById(R.id.button_star);

        edit_number = (EditText) view.findViewById(R.id.edit_number);

        iv_flag = (ImageView) view.findViewById(R.id.iv_flag);
        tv_dialingRates = (TextView) view.findViewById(R.id.tv_dialingRates);
        lay_callRates = view.findViewById(R.id.lay_callRates);

        // The receiver below tells the two actions apart by name, so an action added here also
        // needs a branch there.
        IntentFilter filter2 = new IntentFilter();
        filter2.addAction("com.app.democap.NetworkStatus");
        filter2.addAction("com.app.democap.SIP_status");
        // A registration is made every time the view is created, and onDestroyView unregisters it
        // while receiverStarted is true.
        getActivity().registerReceiver(statusReceiver, filter2);
        receiverStarted = true;

        Utils.getCountrylist1(getActivity());

        // Attached before any key can be pressed, so Read_number follows the field from the first
        // change on.
        edit_number.addTextChangedListener(watcher_gear);

        Utils.isNetworkAvailable(getActivity());
        if (tv_nwType != null) {
            tv_nwType.setText(Settings.NETWORK_TYPE);
        }
        // Picks the label from the last recorded registration result. A successful registration
        // shows Online. With network available, a status not starting with the failure text shows
        // Connecting... and a failure status shows failed. Without network the label shows
        // Offline. For example, an empty status with network available lands on Connecting...
        if (!MainActivity.lastRegStatus.isEmpty() && MainActivity.lastRegStatus.equalsIgnoreCase("Registration successful")) {
            if (tv_registerStatus != null)
                tv_registerStatus.setText("Online");
        } else if ((Utils.isNetworkAvailable(context)) && tv_registerStatus != null && !MainActivity.lastRegStatus.startsWith("Registration failed")) {
            tv_registerStatus.setText("Connecting...");
        } else if ((Utils.isNetworkAvailable(context)) && tv_registerStatus != null && MainActivity.lastRegStatus.startsWith("Registration failed")) {
            tv_registerStatus.setText("failed");
        } else {
            if (tv_registerStatus != null)
                tv_registerStatus.setText("Offline");
        }

        AddContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Read_number is used only for the length check; the number sent to the editor is
                // read from the field and normalized. Request code 0 ties the result to the toast
                // in onActivityResult.
                if (Read_number != null && Read_number.length() > 5) {
                    Intent contact = new Intent(Intent.ACTION_INSERT);
                    contact.setType(ContactsContract.RawContacts.CONTENT_TYPE);
                    contact.putExtra(ContactsContract.Intents.Insert.PHONE,
                            Utils.getNormalizedNumber(edit_number.getText().toString().trim()));

                    startActivityForResult(contact, 0);
                }
            }
        });

        view.findViewById(R.id.call_linear_dialer).setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                String num = edit_number.getText().toString().trim();
                Utils.e("kdjfdf", "appp_user___>>>_ed>>" + edit_number.getText().toString().trim());
                FragmentActivity context = getActivity();
                // Numbers of five characters or fewer are ignored without any message. A longer
                // number is normalized and prefixed with a star before being passed to makeCall.
                // Without network, a dialog is shown instead.
                if (num != null && num.length() > 5) {
                    if (Utils.isNetworkAvailable(context)) {
                        MainActivity.makeCall(context, "*" + Utils.getNormalizedNumber(num));
                    } else {
                        Utils.showOkDialog("It seems you don't have Wi-Fi or Mobile Data.", context);
                    }
                }
            }
        });

        pickContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restricting the type to phone entries makes the picker return a phone row, whose
                // NUMBER and DISPLAY_NAME columns onActivityResult reads under request code 1.
                Intent i = new Intent(Intent.ACTION_PICK, ContactsContract.Contacts.CONTENT_URI);
                i.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);

                startActivityForResult(i, 1);
            }
        });

        // Each key replaces the whole text with Read_number plus its character instead of
        // inserting at the cursor, so a key always appends at the end; the watcher then updates
        // Read_number. With 12345 shown, pressing 6 gives 123456, which is long enough to trigger
        // a rate lookup.
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "1");
                } else {
                    edit_number.setText("1");
                }

            }
        });

        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "2");
                } else {
                    edit_number.setText("2");
                }

            }
        });

        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "3");
                } else {
                    edit_number.setText("3");
                }

            }
        });

        button4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "4");
                } else {
                    edit_number.setText("4");
                }

            }
        });

        button5.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "5");
                } else {
                    edit_number.setText("5");
                }

            }
        });

        button6.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "6");
                } else {
                    edit_number.setText("6");
                }

            }
        });

        button7.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "7");
                } else {
                    edit_number.setText("7");
                }

            }
        });

        button8.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "8");
                } else {
                    edit_number.setText("8");
                }

            }
        });

        button9.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "9");
                } else {
                    edit_number.setText("9");
                }

            }
        });

        // Returning true consumes the long press, so the click listener does not also append a 0
        // and the field gains only the plus sign.
        button0.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                Utils.e("Dialerfragment", "<<=-long=-Dialerfragment=-long=->>>");
                if (Read_number != null) {
                    edit_number.setText(Read_number + "+");
                } else {
                    edit_number.setText("+");
                }
                return true;
            }
        });
        button0.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (!plus) {
                    if (Read_number != null) {
                        edit_number.setText(Read_number + "0");
                    } else {
                        edit_number.setText("0");
                    }
                }
            }
        });

        button_hash.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "#");
                } else {
                    edit_number.setText("#");
                }

            }
        });
        button_star.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (Read_number != null) {
                    edit_number.setText(Read_number + "*");
                } else {
                    edit_number.setText("*");
                }

            }
        });

        // Setting del_clicked before setText matters, because setText runs the watcher at once and
        // the flag must already be set there to suppress the lookup. Deleting from 1234567 leaves
        // 123456 with no new lookup; deleting down to 12345 hides the rate row and clears the
        // flag.
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (Read_number != null && Read_number.length() != 0) {
                    del_clicked = true;
                    edit_number.setText(Read_number.substring(0, Read_number.length() - 1));
                } else {
                    del_clicked = false;
                    edit_number.setText("");
                }

            }
        });
        // Clearing the editable also runs the watcher with empty text, which hides the rate row
        // and resets del_clicked.
        delete.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                edit_number.getText().clear();
                return true;
            }
        });


        add.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }
        });

        return view;
    }

    /**
     * Forwards the URI to the hosting activity when that activity implements
     * OnFragmentInteractionListener.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // The listener is dropped on pause, and onButtonPressed does nothing until onResume sets
        // it again.
        mListener = null;
        menu_type = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // An activity that does not implement the interface leaves mListener null, so
        // onButtonPressed has no effect.
        if (getActivity() instanceof OnFragmentInteractionListener) {
            mListener = (OnFragmentInteractionListener) getActivity();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Runs for each destroyed view, matching the registration made in every onCreateView. Any
     * exception from unregistering, such as one caused by a null activity, is logged instead of
     * thrown.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Utils.e("dddddd", "status_nw_111_unregisterReceiver>>>" + Settings.NETWORK_TYPE);
            if (receiverStarted) {
                getActivity().unregisterReceiver(statusReceiver);
                receiverStarted = false;
            }
        } catch (Exception e) {
            Utils.e("dddddd", "status_nw_111_unregisterReceiver_onDestroyView>>>" + e);
        }
    }

    public void checkInternet() {
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
    }

    /**
     * Hosting activities implement this to receive URIs from onButtonPressed; onResume picks it up
     * through an instanceof check.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }

    /**
     * Held in a field so that the same instance passed to registerReceiver is later passed to
     * unregisterReceiver.
     */
    BroadcastReceiver statusReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_00" + intent.getAction());
            // The Online decision uses the status carried in this intent. The Connecting...,
            // failed and Offline branches read MainActivity.lastRegStatus instead, so they depend
            // on that shared field rather than on the intent.
            if (intent.getAction().equalsIgnoreCase("com.app.democap.SIP_status")) {
                String sipStatus = intent.getExtras().getString("SIP_status");
                Utils.e("BroadcastReceiver_activity", "BroadcastReceiver__BalanceReceiver_00_>>" + sipStatus);
                if (sipStatus.equalsIgnoreCase("Registration successful")) {
                    tv_registerStatus.setText("Online");
                } else if (Utils.isNetworkAvailable(context) && !MainActivity.lastRegStatus.startsWith("Registration failed")) {
                    tv_registerStatus.setText("Connecting...");
                } else if ((Utils.isNetworkAvailable(context)) && MainActivity.lastRegStatus.startsWith("Registration failed")) {
                    tv_registerStatus.setText("failed");
                } else {
                    tv_registerStatus.setText("Offline");
                }
            } else if (intent.getAction().equalsIgnoreCase("com.app.democap.NetworkStatus")) {
                // The network type text comes from the intent's NetworkStatus extra and is shown
                // as it arrives.
                if (tv_nwType != null) {
                    String Status_networkType = intent.getExtras().getString("NetworkStatus");
                    tv_nwType.setText(Status_networkType);
                }
            }
        }
    };

    TextWatcher watcher_gear = new TextWatcher() {
        public void afterTextChanged(Editable s) {

        }

        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Both copies are taken from the field rather than from s, and both are trimmed, so
            // leading or trailing spaces never reach the keys or the length check.
            Read_number = edit_number.getText().toString().trim();
            Old_number = edit_number.getText().toString().trim();

            String str = s.toString().trim();
            // More than five characters triggers a lookup unless the change came from the delete
            // key. Five or fewer hides the rate row, flag and rate text and clears the delete
            // flag, so a lookup can happen again once the number grows.
            if (str.length() > 5) {
                if (!del_clicked) {
                    getRates(str, getActivity());
                }
            } else {
                del_clicked = false;
                lay_callRates.setVisibility(View.GONE);
                iv_flag.setVisibility(View.INVISIBLE);
                tv_dialingRates.setVisibility(View.INVISIBLE);
            }
        }
    };

    /**
     * Sends the SIP credentials and the dialled number as a JSON body. A failure while building
     * the body is logged, and the request is still sent with whatever fields were added.
     */
    private void getRates(final String str, final Context context) {
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            jsonOb.put("contact", str);
            // The request body holds credentials, so only the dialled number is logged
            Utils.e(TAG, "response----getRates_API_jsonOb" + ">>>" + str);
        } catch (Exception e) {
            Utils.e(TAG, "response----getRates_API_jsonOb_ex" + ">>>" + e);
        }

        // The lookup is asynchronous and fires for every keystroke past 5 characters, so replies
        // may arrive out of order. Only the reply for the number now in the field is shown.
        AndroidNetworking.post(Settings.Dialer_getContactRates)
                .addJSONObjectBody(jsonOb)
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----getRates_API" + ">>>" + response.toString());
                        if (!str.equals(Read_number)) {
                            return;
                        }
                        try {
                            // A "No records found" reply, or an empty data array, leaves the rate
                            // row and flag hidden.
                            lay_callRates.setVisibility(View.GONE);
                            iv_flag.setVisibility(View.INVISIBLE);
                            tv_dialingRates.setVisibility(View.INVISIBLE);
                            // ResponseText is compared without regard to case. A missing
                            // ResponseText, data, CallRate or Alpha2code field throws
                            // JSONException, which is printed and leaves the row in its hidden
                            // state.
                            if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                JSONArray jsonArray = response.getJSONArray("data");
                                if (jsonArray.length() > 0) {
                                    // Only the first entry of the data array is used.
                                    String callRates = jsonArray.getJSONObject(0).getString("CallRate");
                                    String country = jsonArray.getJSONObject(0).getString("Alpha2code");

                                    // N/A is shown as text. Any other non-empty rate is parsed as
                                    // a number and formatted with at least one integer digit and
                                    // exactly three decimals, so 0.05 becomes 0.050$ /min and
                                    // 12.3456 becomes 12.346$ /min. An empty rate still makes the
                                    // row visible but leaves the previous text in place.
                                    if (callRates.equalsIgnoreCase("N/A")) {
                                        lay_callRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setText(" N/A");
                                    } else {
                                        lay_callRates.setVisibility(View.VISIBLE);
                                        tv_dialingRates.setVisibility(View.VISIBLE);
                                        if (callRates != null && !callRates.isEmpty()) {
                                            DecimalFormat df = new DecimalFormat("####0.000");
                                            System.out.println("Value: " + df.format(Double.parseDouble(callRates)));
                                            String calRates = df.format(Double.parseDouble(callRates));
                                            tv_dialingRates.setText(calRates + "$ /min");
                                        }

                                    }

                                    // Flag drawables are named after the lower-case ISO alpha-2 code
                                    if (country != null && !country.isEmpty()) {
                                        iv_flag.setVisibility(View.VISIBLE);
                                        // The drawable is looked up by name at run time, and
                                        // getIdentifier returns 0 when no drawable has that name.
                                        int countryImage = context.getResources().getIdentifier(context.getPackageName()
                                                + ":drawable/" + country.toLowerCase(), null, null);
                                        iv_flag.setImageResource(countryImage);
                                    }

                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and server errors only log the error body; the rate row keeps
                        // whatever state it already had.
                        Utils.e(TAG, "response----ANError---getRates_API" + ">>>" + anError.getErrorBody());
                    }
                });
    }

    @Override
    public void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);
        FragmentActivity context = getActivity();

        // A cancelled picker or editor leaves everything unchanged.
        if (resultCode == FragmentActivity.RESULT_CANCELED) {

        } else {
            // Reads the first row of the returned phone entry. Dashes and spaces are removed
            // before the number is placed in the field, so 555-123 4567 becomes 5551234567.
            // setText then runs the watcher, which can start a rate lookup for numbers over five
            // characters.
            if (resultCode == FragmentActivity.RESULT_OK && reqCode == 1) {
                Cursor cursor = null;
                try {
                    String phoneNo = null;

                    Uri uri = data.getData();

                    cursor = getActivity().getContentResolver().query(uri, null, null, null, null);
                    cursor.moveToFirst();
                    int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                    int colum_conta_name = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);

                    phoneNo = cursor.getString(phoneIndex);

                    String contact_name = cursor.getString(colum_conta_name);

                    if (phoneNo.contains("-"))
                        phoneNo = phoneNo.replaceAll("-", "");
                    edit_number.setText(phoneNo.trim().replaceAll(" ", ""));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Closed outside the try so the cursor is released after both success and failure.
                if (cursor != null) {
                    cursor.close();
                }
            }

            // Request code 0 comes from the add-contact button.
            if (resultCode == FragmentActivity.RESULT_OK && reqCode == 0) {
                Toast.makeText(getActivity(), "Added Contact", Toast.LENGTH_LONG).show();
            }

        }

    }

}
