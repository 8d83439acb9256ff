/*
 * Reacts to the interstitial ad being dismissed by loading the next ad, queuing the pending
 * download and telling the user where files go. It relies on AppManager.appContext being the
 * MainActivity and on pendingTask and selectedFormat having been set by the resolve and
 * format-choice steps.
 */
package app;

import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import core.common.download.DownloadTask;

import com.mopub.mobileads.DefaultInterstitialAdListener;
import com.mopub.mobileads.MoPubInterstitial;

class InterstitialListener extends DefaultInterstitialAdListener {

    final AppManager owner;

    InterstitialListener(AppManager owner) {
        this.owner = owner;
    }

    @Override
    public void onInterstitialDismissed(MoPubInterstitial interstitial) {
        Log.d(owner.logTag, "onInterstitialDismissed");

        // With a null interstitial nothing happens, and the chosen download is not queued.
        if (interstitial != null) {

            interstitial.load();

            // The cast fails unless init was last called with MainActivity.
            MainActivity activity = (MainActivity) owner.appContext;
            // Builds a new task from the activity's stored choice rather than reusing the one
            // created in startDownload.
            DownloadTask task = owner.createDownload(
                    activity,
                    activity.pendingTask.getInfo(),
                    activity.selectedFormat);
            // Calls run directly, so the task is queued on this callback's thread with no delay.
            new StartDownloadTask(this, task).run();

            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(R.string.start_download);

            RelativeLayout layout = new RelativeLayout(activity);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            layout.setGravity(Gravity.CENTER);
            // This call replaces the match-parent parameters set two lines above.
            layout.setLayoutParams(new WindowManager.LayoutParams());

            TextView downloadsFolder = new TextView(activity);
            downloadsFolder.setText(R.string.files_in_movies_folder);
            layout.addView(downloadsFolder);

            builder.setView(layout);

            builder.setPositiveButton(R.string.ok_button, new DismissClickListener(this));

            AlertDialog dialog = builder.create();
            dialog.show();

        }
    }


}
