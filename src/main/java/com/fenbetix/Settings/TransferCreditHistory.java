/*
 * Lists the signed-in user's credit transfers, fetched from the server each time the screen
 * starts. onStart checks the network and calls TransferHistoryAPI, which posts the stored SIP
 * credentials, a key and billingID "0". The reply's "data" array fills the ListView through a
 * BalancetransferHistoryAdapter; a "No records found" reply shows the no-records label instead.
 * For each row, getView calls showtimeformat, which parses the sent timestamp as UTC and writes
 * the month, day, year, clock time and AM/PM marker into static fields. getView reads those fields
 * only after that call returns.
 */
package com.fenbetix.Settings;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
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

import pl.droidsonroids.gif.GifTextView;

public class TransferCreditHistory extends Activity {
    private String TAG = "TransferCreditHistory----", SentDate;
    public Button sendbutton;
    public ListView listView;
    private TextView header_text;
    private ImageView top_icon;
    private GifTextView progressCustom;
    public TextView tv_NoRecordFound;
    public static String year;
    public static String day;
    public static String am;
    public static String month;
    public static CharSequence ago;
    public static String exacttime;
    /**
     * Parses server timestamps in 24-hour form; showtimeformat sets its zone to UTC before each
     * parse.
     */
    private static final SimpleDateFormat sdf22 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Locale.US makes the marker come out as "AM" or "PM", which getView compares against "am".
     */
    private static final SimpleDateFormat sdf2 = new SimpleDateFormat("hh:mm aa", Locale.US);
    /**
     * Uses the default locale, so the month abbreviation follows the device language.
     */
    private static final SimpleDateFormat sdf11 = new SimpleDateFormat("MMM-dd-yyyy");
    static FragmentTransaction ft;
    private static ProgressDialog progressdialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_transfer_credit_history);
        header_text = (TextView) findViewById(R.id.header_text);
        top_icon = (ImageView) findViewById(R.id.add);
        ImageView back_key = (ImageView) findViewById(R.id.back_key);
        listView = (ListView) findViewById(R.id.transfer_list);
        tv_NoRecordFound = (TextView) findViewById(R.id.tv_NoRecordFound);
        back_key.setVisibility(View.VISIBLE);
        top_icon.setVisibility(View.GONE);
        header_text.setText("Credit History");

        back_key.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Fetching in onStart rather than onCreate refreshes the list whenever the screen becomes
        // visible again, for example after returning from another app.
        if (Utils.isNetworkAvailable(this)) {
            TransferHistoryAPI(this);

        } else {
            Utils.errortoast(this);
        }
    }

    private void TransferHistoryAPI(final Context context) {

        final ProgressDialog progressDialog = Utils.showProgressDialog(context);
        JSONObject jsonOb = new JSONObject();
        try {
            jsonOb.put("key", Encrypkey.myProfileinfoKey2());
            jsonOb.put("username", Preferences.getInstance().getSip_username());
            jsonOb.put("passwd", Preferences.getInstance().getSip_password());
            jsonOb.put("billingID", "0");

            // The request body holds the password and key, so it is not logged
            Utils.e(TAG, "response----" + "TransferHistory_API" + "_jsonOb>>>");

        } catch (Exception ex) {
            Utils.e(TAG, "response----" + "TransferHistory_API" + "_jsonOb_ex>>>" + ex);
        }
        // Posted at high priority under its own tag; both callbacks hide the dialog shown above.
        AndroidNetworking.post(Settings.TransferCredit_histroy)
                .addJSONObjectBody(jsonOb)
                .setTag("balance_transfer_history-api")
                .setPriority(Priority.HIGH)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Utils.e(TAG, "response----" + "TransferHistory_API" + ">>>" + response.toString());

                        try {
                            // Only this exact ResponseText, ignoring case, means an empty history;
                            // any other text is treated as a reply that carries a "data" array.
                            if (!response.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                JSONArray res_API = response.getJSONArray("data");
                                // An empty array matches neither branch, so the list and the label
                                // keep whatever visibility they had before.
                                if (res_API.length() > 0) {
                                    tv_NoRecordFound.setVisibility(View.GONE);

                                    // A new adapter is built on every fetch and replaces the
                                    // previous one.
                                    BalancetransferHistoryAdapter adapter = new BalancetransferHistoryAdapter(context, res_API);
                                    listView.setAdapter(adapter);
                                    listView.setVisibility(View.VISIBLE);
                                    adapter.notifyDataSetChanged();

                                }
                            } else {
                                listView.setVisibility(View.GONE);
                                tv_NoRecordFound.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            // A missing ResponseText or data field lands here; the error is only
                            // printed and the views are left unchanged.
                            e.printStackTrace();
                        }


                        // Placed outside the try, so the dialog closes even when parsing fails.
                        Utils.hideProgressDialog(progressDialog);
                    }

                    @Override
                    public void onError(ANError anError) {
                        Utils.hideProgressDialog(progressDialog);
                        // On a network or HTTP error nothing is shown to the user, and the list
                        // keeps its previous contents.
                        Utils.e(TAG, "response----" + "ANError---TransferHistory_API" + ">>>" + anError.getErrorBody());
                    }
                });

    }

    /**
     * Serves rows straight from the JSON array; each element is an object with Sendto, SentDate,
     * SentAmount and Type fields.
     */
    private class BalancetransferHistoryAdapter extends BaseAdapter {
        boolean type;
        Context activity;
        private JSONArray items = null;
        private LayoutInflater mInflater;
        ArrayList<HashMap<String, Object>> Alist = new ArrayList<>();
        private String _id, call_date;
        private String call_type;
        private String callnumber;
        private String callname;
        private String name;
        String date[];
        private String duration;
        private String SmsText;
        private String sms_block;
        private String sms_charge;
        private String pic_url;
        private String review;
        private String path;
        private String call_duration;

        public BalancetransferHistoryAdapter(Context con, JSONArray items) {
            this.activity = con;
            this.type = type;
            Alist = new ArrayList<>();
            this.Alist = Alist;
            this.items = items;
            mInflater = LayoutInflater.from(con);
            Utils.e("list", "list2---transfer---history--" + items);
        }

        @Override
        public int getCount() {
            return items.length();
        }

        @Override
        public Object getItem(int i) {
            try {
                return items.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // If the element is not a JSON object, the array length is returned as an Integer
            // instead.
            return items.length();
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("SetTextI18n")
        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A new row is inflated on every call and the recycled view passed in is overwritten,
            // so no state carries over between rows.
            view = mInflater.inflate(R.layout.lay_balancetransfer_history, viewGroup, false);

            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView time_text = (TextView) view.findViewById(R.id.time_text);
            final TextView showtext = (TextView) view.findViewById(R.id.showtext);
            ImageView what = (ImageView) view.findViewById(R.id.iv_callType);
            ImageView pic = (ImageView) view.findViewById(R.id.pic);

            try {
                String number = items.getJSONObject(position).get("Sendto").toString();
                String date = items.getJSONObject(position).get("SentDate").toString();
                String sentamount = items.getJSONObject(position).get("SentAmount").toString();
                String type_debt = items.getJSONObject(position).get("Type").toString();

                String displayName = Utils.getNameDirect(Utils.getNormalizedNumber(number));
                // A Type of "Debit", ignoring case, reads as sent to the other party; any other
                // Type, including a misspelled one, reads as received.
                if (type_debt.equalsIgnoreCase("Debit")) {
                    name.setText("Sent to " + "" + displayName + "");
                }
                else {
                    name.setText("Received from " + "" + displayName + "");
                }
                // This call must come before the static fields below are read, because it
                // overwrites them for this row.
                showtimeformat(date);
                // The amount is shown as received, with only a dollar sign in front, so "10"
                // displays as "$10".
                time_text.setText("$"+""+sentamount);
                // Joins month, day, year and clock time, then appends "AM" or "PM" according to
                // the marker; a time formatted as "01:05 PM" makes the row end in "01:05 PM".
                if (am.equalsIgnoreCase("am"))
                    showtext.setText(month + " " + day + ", " + year + " " + exacttime + " AM");
                else
                    showtext.setText(month + " " + day + ", " + year + " " + exacttime + " PM");

            } catch (JSONException e) {
                e.printStackTrace();
            }


            return view;

        }

    }

    public void showtimeformat(String sentDate) {
        String s1 = sentDate;
        // The zone is set to UTC on every call because the formatter is shared. The two output
        // formatters keep the device time zone, so 13:05 UTC shows as 01:05 PM only on a device
        // set to UTC.
        sdf22.setTimeZone(TimeZone.getTimeZone("UTC"));
        long t = 0;
        try {
            // If parsing fails, t stays 0 and ago is measured from the epoch.
            t = sdf22.parse(s1).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Produces relative text such as "5 minutes ago", at a resolution of whole minutes.
        ago = DateUtils.getRelativeTimeSpanString(t, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);

        Date date = null;
        try {
            // Parsed a second time to get a Date for the two output formats.
            date = sdf22.parse(s1);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        String timeAsString = sdf2.format(date);
        String timeAsString2 = sdf11.format(date);
        // Splitting "01:05 PM" on whitespace gives "01:05" as exacttime and "PM" as am.
        String text[] = timeAsString.split("\\s+");
        exacttime = text[0];
        am = text[1];
        // The month-day-year text splits on hyphens into three parts: a short month name, a
        // two-digit day and a four-digit year.
        String date1[] = timeAsString2.split("-");
        month = date1[0];
        day = date1[1];
        year = date1[2];

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
