/*
 * Shows one row per call-rate entry in a JSONArray, each with a flag image, the country name, a
 * "Call @" rate text and a dialling prefix. onBindViewHolder reads CallRates, CountryCode and
 * CountryName from the entry at the row's position and picks the flag drawable by the lowercase
 * country code. It then opens the bundled country database and looks up the prefix by country
 * name. The database helper and its cursor are held in fields only for one bind, and they are
 * closed and cleared at its end.
 */
package com.fenbetix.Adapter;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetix.Database.DB_Countrylist;
import com.fenbetix.R;
import com.fenbetix.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;

public class CheckRatesAdapter extends RecyclerView.Adapter<CheckRatesAdapter.ViewHolder> {

    private final JSONArray mValues;
    private int tab;
    /**
     * These two fields are set and released within each onBindViewHolder call, so they are null
     * between binds.
     */
    DB_Countrylist cl = null;
    Cursor testdata = null;

    public CheckRatesAdapter(JSONArray mValues, int tab) {
        this.mValues = mValues;
        this.tab = tab;
        Utils.e("kdfjdf ", " onReceived response : User_Visibilty calllist -json" + mValues);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.lay_country_list, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        try {
            String ratesOfCountry = mValues.getJSONObject(position).get("CallRates").toString();
            String countryCode = mValues.getJSONObject(position).get("CountryCode").toString();
            String countryName = mValues.getJSONObject(position).get("CountryName").toString();
            // Resolves a drawable named after the lowercase code, so "IN" looks up drawable/in.
            // getIdentifier returns 0 when no such drawable exists.
            int imageResource = holder.iv_country.getContext().getResources().getIdentifier(holder.iv_country.getContext().getPackageName() + ":drawable/" + countryCode.toLowerCase(), null, null);

            holder.iv_country.setImageResource(imageResource);
            holder.tv_countryName.setText(countryName);
            holder.tv_rate.setText("Call @ " + ratesOfCountry);

            cl = new DB_Countrylist(holder.tv_countryName.getContext());
            // CreateDataBase runs before open on every bind, so the database is prepared before
            // the prefix query.
            cl.CreateDataBase();
            cl.open();
            this.testdata = cl.getCountryPrefix(countryName);
            // With several matching rows, the prefix from the last row is the one that stays
            // shown. With none, the label stays empty.
            holder.tv_prefix.setText("");
            if (testdata.moveToFirst()) {
                do {
                    String countryPrefix = DB_Countrylist.GetColumnValue(this.testdata, "countryprefix");
                    holder.tv_prefix.setText("+" + countryPrefix);
                } while (testdata.moveToNext());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This cleanup runs after the try block, so the cursor and the database are closed even
        // when a JSONException stops the bind early.
        if (testdata != null) {
            testdata.close();
            testdata = null;
        }
        if (cl != null) {
            cl.close();
            cl = null;
        }
    }

    @Override
    public int getItemCount() {
        return mValues.length();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView iv_country;
        public final TextView tv_countryName, tv_rate, tv_prefix;

        public ViewHolder(View view) {
            super(view);
            mView = view;

            tv_countryName = itemView.findViewById(R.id.spinner_country_Name);
            tv_rate = itemView.findViewById(R.id.call_rate);
            iv_country = itemView.findViewById(R.id.spinner_countryImage);
            tv_prefix = itemView.findViewById(R.id.tv_prefix);
            tv_rate.setVisibility(View.VISIBLE);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + tv_rate.getText() + "'";
        }
    }
}
