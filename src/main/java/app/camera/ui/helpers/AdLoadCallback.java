package app.camera.ui.helpers;

import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.ralvavio.adimov.camera.ui.MainActivity;

public class AdLoadCallback extends InterstitialAdLoadCallback {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(InterstitialAd interstitialAd) {
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        // The activity's reference stays null until a load succeeds; a load error sets it back to
        // null.
        activity.interstitialAd = interstitialAd;

        AdDismissCallback dismissCallback = new AdDismissCallback(this);
        // Each newly loaded ad gets its own AdDismissCallback.
        activity.interstitialAd.setFullScreenContentCallback(dismissCallback);
    }

    @Override
    public void onAdFailedToLoad(LoadAdError loadAdError) {
        // Handle the error
        activity.interstitialAd = null;
    }
}
