/*
 * Shows the account's channel subscriptions in a vertical list with dividers, plus a message when
 * the list is empty. onCreateView builds the view and also makes a fresh MyChannelsPresenter. Each
 * onResume has the presenter reload, and the result returns through showMyChannels. Row taps and
 * leave-button taps are passed back to the presenter by position.
 */
package com.aldano.yatedigo.ui.my_channels;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.ChannelSubscription;

import java.util.List;

public class MyChannelsFragment extends BaseFragment implements MyChannelsView, MyChannelsAdapter.OnItemClickListener {

    private MyChannelsPresenter presenter;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private RecyclerView recyclerMyChannels;
    private MyChannelsAdapter adapter;
    private View viewEmptyListMessage;

    private void findViews(View v) {
        recyclerMyChannels = v.findViewById(R.id.recycler_my_channels);
        viewEmptyListMessage = v.findViewById(R.id.view_empty_list_message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // A new presenter is made for each created view, so presenter state does not outlive the
        // view.
        presenter = MyChannelsPresenter.newInstance(this, getActivity());
        View v = inflater.inflate(R.layout.fragment_my_channels, container, false);
        findViews(v);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerMyChannels.setLayoutManager(layoutManager);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerMyChannels.addItemDecoration(dividerItemDecoration);

        // Loading is not started here; onResume, which follows view creation, triggers the first
        // refresh.
        presenter.onCreate();

        return v;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void showMyChannels(List<ChannelSubscription> channels) {
        // The adapter is made on the first result and reused later, so the RecyclerView keeps its
        // scroll position on refresh; a recreated view's RecyclerView is given it again.
        if (adapter == null) {
            adapter = new MyChannelsAdapter(getActivity(), channels);
            adapter.setOnItemClickListener(this);
        } else {
            adapter.updateData(channels);
        }
        if (recyclerMyChannels.getAdapter() != adapter) {
            recyclerMyChannels.setAdapter(adapter);
        }

        // INVISIBLE keeps the message's layout space reserved while the list has items.
        viewEmptyListMessage.setVisibility(channels.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(View v, int position) {
        // The position indexes the presenter's list, which is the same list instance the adapter
        // displays.
        presenter.onChannelClick(position);
    }

    @Override
    public void onRemoveSubscription(View v, int channelSubscriptionId, int position) {
        // The presenter does the removal and calls showMyChannels again once leaving succeeds.
        presenter.onRemoveSubscription(channelSubscriptionId, position);
    }
}
