/*
 * Shows a push message as an alert dialog inside its own activity. createIntent packs the title,
 * body, message id, block-button flag and an optional click intent into extras. onCreate reads
 * them back into an AlertDialogFragment and shows it. The fragment reports back through
 * onDialogFinished, which closes the activity.
 */
package common.awssnspush.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import common.awssnspush.fragment.AlertDialogFragment;
import common.awssnspush.fragment.OnDialogFinishedListener;
import common.awssnspush.util.Logger;

public class PushDialogActivity extends FragmentActivity implements OnDialogFinishedListener {
    public static Intent createIntent(Context context,
                                      String title, String body, String messageId, boolean showBlockButton,
                                      Intent onClickIntent) {
        Intent intent = new Intent(context, PushDialogActivity.class);
        // NEW_TASK lets a service or other non-activity context start this activity. Adding
        // MULTIPLE_TASK opens a fresh task for each dialog instead of reusing a running one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        intent.putExtra("title", title);
        intent.putExtra("body", body);
        intent.putExtra("message_id", messageId);
        intent.putExtra("show_block_button", showBlockButton);
        // With no click intent, onCreate's getParcelable yields null and OK only dismisses the
        // dialog.
        if (onClickIntent != null) intent.putExtra("onClickIntent", onClickIntent);
        return intent;
    }


    @Override
    public void onDialogFinished() {
        // Finishing here keeps an empty activity from lingering once its dialog is gone.
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A recreated activity gets its dialog back from the saved fragment state.
        if (savedInstanceState != null) return;

        // Expects the extras written by createIntent, whose keys differ from the fragment's own
        // argument keys. The block flag defaults to false when absent.
        Bundle extras = getIntent().getExtras();
        AlertDialogFragment f = AlertDialogFragment.newInstance(
                extras.getString("title"), extras.getString("body"), extras.getString("message_id"),
                extras.getBoolean("show_block_button", false),
                extras.getParcelable("onClickIntent")
        );
        Logger.log("f=%s", f);
        f.show(getSupportFragmentManager(), "dialog");
    }
}
