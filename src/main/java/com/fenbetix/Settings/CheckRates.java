/*
 * Lists per-country call rates, which are fetched once when the activity opens and then filtered
 * on the device as the user types a country name. onCreate sets up the list, disables
 * swipe-to-refresh and calls FetchCheckRatesAPI when a network is available. That method posts the
 * stored credentials, keeps the returned data array in resAPI and shows it. The text watcher
 * builds a filtered copy in toSearch from resAPI, or shows resAPI again when the box is cleared.
 * Whenever the list is hidden, the no-results message is shown, and the reverse.
 */
package com.fenbetix.Settings;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.Adapter.CheckRatesAdapter;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CheckRates extends Activity {

    private RecyclerView recyclerView;
    private TextView tv_noContacts;

    /**
     * Full rate array from the most recent response, and null until that response arrives.
     */
    private JSONArray resAPI;
    /**
     * Built again from resAPI on every text change and never filtered from an earlier result.
     */
    private JSONArray toSearch;
    EditText searchvalue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_check_rates);
        // Keeps the on-screen keyboard closed when the screen opens, even though a search field
        // exists.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView titleText = ((TextView) findViewById(R.id.header_text));
        ImageView backBtn = ((ImageView) findViewById(R.id.back_key));
        ImageView addBtn = ((ImageView) findViewById(R.id.add));

        backBtn.setVisibility(View.VISIBLE);
        addBtn.setVisibility(View.GONE);
        titleText.setText("Check Rates");

        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        recyclerView = (RecyclerView) findViewById(R.id.list);


        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchvalue = (EditText) findViewById(R.id.searchvalue);
        final SwipeRefreshLayout mSwipeRefresh = (SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);

        // Refreshing is turned off and the swipe gesture is disabled, so the rates are only loaded
        // once, in onCreate.
        mSwipeRefresh.setRefreshing(false);
        mSwipeRefresh.setEnabled(false);

        backBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Utils.getCountrylist(this);
        if (Utils.isNetworkAvailable(this)) {
            FetchCheckRatesAPI(this);
        } else {
            Utils.errortoast(this);
        }

        // The watcher is attached after the request starts, so typing before the response arrives
        // finds resAPI null and changes nothing.
        searchvalue.addTextChangedListener(textWatcher);
    }


    public void FetchCheckRatesAPI(Context context) {
        // The dialog is hidden in both callbacks, including when the response is null.
        ProgressDialog progressDialog = Utils.showProgressDialog(context);
        JSONObject jsonOb = new JSONObject();
        try {

            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            Utils.e("CheckRates", "response----" + "FetchCheckRatesAPI" + "_jsonOb" + ">>>");
        } catch (Exception e) {
            Utils.e("CheckRates", "response----" + "FetchCheckRatesAPI" + "_jsonOb_ex" + ">>>" + e);

        }

        AndroidNetworking.post(Settings.Country_rates)
                .addJSONObjectBody(jsonOb) // posting json
                .setTag("Test-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e("CheckRates", "response----" + "FetchCheckRatesAPI" + ">>>" + response);
                        if (response != null) {
                            try {
                                if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                    // resAPI is assigned before the length check, so even an empty
                                    // array becomes the search source.
                                    resAPI = response.getJSONArray("data");
                                    // An empty data array that does not come with "No records
                                    // found" leaves the current visibility of the list and message
                                    // unchanged.
                                    if (response.getJSONArray("data").length() > 0) {
                                        recyclerView.setVisibility(View.VISIBLE);
                                        tv_noContacts.setVisibility(View.GONE);
                                        recyclerView.setAdapter(new CheckRatesAdapter(response.getJSONArray("data"), 1));

                                    }
                                } else {
                                    recyclerView.setVisibility(View.GONE);
                                    tv_noContacts.setVisibility(View.VISIBLE);
                                }
                            } catch (JSONException e) {
                                // A malformed response is treated like an empty result.
                                e.printStackTrace();
                                recyclerView.setVisibility(View.GONE);
                                tv_noContacts.setVisibility(View.VISIBLE);
                            }
                        }
                        Utils.hideProgressDialog(progressDialog);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // On a request failure, resAPI stays null, so later searches have nothing
                        // to filter.
                        recyclerView.setVisibility(View.GONE);
                        tv_noContacts.setVisibility(View.VISIBLE);
                        Utils.hideProgressDialog(progressDialog);
                        Utils.e("CheckRates", "response----" + "ANError" + "---FetchUserListAPI" + ">>>" + anError.getErrorBody());
                    }
                });

    }

    // Filters the loaded rates by country name as the user types
    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The match is a case-insensitive substring test, so typing "ind" keeps both "India"
            // and "Indonesia".
            if (searchvalue.getText().length() > 0) {
                // Text typed before any data has loaded has no effect on the list.
                if (resAPI != null) {
                    toSearch = new JSONArray();
                    for (int i = 0; i <resAPI.length(); i++) {
                        try {
                            // An entry without a CountryName throws, is skipped, and the loop goes
                            // on to the next entry.
                            if (resAPI.getJSONObject(i).getString("CountryName").toLowerCase().contains(searchvalue.getText().toString().toLowerCase())) {
                                toSearch.put(resAPI.getJSONObject(i));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                    }
                    // toSearch is never null at this point, so this only checks whether the filter
                    // matched anything.
                    if (toSearch != null && toSearch.length() > 0) {
                        recyclerView.setVisibility(View.VISIBLE);
                        tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setAdapter(new CheckRatesAdapter(toSearch, 1));
                    } else {
                        recyclerView.setVisibility(View.GONE);
                        tv_noContacts.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                // Clearing the search box shows the full list again, or the message if nothing has
                // loaded.
                if (resAPI != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                    tv_noContacts.setVisibility(View.GONE);
                    recyclerView.setAdapter(new CheckRatesAdapter(resAPI, 1));
                } else {
                    recyclerView.setVisibility(View.GONE);
                    tv_noContacts.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };
}
