/*
 * Completion callback for the single-file media scan that AppManager.scanMedia starts; it only
 * writes a debug log entry.
 */
package app;

import android.media.MediaScannerConnection;
import android.net.Uri;
import android.util.Log;

class ScanCompletedListener
        implements MediaScannerConnection.OnScanCompletedListener {

    final AppManager owner;
    final String[] paths;
    final String[] mimeTypes;

    ScanCompletedListener(AppManager owner, String[] paths, String[] mimeTypes) {
        this.owner = owner;
        this.paths = paths;
        this.mimeTypes = mimeTypes;
    }

    @Override
    public void onScanCompleted(String path, Uri uri) {
        // Logs the path and type captured at scan time, not the callback's arguments; a type that
        // could not be found prints as "null".
        Log.d(owner.logTag,
                "scancompleted for " + paths[0] + " as " + mimeTypes[0]
        );
    }

}
