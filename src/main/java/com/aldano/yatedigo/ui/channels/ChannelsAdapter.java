/*
 * Binds a list of Channel objects to row_channel rows, each showing a name, an optional
 * description and a join/leave toggle button. The adapter keeps the list reference it is given,
 * and updateData swaps that reference and redraws every row. Taps go through a single
 * OnItemClickListener. A row tap gives onItemClick, while the button gives onLeaveChannel or
 * onJoinChannel depending on the channel's subscribed state. Each callback carries the channel id
 * and the position captured at bind time.
 */
package com.aldano.yatedigo.ui.channels;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Channel;

import java.util.List;

public class ChannelsAdapter extends RecyclerView.Adapter<ChannelsAdapter.ViewHolder> {

    /**
     * Holds the caller's list reference, not a copy. ChannelsPresenter passes its own list, so
     * items it adds appear here once the view is told to show them.
     */
    private List<Channel> channels;
    private Context context;
    private OnItemClickListener itemClickListener;

    public ChannelsAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;

    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View root = LayoutInflater.from(context).inflate(R.layout.row_channel, parent, false);
        return new ViewHolder(root);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // The position is captured as a final value in both listeners, so a tap reports the
        // position from the last bind. updateData rebinds every row, which keeps it current.
        final int safePosition = holder.getAdapterPosition();
        final Channel channel = getItemAtPosition(safePosition);

        holder.tvChannelName.setText(channel.getName());
        holder.tvChannelDescription.setText(channel.getDescription());
        // An empty description removes the text view from the layout, so the row has no blank gap.
        holder.tvChannelDescription.setVisibility((channel.getDescription().isEmpty()) ? View.GONE : View.VISIBLE);
        // The button's text and selected state both follow isSubscribedSecure, so a subscribed
        // channel shows leave with the button selected.
        holder.btnJoinChannel.setText(channel.isSubscribedSecure() ? R.string.leave : R.string.join);
        holder.btnJoinChannel.setSelected(channel.isSubscribedSecure());
        holder.btnJoinChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    // The subscribed state is read when the button is clicked, not when the row
                    // was bound, so the chosen callback matches the channel object's current
                    // state.
                    if (channel.isSubscribedSecure()) {
                        itemClickListener.onLeaveChannel(view, channel.getId(), safePosition);
                    } else {
                        itemClickListener.onJoinChannel(view, channel.getId(), safePosition);
                    }
                }
            }
        });

        addClickListener(holder.rootView, channel.getId(), safePosition);


    }

    private void addClickListener(View view, final int idChannel, final int safePosition) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no listener set, taps on the row or the button do nothing.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(view, idChannel, safePosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return channels.size();
    }

    public Channel getItemAtPosition(int position) {
        return channels.get(position);
    }

    /**
     * This replaces the reference and calls notifyDataSetChanged, which rebinds all rows without
     * diffing.
     */
    public void updateData(List<Channel> channels) {
        this.channels = channels;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public TextView tvChannelName;
        public TextView tvChannelDescription;
        public View rootView;
        private final AppCompatButton btnJoinChannel;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            tvChannelDescription = itemView.findViewById(R.id.tv_channel_description);
            btnJoinChannel = itemView.findViewById(R.id.btn_join_channel);
            rootView = itemView;
        }
    }

    /**
     * The position given to each callback is the bound adapter position. ChannelsPresenter uses it
     * as an index into its own list.
     */
    public interface OnItemClickListener {
        void onItemClick(View view, int idChannel, int position);

        void onJoinChannel(View view, int idChannel, int position);

        void onLeaveChannel(View view, int idChannel, int position);
    }


}
