package app.camera.ui.helpers;

import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ralvavio.adimov.camera.R;

/**
 * Dims the screen 20 s after onResume (message 1), then shows the overlay 40 s later (message 2), 60 s
 * after onResume in total.
 */
public class LogoFragment extends FadeFragment {

    public static final int IDLE_STATE = 0;
    /**
     * Вью с логотипом
     */
    public View logoView;
    /**
     * Общий корневой вью
     */
    public View rootView;
    /**
     * Флаг, показывающий, что анимация логотипа запущена
     */
    public boolean animating = false;

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        logoView = rootView.findViewById(R.id.logo);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_logo, container, false);
    }

    @Override
    public void setActive(boolean active) {
        this.active = active;
        // Starts the logo animation only when it is not already running, so repeated calls do not
        // restart it.
        if (active && !animating) {
            fadeInLogo();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Drops pending messages 1 and 2 so neither dimming nor the overlay fires after this
        // point.
        handler.removeMessages(1);
        handler.removeMessages(2);
    }

    @Override
    public void onResume() {
        super.onResume();

        // через 20 секунд придёт сообщение 1 — затемнение экрана
        handler.sendEmptyMessageDelayed(1, 20000);

        if (active && !animating) {
            fadeInLogo();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        handler.removeMessages(1);
        handler.removeMessages(2);

        // восстанавливаем яркость экрана
        WindowManager.LayoutParams layoutParams = requireActivity().getWindow().getAttributes();
        // Restores the system brightness. If it cannot be read, full brightness (255) is used.
        int brightness;
        try {
            brightness = Settings.System.getInt(requireActivity().getContentResolver(),
                    Settings.System.SCREEN_BRIGHTNESS);
        } catch (Exception e) {
            brightness = 255;
        }
        // System brightness is 0–255 and the window expects 0–1; for example, 128 gives about 0.5.
        layoutParams.screenBrightness = brightness / 255.0f;
        requireActivity().getWindow().setAttributes(layoutParams);
    }

    @Override
    public void onOverlayMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // устанавливаем минимальную яркость экрана
                WindowManager.LayoutParams layoutParams = requireActivity().getWindow().getAttributes();
                layoutParams.screenBrightness = 0f;
                requireActivity().getWindow().setAttributes(layoutParams);

                // Message 2 is queued only after dimming, so the overlay cannot appear before the
                // screen goes dark.
                handler.sendEmptyMessageDelayed(2, 40000);
                break;
            case 2:
                rootView.setOnClickListener(new SlideshowClickListener(this));
                fadeIn();
                break;
        }
    }

    /**
     * Плавно проявляет логотип до полной непрозрачности
     */
    public final void fadeInLogo() {
        if (logoView != null && active) {
            animating = true;
            logoView.animate()
                    .alpha(1)
                    .setDuration(2000)
                    .withEndAction(new FadeOutRunnable(this))
                    .start();
        } else {
            // Clears the flag when the view is missing or inactive, so a later setActive(true) or
            // onResume can start the animation again.
            animating = false;
        }
    }
}
