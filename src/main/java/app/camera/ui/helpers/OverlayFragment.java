/*
 * Status overlay fragment showing address, resolution, bitrate, zoom, frame rate and log text. It
 * caches its text views in onViewCreated and clears them in onDestroyView. Each setter does
 * nothing while its view is null, so calls made before the view exists or after it is destroyed
 * are dropped. Most setters also hide their line when the value is missing or not positive.
 */
package app.camera.ui.helpers;

import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvavio.adimov.camera.R;

public class OverlayFragment extends androidx.fragment.app.Fragment {

    public TextView addressText;
    public TextView resolutionText;
    public TextView bitrateText;
    public TextView zoomText;
    public TextView fpsText;
    public TextView logText;
    /**
     * Корневой для всех View в данном фрагменте
     */
    public View rootView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater,
            ViewGroup container,
            Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_overlay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        rootView = view;
        addressText = view.findViewById(R.id.addressText);
        resolutionText = rootView.findViewById(R.id.resolutionText);
        bitrateText = rootView.findViewById(R.id.bitrateText);
        zoomText = rootView.findViewById(R.id.zoomText);
        fpsText = rootView.findViewById(R.id.fpsText);
        logText = rootView.findViewById(R.id.logText);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // обнуляем ссылки на View фрагмента
        rootView = null;
        addressText = null;
        resolutionText = null;
        bitrateText = null;
        zoomText = null;
        fpsText = null;
        logText = null;
    }

    /**
     * @param address Адрес для отображения; null — адрес недоступен
     * @param port    Номер порта
     */
    public void setAddressText(String address, int port) {
        if (addressText != null) {
            if (address != null) {
                // The format receives the address and then the port.
                String ip_format = getResources().getString(R.string.info_ip);
                addressText.setText(String.format(ip_format, address, port));
            } else {
                // A null address shows the unavailable string instead of hiding the line.
                addressText.setText(R.string.info_ip_unavailable);
            }
        }
    }

    public void setFpsText(final float fps) {
        if (fpsText != null) {
            // A zero or negative rate hides the line, although the unknown text is still set.
            if (fps > 0) {
                fpsText.setText(String.format(getString(R.string.info_fps), fps));
                fpsText.setVisibility(View.VISIBLE);
            } else {
                fpsText.setText(R.string.info_fps_unknown);
                fpsText.setVisibility(View.GONE);
            }
        }
    }

    public void setBitrateText(long videoBitrate, long audioBitrate) {
        if (bitrateText != null) {
            String bitrate_format = getResources().getString(R.string.info_bitrate);
            // Bits per second become kilobits by integer division. For example, 2500000 and 128000
            // print as 2500 and 128, while 999 prints as 0.
            bitrateText.setText(String.format(bitrate_format, videoBitrate / 1000, audioBitrate / 1000));

            // The line stays visible when either rate is positive, even if it prints as 0, and
            // hides only when both are zero or less.
            bitrateText.setVisibility((videoBitrate > 0 || audioBitrate > 0) ? View.VISIBLE : View.GONE);
        }
    }

    public void setResolutionText(Point size) {
        if (resolutionText != null) {
            // A null size clears and hides the line.
            if (size != null) {
                String res_format = getResources().getString(R.string.info_resolution);
                resolutionText.setText(String.format(res_format, size.x, size.y));
                resolutionText.setVisibility(View.VISIBLE);
            } else {
                resolutionText.setText("");
                resolutionText.setVisibility(View.GONE);
            }
        }
    }

    public void setLogText(String text) {
        if (logText != null) {
            // Null and empty text both hide the line; non-empty text shows it.
            if (text == null) {
                logText.setVisibility(View.GONE);
                logText.setText("");
            } else {
                logText.setVisibility(text.isEmpty() ? View.GONE : View.VISIBLE);
                logText.setText(text);
            }
        }
    }

    public void setZoomText(float zoom) {
        if (zoomText != null) {
            String zoom_format = getResources().getString(R.string.info_zoom);
            // Visibility is left unchanged here, unlike in the other setters.
            zoomText.setText(String.format(zoom_format, zoom));
        }
    }
}
