/*
 * Dialog button handler that shows the loaded interstitial ad, or closes the app at once when none
 * is loaded.
 */
package app.camera.ui.helpers;

import android.content.DialogInterface;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.ralvavio.adimov.camera.ui.MainActivity;

public final class ShowAdOnClickListener implements DialogInterface.OnClickListener {
    public final MainActivity.CameraControls host;
    public ShowAdOnClickListener(MainActivity.CameraControls host) {
        this.host = host;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        InterstitialAd mInterstitialAd = host.activity.interstitialAd;
        if (mInterstitialAd != null) {
            // In this case the app is closed by the dismiss callback attached when the ad loaded.
            mInterstitialAd.show(host.activity);
        } else {
            host.activity.finishApp();
        }
    }
}
