/*
 * Shows the channels of one topic, chosen by an int id in the launching intent, and paints the
 * toolbar title, background image and colour filter from that topic's entry in Topic.topicData.
 * The activity creates its ChannelsPresenter, gives it the topic id, and asks it to reload on
 * every resume. The presenter answers through showChannels, which builds the adapter once and
 * afterwards only swaps its data. Row taps and join/leave taps from the adapter go straight to the
 * presenter with the row position. The new-channel menu item opens NewChannelDialog only for a
 * logged-in user.
 */
package com.aldano.yatedigo.ui.channels;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aldano.yatedigo.App;
import com.aldano.yatedigo.R;
import com.aldano.yatedigo.base.BaseActivity;
import com.aldano.yatedigo.base.BasePresenter;
import com.aldano.yatedigo.model.Channel;
import com.aldano.yatedigo.model.Topic;

import java.util.List;

public class ChannelsActivity extends BaseActivity implements ChannelsView, ChannelsAdapter.OnItemClickListener {


    /**
     * Intent key for the topic id: startChannelsActivity writes it and onCreate reads it, with -1
     * as the default when it is absent.
     */
    private static final String EXTRA_TOPIC = "extra_topic";

    private ImageView imgBackground;
    private View viewFilterBackground;

    private RecyclerView recyclerChannels;

    private ChannelsPresenter presenter;
    private ChannelsAdapter adapter;
    private int idTopic;


    private void findViews() {
        imgBackground = findViewById(R.id.img_background);
        viewFilterBackground = findViewById(R.id.view_filter_background);
        recyclerChannels = findViewById(R.id.recyclerĆhannels);
    }

    public static void startChannelsActivity(Context context, int idTopic) {
        Intent intent = new Intent(context, ChannelsActivity.class);
        intent.putExtra(EXTRA_TOPIC, idTopic);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The presenter is assigned before super.onCreate, so getPresenter already returns it
        // while the base class's onCreate runs.
        presenter = ChannelsPresenter.newInstance(this, this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_channels);
        findViews();
        configureSecondLevelActivity();

        // An absent extra yields -1. Any id without an entry in Topic.topicData makes the activity
        // throw instead of showing an empty screen.
        idTopic = getIntent().getIntExtra(EXTRA_TOPIC, -1);
        Topic topic = Topic.topicData.get(idTopic);
        if (topic == null) {
            throw new IllegalArgumentException("Id Topic invalid: " + idTopic);
        }

        setToolbarTitle(topic.getNameStringRes());
        imgBackground.setImageResource(topic.getImageRes());
        viewFilterBackground.setBackgroundColor(ContextCompat.getColor(this, topic.getColorRes()));

        setTitle(topic.getNameStringRes());

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerChannels.setLayoutManager(layoutManager);

        // This only stores the id in the presenter. The first load happens in onResume through
        // refreshData, which always runs after onCreate.
        presenter.onCreate(idTopic);

    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.onResume();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.channels, menu);
        // The item is hidden whenever the presenter reports that channels cannot be created. That
        // check reads the topic id stored above in onCreate.
        menu.findItem(R.id.menu_new_channel).setVisible(presenter.canCreateChannels());
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.menu_new_channel) {
            // The boolean result is ignored here. The only effect is the new-channel dialog, or
            // the not-logged-in dialog.
            checkUserLoggedIn();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * For a logged-in user this shows the dialog and returns true; confirming it passes the typed
     * name and description to the presenter. Otherwise it shows the not-logged-in dialog and
     * returns false.
     */
    public boolean checkUserLoggedIn() {
        if (App.isUserLoggedIn(this)) {
            NewChannelDialog dialog = NewChannelDialog.with(this);
            dialog.setOnSuccessListener(new NewChannelDialog.OnSuccessListener() {
                @Override
                public void onSuccess(String name, String description) {
                    presenter.onNewChannelCreated(name, description);
                }
            });
            dialog.show();
            return true;
        } else {
            App.showNotLoggedDialog(this);
            return false;
        }
    }

    @Override
    public BasePresenter getPresenter() {
        return presenter;
    }

    @Override
    public void showChannels(List<Channel> channels) {
        // The adapter is created on the first delivery only. Later deliveries reuse it, so its
        // click listener and RecyclerView binding are set once.
        if (adapter == null) {
            adapter = new ChannelsAdapter(this, channels);
            adapter.setOnItemClickListener(this);
            recyclerChannels.setAdapter(adapter);
        } else {
            adapter.updateData(channels);
        }
    }

    @Override
    public void onItemClick(View view, int idChannel, int position) {
        presenter.onChannelClick(idChannel, position);
    }

    @Override
    public void onJoinChannel(View view, int idChannel, int position) {
        // Passing true asks the presenter for a progress dialog; the presenter's own call after
        // creating a channel passes false instead.
        presenter.onJoinChannel(idChannel, position, true);
    }

    @Override
    public void onLeaveChannel(View view, int idChannel, int position) {
        presenter.onLeaveChannel(idChannel, position);
    }


}
