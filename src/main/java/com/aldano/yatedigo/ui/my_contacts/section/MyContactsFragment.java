/*
 * Shows one status section of contacts in a RecyclerView. It acts both as the presenter's view and
 * as the adapter's click listener. Each time its view is created it builds a new presenter and
 * hands it the fragment arguments, which carry the status. onResume then triggers loading, and the
 * presenter answers through showContacts and setEmptyViewMessage. Row and button clicks go
 * straight to the presenter by list position.
 */
package com.aldano.yatedigo.ui.my_contacts.section;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseFragment;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.Contact;

import java.util.List;

public class MyContactsFragment extends BaseFragment implements MyContactsView, MyContactsAdapter.OnItemClickListener {

    /**
     * Replaced on every onCreateView, so a presenter and its contacts list last only as long as
     * the current view.
     */
    private MyContactsPresenter presenter;
    private RecyclerView recyclerMyContacts;
    private MyContactsAdapter adapter;
    private TextView viewEmptyListMessage;

    public MyContactsFragment() { }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void findViews(View view) {
        recyclerMyContacts = view.findViewById(R.id.recycler_my_contacts);
        viewEmptyListMessage = view.findViewById(R.id.view_empty_list_message);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        presenter = MyContactsPresenter.newInstance(this, getActivity());
        View view = inflater.inflate(R.layout.fragment_my_contacts, container, false);
        findViews(view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerMyContacts.setLayoutManager(layoutManager);

        DividerItemDecoration itemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        recyclerMyContacts.addItemDecoration(itemDecoration);

        // onCreate calls setEmptyViewMessage on this fragment right away, so findViews must have
        // run first or the message view would still be null.
        presenter.onCreate(getArguments());

        return view;
    }

    @Override
    public void onResume() {
        // Every resume reloads the list, so returning from the profile screen or the dialer shows
        // fresh data.
        super.onResume();
        presenter.onResume();
    }

    @Override
    public void onItemClick(View v, int position) {
        presenter.onContactClick(position);
    }

    @Override
    public void onAcceptRequest(int position) {
        presenter.onAcceptRequest(position);
    }

    @Override
    public void onRejectRequest(int position) {
        presenter.onRejectRequest(position);
    }

    @Override
    public void onCallNumber(String phoneNumber) {
        presenter.onCallNumber(phoneNumber);
    }

    @Override
    public void showContacts(List<Contact> contacts) {
        // The adapter is created on the first result and reused afterwards so scroll position and
        // decoration stay; a recreated view's RecyclerView is given it again.
        if (adapter == null) {
            adapter = new MyContactsAdapter(getActivity(), contacts);
            adapter.setOnItemClickListener(this);
        }
        else {
            adapter.updateData(contacts);
        }
        if (recyclerMyContacts.getAdapter() != adapter) {
            recyclerMyContacts.setAdapter(adapter);
        }

        // INVISIBLE rather than GONE keeps the message's layout space reserved when the list has
        // items.
        viewEmptyListMessage.setVisibility(contacts.isEmpty()? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void setEmptyViewMessage(String emptyListMessage) {
        this.viewEmptyListMessage.setText(emptyListMessage);
    }
}
