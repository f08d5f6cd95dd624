/*
 * Shows the saved favourites as a row of slots, where a slot whose display name starts with "Add
 * favourite" is an empty placeholder. Binding sets the name and a Picasso-loaded picture, and
 * hides the delete icon on placeholders. The click handlers read the favourites list from
 * Preferences, not from the adapter's list. Deleting writes a placeholder into the slot, saves the
 * list and reloads mValues from it. Tapping the picture dials a filled slot or opens Contacts for
 * an empty one. Both handlers index the saved list with the position captured at bind time, so
 * that list must line up with mValues.
 */
package com.fenbetix.Adapter;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenbetix.Contacts;
import com.fenbetix.MainActivity;
import com.fenbetix.Pojo.Contactpj;
import com.fenbetix.R;
import com.fenbetix.Utils.Preferences;
import com.fenbetix.Utils.Utils;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FavoriteAdapter extends RecyclerView.Adapter<FavoriteAdapter.ViewHolder> {
    List<Contactpj> mValues;
    /**
     * Only the three-argument constructor sets this listener; the two-argument one leaves it null.
     */
    MyAdapterListener myAdapterListener;
    Context mContext;

    public FavoriteAdapter(Context mContext, List<Contactpj> mValues) {
        this.mValues = mValues;
        this.mContext = mContext;

    }

    public FavoriteAdapter(Context mContext, List<Contactpj> mValues, MyAdapterListener myAdapterListener) {
        this.myAdapterListener = myAdapterListener;
        this.mValues = mValues;
        this.mContext = mContext;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.lay_fav_list, parent, false);

        return new ViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        final Contactpj contact = mValues.get(position);

        if (contact.getDisplayName().startsWith("Add favourite")) {
            holder.iv_del.setVisibility(View.GONE);
        } else {
            holder.iv_del.setVisibility(View.VISIBLE);

        }

        holder.tv_text.setText(contact.getDisplayName());

        // A contact with no image gets the round default user icon. Otherwise the square user icon
        // stands in while the image loads and when loading fails.
        if (contact.getDisplayImage() != null) {
            Utils.e("Contact--", "Contact--adapter-getDisplayImage-" + contact.getDisplayImage());
            Picasso.with(mContext)
                    .load(contact.getDisplayImage())
                    .placeholder(mContext.getResources().getDrawable(R.mipmap.user))
                    .error(mContext.getResources().getDrawable(R.mipmap.user))
                    .into(holder.imageView);

        } else {
            Picasso.with(mContext)
                    .load(R.mipmap.user_cir)
                    .into(holder.imageView);

        }


        holder.iv_del.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.e("Contact--", "Contact--adapter-delete-" + position);

                List<Contactpj> mListContact = Preferences.getInstance().getFavouriteList();

                if (mListContact != null) {
                    if (!mListContact.get(position).getDisplayName().startsWith("Add favourite")) {
                        // Numbers the placeholder one past the index of the first entry equal to
                        // the removed one. For example, deleting at position 2 with no earlier
                        // equal entry gives "Add favourite: 3" with display number "3".
                        int item = mListContact.indexOf(mListContact.get(position)) + 1;
                        Utils.e("Contact--", "Contact--adapter-delete-222--" + position + "---" + item);

                        Contactpj contactpj = new Contactpj();
                        contactpj.setDisplayName("Add favourite: " + item);
                        contactpj.setDisplayNumber("" + item);
                        contactpj.setDisplayImage(null);

                        mListContact.set(position, contactpj);
                        mValues.set(position, contactpj);
                        Preferences.getInstance().setFavouriteList(mListContact);
                        // mValues is rebuilt from the saved list so the adapter shows exactly what
                        // was stored, and then every row is rebound.
                        mValues.clear();
                        mValues.addAll(mListContact);
                        notifyDataSetChanged();

                    }
                }

            }
        });

        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                List<Contactpj> mListContact = Preferences.getInstance().getFavouriteList();
                // A null saved list is treated as an empty slot and opens the contact picker.
                if (mListContact != null && !mListContact.get(position).getDisplayName().startsWith("Add favourite")) {

                    if (Utils.isNetworkAvailable(view.getContext())) {
                        String data = contact.getDisplayNumber();
                        // Strips the plus sign and the spaces and dials with a leading star, so
                        // "+44 20 7946" becomes "*44207946".
                        String number1 = data.replace("+", "").replaceAll(" ", "");
                        MainActivity.makeCall(view.getContext(), "*" + number1);
                    } else {
                        Utils.errortoast(view.getContext());
                    }

                } else {
                    // Passes the tapped slot index under the "position" extra.
                    view.getContext().startActivity(new Intent(mContext, Contacts.class).putExtra("position", position));

                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    // Remove the item at the given position
    public void removeItem(int position) {
        mValues.remove(position);
        notifyItemRemoved(position);
        // Rebinding every row from the removed index onward refreshes the positions captured by
        // their click handlers, which would otherwise point one slot off.
        notifyItemRangeChanged(position, mValues.size());
    }

    public void addItem(int position, Contactpj contactpj) {
        mValues.add(position, contactpj);
        notifyItemInserted(position);
        // As in removeItem, rows after the insert point are rebound so their handlers capture
        // their new positions.
        notifyItemRangeChanged(position, mValues.size());

    }

    public interface MyAdapterListener {
        void onContainerClick(View view, int position);
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public ImageView imageView, iv_del;
        private TextView tv_text;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setOnClickListener(this);
            imageView = (ImageView) itemView.findViewById(R.id.iv_user);
            tv_text = (TextView) itemView.findViewById(R.id.tv_text);
            iv_del = (ImageView) itemView.findViewById(R.id.iv_del);
        }

        @Override
        public void onClick(View view) {
            // Dispatches to the listener only for a click on a view whose id is iv_del.
            switch (view.getId()) {
                case R.id.iv_del:
                    myAdapterListener.onContainerClick(view, getLayoutPosition());
                    break;
            }

        }
    }


}
