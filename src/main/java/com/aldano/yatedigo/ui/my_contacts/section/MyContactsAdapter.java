/*
 * Binds Contact rows for a RecyclerView, choosing each row's buttons and status text from the
 * contact's status string and from whether the current user sent the request. Clicks on the row,
 * the accept button and the reject button are forwarded to a single OnItemClickListener set from
 * outside. The accept button doubles as a call button, so its click becomes either an accept or a
 * dial request. The list held here is the same object the presenter keeps, so the positions passed
 * to the listener index the presenter's list directly. updateData swaps in a new list and redraws
 * every row.
 */
package com.aldano.yatedigo.ui.my_contacts.section;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Contact;

import java.util.List;

public class MyContactsAdapter extends RecyclerView.Adapter<MyContactsAdapter.ViewHolder> {

    private List<Contact> contacts;
    private OnItemClickListener itemClickListener;
    private Context context;

    public MyContactsAdapter(Context context, List<Contact> contacts) {
        this.context = context;
        this.contacts = contacts;
    }

    @Override
    public MyContactsAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_contact, parent, false);
        return new MyContactsAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyContactsAdapter.ViewHolder holder, int position) {
        // The position is captured once at bind time and reused by all the click listeners below.
        // It stays fixed until the row is bound again.
        final int safePosition = holder.getAdapterPosition();

        final Contact contact = getItemAtPosition(safePosition);
        holder.tvProfileName.setText(contact.getProfile().getName());
        holder.tvChannelName.setText(contact.getChannelName());
        // Holders are recycled, so each bind first resets the enabled state, selection and text
        // color that an earlier status branch may have changed.
        holder.btnRejectRequest.setSelected(true);
        holder.btnRejectRequest.setEnabled(true);
        holder.btnAcceptRequest.setEnabled(true);

        // default color for tvInfoStatus
        holder.tvInfoStatus.setTextColor(ContextCompat.getColor(context, R.color.black));

        // A status matching none of the three cases keeps the visibility and labels this recycled
        // holder had from its last bind.
        switch (contact.getStatus()) {

            case "ACCEPTED": {
                holder.btnAcceptRequest.setVisibility(View.VISIBLE);
                holder.btnRejectRequest.setVisibility(View.GONE);
                holder.btnAcceptRequest.setText(String.format(context.getString(R.string.call)));
                // For an accepted contact the accept button is relabelled as a call button with a
                // phone icon, and the reject button is hidden.
                holder.btnAcceptRequest.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(context, R.mipmap.ic_phone), null, null, null);


                boolean nowGoodMomentToTalk = contact.getProfile().isNowGoodMomentToTalk();
                holder.tvInfoStatus.setTextColor(ContextCompat.getColor(context, nowGoodMomentToTalk ? R.color.green : R.color.red));
                holder.tvInfoStatus.setText(nowGoodMomentToTalk? R.string.good_moment_to_talk : R.string.out_of_time_to_talk);
                // The call button can be pressed only when the profile says it is a good moment to
                // talk; otherwise it stays visible but disabled, with red text.
                holder.btnAcceptRequest.setEnabled(nowGoodMomentToTalk);
                break;
            }

            case "PENDING": {
                // is my request to other
                if (contact.isMyRequestToOther(context)) {
                    holder.btnAcceptRequest.setVisibility(View.GONE);
                    holder.btnRejectRequest.setVisibility(View.GONE);
                    holder.tvInfoStatus.setText(R.string.sent_waiting_confirmation);
                }
                // other sent contact to me
                else {
                    holder.btnAcceptRequest.setVisibility(View.VISIBLE);
                    holder.btnRejectRequest.setVisibility(View.VISIBLE);
                    holder.btnAcceptRequest.setText(R.string.accept);
                    holder.btnRejectRequest.setText(R.string.reject);
                    holder.tvInfoStatus.setText(R.string.received);
                    // Clears the phone icon that a recycled holder may still carry from an
                    // accepted row.
                    holder.btnAcceptRequest.setCompoundDrawables(null, null, null, null);
                }
                break;
            }

            case "REJECTED": {
                holder.btnAcceptRequest.setVisibility(View.GONE);
                holder.btnRejectRequest.setVisibility(View.GONE);
                holder.tvInfoStatus.setText(R.string.request_rejected);
                break;

            }
        }

        holder.btnAcceptRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener == null) {
                    return;
                }

                // The action is chosen by comparing the button's current label with the accept
                // string. A row labelled "call" therefore dials the profile's phone number. If the
                // two label resources ever held the same text, every click would be treated as an
                // accept.
                if (holder.btnAcceptRequest.getText().toString().equals(context.getString(R.string.accept))) {
                    itemClickListener.onAcceptRequest(safePosition);
                }
                else {
                    itemClickListener.onCallNumber(contact.getProfile().getPhoneNumber());
                }
            }
        });

        holder.btnRejectRequest.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener == null) {
                    return;
                }

                itemClickListener.onRejectRequest(safePosition);
            }
        });

        // A click anywhere on the row reports the bind-time position, which the presenter uses to
        // open that contact's profile.
        addClickListener(holder.rootView, safePosition);
    }

    private void addClickListener(View rootView, final int position) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    public Contact getItemAtPosition(int position) {
        return contacts.get(position);
    }

    /**
     * Caches a row's child views once per inflated row, so binding does no view lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView tvProfileName;
        private TextView tvChannelName;
        private AppCompatButton btnAcceptRequest;
        private AppCompatButton btnRejectRequest;
        private final TextView tvInfoStatus;

        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProfileName = itemView.findViewById(R.id.tv_profile_name);
            tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            btnAcceptRequest = itemView.findViewById(R.id.btn_accept_request);
            btnRejectRequest = itemView.findViewById(R.id.btn_reject_request);
            tvInfoStatus = itemView.findViewById(R.id.tv_info_status);

            this.rootView = itemView;
        }
    }

    /**
     * Replaces the list reference and redraws all rows, without computing which items changed.
     */
    public void updateData(List<Contact> contacts) {
        this.contacts = contacts;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Positions are indices into the adapter's list; onCallNumber passes the phone number itself
     * because dialing needs no list access.
     */
    public interface OnItemClickListener {
        void onItemClick(View v, int position);
        void onAcceptRequest(int position);
        void onRejectRequest(int position);
        void onCallNumber(String phoneNumber);
    }
}
