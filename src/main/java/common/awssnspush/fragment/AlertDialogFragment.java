/*
 * Shows a push message as an alert dialog whose title, body, flags and click intent all live in
 * the argument bundle, so the dialog can be rebuilt from it. OK goes to PositiveClickListener, and
 * the negative button is labelled Block or Cancel depending on the flag. onAttach picks who is
 * told when the dialog is done: the host activity if it implements OnDialogFinishedListener,
 * otherwise a DefaultFinishedListener. onDestroyView then reports to that listener whenever the
 * dialog's view is torn down.
 */
package common.awssnspush.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;

import common.awssnspush.util.Logger;

public class AlertDialogFragment extends DialogFragment {
    /**
     * Package-private so the click listener classes in this package can call it. It is set in
     * onAttach, so it is null before the fragment is attached.
     */
    OnDialogFinishedListener listener;

    public static AlertDialogFragment newInstance(String title, String body,
                                                  String messageId, boolean showBlockButton,
                                                  Intent onClickIntent
    ) {
        AlertDialogFragment f = new AlertDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("body", body);
        // Keys here are camel-case, unlike the activity's extras ("message_id" becomes
        // "messageId").
        args.putString("messageId", messageId);
        args.putBoolean("showBlockButton", showBlockButton);
        args.putParcelable("onClickIntent", onClickIntent);
        f.setArguments(args);
        return f;
    }

    @Override
    @NonNull
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("body"))
                .setPositiveButton("OK", new PositiveClickListener(this, args))
                .setOnCancelListener(new CancelDialogListener(this));
        if (args.getBoolean("showBlockButton", false)) {
            builder.setNegativeButton("Block", new BlockClickListener(this));
        } else {
            builder.setNegativeButton("Cancel", new CancelClickListener(this));
        }

        AlertDialog ret = builder.create();
        Logger.log("dialog=%s", ret);
        return ret;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        if (activity instanceof OnDialogFinishedListener) {
            listener = (OnDialogFinishedListener) activity;
        } else {
            listener = new DefaultFinishedListener(this);
        }
    }

    @Override
    public void onDestroyView() {
        // Runs whenever the view is torn down, however the dialog closed. After the Cancel button
        // the listener has already been told once, so it hears of the same dialog twice.
        listener.onDialogFinished();
        super.onDestroyView();
    }
}
