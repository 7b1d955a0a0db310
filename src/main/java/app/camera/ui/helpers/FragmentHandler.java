/*
 * Handler callback that hands every message to the fade fragment's onOverlayMessage.
 */
package app.camera.ui.helpers;

import android.os.Handler;
import android.os.Message;

public final class FragmentHandler implements Handler.Callback {
    public final FadeFragment fragment;

    public FragmentHandler(FadeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean handleMessage(Message message) {
        this.fragment.onOverlayMessage(message);
        // Returning false lets the Handler's own handleMessage run afterwards as well.
        return false;
    }
}
