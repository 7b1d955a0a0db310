package app.camera.ui.helpers;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * A screen saver over the camera screen: its view starts hidden, fades in when the saver starts
 * and fades out when the user leaves it, and its handler's messages drive the saver.
 */
public abstract class FadeFragment extends androidx.fragment.app.Fragment {
    public static final long FADE_DURATION = 1000;

    /**
     * Told when the saver's view is hidden again.
     */
    public interface FadeListener {
        void onOverlayHidden(FadeFragment fragment);
    }

    public final Handler handler = new Handler(Looper.getMainLooper(), new FragmentHandler(this));

    public boolean active;

    /**
     * True while the saver's view, the overlay, shows.
     */
    public boolean overlayShown;

    public FadeListener listener;

    public void setActive(boolean active) {
        this.active = active;
    }

    public void fadeIn() {
        View view = getView();
        if (view != null) {
            overlayShown = true;
            view.setAlpha(0f);
            view.setVisibility(View.VISIBLE);
            view.animate().alpha(1f).setDuration(FADE_DURATION).start();
        }
    }

    public void fadeOut() {
        View view = getView();
        if (view != null) {
            view.animate().alpha(0f).setDuration(FADE_DURATION)
                    .withEndAction(new HideViewRunnable(this, view)).start();
        }
    }

    public abstract void onOverlayMessage(Message msg);
}
