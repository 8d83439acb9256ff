/*
 * Click handler for the format chooser list. It records the picked stream on MainActivity and
 * starts the download flow for it.
 */
package app;

import android.content.DialogInterface;

import app.pairs.PairArray;
import app.storage.StreamFormat;
import app.video.ScriptResolver;

class FormatChoiceListener implements DialogInterface.OnClickListener {

    final MainActivity activity;
    final PairArray<StreamFormat, CharSequence> choices;
    final ScriptResolver task;

    FormatChoiceListener(MainActivity activity,
                         PairArray<StreamFormat, CharSequence> choices,
                         ScriptResolver task) {
        super();
        this.activity = activity;
        this.choices = choices;
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        // Index i follows choices.toSequenceArray(), which is the array the dialog was built from,
        // so getKey(i) is the stream the user tapped.
        activity.selectedIndex = i;
        // Stored on the activity because InterstitialListener later reads selectedFormat to build
        // the download after an ad is dismissed.
        activity.selectedFormat = choices.getKey(i);
        activity.startDownload(task, choices.getKey(i));
    }
}
