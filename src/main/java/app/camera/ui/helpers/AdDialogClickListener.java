package app.camera.ui.helpers;

import android.content.DialogInterface;

import com.google.android.gms.ads.interstitial.InterstitialAd;

import com.ralvavio.adimov.camera.ui.MainActivity;

/**
 * A click listener that launches an interstitial ad.
 */
public final class AdDialogClickListener implements DialogInterface.OnClickListener {

    public final MainActivity activity;

    /**
     * AdDialogClickListener constructor.
     *
     * @param activity the activity that manages the ad.
     */
    public AdDialogClickListener(MainActivity activity) {
        this.activity = activity;
    }

    /**
     * This hook is called when a dialog's button has been clicked. If the clicked button was one of
     * the dialog's builtin buttons (either BUTTON_POSITIVE, BUTTON_NEGATIVE, or BUTTON_NEUTRAL)
     * then the dialog is automatically dismissed.
     *
     * @param dialog the dialog that received the click.
     * @param which  the button that was clicked.
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Show the ad.
        InterstitialAd ad = activity.interstitialAd;
        // When interstitialAd is null, onAdFinished is called at once instead of showing an ad, so
        // the click never does nothing.
        if (ad != null) {
            ad.show(activity);
        } else {
            activity.onAdFinished();
        }
    }
}
