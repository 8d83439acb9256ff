/*
 * Button handler for the "download started" dialog that InterstitialListener shows; it only closes
 * that dialog.
 */
package app;

import android.content.DialogInterface;

class DismissClickListener implements DialogInterface.OnClickListener {

    final InterstitialListener parent;

    DismissClickListener(InterstitialListener parent) {
        this.parent = parent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
