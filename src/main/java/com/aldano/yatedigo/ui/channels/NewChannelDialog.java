/*
 * Builds an AlertDialog from view_dialog_new_channel, with name and description fields and a
 * create button, and hands the typed text to an OnSuccessListener. A channel given to the
 * two-argument constructor fills the fields in advance and relabels the button to edit; with()
 * builds the empty variant. show() inflates fresh views on every call. The listener must be set
 * before the button is tapped.
 */
package com.aldano.yatedigo.ui.channels;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.widget.AppCompatButton;

import com.aldano.yatedigo.R;
import com.aldano.yatedigo.model.Channel;

public class NewChannelDialog implements View.OnClickListener {

    private EditText editChannelName;
    private EditText editChannelDescription;
    private AppCompatButton btnCreateChannel;
    private AlertDialog dialog;
    private final Context context;
    private OnSuccessListener onSuccessListener;
    /**
     * This stays null when the dialog is built with the one-argument constructor or with().
     */
    private Channel channelEdit;

    public NewChannelDialog(Context context, Channel channelEdit) {
        this.channelEdit = channelEdit;
        this.context = context;
    }

    public NewChannelDialog(Context context) {
        this.context = context;
    }

    private void findViews(View root) {
        editChannelName = root.findViewById(R.id.edit_channel_name);
        editChannelDescription = root.findViewById(R.id.edit_channel_description);
        btnCreateChannel = root.findViewById(R.id.btn_create_channel);
        btnCreateChannel.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the create button reaches this handler. The back button closes the dialog without
        // calling the listener.
        if (view == btnCreateChannel) {
            String name = editChannelName.getText().toString();
            String description = editChannelDescription.getText().toString();
            // The text is passed exactly as typed, empty strings included. The dialog is dismissed
            // only after the listener returns.
            onSuccessListener.onSuccess(name , description);
            dialog.dismiss();
        }

    }

    public static NewChannelDialog with(Context context) {
        return new NewChannelDialog(context);
    }

    public void show() {

        View root = View.inflate(context, R.layout.view_dialog_new_channel, null);
        findViews(root);

        if (channelEdit != null) {
            fillData();
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(root);
        builder.setNegativeButton(R.string.back, null);
        // builder.show both creates and displays the dialog. It is kept so onClick can dismiss it.
        dialog = builder.show();
    }

    private void fillData() {
        editChannelName.setText(channelEdit.getName());
        editChannelDescription.setText(channelEdit.getDescription());
        btnCreateChannel.setText(R.string.edit);

    }

    public void setOnSuccessListener(OnSuccessListener onSuccessListener) {
        this.onSuccessListener = onSuccessListener;
    }

    public interface OnSuccessListener {
        void onSuccess(String name, String description);
    }
}
