/*
 * Shows the signed-in account's username, password and balance on an About screen. onCreate first
 * fills the labels from the SIP credentials stored in Preferences, and then, if a network is
 * available, calls getProfile to post those credentials to the profile endpoint. When the response
 * contains profile data, the handler stores the Callthru value in Preferences and, for an empty
 * total_credit, replaces the username with the phone number and fills in the balance. The back
 * arrow only finishes the activity.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AboutUs extends Activity {

    /**
     * Shows the layout's default text until a successful profile response fills it in.
     */
    private TextView balance;
    private TextView ed_pass;
    private TextView tv_name;
    private String TAG = "About Us";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_about);
        TextView titleText = ((TextView) findViewById(R.id.header_text));
        ImageView backBtn = ((ImageView) findViewById(R.id.back_key));

        backBtn.setVisibility(View.VISIBLE);
        titleText.setText("About");
        balance=findViewById(R.id.edit_balance_usr);
        tv_name=findViewById(R.id.edit_phone_id);
        ed_pass=findViewById(R.id.ed_pass);
        tv_name.setText("Username : "+ Preferences.getInstance().getSip_username());
        ed_pass.setText("Password : "+ Preferences.getInstance().getSip_password());
        // Without a network, a toast is shown and the labels keep the stored values, with no
        // balance.
        if (Utils.isNetworkAvailable(this)) {
            // An empty total_credit tells the response handler to update the username and balance
            // labels.
            getProfile(this,"");
        } else {
            Utils.errortoast(this);
        }

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * total_credit only acts as a switch: when it is empty the labels are updated, and otherwise
     * only Callthru is saved.
     */
    public void getProfile(Context context, String total_credit) {
        JSONObject jsonOb = new JSONObject();
        // If building the body fails, the error is logged and the request is still sent with
        // whatever fields were added before the failure.
        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            Utils.e(TAG, "response----" + "getProfile" + "_API_jsonOb" + ">>>");
        } catch (Exception e) {
            Utils.e(TAG, "response----" + "getAboutUs" + "_API_jsonOb_ex" + ">>>" + e);

        }

        AndroidNetworking.post(Settings.Get_Profile)
                .addJSONObjectBody(jsonOb) // posting json
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Utils.e(TAG, "response----" + "getAboutUs" + "_API" + ">>>" + response.toString());
                            // A ResponseText of "No records found", in any letter case, leaves the
                            // screen unchanged, and a missing ResponseText or data key raises a
                            // JSONException that the catch below handles.
                            if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                if (response.getJSONArray("data").length() > 0) {

                                    JSONArray jsprof = response.getJSONArray("data");
                                    // getString returns the text "null" for a JSON null, and
                                    // replace removes every occurrence of that substring, so
                                    // "null" becomes "" while "Annull" would become "An".
                                    String FirstName = jsprof.getJSONObject(0).getString("Firstname").replace("null", "");
                                    String Email = jsprof.getJSONObject(0).getString("Email").replace("null", "");
                                    String City = jsprof.getJSONObject(0).getString("City").replace("null", "");
                                    String State = jsprof.getJSONObject(0).getString("State").replace("null", "");
                                    String Country = jsprof.getJSONObject(0).getString("Country").replace("null", "");
                                    String Credit = jsprof.getJSONObject(0).getString("Credit").replace("null", "");

                                    String Phone = jsprof.getJSONObject(0).getString("Phone").replace("null", "");
                                    String ProfilePic = jsprof.getJSONObject(0).getString("ProfilePic").replace("null", "");
                                    String Thumbnail = jsprof.getJSONObject(0).getString("Thumbnail").replace("null", "");
                                    String Alpha2Code = jsprof.getJSONObject(0).getString("Alpha2Code").replace("null", "");
                                    String Callthru = jsprof.getJSONObject(0).getString("Callthru").replace("null", "");

                                    // Saved whatever the value of total_credit, so other screens
                                    // can read it through Preferences.
                                    Preferences.getInstance().setPrefByKey("Callthru", Callthru);

                                    // The phone number from the server replaces the stored
                                    // username shown earlier.
                                    if (total_credit.isEmpty()) {
                                        tv_name.setText("Username : "+Phone);
                                        balance.setText("Balance : "+Credit);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            // If parsing fails, the stack trace is printed and the labels keep
                            // their earlier text.
                            e.printStackTrace();
                        }
                    }
                    @Override
                    public void onError(ANError anError) {
                        // Request failures are only logged, so the stored credentials stay on
                        // screen with no balance.
                        Utils.e(TAG, "response----" + "ANError" + "---getAboutUs" + "_API" + ">>>" + anError.getErrorBody());
                    }
                });

    }

}
