/*
 * Shows one channel's name and description, a join/leave button and a two-column grid of
 * subscribed profiles, acting as the passive view of ChannelInfoPresenter. The presenter is built
 * first, gets the launching Intent once the views exist, and refreshes on every onResume. It calls
 * back into showChannelData and showProfilesSubscribed. Button taps, the edit menu item and
 * profile taps are all forwarded to the presenter with no local logic. The presenter decides
 * whether the edit item is visible when the menu is inflated.
 */
package com.aldano.yatedigo.ui.channel_info;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseActivity;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.Profile;

import java.util.List;

public class ChannelInfoActivity extends BaseActivity implements View.OnClickListener, ChannelInfoView, ProfilesSubscribedAdapter.OnItemClickListener
{
    private ChannelInfoPresenter presenter;
    private TextView tvChannelName;
    private TextView tvChannelDescription;
    private AppCompatButton btnJoinChannel;
    private RecyclerView recyclerParticipants;
    private View progressChannelParticipants;
    private View viewEmptyListMessage;
    private ProfilesSubscribedAdapter adapter;
    private MenuItem menuItemEditChannel;

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    private void findViews() {

        tvChannelName = findViewById(R.id.tv_channel_name);
        tvChannelDescription = findViewById(R.id.tv_channel_description);
        btnJoinChannel = findViewById(R.id.btn_join_channel);
        recyclerParticipants = findViewById(R.id.recycler_participants);
        progressChannelParticipants = findViewById(R.id.progress_channel_participants);
        viewEmptyListMessage = findViewById(R.id.view_empty_list_message);

        btnJoinChannel.setOnClickListener(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is built before super.onCreate, so getPresenter returns it rather than
        // null from the start of the base class's setup.
        presenter = ChannelInfoPresenter.newInstance(this, this);

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channel_info);

        configureSecondLevelActivity();

        findViews();

        // Two columns scrolling vertically; rows of different heights are staggered instead of
        // aligned in strict rows.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerParticipants.setLayoutManager(layoutManager);
        
        // Loads the channel from the Intent and sets the toolbar title. onResume and
        // onCreateOptionsMenu both read that channel, and the lifecycle always runs onCreate
        // before them.
        presenter.onCreate(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channel_info, menu);
        menuItemEditChannel = menu.findItem(R.id.menu_edit_channel);

        // Shown only when the current account id equals the channel founder's id. This depends on
        // presenter.onCreate having already loaded the channel.
        menuItemEditChannel.setVisible(presenter.mustShowEditChannelIcon());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            case R.id.menu_edit_channel:
                presenter.onEditChannelClick();
                break;
        }

        // The edit click also falls through to the superclass, whose result is returned for every
        // item.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        switch(v.getId())
        {
            case R.id.btn_join_channel:
                presenter.onJoinLeaveChannelClick();
                break;
        }
    }

    @Override
    public void setTitle(String channelName) {
        setToolbarTitle(channelName);
    }

    @Override
    public void showChannelData(Channel channel) {

        tvChannelName.setText(channel.getName());
        tvChannelDescription.setText(channel.getDescription());

        // The subscription flag is a nullable Boolean. Null means it is still unknown, and the
        // presenter fetches it and then calls this method again.
        if(channel.isSubscribed() != null)
        {
            // For example, true gives the "leave" label and the selected state, and false gives
            // "join" unselected.
            int textId = channel.isSubscribed() ? R.string.leave : R.string.join;
            btnJoinChannel.setText(textId);
            btnJoinChannel.setSelected(channel.isSubscribed());
            btnJoinChannel.setEnabled(true);
        }
        else
        {
            // Stays disabled, with a placeholder label, until the subscription state is known.
            btnJoinChannel.setEnabled(false);
            btnJoinChannel.setText("- - -");
        }
    }

    @Override
    public void setSubscribeButtonEnable(boolean isEnabled) {
    }

    @Override
    public void showProfilesSubscribed(List<Profile> profiles) {

        progressChannelParticipants.setVisibility(View.GONE);

        // The adapter is created on the first delivery only. Later deliveries hand over the list
        // again, and the presenter always passes the same list instance.
        if(adapter == null)
        {
            adapter = new ProfilesSubscribedAdapter(this, profiles);
            adapter.setOnItemClickListener(this);
            recyclerParticipants.setAdapter(adapter);
        }
        else adapter.updateData(profiles);

        // INVISIBLE rather than GONE keeps the message's layout space reserved when the list has
        // items.
        viewEmptyListMessage.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onItemClick(View itemView, int position) {
        // The position indexes the presenter's own profiles list, which is the same list the
        // adapter displays.
        presenter.onProfileClicked(position);
    }

}
