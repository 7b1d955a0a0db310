package app.camera.ui.helpers;

import com.ralvavio.adimov.camera.ui.MainActivity;

public class AdLoadCallback extends c.d.b.b.a.x.b_2 {
    public final MainActivity activity;

    public AdLoadCallback(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void b(Object loadedAd) {
        // The mInterstitialAd reference will be null until
        // an ad is loaded.
        c.d.b.b.a.x.a_2 interstitialAd = (c.d.b.b.a.x.a_2) loadedAd;
        // The activity's reference stays null until a load succeeds; a load error sets it back to
        // null.
        activity.interstitialAd = interstitialAd;

        AdDismissCallback dismissCallback = new AdDismissCallback(this);
        // Each newly loaded ad gets its own AdDismissCallback.
        activity.interstitialAd.b(dismissCallback);
    }

    @Override
    public void a(c.d.b.b.a.k loadAdError) {
        // Handle the error
        activity.interstitialAd = null;
    }
}
