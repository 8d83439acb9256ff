/*
 * Handles the OK button by starting the click intent stored in the fragment's arguments, if one
 * was given. The alert dialog dismisses itself after the click either way.
 */
package common.awssnspush.fragment;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

class PositiveClickListener implements DialogInterface.OnClickListener {
    final AlertDialogFragment fragment;
    final Bundle args;

    PositiveClickListener(AlertDialogFragment fragment, Bundle args) {
        this.fragment = fragment;
        this.args = args;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent onClickIntent = args.getParcelable("onClickIntent");
        if (onClickIntent != null) {
            try {
                // Starting through the fragment uses its host activity. A missing handler is
                // swallowed, so OK then only closes the dialog.
                fragment.startActivity(onClickIntent);
            } catch (ActivityNotFoundException e) {
                // ignored: no activity handles the intent
            }
        }
    }
}
