/*
 * Shows the user's saved favourite contacts in a two-column grid and rebuilds that grid each time
 * the fragment resumes. The column count comes from the arguments bundle written by newInstance
 * and is read in onCreate. onCreateView inflates the layout and keeps the RecyclerView, which
 * onResume then fills from the list held by the Preferences singleton. When that list is null or
 * empty, onResume creates ten placeholder entries, saves them back to Preferences and shows them
 * instead. The remaining lifecycle overrides only log or clear the listener.
 */
package com.fenbetix.Fragments_pager;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.TextView;

import com.fenbetix.Adapter.FavoriteAdapter;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.R;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

import pl.droidsonroids.gif.GifTextView;

public class FavouriteFragment extends Fragment {
    /**
     * Bundle key that newInstance writes and onCreate reads, so the two must stay identical.
     */
    private static final String ARG_COLUMN_COUNT = "column-count";

    private static final String TAG = "CallHistoryFragment";
    /**
     * Stays 1 when the fragment is created without an arguments bundle.
     */
    private int mColumnCount = 1;

    private OnListFragmentInteractionListener mListener;

    /**
     * Assigned in onCreateView and used in onResume, which the fragment lifecycle always runs
     * after the view exists.
     */
    RecyclerView recyclerView;
    JSONArray jsAll, jsMissed, jsDialed;
    private CheckedTextView callsAll;
    private GifTextView progressCustom;
    private CheckedTextView dialsAll;
    private CheckedTextView missedAll;
    TextView no_record;
    /**
     * Holds the ten placeholder favourites built by onResume when no stored list is found.
     */
    ArrayList<Contactpj> alContact;



    @SuppressWarnings("unused")
    public static FavouriteFragment newInstance(int columnCount) {
        FavouriteFragment fragment = new FavouriteFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_COLUMN_COUNT, columnCount);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public FavouriteFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fragment created directly with the empty constructor has no arguments and keeps the
        // default of 1.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.lay_fav, container, false);

        ((TextView) view.findViewById(R.id.header_text)).setText("Favourites");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        List<Contactpj> altmp = Preferences.getInstance().getFavouriteList();
        // A null list and an empty list are handled the same way and both lead to the placeholder
        // branch.
        if(altmp != null && altmp.size() >0 ){
            FavoriteAdapter recyclerViewAdapter = new FavoriteAdapter(getActivity(),altmp);
            recyclerView.setAdapter(recyclerViewAdapter);

            // The span is fixed at two columns, vertical and not reversed, in both branches.
            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2,
                    GridLayoutManager.VERTICAL, false);
            recyclerView.setLayoutManager(layoutManager);
        }
        else{
            // No favourites stored yet: fill ten placeholder slots
            alContact = new ArrayList<Contactpj>(10);

                // j runs from 1 to 10, so j = 3 gives the name "Add favourite: 3" and the number
                // "3".
                for (int j = 1; j<= 10; j++) {
                    Contactpj pobj = new Contactpj();

                    pobj.setDisplayName("Add favourite: "+j);
                    pobj.setDisplayNumber("" + j);
                    pobj.setDisplayImage(null);
                    alContact.add(pobj);
                }

                // Once saved, the next resume finds a non-empty list and shows these placeholders
                // from storage instead of building them again.
                Preferences.getInstance().setFavouriteList(alContact);

            FavoriteAdapter recyclerViewAdapter = new FavoriteAdapter(getActivity(),alContact);
            recyclerView.setAdapter(recyclerViewAdapter);

            GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2,
                    GridLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(layoutManager);

        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            if (dialsAll != null && Utils.isNetworkAvailable(dialsAll.getContext()))
                Utils.e(TAG, " onReceived response : " + "User_Visibilty" + " calllist --setUserVisibleHint--");
        }
    }



    @Override
    public void onStart() {
        super.onStart();
        Utils.e(TAG, " onReceived response : " + "User_Visibilty" + " calllist --onStart--");

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        // Clearing the listener stops the fragment from holding a reference to its host after it
        // detaches.
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onStop() {
        super.onStop();
        Utils.e(TAG, " onReceived response : " + "User_Visibilty" + " calllist --onStop--");
    }

    @Override
    public void onPause() {
        super.onPause();
        Utils.e(TAG, " onReceived response : " + "User_Visibilty" + " calllist --onPause--");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.e(TAG, " onReceived response : " + "User_Visibilty" + " calllist --onDestroyView--");
    }

    public interface OnListFragmentInteractionListener {
    }
}
