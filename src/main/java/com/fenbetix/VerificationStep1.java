/*
 * Collects a phone number for verification. On creation it loads the country list through Utils
 * and guesses the dialing prefix and flag from the network country ISO reported by
 * TelephonyManager; the user can then change them in a country dialog. The chosen prefix, country
 * name and related values live in static fields of Settings. onCreate, the dialog's click handler
 * and the CountrySpinner adapter all write these, so the last writer wins. Verify starts
 * VerificationFinal with the prefix, the bare number and the combined number. Missing runtime
 * permissions are requested at the end of onCreate, and back presses are ignored.
 */
package com.fenbetix;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.Settings.Terms;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Verification Step 1 page
 */
public class VerificationStep1 extends Activity {

    public String TAG = "VerificationStep1";
    private EditText ed_number;
    private TextView tv_prefix;
    private Spinner spin_country;
    String mVerificationId;
    private CountrySpinner csAdapter;
    private Context context;
    /**
     * Static, so one list is shared by every instance of this screen for the life of the process.
     */
    public static ArrayList<String> alNumber = new ArrayList<>();
    private Button verify;
    private ImageView spinner_countryImage;
    /**
     * Mixes single permissions with a permission group name; hasPermissions checks each in order
     * and requestPermissions receives the whole array in one batch.
     */
    String[] PERMISSIONS = {
            android.Manifest.permission.READ_CONTACTS,
            android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
            android.Manifest.permission.CAMERA,
            android.Manifest.permission.RECORD_AUDIO,
            android.Manifest.permission.MODIFY_AUDIO_SETTINGS,
            android.Manifest.permission_group.PHONE,
            android.Manifest.permission.READ_EXTERNAL_STORAGE,
            android.Manifest.permission.WAKE_LOCK,
            android.Manifest.permission.DISABLE_KEYGUARD,
            android.Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Request code handed to requestPermissions; onRequestPermissionsResult does not compare
     * against it.
     */
    int PERMISSION_ALL = 1;
    private String[] countryArray_search = new String[236];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_login);

        TextView tv = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView add = (ImageView) findViewById(R.id.add);
        back_key.setVisibility(View.GONE);
        add.setVisibility(View.GONE);

        context = this;
        tv.setText("Verification");
        ed_number = (EditText) findViewById(R.id.ed_number);
        tv_prefix = (TextView) findViewById(R.id.tv_prefix);
        spinner_countryImage = (ImageView) findViewById(R.id.spinner_countryImage);
        verify = (Button) findViewById(R.id.verify);

        // Loaded before the ISO lookup below, which reads Utils.country_list.
        Utils.getCountrylist(VerificationStep1.this);

        TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
        String countryCode = null;
        if (tm != null) {

            // getNetworkCountryIso gives the lowercase two-letter ISO code of the registered
            // network, and an empty string when none is known, such as with no SIM or no signal.
            countryCode = tm.getNetworkCountryIso();
        }
        Utils.e("countrycode", "countryCode_>>>" + countryCode);
        // With no ISO code the screen falls back to the United States: prefix "+1" and the
        // drawable named "us".
        if (countryCode == null || countryCode.isEmpty()) {
            Utils.e("countrycode", "countryCode_444>>>" + countryCode);
            Settings.PREFIX = "+1";
            tv_prefix.setText(Settings.PREFIX);
            Settings.C_name = "United States";
            Settings.COUNTRY_FULL_NAME = Settings.C_name;
            // getIdentifier is given a fully qualified "package:drawable/name" string, so type and
            // package are null; it returns 0 when no such drawable exists.
            int imageId = context.getResources().getIdentifier(context.getPackageName()
                            + ":drawable/us",
                    null, null);
            spinner_countryImage.setImageResource(imageId);
        } else {
            if (Utils.country_list != null && Utils.country_list.size() > 0) {
                for (int i = 0; i < Utils.country_list.size(); i++) {
                    // Matches the network ISO against each entry's Cimage value, ignoring case, so
                    // Cimage serves both as ISO code and flag drawable name; for example "ca"
                    // matches Cimage "CA". If nothing matches, Settings.PREFIX keeps whatever it
                    // held and tv_prefix keeps its layout text.
                    if (countryCode != null && countryCode.toString().toLowerCase().equalsIgnoreCase(Utils.country_list.get(i).get("Cimage").toString().toLowerCase())) {
                        Utils.e("countrycode", "countryCode_333>>>" + countryCode);
                        // The list stores the prefix without a plus sign, so one is prepended,
                        // e.g. Cprefix "44" becomes "+44".
                        Settings.PREFIX = "+" + Utils.country_list.get(i).get("Cprefix").toString();
                        Settings.C_name = Utils.country_list.get(i).get("Cname").toString();
                        // An entry named "USA" is forced to "+1" whatever its Cprefix holds.
                        if (Settings.C_name.equalsIgnoreCase("USA")) {
                            Settings.PREFIX = "+" + "1";
                        }
                        Settings.COUNTRY_FULL_NAME = Settings.C_name;
                        tv_prefix.setText(Settings.PREFIX);

                        int imageId = context.getResources().getIdentifier(context.getPackageName()
                                        + ":drawable/" + Utils.country_list.get(i).get("Cimage").toString().toLowerCase(),
                                null, null);
                        spinner_countryImage.setImageResource(imageId);
                        // The first matching entry wins.
                        break;
                    }

                }
            }
        }

        spinner_countryImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CountryListDialog(VerificationStep1.this);
            }
        });

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // length() counts the raw text before trimming, so at least six characters are
                // needed and spaces count; "12345" is rejected with the dialog below.
                if (ed_number != null && ed_number.length() > 5) {

                    Utils.hideKeyboard(context, view);
                    String phone = ed_number.getText().toString().trim();
                    // Local concatenation, e.g. "+1" + "5551234567" gives "+15551234567";
                    // Settings.NumberWithPrefix in the log line is a separate static field that
                    // this handler does not set.
                    String NumberWithPrefix = Settings.PREFIX + phone;
                    Utils.e("Signup", "spin_val__verify>>" + Settings.NumberWithPrefix + "<<>>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX + "<<phone>>" + Settings.PREFIX_PHONE + "<<>>" + phone + "<<numWith>>" + NumberWithPrefix);


                    // The next screen opens only with a network connection; otherwise a toast is
                    // shown and the user stays here.
                    if (Utils.isNetworkAvailable(context)) {


                        Intent i = new Intent(context, VerificationFinal.class);
                        i.putExtra("phonePre", Settings.PREFIX);
                        i.putExtra("phoneNumber", phone);
                        i.putExtra("phoneNumberWpre", NumberWithPrefix);
                        startActivity(i);
                    } else {
                        Utils.errortoast(context);
                    }


                } else {
                    Utils.showOkDialog("Please enter number to verify", VerificationStep1.this);
                }
            }
        });

        findViewById(R.id.btnTV_ter).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i= new Intent(VerificationStep1.this, Terms.class);
                startActivity(i);
            }
        });

        // Runs on every creation while any listed permission is missing.
        if (!hasPermissions(this, PERMISSIONS)) {
            ActivityCompat.requestPermissions(this, PERMISSIONS, PERMISSION_ALL);
        }
    }

    /**
     * Adapter over country strings of the form "Name(prefix)". Each row splits on "(" into name
     * and prefix, and looks up its flag in Settings.COUNTRY_CODE at the same position. Entries
     * must contain "(", because con_split[1] is read unconditionally, and COUNTRY_CODE must be
     * index-aligned with the array and at least as long.
     */
    public static class CountrySpinner extends ArrayAdapter<String> {

        /**
         * Replaced by the constructor argument; the 236-slot default is never read after
         * construction.
         */
        String[] country = new String[236];
        String COUNTRY_ISO;
        Context context;
        TextView C_name;
        ImageView C_image;
        View view;
        String country_flag;

        public CountrySpinner(Context context, int resource, String[] country, String COUNTRY_ISO) {
            super(context, resource, country);
            this.context = context;
            this.country = country;
            this.COUNTRY_ISO = COUNTRY_ISO;
        }


        /**
         * getItem and getCount read this field rather than the superclass storage; getPosition
         * still searches the array handed to super, which is the same array.
         */
        @Override
        public String getItem(int position) {
            return country[position];
        }

        @Override
        public int getPosition(String item) {
            return super.getPosition(item);
        }

        @Override
        public int getCount() {
            return country.length;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            // Reuses the recycled row when the list supplies one, inflating only when none is
            // available.
            view = convertView;
            if (view == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = inflater.inflate(R.layout.country_spinner_adapter, null);

            }
            C_name = (TextView) view.findViewById(R.id.spinner_country_Name);
            C_image = (ImageView) view.findViewById(R.id.spinner_countryImage);

            C_name.setVisibility(View.VISIBLE);

            // A non-empty COUNTRY_ISO reads from the adapter's own array; an empty one, as
            // CountryListDialog passes, reads Settings.temp directly.
            if (!COUNTRY_ISO.isEmpty()) {
                String con = country[position];

                if (con != null) {
                    String[] con_split = con.split("\\(");
                    // Drawing a row also overwrites the global country fields. Example: "Canada
                    // (1)" yields COUNTRY "Canada ", COUNTRY_FULL_NAME "Canada" and Country_prefix
                    // "1", so after scrolling these hold the last row drawn.
                    Settings.COUNTRY = con_split[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = con_split[0].replaceAll("\\(", "").trim();
                    Settings.Country_prefix = con_split[1].replaceAll("\\)", "");

                    C_name.setText(con);

                    int imageId = context.getResources().getIdentifier(context.getPackageName()
                                    + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(),
                            null, null);
                    C_image.setImageResource(imageId);

                }
            } else {

                String con = Settings.temp[position];

                if (con != null) {
                    String[] con_split = con.split("\\(");
                    Settings.COUNTRY = con_split[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = con_split[0].replaceAll("\\(", "").trim();
                    Settings.Country_prefix = con_split[1].replaceAll("\\)", "");
                }
                // Runs even when the entry is null, leaving the row's text empty.
                C_name.setText(con);

                int imageId = context.getResources().getIdentifier(context.getPackageName()
                                + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(),
                        null, null);
                C_image.setImageResource(imageId);
            }
            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }


    /**
     * Shows a dialog listing Settings.temp through CountrySpinner. Choosing a row copies that
     * country's prefix, name and flag into Settings and onto this screen, then closes the dialog.
     */
    public void CountryListDialog(final Context context) {

        StringBuilder stringBuilder = new StringBuilder();
        final Dialog dialog = new Dialog(context);

        LayoutInflater alertDialogInflater = getLayoutInflater();
        final View customView = alertDialogInflater.inflate(R.layout.lay_dialog_country, null);


        ListView lv_country = (ListView) customView.findViewById(R.id.lv_country);
        TextView tv_noContacts = (TextView) customView.findViewById(R.id.tv_noContacts);
        EditText searchval = (EditText) customView.findViewById(R.id.searchvalue);
        csAdapter = new CountrySpinner(context, R.layout.country_spinner_adapter, Settings.temp, "");
        lv_country.setAdapter(csAdapter);
        lv_country.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The clicked position indexes Settings.temp and Settings.COUNTRY_CODE directly,
                // so both arrays must stay in the same order as the adapter.
                String con = Settings.temp[position];
                if (con != null) {
                    String[] con_split = con.split("\\(");
                    Settings.COUNTRY = con_split[0].replaceAll("\\(", "");
                    Settings.COUNTRY_FULL_NAME = con_split[0].replaceAll("\\(", "").trim();
                    Settings.Country_prefix = con_split[1].replaceAll("\\)", "");
                    // The bracketed text is used as-is; unlike the ISO match in onCreate, no "+"
                    // is prepended here.
                    Settings.PREFIX = Settings.Country_prefix;
                    Settings.C_name = Settings.COUNTRY_FULL_NAME;

                    tv_prefix.setText(Settings.PREFIX);

                    int imageId = context.getResources().getIdentifier(context.getPackageName() + ":drawable/" + Settings.COUNTRY_CODE[position].toString().toLowerCase(), null, null);
                    spinner_countryImage.setImageResource(imageId);
                    Utils.e("Signup", "spin_val>>" + Settings.COUNTRY_FULL_NAME + "<<prefix>>" + Settings.PREFIX);
                    // Only reached for a non-null entry; clicking a null entry leaves the dialog
                    // open.
                    dialog.dismiss();
                }
            }
        });


        dialog.setContentView(customView);
        dialog.show();

    }

    @Override
    protected void onStart() {
        super.onStart();
        // getCurrentFocus may be null here when no view has focus yet.
        Utils.hideKeyboard(this, getCurrentFocus());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads the country list when Settings.temp is missing or holds 310 or fewer entries.
        if (Settings.temp == null || Settings.temp.length <= 310) {
            Utils.getCountrylist(VerificationStep1.this);
        }
    }

    // Back navigation is disabled on this screen
    @Override
    public void onBackPressed() {
    }

    /**
     * Below API 23, or with a null context or array, returns true without checking, since
     * permissions are then granted at install; otherwise it stops at the first permission not
     * granted.
     */
    public static boolean hasPermissions(Context context, String... permissions) {
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {

                    return false;
                }
            }
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (grantResults.length > 0) {
            int result = grantResults[1];
        }

    }

    /**
     * Posts the encrypted key, prefix and phone to Settings.URL_Register. On success it stores the
     * first data entry's Phone and Password as the SIP username and password, then opens
     * MainActivity. The progress dialog is closed on success and on network error.
     */
    void users(final Context context, String Country_code, String phone) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(context);

        JSONObject jsonBody = new JSONObject();
        try {
            // Key value comes from Encrypkey and is sent alongside the prefix and phone in the
            // same JSON body.
            jsonBody.put("key", Encrypkey.myProfileinfoKey2());
            jsonBody.put("prefix", Country_code);
            jsonBody.put("phone", phone);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Utils.e(TAG, TAG + "----" + Country_code + "----" + phone + "-----" + jsonBody);
        AndroidNetworking.post(Settings.URL_Register)
                .addHeaders("Accept", "application/json")
                .addJSONObjectBody(jsonBody)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, " onReceived response : User_Visibilty--- ");
                        try {
                            // Expects {"data":[{"Phone":…,"Password":…}]}; a missing field throws
                            // JSONException before the dismiss below, so the progress dialog stays
                            // showing and MainActivity is not opened.
                            Preferences.getInstance().setSip_username(response.getJSONArray("data").getJSONObject(0).get("Phone").toString());
                            Preferences.getInstance().setSip_password(response.getJSONArray("data").getJSONObject(0).get("Password").toString());
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            Intent i = new Intent(context, MainActivity.class);
                            context.startActivity(i);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            Utils.e("User_Visibilty", "User_Visibilty----JSONException--" + e);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // Network and HTTP errors close the progress dialog and only log the error
                        // body; the user stays on this screen.
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                        Utils.e(TAG, " onReceived response : User_Visibilty error--" + anError.getErrorBody());
                    }
                });


    }


}
