/*
 * Takes a voucher number and posts it, with the stored SIP credentials and a key, to the voucher
 * endpoint. btnSubmit checks that the field has text and the network is up, then calls VoucherApi.
 * VoucherApi shows a progress dialog and hides it in either callback. The reply is only logged, so
 * nothing on screen reports whether the voucher was accepted.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import org.json.JSONObject;

public class Voucher extends Activity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_voucher);

        TextView header_text = (TextView) findViewById(R.id.header_text);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        ImageView add = (ImageView) findViewById(R.id.add);

        header_text.setText("Voucher Payment");
        back_key.setVisibility(View.VISIBLE);
        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        add.setVisibility(View.VISIBLE);
        // The icon serves as a history button that opens History_number with type "Account
        // Refill".
        add.setImageResource(R.mipmap.white_hist);

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Voucher.this, History_number.class).putExtra("type", "Account Refill")
                );
            }
        });
    }

    /**
     * Takes a View so a layout onClick attribute can call it; the field is looked up on every
     * call.
     */
    public void btnSubmit(View v) {
        EditText edittext = (EditText) findViewById(R.id.ed_number);
        // Any non-empty text passes, including text of spaces only; the voucher format is not
        // checked.
        if(edittext.getText().length() > 0) {
            // The network check runs only after the field check, so an empty field shows the
            // prompt even when offline.
            if (Utils.isNetworkAvailable(v.getContext())) {
                VoucherApi(v.getContext(), edittext.getText().toString());
            } else {
                Utils.errortoast(v.getContext());
            }
        } else {
            Utils.showOkDialog("Enter Voucher Number", v.getContext());
        }
    }

    /**
     * Public, so another caller can submit a voucher without the field check or the network check
     * in btnSubmit.
     */
    public void VoucherApi(Context context, String voucher) {
        final ProgressDialog progressDialog = Utils.showProgressDialog(context);
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            jsonOb.put("voucher", voucher);
            // The request body holds the password and key, so it is not logged
            Utils.e("CheckRates", "response----" + "VoucherApi" + "_jsonOb>>>");
        } catch (Exception ex) {
            Utils.e("CheckRates", "response----" + "VoucherApi" + "_jsonOb_ex>>>" + ex);
        }

        AndroidNetworking.post(Settings.VoucherAPI)
                .addJSONObjectBody(jsonOb)
                .setTag("Test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // The reply's content is not inspected, so the voucher field keeps its
                        // text and no result is shown.
                        Utils.e("CheckRates", "response----" + "VoucherApi" + ">>>" + response);
                        Utils.hideProgressDialog(progressDialog);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On error the dialog closes and the error body is logged; the user gets
                        // no message.
                        Utils.hideProgressDialog(progressDialog);
                        Utils.e("CheckRates", "response----" + "ANError---VoucherApi" + ">>>" + anError.getErrorBody());
                    }
                });
    }
}
