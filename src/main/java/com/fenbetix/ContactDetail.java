/*
 * Shows one contact's details: the name, the picture, a deduplicated list of its phone numbers
 * read from the contacts provider, and a favourite star checked against a list stored through
 * Preferences. onCreate reads the launching intent's extras, sets the star by exact match of the
 * passed number, then calls readContactType to fill the ListView. onClick toggles the contact in
 * the stored favourites and keeps isFav and the star in step. Tapping a number row dials it
 * through MainActivity.makeCall with a "*" prefix, but only when a network is available. The inner
 * adapter draws each row from a map with "PhoneType" and "Number" keys.
 */
package com.fenbetix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;

public class ContactDetail extends Activity implements View.OnClickListener {


    /**
     * Filled by readContactType with one row per distinct pair of type label and number.
     */
    private ListView listview;
    /**
     * Contact row ID from the "contactID" extra, defaulting to 0 when the extra is absent; it is
     * the only argument readContactType uses to find phone rows.
     */
    private long contactID;

    private TextView tv_name;
    private ImageView iv_fav;

    /**
     * Display name from the "phoneName" extra; shown in tv_name and written to the log in
     * readContactType.
     */
    private String name = "";

    /**
     * Number from the "phoneNumber" extra. It is the key compared with each stored favourite's
     * getDisplayNumber(), both for the first star state and for adding or removing.
     */
    private String number = "";
    private Button btnFavourite;
    private Context mContext;

    /**
     * Mirrors the star shown in iv_fav; onClick picks the add or the remove path from this flag
     * alone.
     */
    private boolean isFav = false;
    /**
     * Favourites as last read from Preferences; onClick reads them again before each change, so it
     * works on the stored state at click time.
     */
    List<Contactpj> favList;
    /**
     * Serialized Contactpj from the "data" extra. This object is what gets appended to favourites,
     * while removal matches entries by number instead.
     */
    private Contactpj data;

    private String ProfilePic = "";
    /**
     * Views are looked up first, the extras read, the star set, and the numbers loaded; click
     * listeners are attached only at the end.
     */
    @Override
    protected void onCreate( @Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.lay_contact_detail);
        listview = (ListView) findViewById(R.id.Contactdetail_listview);
        listview.setVisibility(View.VISIBLE);
        tv_name = (TextView) findViewById(R.id.tv_name);
        btnFavourite = (Button) findViewById(R.id.btnFavourite);
        iv_fav = (ImageView) findViewById(R.id.iv_fav);
        TextView tv_header = (TextView) findViewById(R.id.header_text);
        ImageView img_back = (ImageView) findViewById(R.id.back_key);
        ImageView img_add = (ImageView) findViewById(R.id.add);
        ImageView iv_profie = (ImageView) findViewById(R.id.iv_pic);
        mContext = this;
        tv_header.setText("Contact Details");
        img_back.setVisibility(View.VISIBLE);

        Intent intent = getIntent();
        // Extras are dereferenced without a check, so the activity must be started with an Intent
        // that carries them.
        Bundle extras = getIntent().getExtras();
        String phonePic = extras.getString("phonePic");
        name = extras.getString("phoneName");
        number = extras.getString("phoneNumber");
        contactID = intent.getLongExtra("contactID", 0);
        data = (Contactpj)extras.getSerializable("data");

        // The picture is loaded only when a "phonePic" URL was passed; the user mipmap shows while
        // loading and if loading fails.
        if (phonePic != null)
            Picasso.with(mContext).load(phonePic)
                    .placeholder(mContext.getResources().getDrawable(R.mipmap.user))
                    .error(mContext.getResources().getDrawable(R.mipmap.user))
                    .into(iv_profie);

        favList = Preferences.getInstance().getFavouriteList();

        // A null or empty stored list means the contact is not a favourite, so the unselected star
        // is shown.
        if (favList != null && favList.size() > 0) {
            // The contact counts as favourite when a stored entry has exactly its number.
            if(isFavourite(favList, number)) {
                iv_fav.setImageResource(R.mipmap.star_sel);
                isFav = true;
            } else {
                iv_fav.setImageResource(R.mipmap.star_un);
                isFav = false;
            }
        } else {
            iv_fav.setImageResource(R.mipmap.star_un);
            isFav = false;
        }


        // Looks up the same view as tv_name, through the same ID.
        final TextView nameView = (TextView) findViewById(R.id.tv_name);
        nameView.setText(name);


        // The provider queries run here on the calling thread, inside onCreate, before the
        // listeners below are set.
        readContactType(ContactDetail.this, contactID);

        iv_fav.setOnClickListener(this);
        img_back.setOnClickListener(this);
        btnFavourite.setOnClickListener(this);
    }

    /*
       Reads the phone numbers of the contact from the contacts provider
     */
    private void readContactType(Context ctx, long contactID) {

        // Returns without touching the ListView when no resolver is available or the first query
        // fails; the list then stays empty and no adapter is set.
        ContentResolver cr = ctx.getContentResolver();
        // Each entry maps "PhoneType" to a label and "Number" to a normalized number. HashMap
        // equality compares entries, so list.contains detects a repeated type and number pair.
        ArrayList<HashMap<String, Object>> list = new ArrayList<>();

        Utils.e("ContactDetails", "ContactDetails___name>>>22222>>>" + cr+"<<<kkdd>>"+name);

        if (null != cr) {
            Utils.e("ContactDetails", "ContactDetails___name>>>33333>>>");
            // From API 18 the Contactables view is queried, and older versions use the generic
            // Data table. Both expose the CONTACT_ID column used in the selection.
            Uri uri = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2 ? ContactsContract.CommonDataKinds.Contactables.CONTENT_URI : ContactsContract.Data.CONTENT_URI;

            Utils.e("ContactDetails", "ContactDetails___name>>>44444>>>");
            Cursor personCursor1 = null;
            try {
                // LIKE with the ID as its argument has no wildcards, so it matches rows whose
                // contact ID text equals the ID. Any exception is logged and leaves the cursor
                // null.
                personCursor1 = cr.query(uri, null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " LIKE ?", new String[]{String.valueOf(contactID)}, null);
            } catch (Exception e) {
                Utils.e("ContactDetails", "ContactDetails___name>>>5555>>" + e);
            }
            if (personCursor1 != null) {
            Utils.e("ContactDetails", "ContactDetails___name>>>5555>>" + personCursor1.getCount());
            // Only the first row is read, and only to take its contact ID string. The phone
            // numbers come from the second query.
            if (personCursor1.moveToFirst()) {
                Utils.e("ContactDetails", "ContactDetails___name>>>6666>>" + ContactsContract.CommonDataKinds.Email.CONTACT_ID);

                String id = personCursor1.getString(personCursor1.getColumnIndex(ContactsContract.CommonDataKinds.Email.CONTACT_ID));
                Utils.e("ContactDetails", "ContactDetails___name>>>77777>>" + id);

                // The ID is concatenated straight into the selection. This query returns every
                // phone row of the contact, in provider order.
                Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);
                while (pCur.moveToNext()) {

                    String phone = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));


                    // Email.TYPE and Phone.TYPE name the same data column, so this reads the phone
                    // type of the current row.
                    int type = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Email.TYPE));

                    Utils.e("ContactDetails", "type--==>" + type);

                    Utils.e("ContactDetails", "number--==>" + phone);


                    // Rows are stored and later shown with the result of
                    // Utils.getNormalizedNumber. Duplicate checks compare that result, not the raw
                    // provider value.
                    String num = Utils.getNormalizedNumber(phone);

                    Utils.e("ContactDetails", "number--==>" + num);

                    HashMap<String, Object> d = new HashMap<>();

                    // Each listed type gets a fixed uppercase label. A type with no case here,
                    // such as TYPE_CUSTOM, adds no row at all. Example: two MOBILE rows that
                    // normalize to the same number give equal maps, so contains is true for the
                    // second and only one row is added.
                    switch (type) {
                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
                            d.put("PhoneType", "HOME");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;
                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                            d.put("PhoneType", "MOBILE");
                            d.put("Number", num);

                            Utils.e("mobilleee", "mobile_type>>>"+num+"<<type>>2case>>"+list.contains(d));
                            if(!list.contains(d)) {
                                list.add(d);
                            };
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                            d.put("PhoneType", "WORK");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                            d.put("PhoneType", "FAX WORK");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                            d.put("PhoneType", "FAX HOME");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                            d.put("PhoneType", "PAGER");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                            d.put("PhoneType", "OTHER");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                            d.put("PhoneType", "CALLBACK");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                            d.put("PhoneType", "CAR");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                            d.put("PhoneType", "COMPANY MAIN");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                            d.put("PhoneType", "ISDN");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                            d.put("PhoneType", "MAIN");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                            d.put("PhoneType", "OTHER_FAX");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                            d.put("PhoneType", "RADIO");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                            d.put("PhoneType", "TELEX");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                            d.put("PhoneType", "TTY TDD");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                            d.put("PhoneType", "WORK MOBILE");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                            d.put("PhoneType", "WORK PAGER");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                            d.put("PhoneType", "ASSISTANT");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;

                        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                            d.put("PhoneType", "MMS");
                            d.put("Number", num);
                            if(!list.contains(d)) {
                                list.add(d);
                            }
                            break;
                    }

                }
                // The phone cursor is closed after the loop. The outer cursor below is closed
                // whether or not it had a first row.
                pCur.close();
            }
            personCursor1.close();
            }
        }
        // Copying through a HashSet removes any remaining equal maps. It also drops the insertion
        // order, so rows can appear in any order.
        if (list.size() > 0) {

            Utils.e("ContactDetails", "number--=777=>" + list);
            // Builds a comma-separated string of the numbers, each normalized again. Example: two
            // rows with "111" and "222" give "111,222".
            StringBuilder tempMobileNo = new StringBuilder();
            HashSet<HashMap<String, Object>> hs = new HashSet<>();
            hs.addAll(list);
            list.clear();
            list.addAll(hs);

            for (int i = 0; i < list.size(); i++) {
                if (tempMobileNo.length() == 0) {
                    tempMobileNo.append(Utils.getNormalizedNumber(list.get(i).get("Number").toString()));
                } else {
                    tempMobileNo.append(",");
                    tempMobileNo.append(Utils.getNormalizedNumber(list.get(i).get("Number").toString()));
                }
            }

            if (list.size() > 0) {

                // The adapter copies the list, so the rows it shows no longer depend on this local
                // list.
                AdapterContactCursorType adptr = new AdapterContactCursorType(ContactDetail.this, list);

                listview.setAdapter(adptr);

                listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // getItemAtPosition returns the adapter's HashMap for the tapped row, with
                        // the same keys built above.
                        HashMap item = (HashMap) parent.getItemAtPosition(position);
                        if (item != null && item.size() > 0) {

                            // The call is placed only with a network connection; otherwise an OK
                            // dialog explains why. Example: a row number that normalizes to
                            // "5551234" dials "*5551234".
                            if (Utils.isNetworkAvailable(view.getContext())) {

                                Utils.e("kdjfldfdf","kdjfdjf__JJJ>>"+item);
                                MainActivity.makeCall(view.getContext(), "*" +Utils.getNormalizedNumber(item.get("Number").toString()));

                            } else
                                Utils.showOkDialog("It seems you don't have Wi-Fi or Mobile Data.", view.getContext());

                        }
                    }
                });


            }


        }

        runOnUiThread(new Runnable() {
            public void run() {
            }
        });
    }

    /**
     * True when an entry of the favourites list has exactly this number.
     */
    public static boolean isFavourite(List<Contactpj> favourites, String number) {
        // Linear scan using exact, case-sensitive String equality, so "+1 555" and "+1555" do not
        // match. number must not be null, because equals is called on it.
        for (Contactpj favourite : favourites) {
            if (number.equals(favourite.getDisplayNumber())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        // The button and the star share one toggle, and the current isFav value chooses between
        // adding and removing.
        switch(view.getId()) {
            case R.id.btnFavourite :
            case R.id.iv_fav :
                if(!isFav) {

                    Utils.e("kdjfldjf","<<<<<case__check__click_100>>>>>");
                    // Reads the stored list again so the check and the write use the state saved
                    // at click time.
                    favList = Preferences.getInstance().getFavouriteList();

                    if(favList != null && favList.size() > 0) {
                        // An entry is appended only when no stored entry has the number. The star
                        // and isFav below are set either way.
                        if(!isFavourite(favList, number)) {
                            Toast.makeText(mContext, "Added to favorite",Toast.LENGTH_SHORT).show();
                            btnFavourite.setText("Remove favorite");
                            // data is appended at the end and the whole list is saved back. If an
                            // entry already has the number, nothing is written, but the star and
                            // isFav below are still set.
                            favList.add(favList.size(),data);
                            Preferences.getInstance().setFavouriteList(favList);
                        }

                        Utils.e("kdjfldjf","<<<<<case__check__click_1001"+favList);
                    } else {
                        btnFavourite.setText("Remove favorite");
                        favList = new ArrayList<>();
                        favList.add(data);
                        Preferences.getInstance().setFavouriteList(favList);
                        Toast.makeText(mContext, "Added to favorite",Toast.LENGTH_SHORT).show();
                        Utils.e("kdjfldjf","<<<<<case__check__click_1002"+favList);
                    }
                    iv_fav.setImageResource(R.mipmap.star_sel);
                    isFav = true;
                } else {
                    if(isFav) {

                        Utils.e("kdjfldjf","<<<<<case__check__click_200>>>>>");

                        favList = Preferences.getInstance().getFavouriteList();

                        if(favList != null && favList.size() > 0) {
                            // Removal happens only when some entry has the number. The iterator
                            // removes the first matching entry and then stops, so any later
                            // entries with the same number stay.
                            if(isFavourite(favList, number)) {
                                favList.indexOf(data);
                                for (Iterator<Contactpj> iterator = favList.iterator(); iterator.hasNext(); ) {
                                    Contactpj value = iterator.next();
                                    if (value.getDisplayNumber().equals(number)) {
                                        // Remove the current element from the iterator and the list.
                                        iterator.remove();
                                        break;
                                    }
                                }
                                Toast.makeText(ContactDetail.this, "Removed from favorite",Toast.LENGTH_SHORT).show();
                                btnFavourite.setText("Add favorite");
                                iv_fav.setImageResource(R.mipmap.star_un);
                                Preferences.getInstance().setFavouriteList(favList);
                            }
                            // isFav is cleared whenever the stored list is non-empty, even if no
                            // entry matched. When the list is null or empty, nothing changes and
                            // isFav stays true.
                            isFav = false;
                        }

                        Utils.e("kdjfldjf","<<<<<case__check__click_2002"+favList);
                    }
                }
                break;
            // The back arrow closes the activity and returns to the caller.
            case R.id.back_key:
                finish();
                break;
        }
    }


    /**
     * Renders each map as a row with a capitalized type label and a number stripped of spaces and
     * hyphens, and hides the balance view while offline.
     */
    public class AdapterContactCursorType extends BaseAdapter {
        public ImageView C_image;
        public TextView C_name;
        public TextView sms_rate;
        public TextView call_rate;
        public String CountryName;
        public String CallRates;
        public String SmsRates;
        public String CountryCode;

        public ImageView iv_view;
        /**
         * Hold the values of the row drawn last; each getView call overwrites them.
         */
        String Number = "";
        String PhoneType = "";
        ArrayList<HashMap<String, Object>> drawerList;
        View itemView;
        private LayoutInflater mInflater;
        Context context;

        /**
         * The incoming list is copied into drawerList, so changes the caller makes to its list
         * afterwards do not change the rows.
         */
        public AdapterContactCursorType(Context context, ArrayList<HashMap<String, Object>> list) {
            this.context = context;
            mInflater = LayoutInflater.from(context);
            drawerList = new ArrayList<>();
            this.drawerList.addAll(list);
            Utils.e("dddddd", "ddddd_list>>>" + drawerList);

        }

        @Override
        public int getCount() {
            Utils.e("DrawerList---", "DrawerList----" + drawerList.size());
            return drawerList.size();
        }

        @Override
        public Object getItem(int position) {
            return this.drawerList.get(position);
        }


        @SuppressLint("SetTextI18n")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            Utils.e("dddddd", "ddddd_list222>>>" + drawerList);

            itemView = convertView;

            // A new row is inflated on every call, replacing the convertView that was passed in.
            itemView = mInflater.inflate(R.layout.custom_row_contacts_type, null);

            C_name = (TextView) itemView.findViewById(R.id.showtype);
            TextView showtype2 = (TextView) itemView.findViewById(R.id.showtype2);
            iv_view = (ImageView) itemView.findViewById(R.id.iv);
            LinearLayout lay_sms = (LinearLayout) itemView.findViewById(R.id.lay_sms);
            TextView tv_bal = (TextView) itemView.findViewById(R.id.tv_bal);

            // Fields are filled only for a position inside the list; otherwise the freshly
            // inflated row is returned as it is.
            if (drawerList != null && drawerList.size() > position) {

                // The label is lowercased and its first letter raised. Example: "WORK MOBILE"
                // becomes "work mobile", then "Work mobile". substring needs a non-empty label,
                // and every label set in readContactType has letters.
                this.PhoneType = this.drawerList.get(position).get("PhoneType").toString().trim().toLowerCase();
                // Spaces and hyphens are removed only for display. Example: "555-12 34" shows as
                // "5551234". Calls still use the number stored in the map.
                this.Number = this.drawerList.get(position).get("Number").toString().replaceAll(" ", "").replaceAll("-", "");

                this.PhoneType = this.PhoneType.substring(0, 1).toUpperCase() + this.PhoneType.substring(1);

                C_name.setText(this.PhoneType + " : ");
                showtype2.setText(this.Number);

                // While offline the balance view is hidden; otherwise it keeps its state from the
                // layout.
                if (!Utils.isNetworkAvailable(context)) {
                    tv_bal.setVisibility(View.GONE);
                }
            }

            return itemView;
        }

        /**
         * The row position doubles as its ID.
         */
        @Override
        public long getItemId( int position) {
            return position;
        }

        @Override
        public int getItemViewType(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 1;
        }



    }

}
