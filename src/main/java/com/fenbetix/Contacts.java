/*
 * Shows the device's contacts, or the favorites kept in Preferences, as a RecyclerView list with a
 * search box, two tab views, a back icon and pull-to-refresh. onCreate loads the device contacts
 * once, wires the listeners and clicks the search icon to show the first list. Clicks set tab to 1
 * (device) or 3 (favorites), and each display builds a new adapter: device contacts go through
 * sortList and addAlphabets, favorites through sortList2 and addAlphabets2. The view fields are
 * static so setadapter can redisplay the list while this screen is open; onDestroy clears them.
 */
package com.fenbetix;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.fenbetix.Adapter.MyContactRecyclerViewAdapter;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class Contacts extends Activity implements View.OnClickListener {
    /**
     * Device contacts are read once in onCreate. updateUI sorts this list in place, so its order
     * changes after the first display.
     */
    List<com.github.tamir7.contacts.Contact> contacts;
    public static ImageView iv_search;
    public static TextView tv_noContacts;
    public static RecyclerView recyclerView;
    EditText searchvalue;
    private Contacts mContext;
    public static CheckedTextView KolkoAll, contactAll, favoAll;
    private MyContactRecyclerViewAdapter adapter;
    /**
     * 1 means the device list and 3 the favorites. The search watcher reads it to decide what to
     * redisplay, and it is also handed to the adapter.
     */
    private int tab = 1;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private String TAG = Contacts.class.getSimpleName();
    /**
     * Stays -1 unless the starting intent carries a "position" extra. It is only passed on to the
     * adapter unchanged.
     */
    private int position=-1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_contact_list);

        favoAll = (CheckedTextView) findViewById(R.id.favoriteAll);
        contactAll = (CheckedTextView) findViewById(R.id.contactAll);
        iv_search = (ImageView) findViewById(R.id.iv_search);
        ImageView view=(ImageView)findViewById(R.id.back_key);
        view.setVisibility(View.VISIBLE);
        view.setOnClickListener(this);
        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);

        // getIntExtra falls back to 0 if the extra exists but does not hold an int.
        if(getIntent()!=null && getIntent().hasExtra("position")){
            position=getIntent().getIntExtra("position",0);
        }
        contacts = com.github.tamir7.contacts.Contacts.getQuery().find();
        mContext = this;

        tv_noContacts = (TextView) findViewById(R.id.tv_noContacts);
        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        mSwipeRefreshLayout =(SwipeRefreshLayout) findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_main_color);
        searchvalue = (EditText) findViewById(R.id.searchvalue);
        searchvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable txt) {

                // In tab 1, any text replaces the list with the Utils.getContactSearch results,
                // which updateUI sorts and turns into rows the same way. In tab 3, typing changes
                // nothing until the box is emptied, which re-clicks the favorites tab to reload
                // them.
                if(txt.toString().length()>0){
                    if(tab==1) {
                        updateUI(Utils.getContactSearch(txt.toString()), tab, position);

                    }
                }else  {
                    if(tab==1) {
                        updateUI(contacts, tab, position);
                    }
                    else if(tab==3){
                        favoAll.performClick();
                    }
                }
            }
        });

        iv_search.setOnClickListener(this);
        contactAll.setOnClickListener(this);
        favoAll.setOnClickListener(this);
        // This must come after the listener is set, or the click does nothing. It sets tab to 1
        // and shows either the device list or the empty message.
        iv_search.performClick();
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // Without a network nothing is reloaded. The spinner is stopped straight
                        // after the call in either case, without waiting for any result.
                        if(Utils.isNetworkAvailable(Contacts.this)) {
                            MainActivity mainActivity = new MainActivity();
                            mainActivity.ContactList(Contacts.this);
                        }
                        mSwipeRefreshLayout.setRefreshing(false);

                    }
                }
        );
    }

    /**
     * Handles the search icon, the back key and both tab views. The search icon and the device tab
     * both set tab 1 and show the same list, but only the tab view updates the checked states.
     */
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.iv_search:
                tab=1;
                // A null or empty list hides the RecyclerView and shows the message. The other
                // branch relies on updateUI to make the list visible again.
                if(contacts != null && contacts.size()>0){
                    tv_noContacts.setVisibility(View.GONE);
                    updateUI(contacts,tab, position);
                }else{
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No contacts available in device");
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            case R.id.back_key:
                finish();
                break;

            case R.id.contactAll:
                // Only one of the two tab views stays checked at a time.
                favoAll.setChecked(false);
                contactAll.setChecked(true);
                tab=1;
                if(contacts != null && contacts.size()>0){
                    tv_noContacts.setVisibility(View.GONE);
                    updateUI(contacts, tab, position);
                }else{
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No contacts available in device");
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            case R.id.favoriteAll:
                favoAll.setChecked(true);
                contactAll.setChecked(false);
                tab=3;
                // Favorites are sorted in place, then given letter headers by addAlphabets2, which
                // needs every entry to have a non-empty name.
                List<Contactpj> templist = Preferences.getInstance().getFavouriteList();
                if(templist!=null && templist.size()>0) {
                    adapter = new MyContactRecyclerViewAdapter(v.getContext(), addAlphabets2(sortList2(templist)), tab,position);
                    if (adapter!=null)
                        tv_noContacts.setVisibility(View.GONE);
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                }else{
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No favorite contacts available");
                    recyclerView.setVisibility(View.GONE);
                }
                break;

        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A closed screen's views are let go, so setadapter() leaves them alone.
        iv_search = null;
        tv_noContacts = null;
        recyclerView = null;
        contactAll = null;
        favoAll = null;
    }

    /**
     * The list is sorted in place, so passing contacts reorders that field.
     */
    void updateUI(List<com.github.tamir7.contacts.Contact> contactList, int tab, int position) {
        // Example flow: "bob" (one number) and "Alice" (two numbers) sort to Alice, bob, then
        // become the rows "Alice 1", "Alice 2" and "bob", each with its letter header.
        adapter = new MyContactRecyclerViewAdapter( mContext, addAlphabets(sortList(contactList)), tab, position);
        if (adapter!=null){
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Sorts the given list in place and returns that same list. Because Collections.sort is
     * stable, names equal ignoring case, such as "ann" and "Ann", keep their input order. Example:
     * ["bob", null, "Alice"] becomes [null, "Alice", "bob"].
     */
    public List<Contact> sortList(List<com.github.tamir7.contacts.Contact> mContact1) {

        // Contacts without a display name are sorted first
        Collections.sort(mContact1, new Comparator<com.github.tamir7.contacts.Contact>() {
            public int compare(com.github.tamir7.contacts.Contact o1, com.github.tamir7.contacts.Contact o2) {
                if (o1.getDisplayName() == null)
                    return (o2.getDisplayName() == null) ? 0 : -1;
                else if (o2.getDisplayName() == null)
                    return 1;
                else
                    return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
        return mContact1;
    }


    /**
     * Uses the same ordering as sortList, applied to favorites. The returned list is the argument
     * itself, now reordered.
     */
    List<Contactpj> sortList2(List<Contactpj> mContact1) {

        // Contacts without a display name are sorted first
        Collections.sort(mContact1, new Comparator<Contactpj>() {
            public int compare(Contactpj o1, Contactpj o2) {
                if (o1.getDisplayName() == null)
                    return (o2.getDisplayName() == null) ? 0 : -1;
                else if (o2.getDisplayName() == null)
                    return 1;
                else
                    return o1.getDisplayName().compareToIgnoreCase(o2.getDisplayName());
            }
        });
        return mContact1;
    }

    /**
     * Turns sorted contacts into display rows. Contacts with no phone numbers are dropped, and
     * each phone number becomes its own row in a new LinkedList. A named contact yields type 1
     * rows with its lowercased first character as header, even when the previous row shares that
     * letter. An unnamed or empty-named contact yields type 2 rows with no header.
     */
    public List<Contactpj> addAlphabets(List<com.github.tamir7.contacts.Contact> mContact1) {

        List<Contactpj> contactList = new LinkedList<>();

        for (int i = 0; i < mContact1.size(); i++) {
            if (mContact1.get(i).getPhoneNumbers().size() > 0) {
                // This object is used only by the single-number branches; the multi-number loops
                // create one object per number.
                Contactpj contact = new Contactpj();

                String name = mContact1.get(i).getDisplayName();
                // '\0' stands for a missing or empty name and selects the headerless branch.
                char firstChar = (name == null || name.isEmpty()) ? '\0' : name.toLowerCase().charAt(0);
                if (firstChar == 0) {

                    // When a contact has several numbers, cnt numbers its rows. An unnamed contact
                    // with two numbers gives "null 1" and "null 2", because concatenating a null
                    // name yields "null". An empty name gives " 1" and " 2".
                    if (mContact1.get(i).getPhoneNumbers().size() > 1) {
                        int cnt = 0;
                        for (int j = 0; j < mContact1.get(i).getPhoneNumbers().size(); j++) {
                            Contactpj contactpj = new Contactpj();
                            contactpj.setType(2);
                            contactpj.setId(mContact1.get(i).getId());
                            cnt++;
                            contactpj.setDisplayName(mContact1.get(i).getDisplayName() + " " + cnt);
                            contactpj.setDisplayNumber(mContact1.get(i).getPhoneNumbers().get(j).getNumber());
                            contactpj.setDisplayImage(mContact1.get(i).getPhotoUri());
                            contactList.add(contactpj);
                            Utils.e(TAG, TAG + "<<multiple-final-111>>" + contactList + "<<>>" + mContact1.get(i).getPhotoUri());
                        }
                    } else {
                        Utils.e(TAG, TAG + "<<multiple-if-else>>" + mContact1.get(i).getDisplayName());
                        contact.setType(2);
                        contact.setId(mContact1.get(i).getId());
                        // String.valueOf on a null name yields "null".
                        contact.setDisplayName(String.valueOf(mContact1.get(i).getDisplayName()));
                        contact.setDisplayNumber(mContact1.get(i).getPhoneNumbers().get(0).getNumber());
                        contact.setDisplayImage(mContact1.get(i).getPhotoUri());
                        contactList.add(contact);
                        Utils.e(TAG, TAG + "<<multiple-if-else>222>" + mContact1.get(i).getPhotoUri());
                    }

                } else {

                    // Example: "Bob" with numbers A and B gives "Bob 1" with A and "Bob 2" with B,
                    // both type 1 with header "b".
                    if (mContact1.get(i).getPhoneNumbers().size() > 1) {
                        int cnt = 0;
                        for (int j = 0; j < mContact1.get(i).getPhoneNumbers().size(); j++) {
                            Contactpj contactpj = new Contactpj();
                            contactpj.setHeader(String.valueOf(firstChar));
                            contactpj.setType(1);
                            contactpj.setId(mContact1.get(i).getId());
                            cnt++;
                            contactpj.setDisplayName(mContact1.get(i).getDisplayName() + " " + cnt);
                            contactpj.setDisplayNumber(mContact1.get(i).getPhoneNumbers().get(j).getNumber());
                            contactpj.setDisplayImage(mContact1.get(i).getPhotoUri());
                            contactList.add(contactpj);
                            Utils.e(TAG, TAG + "<<multiple-final-222>>" + contactList + "<<>>" + mContact1.get(i).getPhotoUri());
                        }
                    } else {
                        Utils.e(TAG, TAG + "<<multiple-else-else->>" + mContact1.get(i).getDisplayName());
                        contact.setHeader(String.valueOf(firstChar));
                        contact.setType(1);
                        contact.setId(mContact1.get(i).getId());
                        contact.setDisplayName(String.valueOf(mContact1.get(i).getDisplayName()));
                        contact.setDisplayNumber(mContact1.get(i).getPhoneNumbers().get(0).getNumber());
                        contact.setDisplayImage(mContact1.get(i).getPhotoUri());
                        contactList.add(contact);
                        Utils.e(TAG, TAG + "<<multiple-else-else-22>>" + mContact1.get(i).getPhotoUri());
                    }
                }
            }
        }
        return contactList;
    }


    /**
     * Sets headers on the favorites themselves and returns the same list. The first entry of each
     * run of equal lowercased first characters becomes type 1 with that character as header; later
     * entries in the run become type 2. Runs only group correctly when the list is already sorted.
     * Example: "amy", "Ann", "Bob" give header "a", then type 2, then header "b". Every entry
     * needs a non-empty display name, or toLowerCase or charAt throws.
     */
    List<Contactpj> addAlphabets2(List<Contactpj> mContact1) {
        // Because lastChar starts at '\0', the first entry always opens a run unless its name
        // begins with that character.
        char lastChar = '\0';
        List<Contactpj> contactpjMain = new LinkedList<>();

        for (int i = 0; i < mContact1.size(); i++) {
            Contactpj contact = new Contactpj();
            char firstChar = mContact1.get(i).getDisplayName().toLowerCase().charAt(0);
            if (firstChar == lastChar) {
                mContact1.get(i).setType(2);
                contact.setDisplayName(String.valueOf(mContact1.get(i).getDisplayName()));
            } else {
                mContact1.get(i).setHeader(String.valueOf(firstChar));
                mContact1.get(i).setType(1);
                contactpjMain.add(contact);
            }
            lastChar = firstChar;

        }

        return mContact1;
    }

    /**
     * Does nothing unless an open Contacts screen has assigned its views. Otherwise it closes
     * MainActivity's progress dialog and redisplays the device list through the search icon, which
     * also resets tab to 1.
     */
    public static void setadapter() {
        if (recyclerView != null && iv_search != null) {
            if (MainActivity.progressDialog != null && MainActivity.progressDialog.isShowing())
                MainActivity.progressDialog.dismiss();
            iv_search.performClick();
        }

    }
}
