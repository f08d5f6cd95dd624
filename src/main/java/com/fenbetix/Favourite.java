/*
 * Shows the favorites kept in Preferences as a two-column vertical grid, building a new adapter on
 * every resume. When the stored list is missing or empty, ten placeholder entries are created,
 * saved back to Preferences and shown, so later resumes find a non-empty list. The RecyclerView
 * comes from onCreateView, which runs before onResume.
 */
package com.fenbetix;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.fenbetix.Adapter.FavoriteAdapter;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.Utils.Preferences;

import java.util.ArrayList;
import java.util.List;

public class Favourite  extends Fragment {

    RecyclerView recyclerView;
    ArrayList<Contactpj> alContact;
    private Contactpj data;
    private int position;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.lay_fav, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);

        return view;
    }
    @Override
    public void onResume() {
        super.onResume();

            // The list is read again on each resume, so favorites saved elsewhere appear when the
            // fragment returns.
            List<Contactpj> tempRecyclerViewitems = Preferences.getInstance().getFavouriteList();
            if (tempRecyclerViewitems != null && tempRecyclerViewitems.size() > 0) {

                FavoriteAdapter mAdapter = new FavoriteAdapter(getContext(), tempRecyclerViewitems);
                recyclerView.setAdapter(mAdapter);
                GridLayoutManager llm = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(llm);

            } else {

                    // The placeholders are named "Add favourite: 1" to "Add favourite: 10", with
                    // numbers "1" to "10" and no image.
                    alContact = new ArrayList<>(10);
                    for (int j = 1; j <= 10; j++) {
                        Contactpj contactpj = new Contactpj();
                        contactpj.setDisplayName("Add favourite: " + j);
                        contactpj.setDisplayNumber("" + j);
                        contactpj.setDisplayImage(null);
                        alContact.add(contactpj);

                    }

                // Saving them means the next resume takes the first branch and shows the stored
                // list instead of creating placeholders again.
                Preferences.getInstance().setFavouriteList(alContact);
                FavoriteAdapter mAdapter = new FavoriteAdapter(getContext(), alContact);

                recyclerView.setAdapter(mAdapter);
                GridLayoutManager llm = new GridLayoutManager(getContext(),2,GridLayoutManager.VERTICAL,false);
                recyclerView.setLayoutManager(llm);

            }

    }
}
