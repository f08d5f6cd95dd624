/*
 * Shows the Settings menu, where each row opens a separate screen and the exit row asks for
 * confirmation before exiting. onCreateView inflates the layout, sets the header and attaches one
 * click listener per row, each of which starts an activity through an explicit Intent. newInstance
 * and onCreate pass two optional strings through the arguments bundle. onButtonPressed sends a Uri
 * to the listener only while one is set, and onDetach clears it.
 */
package com.fenbetix.Fragments_pager;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fenbetix.R;
import com.fenbetix.Settings.AboutUs;
import com.fenbetix.Settings.CheckRates;
import com.fenbetix.Settings.Profile;
import com.fenbetix.Settings.Terms;
import com.fenbetix.Settings.TransferCredit;
import com.fenbetix.Settings.Voucher;
import com.fenbetix.Utils.Utils;

public class SettingsFragment extends Fragment {

    /**
     * Bundle keys shared by newInstance and onCreate for the two string parameters.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    private OnFragmentInteractionListener mListener;

    /**
     * The empty constructor lets the fragment manager re-create this fragment, and any saved
     * arguments are restored afterwards.
     */
    public SettingsFragment() {
    }

    /**
     * Both strings go into the arguments bundle, so onCreate can read them back even after
     * re-creation.
     */
    public static SettingsFragment newInstance(String param1, String param2) {
        SettingsFragment fragment = new SettingsFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without an arguments bundle, both parameters stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The container is used only for layout parameters, and the fragment manager attaches the
        // view.
        View view = inflater.inflate(R.layout.lay_settings, container, false);

        ((TextView) view.findViewById(R.id.header_text)).setText("Settings");

        // Each row starts its own activity and leaves this fragment in place underneath, so Back
        // returns to the menu.
        view.findViewById(R.id.lay_profile).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Profile.class));
            }
        });

        view.findViewById(R.id.lay_credit_transfer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), TransferCredit.class));
            }
        });

        // The row with id lay_call_pref opens the About screen.
        view.findViewById(R.id.lay_call_pref).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), AboutUs.class));

            }
        });

        // The row with id lay_notification opens the Terms screen.
        view.findViewById(R.id.lay_notification).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Terms.class));

            }
        });

        // The row with id lay_addcredit opens the Voucher screen.
        view.findViewById(R.id.lay_addcredit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), Voucher.class));

            }
        });

        view.findViewById(R.id.lay_rates).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getActivity(), CheckRates.class));


            }
        });



        // Exiting goes through Utils.confirmExitDialog, which receives the clicked view's context.
        view.findViewById(R.id.lay_exit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.confirmExitDialog("Are you sure you want to Exit?",v.getContext());
            }
        });

        return view;
    }

    /**
     * Does nothing when no listener is set, for example after onDetach.
     */
    public void onButtonPressed(Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }


    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    /**
     * A host that wants onButtonPressed events implements this callback.
     */
    public interface OnFragmentInteractionListener {
        void onFragmentInteraction(Uri uri);
    }
}
