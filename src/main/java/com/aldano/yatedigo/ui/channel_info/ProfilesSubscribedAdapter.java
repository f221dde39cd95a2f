/*
 * Binds a list of Profile objects to rows showing each profile's name and reports row taps, with
 * their position, to an optional OnItemClickListener. The list is held by reference, not copied.
 * updateData swaps it and redraws every row through notifyDataSetChanged, so the caller owns the
 * list and its contents decide what is shown.
 */
package com.aldano.yatedigo.ui.channel_info;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Profile;

import java.util.List;

public class ProfilesSubscribedAdapter extends RecyclerView.Adapter<ProfilesSubscribedAdapter.ViewHolder>
{
    private Context context;
    private List<Profile> profiles;
    private OnItemClickListener itemClickListener;

    /** ViewHolder donde se guarda una referencia al TextView del nombre y a la vista raíz*/
    public static class ViewHolder extends RecyclerView.ViewHolder {

        private final TextView tvProfileName;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);

            tvProfileName = itemView.findViewById(R.id.tv_profile_name);
            this.rootView = itemView;
        }
    }

    public ProfilesSubscribedAdapter(Context context, List<Profile> profiles) {
        this.context = context;
        this.profiles = profiles;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.row_profile_subscribed,parent,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        // Reads the holder's adapter position, and the same value is captured in the click
        // listener set below.
        int adapterPosition = holder.getAdapterPosition();
        Profile profile = getItemAtPosition(adapterPosition);

        holder.tvProfileName.setText(profile.getName());

        // The listener is replaced on every bind, so a recycled row reports the position of the
        // profile it now shows.
        addClickListener(holder.rootView, adapterPosition);
    }

    /** Conectar el listener del click al view del item*/
    private void addClickListener(View rootView, final int position) {
        rootView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Taps are ignored while no listener has been set.
                if(itemClickListener != null) itemClickListener.onItemClick(view, position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count follows the current list, so an empty list shows no rows.
        return profiles.size();
    }

    public Profile getItemAtPosition(int position) {
        return profiles.get(position);
    }

    public void updateData(List<Profile> profiles) {
        this.profiles = profiles;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public interface OnItemClickListener
    {
        void onItemClick(View itemView, int position);
    }
}
