package com.fenbetix.Fragments_pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.tamir7.contacts.Contact;
import com.github.tamir7.contacts.Contacts;
import com.fenbetix.Adapter.MyContactRecyclerViewAdapter;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.R;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

public class ContactFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private int mColumnCount = 1;
    List<Contact> contacts;
    Context mContext;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    public static CheckedTextView contactAll, favoAll, KolkoAll;
    public static ArrayList<Contactpj> al_FavouriteList = new ArrayList<>();

    public static TextView tv_noContacts;
    public static ImageView iv_search;
    EditText searchvalue;
    public static RecyclerView recyclerView;
    private MyContactRecyclerViewAdapter adapter;
    ArrayList<Contactpj> list_contacts_search_fav = new ArrayList<>();
    ArrayList<Contact> list_contacts_search = new ArrayList<>();
    private int tab = 1;
    private String TAG = "ContactFragment";
    private int position = -1;


    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ContactFragment() {
    }

    @SuppressWarnings("unused")
    public static ContactFragment newInstance(int columnCount) {
        ContactFragment fragment = new ContactFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Utils.e(TAG, " onReceived response : User_Visibilty calllist --setUserVisibleHint--");

        if (favoAll != null && favoAll.isChecked()) {
            favoAll.performClick();
        } else if (contactAll != null) {
            contactAll.performClick();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contact_list, container, false);

        favoAll = view.findViewById(R.id.favoriteAll);
        contactAll = view.findViewById(R.id.contactAll);
        iv_search = view.findViewById(R.id.iv_search);
        view.setTag(TAG);

        tv_noContacts = view.findViewById(R.id.tv_noContacts);


        if (getArguments() != null) {
            position = getArguments().getInt("position");
        }

        contacts = Contacts.getQuery().find();


        mContext = view.getContext();
        tv_noContacts = view.findViewById(R.id.tv_noContacts);
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(mContext, mColumnCount));
        }
        mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.app_main_color);

        searchvalue = view.findViewById(R.id.searchvalue);
        searchvalue.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                if (s.toString().length() > 0) {
                    if (tab == 1) {
                        updateUI(Utils.getContactSearch(s.toString()), tab, position);
                    }
                } else {
                    if (tab == 1) {
                        updateUI(contacts, tab, position);
                    } else if (tab == 3) {
                        favoAll.performClick();
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {

            }
        });
        iv_search.setOnClickListener(this);
        contactAll.setOnClickListener(this);
        favoAll.setOnClickListener(this);

        iv_search.performClick();

        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        mSwipeRefreshLayout.setRefreshing(false);
                    }
                });
        return view;
    }

    void updateUI(List<Contact> contact, int tabSelected, int newadpterposition) {
        adapter = new MyContactRecyclerViewAdapter(this.getActivity(), addAlphabets(sortList(contact)), tabSelected, newadpterposition);
        if (adapter != null) {
            recyclerView.setAdapter(adapter);
            recyclerView.setVisibility(View.VISIBLE);
        }
    }

    public List<Contact> sortList(List<Contact> contactList) {
        Collections.sort(contactList, new Comparator<Contact>() {
                    @Override
                    public int compare(Contact lhs, Contact rhs) {
                        if (lhs.getDisplayName() == null) {
                            return rhs.getDisplayName() == null ? 0 : -1;
                        } else if (rhs.getDisplayName() == null) {
                            return 1;
                        }
                        return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                    }
                }
        );
        return contactList;
    }

    List<Contactpj> sortList2(List<Contactpj> contactList) {
        Collections.sort(contactList, new Comparator<Contactpj>() {
                    @Override
                    public int compare(Contactpj lhs, Contactpj rhs) {
                        if (lhs.getDisplayName() == null) {
                            return rhs.getDisplayName() == null ? 0 : -1;
                        } else if (rhs.getDisplayName() == null) {
                            return 1;
                        }
                        return lhs.getDisplayName().compareToIgnoreCase(rhs.getDisplayName());
                    }
                }
        );
        return contactList;
    }

    // Contacts with several numbers get one numbered entry per number
    public List<Contactpj> addAlphabets(List<Contact> myList) {
        Contactpj contactPj;

        List<Contactpj> listwithAlphabets = new LinkedList<>();


        for (int i = 0; i < myList.size(); i++) {
            if (myList.get(i).getPhoneNumbers().size() > 0) {
                contactPj = new Contactpj();
                String name = myList.get(i).getDisplayName();
                // '\0' marks a null or empty name. Such rows get type 2 and no header.
                char firstChar = (name == null || name.isEmpty()) ? '\0' : name.toLowerCase().charAt(0);
                if (firstChar == '\0') {
                    if (myList.get(i).getPhoneNumbers().size() > 1) {
                        int count = 0;
                        for (int j = 0; j < myList.get(i).getPhoneNumbers().size(); j++) {
                            contactPj = new Contactpj();
                            contactPj.setType(2);
                            contactPj.setId(myList.get(i).getId());
                            count = count + 1;
                            contactPj.setDisplayName(myList.get(i).getDisplayName() + " " + count);
                            contactPj.setDisplayNumber(myList.get(i).getPhoneNumbers().get(j).getNumber());
                            contactPj.setDisplayImage(myList.get(i).getPhotoUri());
                            listwithAlphabets.add(contactPj);
                        }
                        Utils.e(TAG, TAG + "<<multiple-final-111>>" + listwithAlphabets);
                    } else {
                        Utils.e(TAG, TAG + "<<multiple-if-else>>" + myList.get(i).getDisplayName());
                        contactPj.setType(2);
                        contactPj.setId(myList.get(i).getId());
                        contactPj.setDisplayName(myList.get(i).getDisplayName());
                        contactPj.setDisplayNumber(myList.get(i).getPhoneNumbers().get(0).getNumber());
                        contactPj.setDisplayImage(myList.get(i).getPhotoUri());
                        listwithAlphabets.add(contactPj);
                    }
                } else {
                    if (myList.get(i).getPhoneNumbers().size() > 1) {
                        int count = 0;
                        for (int j = 0; j < myList.get(i).getPhoneNumbers().size(); j++) {
                            contactPj = new Contactpj();
                            contactPj.setHeader(String.valueOf(firstChar));
                            contactPj.setType(1);
                            contactPj.setId(myList.get(i).getId());
                            count = count + 1;
                            contactPj.setDisplayName(myList.get(i).getDisplayName() + " " + count);
                            contactPj.setDisplayNumber(myList.get(i).getPhoneNumbers().get(j).getNumber());
                            contactPj.setDisplayImage(myList.get(i).getPhotoUri());
                            listwithAlphabets.add(contactPj);
                        }
                        Utils.e(TAG, TAG + "<<multiple-final-222>>" + listwithAlphabets);
                    } else {
                        Utils.e(TAG, TAG + "<<multiple-else-else->>" + myList.get(i).getDisplayName());
                        contactPj.setHeader(String.valueOf(firstChar));
                        contactPj.setType(1);
                        contactPj.setId(myList.get(i).getId());
                        contactPj.setDisplayName(myList.get(i).getDisplayName());
                        contactPj.setDisplayNumber(myList.get(i).getPhoneNumbers().get(0).getNumber());
                        contactPj.setDisplayImage(myList.get(i).getPhotoUri());
                        listwithAlphabets.add(contactPj);
                    }
                }
            }
        }
        return listwithAlphabets;
    }


    List<Contactpj> addAlphabets2(List<Contactpj> myList) {
        Contactpj contactPj;
        List<Contactpj> listwithAlphabets = new LinkedList<>();
        char lastChar = '\u0000';
        for (int i = 0; i < myList.size(); i++) {
            contactPj = new Contactpj();
            String name = myList.get(i).getDisplayName();
            char firstChar = (name == null || name.isEmpty()) ? '\0' : name.toLowerCase().charAt(0);
            if (firstChar == lastChar) {
                myList.get(i).setType(2);
                contactPj.setDisplayName(myList.get(i).getDisplayName());
            } else {

                lastChar = firstChar;
                myList.get(i).setHeader(String.valueOf(firstChar));
                myList.get(i).setType(1);
                listwithAlphabets.add(contactPj);
            }
        }
        return myList;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        contactAll = favoAll = null;
        tv_noContacts = null;
        iv_search = null;
        recyclerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.contactAll:
                favoAll.setChecked(false);
                contactAll.setChecked(true);
                tab = 1;
                if (contacts != null && contacts.size() > 0) {
                    tv_noContacts.setVisibility(View.GONE);
                    updateUI(contacts, tab, position);
                } else {
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No contacts available in device");
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            case R.id.favoriteAll:
                favoAll.setChecked(true);
                contactAll.setChecked(false);
                tab = 3;
                List<Contactpj> favouriteList = Preferences.getInstance().getFavouriteList();

                if (favouriteList != null && favouriteList.size() > 0) {
                    adapter = new MyContactRecyclerViewAdapter(v.getContext(), addAlphabets2(sortList2(favouriteList)), tab, position);
                    if (adapter != null) {
                        tv_noContacts.setVisibility(View.GONE);
                    }
                    recyclerView.setAdapter(adapter);
                    recyclerView.setVisibility(View.VISIBLE);
                } else {
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No favorite contacts available");
                    recyclerView.setVisibility(View.GONE);
                }
                break;

            case R.id.iv_search:
                tab = 1;
                if (contacts != null && contacts.size() > 0) {
                    tv_noContacts.setVisibility(View.GONE);
                    updateUI(contacts, tab, position);
                } else {
                    tv_noContacts.setVisibility(View.VISIBLE);
                    tv_noContacts.setText("No contacts available in device");
                    recyclerView.setVisibility(View.GONE);
                }
                break;
        }
    }

    public static void setadapter() {
        if (recyclerView != null && contactAll != null) {
            iv_search.performClick();
        }
    }
}
