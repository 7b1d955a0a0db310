package app.camera.ui.helpers;

import android.content.Context;
import android.content.ServiceConnection;
import android.os.Bundle;

import app.network.monitor.IStreamService;

/**
 * The service bound fragment.
 * This is the superclass of all the fragments that have a service binding.
 */
public class ServiceBoundFragment extends androidx.fragment.app.Fragment {

    /** The current Context object. */
    public Context context;

    /** The current IStreamService object. */
    public IStreamService service;

    /** The current ServiceConnection object. */
    public ServiceConnection serviceConnection;

    /**
     * Called to do initial creation of a fragment.
     * This is called only one time in the whole lifecycle of a fragment.
     *
     * @param savedInstanceState if the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The instance is retained across configuration changes and outlives activities, so the
        // Context is kept only between onAttach and onDetach.
        super.onCreate(savedInstanceState);

        // Keep over configuration changes so that the
        // fragment instance is retained.
        setRetainInstance(true);
    }

    /**
     * Called when the Fragment is no longer attached to its activity.
     * This is called after onDestroy().
     */
    @Override
    public void onDetach() {
        // Clearing the Context on detach keeps the retained fragment from holding a finished
        // activity.
        super.onDetach();

        // Remove the Context object.
        context = null;
    }

    /**
     * Called when a fragment is first attached to its context.
     *
     * @param context the Context object.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        // Keep the Context object.
        this.context = context;
    }

    /**
     * Returns the attached context.
     *
     * @return the Context object.
     */
    @Override
    public Context getContext() {
        // Returns null before onAttach has run and after onDetach, so callers must handle a missing Context.
        return context;
    }
}
