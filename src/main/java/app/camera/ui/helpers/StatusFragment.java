package app.camera.ui.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralvavio.adimov.camera.R;

/**
 * The status fragment.
 */
public class StatusFragment extends androidx.fragment.app.Fragment {

    /** The fragment view. */
    public View rootView;

    /** The recording status icon. */
    public ImageView recIcon;

    /** The MangoCam status icon. */
    public ImageView mangocamIcon;

    /** The streaming status icon. */
    public ImageView streamingIcon;

    /** The audio status icon. */
    public ImageView audioIcon;

    /**
     * Null unless the attached context implements StatusListener, and cleared again in onDetach.
     */
    public StatusListener listener;

    public boolean visible;

    /**
     * Called to have the fragment instantiate its user interface view.
     *
     * @param inflater the LayoutInflater the fragment should use to inflate
     *                 its user interface.
     * @param container if not null, this is the parent view that the
     *                  fragment's UI should be attached to.
     * @param savedInstanceState if not null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     * @return the return View for the fragment's UI, or null.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_status, container, false);
    }

    /**
     * Called immediately after the view for this fragment has been created.
     *
     * @param view the fragment's view returned previously by its
     *             onCreateView(LayoutInflater, ViewGroup, Bundle) method.
     * @param savedInstanceState if non-null, this fragment is being resumed from a
     *                           previous state as given here.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Get the view elements and assign it to the
        // corresponding variables.
        rootView = view;
        // The layout must contain all four ids. Setting the audio click listener fails if the
        // audio icon is missing.
        streamingIcon = rootView.findViewById(R.id.streaming);
        audioIcon = rootView.findViewById(R.id.audio);
        mangocamIcon = rootView.findViewById(R.id.mangocam);
        recIcon = rootView.findViewById(R.id.rec_cam);

        // React to user touches on the audio icon.
        audioIcon.setOnClickListener(new ToggleClickListener(this));
    }

    /**
     * Called when the view previously created by onCreateView has
     * been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        // The views are dropped along with the view hierarchy. The setters below check for null
        // because they may be called before onViewCreated or after this.
        super.onDestroyView();

        // Be sure to set all variables to null
        // or the activity could be memory leaked.
        rootView = null;
        streamingIcon = null;
        audioIcon = null;
        mangocamIcon = null;
        recIcon = null;
    }

    /**
     * Called when the Fragment is no longer attached to its activity.
     * This is called after onDestroy().
     */
    @Override
    public void onDetach() {
        // The listener is the attached context, so it is cleared when detaching.
        super.onDetach();

        // Remove the listener.
        listener = null;
    }

    /**
     * Called when a fragment is first attached to its context.
     *
     * @param context the Context object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Retain the listener if the context implements it.
        if (context instanceof StatusListener) {
            // A context that doesn't implement StatusListener leaves listener null, so callers
            // must check it.
            listener = (StatusListener) context;
        }
    }

    /**
     * Sets the visibility of audio icon to toggle audio recordings.
     *
     * @param visible the visibility of the audio icon.
     */
    public void setAudioIconVisible(boolean visible) {
        // Calls made while no view exists are ignored. Hidden icons use GONE, so they take no
        // layout space.
        if (audioIcon != null) {
            audioIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the visibility of MangoCam icon to disable the MangoCam service.
     *
     * @param visible the visibility of the MangoCam icon.
     */
    public void setMangocamIconVisible(boolean visible) {
        // Same null rule as setAudioIconVisible.
        if (mangocamIcon != null) {
            mangocamIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Sets the visibility of the streaming icon to toggle streaming.
     *
     * @param visible the visibility of the streaming icon.
     */
    public void setStreamingIconVisible(boolean visible) {
        // Same null rule as setAudioIconVisible.
        if (streamingIcon != null) {
            streamingIcon.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * Notifies the implementers of the changes in the camera operations.
     */
    public interface StatusListener {

        /**
         * Called when the user toggles a status option.
         *
         * @param enabled the new state of the option.
         */
        void onStatusChanged(boolean enabled);
    }
}
