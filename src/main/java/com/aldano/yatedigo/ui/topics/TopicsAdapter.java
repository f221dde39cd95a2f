/*
 * Binds a list of Topic records to grid rows: each row shows a name, an optional short
 * description, an image and a colour overlay, all taken from resource ids on the Topic. The list
 * is held by reference and swapped wholesale through updateData, which redraws every row. A row
 * click is forwarded to a single OnItemClickListener with the bound position and topic id. If no
 * listener has been set yet, the click is dropped.
 */
package com.aldano.yatedigo.ui.topics;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Topic;

import java.util.List;

public class TopicsAdapter extends RecyclerView.Adapter<TopicsAdapter.ViewHolder> {

    /**
     * Replaced, not copied, by updateData; its size is what getItemCount reports.
     */
    private List<Topic> topics;
    private Context context;
    private OnItemClickListener itemClickListener;


    public TopicsAdapter(Context context, List<Topic> topics) {
        this.context = context;
        this.topics = topics;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_topic, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // This value is captured by the click listener below, so a click reports the position the
        // row had when it was last bound.
        final int adapterPosit = holder.getAdapterPosition();

        Topic topic = getItemAtPosition(adapterPosit);

        holder.tvTopicName.setText(topic.getNameStringRes());

        // A description id of zero or less means the topic has none. Setting null clears text left
        // over when a recycled holder last showed another topic.
        if (topic.getShortDescriptionStrinRes() > 0) {
            holder.tvTopicShortDescription.setText(topic.getShortDescriptionStrinRes());
        } else {
            holder.tvTopicShortDescription.setText(null);
        }

        holder.imgTopic.setImageResource(topic.getImageRes());

        // getColorRes is a colour resource id, resolved here to a packed ARGB int for the overlay
        // view.
        int color = ContextCompat.getColor(context, topic.getColorRes());
        holder.viewTopicColorFilter.setBackgroundColor(color);


        // The listener is replaced on every bind, so a recycled root view always reports the topic
        // it currently shows.
        addClickListener(holder.rootView, adapterPosit, topic.getId());
    }

    private void addClickListener(View rootView, final int position, final int idTopic) {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks that arrive before setOnItemClickListener has been called are ignored.
                if(itemClickListener != null) {
                    itemClickListener.onItemClick(v, position, idTopic);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return topics.size();
    }

    /**
     * A position outside 0..size-1 makes List.get throw IndexOutOfBoundsException.
     */
    public Topic getItemAtPosition(int position) {
        return topics.get(position);
    }

    public void updateData(List<Topic> topics) {
        this.topics = topics;
        // Every visible row is rebound, since there is no per-item change information.
        notifyDataSetChanged();
    }


    /**
     * Looks up the child views once per inflated row, so binding does not repeat findViewById.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView imgTopic;
        private View  viewTopicColorFilter;
        private TextView tvTopicName;
        private TextView tvTopicShortDescription;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.imgTopic = itemView.findViewById(R.id.tv_topic_image);
            this.viewTopicColorFilter = itemView.findViewById(R.id.tv_topic_color_filter);
            this.tvTopicName = itemView.findViewById(R.id.tv_topic_name);
            this.tvTopicShortDescription = itemView.findViewById(R.id.tv_topic_short_description);
            this.rootView = itemView;
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, int idTopic);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.itemClickListener = onItemClickListener;
    }

}
