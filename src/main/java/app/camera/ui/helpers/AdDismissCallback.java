package app.camera.ui.helpers;

import android.util.Log;

public class AdDismissCallback extends c.d.b.b.a.j {

    public final AdLoadCallback loadCallback;

    public AdDismissCallback(AdLoadCallback adLoadCallback) {
        this.loadCallback = adLoadCallback;
    }

    @Override
    public void a() {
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
    public void b(c.d.b.b.a.a_2 adError) {
        // Called when fullscreen content failed to show.
        // Make sure to set your reference to null so you don't
        // show it a second time.
        loadCallback.activity.interstitialAd = null;
        Log.d("TAG", "The ad failed to show.");
    }

    @Override
    public void c() {
        // Called when fullscreen content is shown.
        Log.d("TAG", "The ad was shown.");
    }
}
