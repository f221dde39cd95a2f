/*
 * Shows talk days in a RecyclerView. Each row has the weekday, either its time range or a
 * not-available label, and an active checkbox. Taps on the time and checkbox changes reach an
 * OnItemClickListener by position. setEnabled and updateData both rebind every row.
 */
package com.aldano.yatedigo.ui.profile;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.TalkDateTime;

import java.util.List;

public class TalkDateTimesAdapter extends RecyclerView.Adapter<TalkDateTimesAdapter.ViewHolder> {

    private Context context;
    private List<TalkDateTime> talkDateTimes;
    private OnItemClickListener itemClickListener;
    /**
     * Starts false, so the row controls stay disabled until setEnabled(true) is called.
     */
    private boolean enabled;

    public TalkDateTimesAdapter(Context context, List<TalkDateTime> talkDateTimes) {
        this.context = context;
        // Keeps the caller's list reference, so changes made to it show on the next bind.
        this.talkDateTimes = talkDateTimes;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View contactView = LayoutInflater.from(context).inflate(R.layout.item_talk_date_time, parent, false);
        return new ViewHolder(contactView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        final TalkDateTime talkDateTime = getItemAtPosition(holder.getAdapterPosition());

        holder.tvTalkWeekDayName.setText(talkDateTime.getDayOfWeekNameResId());
        // Inactive days show the not-available label even when times are stored.
        holder.tvTalkTime.setText(talkDateTime.isActive() ? talkDateTime.getTimeInfo(context) : context.getString(R.string.not_available));
        // The row's selected state mirrors whether the day is active.
        holder.rootView.setSelected(talkDateTime.isActive());
        holder.tvTalkTime.setEnabled(enabled);
        holder.checkTalkDayActive.setEnabled(enabled);

        // Position is captured at bind time. Every bind replaces the listener, so recycled rows do
        // not keep a stale one.
        addClickListener(holder.tvTalkTime, holder.getAdapterPosition());

        // The old listener is detached before setChecked. Otherwise restoring a recycled row's
        // value would report a change for the previous item.
        holder.checkTalkDayActive.setOnCheckedChangeListener(null);
        holder.checkTalkDayActive.setChecked(talkDateTime.isActive());
        holder.checkTalkDayActive.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (itemClickListener != null) {
                    // Position is read at click time, so it follows moves made since binding.
                    itemClickListener.onItemCheckActiveClick(holder.getAdapterPosition(), isChecked);
                }
            }
        });
    }

    private void addClickListener(final View v, final int adapterPosition) {
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(v, adapterPosition);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return talkDateTimes.size();
    }

    public TalkDateTime getItemAtPosition(int adapterPosition) {
        return talkDateTimes.get(adapterPosition);
    }

    public void updateData(List<TalkDateTime> talkDateTimes) {
        this.talkDateTimes = talkDateTimes;
        notifyDataSetChanged();
    }

    /**
     * Rebinds every row so each time label and checkbox picks up the new state.
     */
    public void setEnabled(boolean enable) {
        this.enabled = enable;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private TextView tvTalkWeekDayName;
        private TextView tvTalkTime;
        private CheckBox checkTalkDayActive;
        public View rootView;


        public ViewHolder(View itemView) {
            super(itemView);
            tvTalkWeekDayName = itemView.findViewById(R.id.tv_talk_week_day_name);
            tvTalkTime = itemView.findViewById(R.id.tv_talk_time);
            checkTalkDayActive = itemView.findViewById(R.id.check_talk_day_active);
            rootView = itemView;
        }
    }

    /**
     * Receives list positions. The view passed to onItemClick is the tapped time label.
     */
    public interface OnItemClickListener {

        void onItemClick(View view, int position);

        void onItemCheckActiveClick(int adapterPosition, boolean isChecked);
    }
}
