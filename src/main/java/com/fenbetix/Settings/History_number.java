/*
 * Shows a list of account history records fetched from the server, one row per record, or a "no
 * records" text when there are none. onCreate reads the "type" extra and, when the network is
 * available, calls getHistoryNumber_api, which posts the user's stored credentials for the
 * "Account Refill" type and hands the returned "data" array to MyAdapter. For each row, getView
 * formats the amount and passes the record's timestamp to showtimeformat. showtimeformat parses
 * the timestamp as UTC and writes the local time and date parts into shared activity fields, which
 * getView reads immediately afterwards to build the row's date text.
 */
package com.fenbetix.Settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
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

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class History_number extends Activity {
    private String TAG = History_number.class.getSimpleName();
    private TextView header_text, tv_noContacts;
    private ImageView back_key;
    private ListView lv_buyDid;
    /**
     * Formats in the device's default zone, so the times shown are local even though the server
     * times are read as UTC. The marker is always the English AM or PM that the rows show.
     */
    private final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.US);
    /**
     * Reads the server timestamps; showtimeformat sets its zone to UTC before each parse, and
     * because it is a field that zone stays set for later calls.
     */
    private SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    private String SentDate;
    /**
     * Has no explicit zone or locale, so the date is formatted in the device's zone and the month
     * abbreviation follows the device language; showtimeformat splits its output on "-".
     */
    private final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");

    /**
     * These hold the parts of the last timestamp passed to showtimeformat, so each row must call
     * showtimeformat before reading them, and the values are overwritten by the next row.
     */
    private String  exacttime, am, month, day, year;

    private CharSequence ago;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_history);
        header_text = (TextView) findViewById(R.id.header_text);
        back_key = (ImageView) findViewById(R.id.back_key);
        ImageView action_settings = (ImageView) findViewById(R.id.add);
        action_settings.setVisibility(View.GONE);
        header_text.setText("History");
        lv_buyDid = (ListView) findViewById(R.id.list);
        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);

        Intent intent = getIntent();
        String type = null;
        // Either branch stores the same extra, so type is whatever the caller sent;
        // getHistoryNumber_api fills the request body only when that value is "Account Refill".
        if (intent != null) {
            if (intent.getStringExtra("type").equalsIgnoreCase("Account Refill")) {
                type = intent.getStringExtra("type");
            } else {
                type = intent.getStringExtra("type");
            }

        }
        // Without a network no request is made, so the list and the empty text keep their layout
        // state.
        if (Utils.isNetworkAvailable(History_number.this)) {
            getHistoryNumber_api(History_number.this, type);
        }
        back_key.setVisibility(View.VISIBLE);
        back_key.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // A back press goes through the header arrow's click listener, so both close the screen
        // the same way, through finish.
        back_key.performClick();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }


    /**
     * Shows a progress dialog, posts the request body, and on reply either fills the list through
     * a new MyAdapter or shows the empty text.
     */
    public void getHistoryNumber_api(final Context context, String type) {
        final ProgressDialog dialogProgress = Utils.showProgressDialog(context);
        JSONObject jsonOb = new JSONObject();
        try {
            // The comparison ignores case; for any other type the body stays an empty JSON object,
            // and that empty object is still posted.
            if (type.equalsIgnoreCase("Account Refill")) {
                jsonOb.put("key", Encrypkey.myProfileinfoKey2());
                jsonOb.put("username", Preferences.getInstance().getSip_username());
                jsonOb.put("passwd", Preferences.getInstance().getSip_password());
                jsonOb.put("lcid", "0");
                jsonOb.put("type", type);
            }
            // only the field names are logged, never the credentials
            Utils.e(TAG, "response----getHistoryNumber_api_jsonOb>>>" + jsonOb.names());
        } catch (Exception ex) {
            Utils.e(TAG, "response----getHistoryNumber_api_jsonOb_ex>>>" + ex);
        }
        AndroidNetworking.post(Settings.History_number)
                .addJSONObjectBody(jsonOb)
                .setTag("billing-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {

                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----getHistoryNumber_api>>>" + response);
                        // The dialog is hidden only inside this branch and after the parsing, so a
                        // JSONException thrown while reading the reply still closes it.
                        if (response != null) {
                            try {
                                String responseText = response.getString("ResponseText");
                                // This reply text, compared without regard to case, means there is
                                // nothing to show; any other text leaves the decision to the size
                                // of the data array.
                                if((responseText).equalsIgnoreCase("No records found")){
                                    lv_buyDid.setVisibility(View.GONE);
                                    tv_noContacts.setVisibility(View.VISIBLE);
                                }else {

                                    // A missing "data" key throws a JSONException, which the catch
                                    // below only prints, so both views stay as they were.
                                    int lenth = response.getJSONArray("data").length();
                                    if (lenth > 0) {
                                        lv_buyDid.setVisibility(View.VISIBLE);
                                        tv_noContacts.setVisibility(View.GONE);
                                        // The adapter keeps this array and reads each row from it
                                        // by position.
                                        MyAdapter adapter = new MyAdapter(context, response.getJSONArray("data"));
                                        lv_buyDid.setAdapter(adapter);

                                    } else {
                                        lv_buyDid.setVisibility(View.GONE);
                                        tv_noContacts.setVisibility(View.VISIBLE);
                                    }
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            Utils.hideProgressDialog(dialogProgress);
                        }
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A failed request only hides the dialog and logs the error body; neither
                        // the list nor the empty text changes.
                        Utils.hideProgressDialog(dialogProgress);
                        Utils.e(TAG, "response----ANError---getHistoryNumber_api>>>" + anError.getErrorBody());
                    }
                });
    }

    /**
     * Reads each row from the JSON object at the same index, using its "transData", "transDate"
     * and "amount" values.
     */
    private class MyAdapter extends BaseAdapter {
        Context activity;
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<>();

        private JSONArray items = null;
        private LayoutInflater mInflater;
        private String review, sms_block, path, call_type, name, callname, callnumber, call_duration, _id, sms_charge;
        private String duration, call_date, pic_url, SmsText;
        int type;
        String[] date;


        public MyAdapter(Context activity, JSONArray items) {
            this.activity = activity;
            this.type = type;
            this.items = items;
            mInflater = LayoutInflater.from(activity);

            Utils.e("list", "list2___adater>>" + items);
        }

        @Override
        public int getCount() {
            // Positions map directly to indices in the array, so the list has exactly one row per
            // record.
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            try {
                return items.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return items.length();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new row is inflated on every call and convertView is not reused, so no view state
            // carries over from one row to another.
            convertView = mInflater.inflate(R.layout.lay_history_row_number, parent, false);
            TextView tv_desc = (TextView) convertView.findViewById(R.id.tv_desc);
            TextView tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
            TextView tv_type = (TextView) convertView.findViewById(R.id.tv_type);

            try {

                // get(...).toString() shows any JSON value as text; a missing key throws a
                // JSONException, and the row is then returned without its texts filled.
                String transData  = items.getJSONObject(position).get("transData").toString();
                String transDate = items.getJSONObject(position).get("transDate").toString();

                String amount = items.getJSONObject(position).get("amount").toString();
                tv_desc.setText(transData);
                // The pattern gives at least one integer digit and exactly two decimals: "12.5"
                // becomes "12.50" and "3" becomes "3.00", shown with a leading "$".
                DecimalFormat df2 = new DecimalFormat("####0.00");
                System.out.println("Value: "+ df2.format(Double.parseDouble(amount)));
                tv_type.setText("$"+df2.format(Double.parseDouble(amount)));
                // This fills exacttime, am, month, day and year for this row's timestamp, so it
                // has to run before the checks below.
                showtimeformat(transDate);
                // For a local time of 21:05, exacttime is "09:05" and am is "PM", so the text
                // reads month, day, a comma, year, then "09:05 PM".
                if (am.equalsIgnoreCase("am")) {
                    tv_duration.setText(month + " " + day + ", " + year + " " + exacttime + " " + "AM");
                } else {

                    tv_duration.setText(month + " " + day + ", " + year + " " + exacttime + " " + "PM");
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

            return convertView;
        }
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" server timestamp as UTC and stores its local time and date
     * parts, plus a relative span, in activity fields for getView to read.
     */
    private void showtimeformat(String getTime) {
        // Parsing is done in UTC but sdf2 and sdf11 format in the device zone, so 18:00:00 UTC is
        // shown as "06:00 PM" in a UTC zone and as "11:30 PM" in a zone five and a half hours
        // ahead.
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long time = 0;
        try {
            // If parsing fails, time stays 0 and the relative span is measured from the epoch.
            time = sdf22.parse(getTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        long now = System.currentTimeMillis();
        // One minute is the finest unit the relative span will report.
        ago = DateUtils.getRelativeTimeSpanString(time, now, DateUtils.MINUTE_IN_MILLIS);
        Date d = null;
        try {
            d = sdf22.parse(getTime);

        } catch (ParseException e) {
            e.printStackTrace();
        }

        final String formattedDateh = sdf2.format(d);//time

        final String formattedDate12 = sdf11.format(d); // Month day year

        // Splitting "09:05 PM" on whitespace gives "09:05" as the time and "PM" as the marker.
        final String[] timeParts = formattedDateh.split("\\s+");

        exacttime = timeParts[0];
        am = timeParts[1];

        // Splitting on "-" gives the month abbreviation, the two-digit day and the four-digit
        // year, in that order.
        final String[] dateParts = formattedDate12.split("-");

        month = dateParts[0];
        day = dateParts[1];
        year = dateParts[2];
    }
}
