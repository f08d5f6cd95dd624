/*
 * Fetches the account's call history from a server and shows it in a list the user filters with
 * three toggles: dialed, missed or all calls. Each time the fragment becomes visible and its views
 * exist, callList posts the SIP credentials to the call history endpoint. It splits the returned
 * records by Status into the missed and dialed arrays and keeps the whole set as the all-calls
 * array. onClick then puts a new adapter for the checked toggle's array on the RecyclerView, or
 * shows the no-record text. The three arrays are shared between the network callback and the click
 * handler.
 */
package com.fenbetix.Fragments_pager;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.androidnetworking.AndroidNetworking;
import com.androidnetworking.common.Priority;
import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.JSONObjectRequestListener;
import com.fenbetix.Adapter.MyCallHistoryRecyclerViewAdapter;
import com.fenbetix.R;
import com.fenbetix.Utils.Encrypkey;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Settings;
import com.fenbetix.Utils.Utils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.GifTextView;

public class CallHistoryFragment extends Fragment implements View.OnClickListener {

    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String TAG = "CallHistoryFragment";
    /**
     * A value of 1 or less gives a single-column linear list, and more gives a grid with that many
     * columns, as chosen in onCreateView; for example, newInstance(2) yields a two-column grid.
     */
    private int mColumnCount = 1;
    private OnListFragmentInteractionListener mListener;
    private CheckedTextView dialsAll, callsAll, missedAll;
    /**
     * Filled only by a successful callList response and null before that; onClick treats null the
     * same as an empty array and shows the no-record text.
     */
    JSONArray jsMissed, jsDialed, jsAll;
    private GifTextView progressCustom;
    RecyclerView recyclerView;
    TextView no_record;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public CallHistoryFragment() {
    }

    @SuppressWarnings("unused")
    public static CallHistoryFragment newInstance(int columnCount) {
        CallHistoryFragment fragment = new CallHistoryFragment();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_callhistory_list, container, false);
        progressCustom = view.findViewById(R.id.progressCustom);
        no_record = view.findViewById(R.id.no_record);

        final SwipeRefreshLayout mSwipeRefreshLayout = view.findViewById(R.id.swipeToRefresh);
        mSwipeRefreshLayout.setRefreshing(false);
        // enable disable refresh layout
        mSwipeRefreshLayout.setEnabled(false);

        dialsAll = view.findViewById(R.id.favoriteAll);
        callsAll = view.findViewById(R.id.contactAll);
        missedAll = view.findViewById(R.id.KolkoAll);
        Context context = view.getContext();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(context, mColumnCount));
        }
        dialsAll.setOnClickListener(this);
        callsAll.setOnClickListener(this);
        missedAll.setOnClickListener(this);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // The pager can call this before onCreateView has run, when dialsAll is still null, so the
        // load is skipped until the views exist. Every later switch back to this page reloads the
        // list and shows a progress dialog.
        if (isVisibleToUser && dialsAll != null) {
            if (Utils.isNetworkAvailable(dialsAll.getContext())) {
                Utils.e(TAG, " onReceived response : User_Visibilty calllist --setUserVisibleHint--");
                callList(getActivity());
            } else {
                Utils.errortoast(dialsAll.getContext());
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();


        Utils.e(TAG, " onReceived response : User_Visibilty calllist --onStart--");


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }


    @Override
    public void onClick(View v) {

        // Each case checks one toggle, clears the other two and builds a fresh adapter. The
        // adapter's second argument is 3 for the dialed array, 1 for all calls and 2 for missed
        // calls.
        switch (v.getId()) {
            case R.id.favoriteAll:
                dialsAll.setChecked(true);
                callsAll.setChecked(false);
                missedAll.setChecked(false);

                if (jsDialed != null && jsDialed.length() > 0) {
                    recyclerView.setAdapter(new MyCallHistoryRecyclerViewAdapter(jsDialed, 3));
                    recyclerView.setVisibility(View.VISIBLE);
                    no_record.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_record.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.contactAll:
                dialsAll.setChecked(false);
                callsAll.setChecked(true);
                missedAll.setChecked(false);

                if (jsAll != null && jsAll.length() > 0) {
                    recyclerView.setAdapter(new MyCallHistoryRecyclerViewAdapter(jsAll, 1));
                    recyclerView.setVisibility(View.VISIBLE);
                    no_record.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_record.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.KolkoAll:
                dialsAll.setChecked(false);
                callsAll.setChecked(false);
                missedAll.setChecked(true);

                if (jsMissed != null && jsMissed.length() > 0) {
                    recyclerView.setAdapter(new MyCallHistoryRecyclerViewAdapter(jsMissed, 2));
                    recyclerView.setVisibility(View.VISIBLE);
                    no_record.setVisibility(View.GONE);
                } else {
                    recyclerView.setVisibility(View.GONE);
                    no_record.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * The request body carries the stored SIP username and password, a key from Encrypkey and an
     * lcid of 0. A JSONException while building it is only printed, so the request is still sent
     * with whatever fields were already put.
     */
    private void callList(final Context context) {
        final ProgressDialog dialogProgress = Utils.showProgressDialog(context);
        JSONObject jsinput = new JSONObject();
        try {
            jsinput.put("username", Preferences.getInstance().getSip_username());
            jsinput.put("passwd", Preferences.getInstance().getSip_password());
            jsinput.put("key", Encrypkey.myProfileinfoKey2());
            jsinput.put("lcid", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Utils.e(TAG, "CallHistoryFragment--calllist--");

        AndroidNetworking.post(Settings.CallHistory_API)
                .addHeaders("Accept", "application/json")
                .addJSONObjectBody(jsinput)
                .setTag("test")
                .setPriority(Priority.MEDIUM)
                .build()
                .getAsJSONObject(new JSONObjectRequestListener() {
                    @Override
                    public void onResponse(JSONObject js) {
                        Utils.e(TAG, " onReceived response : User_Visibilty calllist --" + js);

                        try {
                            // There are three outcomes. A ResponseText of "No records found" (any
                            // case) shows the empty message, and a non-empty data array rebuilds
                            // the lists. An empty data array with any other text leaves the views
                            // and the previous arrays as they were.
                            if (!js.getString("ResponseText").equalsIgnoreCase("No records found")) {
                                if (js.getJSONArray("data").length() > 0) {
                                    jsMissed = new JSONArray();
                                    JSONObject obj;
                                    jsDialed = new JSONArray();
                                    jsAll = new JSONArray();

                                    // split the records into missed and dialed calls
                                    for (int i = 0; i < js.getJSONArray("data").length(); i++) {
                                        obj = js.getJSONArray("data").getJSONObject(i);
                                        // Example of the split: "I-MISSED" goes to the missed
                                        // array, and "O-DIALED" or "O-ANSWERED" go to the dialed
                                        // array, with case ignored. A record with any other status
                                        // appears only in the all-calls list.
                                        if (obj.getString("Status").equalsIgnoreCase("I-MISSED")) {
                                            jsMissed.put(obj);
                                        } else if (obj.getString("Status").equalsIgnoreCase("O-DIALED") || obj.getString("Status").equalsIgnoreCase("O-ANSWERED")) {
                                            jsDialed.put(obj);
                                        }
                                    }
                                    // This replaces the empty array created above, so the
                                    // all-calls list always holds every record in server order,
                                    // including those sorted into neither split array.
                                    jsAll = js.getJSONArray("data");

                                    // These views are made visible first, but the onClick call
                                    // below hides them again if the selected toggle's array is
                                    // empty. For example, with the missed toggle checked and no
                                    // I-MISSED records, the no-record text is shown instead.
                                    recyclerView.setVisibility(View.VISIBLE);
                                    no_record.setVisibility(View.GONE);
                                    // Shows the list of the checked toggle, all calls at first.
                                    onClick(dialsAll.isChecked() ? dialsAll : missedAll.isChecked() ? missedAll : callsAll);
                                }
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                no_record.setVisibility(View.VISIBLE);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            recyclerView.setVisibility(View.GONE);
                            no_record.setVisibility(View.VISIBLE);
                        }
                        // The progress dialog is dismissed after both the success path and the
                        // JSON error path. onError dismisses it itself, so every response path
                        // hides it exactly once.
                        Utils.hideProgressDialog(dialogProgress);
                    }

                    @Override
                    public void onError(ANError anError) {
                        // A network or HTTP failure hides the list, keeps any arrays from an
                        // earlier load and logs only the error body.
                        Utils.hideProgressDialog(dialogProgress);
                        recyclerView.setVisibility(View.GONE);
                        no_record.setVisibility(View.VISIBLE);
                        Utils.e(TAG, " onReceived response : User_Visibilty calllist --error-- " + anError.getErrorBody());
                    }
                });
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.e(TAG, " onReceived response : User_Visibilty calllist --onStop--");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.e(TAG, " onReceived response : User_Visibilty calllist --onPause--");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.e(TAG, " onReceived response : User_Visibilty calllist --onDestroyView--");
    }

    public interface OnListFragmentInteractionListener {
    }


}
