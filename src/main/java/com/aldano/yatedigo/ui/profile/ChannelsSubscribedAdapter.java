/*
 * Binds a list of channel subscriptions to rows in a RecyclerView, showing the name of each
 * subscription's first channel. The list is held by reference and can be swapped with updateData,
 * which redraws every row. Row taps are forwarded with their position to an optional listener set
 * through setOnItemClickListener.
 */
package com.aldano.yatedigo.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

public class ChannelsSubscribedAdapter extends RecyclerView.Adapter<ChannelsSubscribedAdapter.ViewHolder> {

    private Context context;
    private List<ChannelSubscription> channelsSubscriptions;
    /**
     * Optional; while it is null, row taps do nothing.
     */
    private ChannelsSubscribedAdapter.OnItemClickListener itemClickListener;

    public ChannelsSubscribedAdapter(Context context, List<ChannelSubscription> channelsSubscriptions) {
        this.context = context;
        this.channelsSubscriptions = channelsSubscriptions;
    }

    @Override
    public ChannelsSubscribedAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.row_channel_subscribed, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ChannelsSubscribedAdapter.ViewHolder holder, int position) {

        // The position read from the holder is used both to fetch the item and as the value the
        // click listener reports for this row.
        int pos = holder.getAdapterPosition();
        ChannelSubscription item = getItemAtPosition(pos);

        // Each subscription must hold at least one channel, or get(0) throws.
        holder.tvChannelName.setText(item.getChannels().get(0).getName());



        addClickListener(holder.rootView, pos);
    }

    /**
     * Setting a new listener replaces the one left on a recycled row view, so each row reports
     * only the position it was last bound to. The listener field is read at tap time, so a
     * listener set after binding still receives taps.
     */
    private void addClickListener(final View view, final int position) {
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) itemClickListener.onItemClick(v, position);
            }
        });
    }


    @Override
    public int getItemCount() {
        return channelsSubscriptions.size();
    }

    public ChannelSubscription getItemAtPosition(int position) {
        return channelsSubscriptions.get(position);
    }

    /**
     * The given list replaces the held one by reference, and every visible row is rebound from it.
     */
    public void updateData(List<ChannelSubscription> channelsSubscriptions) {
        this.channelsSubscriptions = channelsSubscriptions;
        this.notifyDataSetChanged();
    }


    public void setOnItemClickListener(ChannelsSubscribedAdapter.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Looks up the row's views once per inflated row, so binding does not search the layout again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View rootView;
        private final TextView tvChannelName;
        private final TextView tvChannelDescription;

        public ViewHolder(View itemView) {
            super(itemView);
            tvChannelName = itemView.findViewById(R.id.tv_channel_name);
            tvChannelDescription = itemView.findViewById(R.id.tv_channel_description);
            rootView = itemView;
        }
    }
}
