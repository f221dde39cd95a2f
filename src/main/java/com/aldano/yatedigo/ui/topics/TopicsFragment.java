/*
 * Shows every entry of the static Topic.topicData map as a two-column grid through TopicsAdapter.
 * Util.convertMapToList turns the map into the list the adapter needs. Clicking a topic starts
 * ChannelsActivity with that topic's id. An options-menu item opens a dialog with explanatory
 * text. The fragment has no presenter.
 */
package com.aldano.yatedigo.ui.topics;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.Topic;
import com.aldano.yatedigo.ui.channels.ChannelsActivity;
import com.aldano.yatedigo.util.Util;

import java.util.List;

public class TopicsFragment extends BaseFragment implements View.OnClickListener, TopicsAdapter.OnItemClickListener {

    private RecyclerView recyclerTopics;


    /**
     * Must run before showTopics, which dereferences recyclerTopics.
     */
    private void findViews(View v) {
        recyclerTopics = v.findViewById(R.id.recycler_topics);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null parent the layout's root LayoutParams are not applied.
        View v = inflater.inflate(R.layout.fragment_topics, null);

        findViews(v);

        // The second argument sets the span count, so the topics are laid out two per row.
        RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 2);
        recyclerTopics.setLayoutManager(mLayoutManager);


        List<Topic> topics = Util.convertMapToList(Topic.topicData);
        showTopics(topics);

        // Without this call, onCreateOptionsMenu and onOptionsItemSelected are never invoked for
        // this fragment.
        setHasOptionsMenu(true);

        return v;
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        menuInflater.inflate(R.menu.topics, menu);
        super.onCreateOptionsMenu(menu, menuInflater);
    }

    @Override
    public BasePresenter getPresenter() {
        // No presenter backs this screen; the topic data is read directly from Topic.topicData.
        return null;
    }



    private TopicsAdapter adapter;

    /**
     * The adapter is created once. A view recreated later with a new RecyclerView gets data
     * through updateData and is given the adapter again.
     */
    public void showTopics(List<Topic> topics) {
        if(adapter == null) {
            adapter = new TopicsAdapter(getActivity(), topics);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.updateData(topics);
        }
        // A freshly inflated RecyclerView has no adapter, so the existing one is attached here.
        // The call is skipped when it is already attached.
        if(recyclerTopics.getAdapter() != adapter) {
            recyclerTopics.setAdapter(adapter);
        }

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.menu_info_topics) {
            new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.topics_and_channels)
                    .setMessage(R.string.topics_and_channels_message)
                    .setNeutralButton(R.string.back, null)
                    .show();
        }
        // Even after the dialog is shown, the result comes from the superclass rather than
        // returning true.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(View view, int position, int idTopic) {
        // Only the topic id is passed on; the position is not used.
        ChannelsActivity.startChannelsActivity(getActivity(), idTopic);
    }

}
