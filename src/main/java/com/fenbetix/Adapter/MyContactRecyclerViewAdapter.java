/*
 * Lists contacts from a List of Contactpj, each with a name, a number and a Picasso-loaded
 * picture, and acts on a tap according to the tab passed in. Tab 2 hands the contact to
 * TransferCredit and closes the picker. Tab 3 opens ContactDetail with the contact. Any other tab
 * stores the contact into favourite slot aPosition of the list held by Preferences and then closes
 * the picker. The saved list is read, changed and written back within one click handler, so its
 * contents at tap time decide whether a slot is replaced or the contact is appended.
 */
package com.fenbetix.Adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenbetix.ContactDetail;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.R;
import com.fenbetix.Settings.TransferCredit;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists contacts to pick from. A pick starts a credit transfer (tab 2), opens a saved favourite's
 * details (tab 3) or fills favourite slot aPosition.
 */
public class MyContactRecyclerViewAdapter extends RecyclerView.Adapter<MyContactRecyclerViewAdapter.ViewHolder> {

    private final List<Contactpj> mValues;
    private int tab;
    Context context;
    /**
     * Index of the favourite slot being filled. It is passed on in the bundle and used as the
     * target index when saving.
     */
    private final int aPosition;

    // tab == 2: opened from the transfer credit module
    public MyContactRecyclerViewAdapter(Context context, List<Contactpj> items, int tab, int aPosition) {
        mValues = items;
        this.context = context;
        this.tab = tab;
        this.aPosition = aPosition;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_contact, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Contactpj contact = mValues.get(position);

        if (contact.getType() == 1) {
            //For header
            holder.lay_header.setVisibility(View.GONE);
            holder.lay_contactView2.setVisibility(View.INVISIBLE);
        } else {
            //For Contactslist
            holder.lay_header.setVisibility(View.GONE);
            holder.lay_contactView2.setVisibility(View.INVISIBLE);
        }

        //Load contact images using Picasso Library
        if (contact.getDisplayImage() != null) {
            Picasso.with(context)
                    .load(contact.getDisplayImage())
                    .placeholder(context.getResources().getDrawable(R.mipmap.user))
                    .error(context.getResources().getDrawable(R.mipmap.user))
                    .into(holder.user_profile);

        } else {
            Picasso.with(context)
                    .load(R.mipmap.user)
                    .into(holder.user_profile);
        }

        holder.mIdView.setText(contact.getDisplayName());
        holder.mContentView.setText(contact.getDisplayNumber());

        // The handler captures this row's contact, so a recycled holder gets a new handler on each
        // bind.
        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // tab is fixed for each adapter, so every row in one list takes the same branch.
                if (tab == 2) {

                    Bundle mBundle = new Bundle();
                    mBundle.putString("phoneName", contact.getDisplayName());
                    // Only this path normalizes the number before passing it on; the favourites
                    // path passes the number as displayed.
                    mBundle.putString("phoneNumber", Utils.getNormalizedNumber(contact.getDisplayNumber()));
                    mBundle.putString("phonePic", contact.getDisplayImage());
                    mBundle.putLong("contactID", contact.getId());
                    mBundle.putSerializable("data", contact);
                    Intent intent = new Intent(v.getContext(), TransferCredit.class);
                    intent.putExtras(mBundle);
                    // finish closes the picker after TransferCredit is started, so the picker is
                    // not left on the back stack.
                    v.getContext().startActivity(intent);
                    ((Activity) v.getContext()).finish();
                } else {
                    //Add the contact to the favourites list (tab 3 opens its details above)
                    Uri path = Uri.parse("android.resource://" + v.getContext().getResources().getResourcePackageName(R.mipmap.user)
                            + '/' + v.getContext().getResources().getResourceTypeName(R.mipmap.user) + '/' + v.getContext().getResources().getResourceEntryName(R.mipmap.user));
                    // The URI is built from the package, type and entry names of R.mipmap.user. A
                    // contact with no picture gets this URI as its image, which changes the same
                    // Contactpj object held in mValues.
                    if (contact.getDisplayImage() == null) {
                        contact.setDisplayImage(path.toString());
                    }
                    Bundle mBundle = new Bundle();
                    mBundle.putString("phoneName", contact.getDisplayName());
                    mBundle.putString("phoneNumber", contact.getDisplayNumber());
                    // phonePic always carries the default user icon URI, even when the contact has
                    // its own image.
                    mBundle.putString("phonePic", path.toString());
                    mBundle.putLong("contactID", contact.getId());
                    mBundle.putInt("position", aPosition);
                    mBundle.putSerializable("data", contact);
                    // Tab 3 returns here, before anything is saved to favourites.
                    if (tab == 3) {
                        Intent intent = new Intent(v.getContext(), ContactDetail.class);
                        intent.putExtras(mBundle);
                        v.getContext().startActivity(intent);
                        return;
                    }

                    // A null result means nothing has been saved yet and takes the else branch
                    // below.
                    List<Contactpj> mListContact = Preferences.getInstance().getFavouriteList();

                    Utils.e("Contact--", "Contact--adapter--" + aPosition + "---" + position + "<<>>" + String.valueOf(contact));
                    //Store the selected contact in the saved favourites list
                    if (mListContact != null) {


                        // A number already saved as a favourite is not stored again, and the
                        // picker stays open.
                        if (!ContactDetail.isFavourite(mListContact, contact.getDisplayNumber())) {//listcontact is not null and contact not match then thr set contact
                            // set replaces the slot; a slot past the saved list's end is added
                            // after its last entry.
                            if (aPosition < mListContact.size()) {
                                // For example, with three saved entries, aPosition 1 replaces the
                                // second entry, while aPosition 5 appends the contact as the
                                // fourth.
                                mListContact.set(aPosition, contact);
                            } else {
                                mListContact.add(contact);
                            }
                            // The whole list is written back, so the change is stored only after
                            // this call.
                            Preferences.getInstance().setFavouriteList(mListContact);
                            Utils.e("Contact--", "Contact--adapter-2-" + aPosition + "---" + position);

                            ((Activity) v.getContext()).finish();
                        }
                    } else {
                        //list contact is null and then add a new contact
                        Utils.e("Contact--", "Contact--adapter-3-" + aPosition + "---" + position);
                        // The 10 is only the initial capacity. The list is empty, so the contact
                        // becomes its first entry whatever slot was picked.
                        List<Contactpj> mListContact2 = new ArrayList<>(10);
                        mListContact2.add(contact);
                        Preferences.getInstance().setFavouriteList(mListContact2);
                        ((Activity) v.getContext()).finish();

                    }
                }

            }
        });

        holder.mView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so it does nothing and does not also
                // fire the click.
                return true;
            }

        });

    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView, tv_header;
        public final TextView mContentView;
        public final ImageView user_profile, iv_user;
        LinearLayout lay_header, lay_contactView, lay_contactView2;
        public final ImageView bottomView;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.tv_name);
            tv_header = (TextView) view.findViewById(R.id.tv_header);

            mContentView = (TextView) view.findViewById(R.id.tv_number);
            user_profile = (ImageView) view.findViewById(R.id.user_profile);
            iv_user = (ImageView) view.findViewById(R.id.iv_user);
            lay_header = (LinearLayout) view.findViewById(R.id.lay_header);
            lay_contactView = (LinearLayout) view.findViewById(R.id.lay_contactView);
            lay_contactView2 = (LinearLayout) view.findViewById(R.id.lay_contactView2);
            bottomView = view.findViewById(R.id.bottomView);

        }

        @Override
        public String toString() {
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
