/*
 * Shows the contacts held in the shared MainActivity.AppContacts list and filters them as the user
 * types. onCreate builds the views and fills the list once from AppContacts. It also installs a
 * text watcher that rebuilds the adapter on every edit: a non-empty query keeps contacts whose
 * number or lowercased display name matches, and an empty query restores the full list. Each time,
 * the chosen contacts go through obContact.sortList and then addAlphabets before reaching
 * MyContactRecyclerViewAdapter. tv_noContacts and the swipe layout then swap visibility depending
 * on whether any contact is shown.
 */
package com.fenbetix;

import android.app.Activity;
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
import android.widget.ListView;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.fenbetix.Adapter.MyContactRecyclerViewAdapter;
import com.fenbetix.Utils.Utils;

import java.util.ArrayList;

public class AppUserTotransferCredit extends Activity {

    private RecyclerView recyclerView;
    private ListView listView;
    private MyContactRecyclerViewAdapter adapter;
    private TextView tv_noContacts;
    private Context mContext;
    private EditText ed_contactSearch;

    /**
     * Passed as both of the adapter's trailing int arguments wherever an adapter is built.
     */
    private int tab = 2;
    private Contacts obContact;
    EditText searchvalue;

    /**
     * Reused across keystrokes; it is cleared before each search so results from an earlier query
     * don't pile up.
     */
    ArrayList<Contact> list_contacts_search=new ArrayList<Contact>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lay_app_user);
        // Keeps the keyboard closed when the screen opens, even though the search field is
        // present.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        TextView txtTitle=(TextView)findViewById(R.id.header_text);
        ImageView iv_back=(ImageView)findViewById(R.id.back_key);
        ImageView iv_add=(ImageView)findViewById(R.id.add);
        iv_back.setVisibility(View.VISIBLE);
        iv_add.setVisibility(View.GONE);

        tv_noContacts=(TextView)findViewById(R.id.tv_noContacts);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        final SwipeRefreshLayout swipeToRefresh = (SwipeRefreshLayout)this.findViewById(R.id.swipeToRefresh);
        swipeToRefresh.setRefreshing(false);
        // The refresh gesture is turned off; the layout is only shown or hidden as the container
        // of the list.
        swipeToRefresh.setEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        searchvalue = ( EditText )findViewById( R.id.searchvalue );
        // Saved so the anonymous watcher can hand the activity context to each new adapter.
        mContext=this;
        obContact = new Contacts();
        searchvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each edit. A non-empty query searches, while an empty one, for
                // example after deleting the last character, rebuilds the full list.
                if (s.toString().length()>0){

                    list_contacts_search.clear();
                    String query=s.toString();
                    // When AppContacts is null or empty, a non-empty query changes nothing, so the
                    // list and the message keep whatever state they had.
                    if(MainActivity.AppContacts!=null &&MainActivity. AppContacts.size()>0){
                        // Match contacts by phone number or display name
                        for(Contact contact:MainActivity. AppContacts){
                            // Name matching ignores case: the query "ann" matches both "Anna" and
                            // "JOANNE" because both sides are lowercased before comparing.
                            if(Utils.numberContains(contact, query)||contact.getDisplayName().toLowerCase().contains(query.toLowerCase())){
                                list_contacts_search.add(contact);
                            }
                        }
                        if (list_contacts_search != null && list_contacts_search.size() > 0) {
                            // A fresh adapter replaces the old one on every keystroke instead of
                            // updating its data.
                            adapter = new MyContactRecyclerViewAdapter(mContext, obContact.addAlphabets(obContact.sortList(list_contacts_search)), tab, tab);
                            if (adapter != null)
                                tv_noContacts.setVisibility(View.GONE);
                            recyclerView.setAdapter(adapter);
                            swipeToRefresh.setVisibility(View.VISIBLE);
                        } else {
                            // No contact matched, so the message takes the place of the list.
                            tv_noContacts.setVisibility(View.VISIBLE);
                            swipeToRefresh.setVisibility(View.GONE);
                        }
                    }

                }else{
                    if (MainActivity.AppContacts != null && MainActivity.AppContacts.size() > 0) {
                        adapter = new MyContactRecyclerViewAdapter(mContext, obContact.addAlphabets(obContact.sortList(MainActivity.AppContacts)), tab, tab);
                        if (adapter != null)
                            tv_noContacts.setVisibility(View.GONE);
                        recyclerView.setAdapter(adapter);
                        swipeToRefresh.setVisibility(View.VISIBLE);
                    } else {
                        tv_noContacts.setVisibility(View.VISIBLE);
                        swipeToRefresh.setVisibility(View.GONE);
                    }

                }

            }
        });

        // Initial fill on open, using the same check as the empty-query branch of the watcher, so
        // the screen starts with every contact or with the no-contacts message.
        if (MainActivity.AppContacts != null && MainActivity.AppContacts.size() > 0) {
            adapter = new MyContactRecyclerViewAdapter(mContext, obContact.addAlphabets(obContact.sortList(MainActivity. AppContacts)), tab, tab);
            if (adapter != null)
                tv_noContacts.setVisibility(View.GONE);
            recyclerView.setAdapter(adapter);
            swipeToRefresh.setVisibility(View.VISIBLE);
        } else {
            tv_noContacts.setVisibility(View.VISIBLE);
            swipeToRefresh.setVisibility(View.GONE);
        }

        txtTitle.setText("Acme Users");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The header's back icon closes the activity, just like the system back key.
                finish();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
