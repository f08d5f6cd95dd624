/*
 * Collects a recipient phone number and an amount, then posts a credit transfer with the stored
 * SIP credentials and a key. onCreate prefills the number from a "phoneNumber" extra and wires the
 * back and history icons. btnSubmit validates both fields and then calls transfer_money, which
 * shows a progress dialog, sends the JSON body and handles the reply. A ResponseText matching the
 * success message opens TransferCreditHistory and closes this screen; any other text is shown in a
 * dialog. btnSubmit and Contact take a View, the signature a layout onClick attribute needs.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.AppUserTotransferCredit;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

public class TransferCredit extends Activity {

    private static final String TAG = "TransferCredit";
    public Button sendbutton;
    public ListView listView;
    public static String year;
    public static String day;
    public static String am;
    public static String month;
    public static CharSequence ago;
    public static String exacttime, SentDate;
    public TextView tv_NoRecordFound;
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa");
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    static FragmentTransaction ft;
    public static ArrayList<HashMap<String, Object>> balance_transfer = new ArrayList<>();
    private GifTextView progressCustom;
    private EditText edit_one, edit_two;
    private String apinumber;
    ImageView iv_contact;
    private static ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_transfer_credits);

        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView top_icon = (ImageView) findViewById(R.id.add);
        edit_one = (EditText) findViewById(R.id.edit_one);
        edit_two = (EditText) findViewById(R.id.ed_am);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.VISIBLE);
        top_icon.setImageResource(R.mipmap.white_hist);
        header_text.setText("Credit Transfer");
        sendbutton = (Button) findViewById(R.id.done_app);
        listView = (ListView) findViewById(R.id.transfer_list);
        tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);
        progressCustom = (GifTextView) findViewById(R.id.progressCustom);
        Intent intent = getIntent();
        //getcontactNumber onIntent transfer credit. when you click number on contact detail

        if (intent != null && intent.getStringExtra("phoneNumber") != null) {
            // The extra is checked for null first, so a missing extra leaves the field empty
            // instead of throwing.
            edit_one.setText(intent.getStringExtra("phoneNumber").toString());
        } else {

            edit_one.setText("");
        }

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v != null) {
                    // Uses the clicked icon's window token to close the soft keyboard before the
                    // screen goes away.
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                finish();
            }
        });
        top_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The number is cleared first, so returning from the history screen shows an empty
                // field.
                edit_one.getText().clear();
                Intent intent1 = new Intent(TransferCredit.this, TransferCreditHistory.class);
                TransferCredit.this.startActivity(intent1);
            }
        });
    }

    public void btnSubmit(View view) {

        // The number must be longer than five characters: "12345" is rejected and "123456" passes;
        // this method does not check that the characters are digits.
        if (edit_one.getText().toString().isEmpty() || !(edit_one.getText().length() > 5)) {
            Utils.showOkDialog("Enter number", this);
        } else {
            // Any non-empty amount text passes; this method does not check that it is a number or
            // that it is positive.
            if (edit_two.getText().toString().isEmpty() || !(edit_two.getText().length() > 0)) {
                Utils.showOkDialog("Enter amount to transfer", this);
            } else {
                Utils.e(TAG, "btn_clicked>>>>" + edit_one.getText().toString() + "<<<2222>>>" + edit_two.getText().toString());
                // Both values go to the request as the raw typed text, without trimming.
                transfer_money(this, edit_one.getText().toString(), edit_two.getText().toString());

            }
        }

    }

    public void Contact(View view) {
        startActivity(new Intent(this, AppUserTotransferCredit.class));
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    private void transfer_money(final Context c, String transfer_num, String am) {


        // Shown before the request and hidden in both callbacks, so every outcome dismisses it.
        final ProgressDialog progressDialog = Utils.showProgressDialog(c);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("username", Preferences.getInstance().getSip_username());
            jsonObject.put("passwd", Preferences.getInstance().getSip_password());
            jsonObject.put("key", Encrypkey.myProfileinfoKey2());
            jsonObject.put("amount", am);
            jsonObject.put("phone", transfer_num);

        } catch (JSONException e) {
            // The exception is only printed; the request is still sent with whatever fields were
            // put before the failure.
            e.printStackTrace();
        }
        // The request body holds the password and key, so it is not logged
        Utils.e(TAG, TAG + "--transfer_money--");

        // Posts with an Accept header for JSON, tag "test" and medium priority; the listener
        // receives the parsed JSON reply.
        AndroidNetworking.post(Settings.Transfer_Credits).addHeaders("Accept", "application/json").addJSONObjectBody(jsonObject).setTag("test")
                .setPriority(Priority.MEDIUM)
                .build().getAsJSONObject(new JSONObjectRequestListener() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                Utils.e(TAG, " onReceived response : User_Visibilty transfer_money-- " + jsonObject);
                try {

                    // Success is recognised only by this exact text, ignoring case; any other
                    // wording goes to the else branch and is shown to the user verbatim.
                    if (jsonObject.getString("ResponseText").equalsIgnoreCase("Balance Transferred Successfully")) {
                        Toast.makeText(c, "Balance Transferred Successfully", Toast.LENGTH_SHORT).show();
                        // Opening the history and then finishing leaves the history screen on top
                        // with this form gone, so Back skips the form.
                        c.startActivity(new Intent(c, TransferCreditHistory.class));
                        finish();
                    } else {
                        Utils.showOkDialog(jsonObject.getString("ResponseText"), c);
                    }
                } catch (JSONException e) {
                    // Reached when the reply has no ResponseText string; the user sees a generic
                    // failure dialog.
                    e.printStackTrace();
                    Utils.showOkDialog("Balance transfer failed", c);
                }
                // Placed after the try, so the dialog closes on success, on an unrecognised reply
                // and on a malformed one.
                Utils.hideProgressDialog(progressDialog);
            }

            @Override
            public void onError(ANError anError) {
                Utils.hideProgressDialog(progressDialog);
                Utils.e(TAG, " onReceived response : User_Visibilty transfer_money ---ex>>" + anError.getErrorBody());
                // Network and HTTP failures show the same generic message as a malformed reply.
                Utils.showOkDialog("Balance transfer failed", c);
            }
        });

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
