/*
 * Binds the account's channel subscriptions to rows. Each row shows the name and description of
 * the subscription's first channel, plus a leave button. Row taps and button taps go to one
 * optional OnItemClickListener with the row's position, which the listener uses to index the same
 * list. updateData swaps in a new list and rebinds every row.
 */
package com.aldano.yatedigo.ui.my_channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

public class MyChannelsAdapter extends RecyclerView.Adapter<MyChannelsAdapter.ViewHolder> {

    private Context context;
    private List<ChannelSubscription> channelsSubscriptions;

    public MyChannelsAdapter(Context context, List<ChannelSubscription> channelsSubscriptions) {
        this.context = context;
        this.channelsSubscriptions = channelsSubscriptions;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.row_my_channel, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // Both click listeners capture the position read at bind time; notifyDataSetChanged in
        // updateData rebinds every row, which refreshes those captured positions after a list
        // change.
        final int safePosition = holder.getAdapterPosition();
        final ChannelSubscription channelsSubscription = getItemAtPosition(safePosition);
        // Only the first channel of each subscription is displayed.
        holder.tvChannelName.setText(channelsSubscription.getChannels().get(0).getName());
        holder.tvChannelDescription.setText(channelsSubscription.getChannels().get(0).getDescription());
        // An empty description hides its view, so the name stands alone instead of leaving a blank
        // line.
        holder.tvChannelDescription.setVisibility(channelsSubscription.getChannels().get(0).getDescription().isEmpty() ? View.GONE : View.VISIBLE);
        holder.btnLeaveChannel.setSelected(true);
        holder.btnLeaveChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are dropped while no listener is set; otherwise the subscription id and the
                // bound position are passed on.
                if (itemClickListener != null) {
                    itemClickListener.onRemoveSubscription(v, channelsSubscription.getId(), safePosition);
                }
            }
        });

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
        return channelsSubscriptions.size();
    }

    /**
     * The index is a position in the current list, as given by the holder or a click callback.
     */
    public ChannelSubscription getItemAtPosition(int adapterPosition) {
        return channelsSubscriptions.get(adapterPosition);
    }

    /**
     * Keeps the given list by reference, so later changes the caller makes to it show on the next
     * rebind.
     */
    public void updateData(List<ChannelSubscription> channelsSubscriptions) {
        this.channelsSubscriptions = channelsSubscriptions;
        notifyDataSetChanged();
    }

    public interface OnItemClickListener {
        void onItemClick(View v, int position);

        void onRemoveSubscription(View v, int channelSubscriptionId, int position);
    }

    private OnItemClickListener itemClickListener;

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    /**
     * Looks up the row's views once per inflated row, so each rebind reuses them.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvChannelName;
        private final TextView tvChannelDescription;
        public View rootView;
        private final AppCompatButton btnLeaveChannel;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            tvChannelDescription = itemView.findViewById(R.id.tv_channel_description);
            btnLeaveChannel = itemView.findViewById(R.id.btn_leave_channel);
            rootView = itemView;
        }
    }
}
