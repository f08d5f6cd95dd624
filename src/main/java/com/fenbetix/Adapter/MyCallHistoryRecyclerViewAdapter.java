/*
 * Lists call-history records from a JSONArray, one row per record. Each row shows the number
 * through Utils.getNameDirect, a relative time, and an incoming, outgoing or missed status.
 * onBindViewHolder reads DestNumber, CallDate, Duration and Status from the record at the row's
 * position, and parses CallDate with the holder's UTC date format. Tapping a row re-reads the
 * record's DestNumber and dials it with a star prefix when a network is available; otherwise it
 * shows an OK dialog. Each ViewHolder hides the header part and shows the status part of the
 * shared contact layout once, at creation.
 */
package com.fenbetix.Adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetix.MainActivity;
import com.fenbetix.R;
import com.fenbetix.Utils.TimeCalculation;
import com.fenbetix.Utils.Utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;

public class MyCallHistoryRecyclerViewAdapter extends RecyclerView.Adapter<MyCallHistoryRecyclerViewAdapter.ViewHolder> {

    /**
     * The array is held by reference, so getItemCount and the click handler read it as it is at
     * that moment.
     */
    private final JSONArray mValues;
    private int tab;

    public MyCallHistoryRecyclerViewAdapter(JSONArray mValues, int tab) {
        this.mValues = mValues;
        this.tab = tab;
        Utils.e("kdfjdf ", " onReceived response : User_Visibilty calllist -json" + mValues);
    }

    @Override
    public MyCallHistoryRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_contact, parent, false);
        return new MyCallHistoryRecyclerViewAdapter.ViewHolder(view);

    }


    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            // A record missing any of the four keys throws a JSONException, which leaves the rest
            // of the row unbound.
            final String destNumber = mValues.getJSONObject(position).get("DestNumber").toString();
            String callDate = mValues.getJSONObject(position).get("CallDate").toString();
            String callDuration = mValues.getJSONObject(position).get("Duration").toString();
            String status = mValues.getJSONObject(position).get("Status").toString();

            holder.mNumber.setText(Utils.getNameDirect(destNumber));

            // CallDate must match "yyyy-MM-dd HH:mm:ss" and is read as UTC. A ParseException skips
            // the status display below for this row, which then shows no time and no status.
            holder.mDateTime.setText("");
            // Clearing these first keeps a recycled holder from showing the previous row's time
            // and status when this row's date does not parse.
            holder.tv_callStatus.setText("");
            holder.iv_status.setImageDrawable(null);
            Date date = holder.sdf.parse(callDate);

            // This line is reached only after a successful parse, so the relative time is computed
            // from the UTC instant.
            holder.mDateTime.setText(TimeCalculation.getTimeStringAgoSinceDate(holder.mDateTime.getContext(), date));
            Utils.e("JsonObject", "Jsonobect___2222>>>>");


            // Both outgoing statuses look the same. Status values outside these four leave the
            // status empty.
            if (status.equalsIgnoreCase("I-ANSWERED")) {
                holder.iv_status.setImageResource(R.mipmap.incoming);
                holder.tv_callStatus.setText(holder.tv_callStatus.getContext().getString(R.string.status_incoming));
                holder.tv_callStatus.setTextColor(ContextCompat.getColor(holder.tv_callStatus.getContext(), R.color.call_incoming));
            } else if (status.equalsIgnoreCase("O-DIALED")) {
                holder.iv_status.setImageResource(R.mipmap.outgoing);
                holder.tv_callStatus.setText(holder.tv_callStatus.getContext().getString(R.string.status_outgoing));
                holder.tv_callStatus.setTextColor(ContextCompat.getColor(holder.tv_callStatus.getContext(), R.color.call_outgoing));
            } else if (status.equalsIgnoreCase("O-ANSWERED")) {
                holder.iv_status.setImageResource(R.mipmap.outgoing);
                holder.tv_callStatus.setText(holder.tv_callStatus.getContext().getString(R.string.status_outgoing));
                holder.tv_callStatus.setTextColor(ContextCompat.getColor(holder.tv_callStatus.getContext(), R.color.call_outgoing));
            } else if (status.equalsIgnoreCase("I-MISSED")) {
                holder.iv_status.setImageResource(R.mipmap.misscall);
                holder.tv_callStatus.setText(holder.tv_callStatus.getContext().getString(R.string.status_missed));
                holder.tv_callStatus.setTextColor(ContextCompat.getColor(holder.tv_callStatus.getContext(), R.color.orangeColor));
            }


        } catch (JSONException | ParseException e) {
            e.printStackTrace();
        }

        // The listener is set on each bind, which replaces the one left from the holder's previous
        // row.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Utils.isNetworkAvailable(view.getContext())) {
                    try {
                        // Reads DestNumber again at click time using the captured position, then
                        // dials "*" followed by the number that Utils.getNormalizedNumber returns.
                        MainActivity.makeCall(view.getContext(), "*" + Utils.getNormalizedNumber(mValues.getJSONObject(position).get("DestNumber").toString()));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // The dialog replaces the call attempt, so nothing is dialled while offline.
                    Utils.showOkDialog("It seems you don't have Wi-Fi or Mobile Data.", view.getContext());
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mNumber, mDateTime, tv_callStatus;
        public final ImageView user_profile, iv_status;
        /**
         * Each holder keeps its own formatter, set to UTC once in the constructor, so no two
         * holders share a SimpleDateFormat instance.
         */
        public final SimpleDateFormat sdf;
        public final LinearLayout lay_headerPart, lay_callStatus;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            lay_headerPart = (LinearLayout) view.findViewById(R.id.lay_headerPart);
            lay_callStatus = (LinearLayout) view.findViewById(R.id.lay_callStatus);
            tv_callStatus = (TextView) view.findViewById(R.id.tv_callStatus);

            mNumber = (TextView) view.findViewById(R.id.tv_name);
            mDateTime = (TextView) view.findViewById(R.id.tv_number);
            user_profile = (ImageView) view.findViewById(R.id.iv_user);
            iv_status = (ImageView) view.findViewById(R.id.iv_status);


            // The fragment_contact layout also serves the contact list. Here the header part is
            // hidden and the call-status part is shown for every row.
            lay_headerPart.setVisibility(View.GONE);

            lay_callStatus.setVisibility(View.VISIBLE);

            sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mNumber.getText() + "'";
        }
    }
}
