package app.camera.ui.helpers;

import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;

public class AdDismissCallback extends FullScreenContentCallback {

    public final AdLoadCallback loadCallback;

    public AdDismissCallback(AdLoadCallback adLoadCallback) {
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void onAdDismissedFullScreenContent() {
        // Called when fullscreen content is dismissed.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        loadCallback.activity.finishApp();
        loadCallback.activity.interstitialAd = null;
        Log.i("TAG", "The ad was dismissed.");
    }

    /**
     * A failed show only clears the reference; unlike dismissal, it does not finish the app.
     */
    @Override
    public void onAdFailedToShowFullScreenContent(AdError adError) {
        // Called when fullscreen content failed to show.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        loadCallback.activity.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void onAdShowedFullScreenContent() {
        // Called when fullscreen content is shown.
        Log.d("TAG", "The ad was shown.");
    }
}
