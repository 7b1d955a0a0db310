package c.d.b.b.a.x;

import android.app.Activity;
import android.content.Context;

import c.d.b.b.a.e_2;
import c.d.b.b.a.j;

/**
 * Stand-in for the ad SDK's interstitial ad, which is not rebuilt here: a load hands a new ad to
 * its callback, and showing it reports shown, then dismissed.
 */
public class a_2 {
    public final String adUnitId;
    public j callback;

    public a_2(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /** Loads an interstitial for the ad unit and answers the load callback. */
    public static void a(Context context, String adUnitId, e_2 request, b_2 loadCallback) {
        loadCallback.b(new a_2(adUnitId));
    }

    /** Sets the full-screen content callback. */
    public void b(j callback) {
        this.callback = callback;
    }

    /** Shows the ad over the activity. */
    public void d(Activity activity) {
        if (callback != null) {
            callback.c();
            callback.a();
        }
    }
}
