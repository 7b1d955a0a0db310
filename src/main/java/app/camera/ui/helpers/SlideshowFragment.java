package app.camera.ui.helpers;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Display;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ralvavio.adimov.camera.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Random;

/**
 * The slideshow view fragment.
 */
public class SlideshowFragment extends FadeFragment {

    /** The screen dimensions. */
    public Point screenSize;

    /** The view flipper holding the two image views. */
    public ViewFlipper flipper;

    /** The two views showing the slideshow images. */
    public ImageView[] imageViews;

    /** The current image position. */
    public int currentIndex;

    /** The current view slot. */
    public int currentSlot;

    /** The image list. */
    public List<String> imagePaths;

    /** Determines whether the slideshow has been paused or not. */
    public volatile boolean paused;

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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slideshow, container, false);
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
        flipper = (ViewFlipper) view;
        // The layout root must be the ViewFlipper itself. The two image views are the slots that
        // currentSlot alternates between.
        imageViews = new ImageView[2];
        imageViews[0] = flipper.findViewById(R.id.image1);
        imageViews[1] = flipper.findViewById(R.id.image2);
    }

    /**
     * Called to do initial creation of a fragment.
     * This is called only one time in the whole lifecycle of a fragment.
     *
     * @param savedInstanceState if the fragment is being re-created from a previous saved state,
     *                           this is the state.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get the screen size and keep it.
        screenSize = new Point();
        // getRealSize includes the system bars, giving the full display size that loadImage scales
        // against. requireNonNull fails at once if getActivity() returns null.
        Activity host = Objects.requireNonNull(getActivity());
        Display display = host.getWindowManager().getDefaultDisplay();
        display.getRealSize(screenSize);
    }

    /**
     * Called when the view previously created by onCreateView has
     * been detached from the fragment.
     */
    @Override
    public void onDestroyView() {
        // Pausing and removing messages 1 to 3 stops every scheduled slide change once the view is
        // gone, so no callback touches the released views.
        super.onDestroyView();

        // Set the pause variable.
        paused = true;

        // Clean up the handler events.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    /**
     * Called when the slideshow activity is resumed.
     */
    @Override
    public void onResume() {
        // The MediaStore query runs on its own thread to stay off the UI thread. Each resume
        // rebuilds the list.
        super.onResume();

        // Get the slideshow playback states and the image list again.
        paused = false;
        new Thread(new Runnable() {
            @Override
            public void run() {
                SlideshowFragment host = SlideshowFragment.this;
                Context context = host.getContext();

                // Stays null when there is no Context, no read permission or no cursor. Message 1
                // then shows the no-image toast.
                List<String> images = null;
                if (context != null && androidx.core.content.ContextCompat.checkSelfPermission(context,
                        Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor query = context.getContentResolver()
                            .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection,
                                    null, null, null);
                    if (query != null) {
                        int count = query.getCount();
                        images = new ArrayList<>(count);
                        if (query.moveToFirst()) {
                            final int index = query.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                            do {
                                String value = query.getString(index);
                                images.add(value);
                            } while (query.moveToNext());
                        }
                        query.close();
                    }
                }

                host.imagePaths = images;
                // paused is read again after the slow query, so a pause during loading schedules
                // nothing. The first image appears after 20 seconds. A message 1 still pending
                // from the loader of an earlier resume is replaced, so one slideshow starts.
                if (!paused) {
                    // Show the first, random image.
                    handler.removeMessages(1);
                    handler.sendEmptyMessageDelayed(1, 20000);
                }
            }
        }).start();
    }

    /**
     * Called when the slideshow activity is paused.
     */
    @Override
    public void onPause() {
        // Same cleanup as onDestroyView. onResume sends message 1 again, so each resume shows a new random image.
        super.onPause();

        // Set the pause variable.
        paused = true;

        // Clean up the handler events.
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
    }

    /**
     * Load and resize the image.
     *
     * @param imagePath the path of the image file.
     * @param imageView the ImageView where the image is presented.
     */
    public final void loadImage(String imagePath, ImageView imageView) {
        Bitmap thumb;
        BitmapFactory.Options bitmapOptions;

        try {
            bitmapOptions = new BitmapFactory.Options();

            // First decode with inJustDecodeBounds=true to check dimensions.
            bitmapOptions.inJustDecodeBounds = true;
            // With inJustDecodeBounds set, only outWidth and outHeight are filled. An unreadable
            // file leaves them at -1, so no scaling happens and the second decode returns null,
            // keeping the old image.
            BitmapFactory.decodeFile(imagePath, bitmapOptions);

            int imageWidth = bitmapOptions.outWidth;
            int imageHeight = bitmapOptions.outHeight;

            // Calculate inSampleSize and change flag to decode bitmap.
            int inSampleSize = 1;
            // Halving first lets the result stay up to twice the screen size per side. Example:
            // 4000x3000 on a 1080x1920 screen halves to 2000x1500, the loop stops at inSampleSize
            // 2, and the bitmap decodes at 2000x1500.
            if (imageWidth > screenSize.x || imageHeight > screenSize.y) {
                imageWidth = imageWidth / 2;
                imageHeight = imageHeight / 2;

                // Doubling keeps inSampleSize a power of two, the values the decoder honours
                // exactly.
                while (((imageWidth / inSampleSize) > screenSize.x) ||
                        (imageHeight / inSampleSize) > screenSize.y) {
                    // Only sizes powers of 2.
                    inSampleSize *= 2;
                }
            }
            bitmapOptions.inSampleSize = inSampleSize;
            bitmapOptions.inJustDecodeBounds = false;

            // Resize and set the bitmap.
            thumb = BitmapFactory.decodeFile(imagePath, bitmapOptions);
            if (thumb != null) {
                imageView.setImageBitmap(thumb);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A gesture listener for managing gesture events.
     */
    public class SlideshowGestureListener extends GestureDetector.SimpleOnGestureListener {

        // The fling velocity needed to change the image.
        private static final float SWIPE_MIN_VELOCITY = 2500.0F;

        /**
         * Notified when the user shows a finger down on the screen.
         *
         * @param e the motion event that notified the touch.
         * @return true if the event is consumed, false if the event should
         * continue to propagate.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            // Returning true on the down event is needed for the detector to report the fling and
            // double tap that follow.
            return true;
        }

        /**
         * Notified of a double-tap event.
         *
         * @param e the motion event that notified the touch.
         * @return true if the event is consumed, false if the event should
         * continue to propagate.
         */
        @Override
        public boolean onDoubleTap(MotionEvent e) {
            // Fade out the slideshow.
            fadeOut();

            return true;
        }

        /**
         * Notified of a fling event when it occurs with the initial on down
         * {@link MotionEvent} and the matching up {@link MotionEvent}.
         *
         * @param e1 the first down motion event that started the fling.
         * @param e2 the move motion event that triggered the current onFling.
         * @param velocityX the velocity of this fling measured in pixels per second
         *                  along the x axis.
         * @param velocityY the velocity of this fling measured in pixels per second
         *                  along the y axis.
         * @return true if the event is consumed, false if the event should continue
         * to propagate.
         */
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Velocities are in pixels per second. A left-to-right swipe faster than 2500 goes to
            // the next image, and a right-to-left swipe goes to the previous one.
            if (velocityX > SWIPE_MIN_VELOCITY) { // From the left to the right margin.
                List<String> imagePaths = SlideshowFragment.this.imagePaths;
                // Removing pending 2 and 3 before sending keeps a single timer running. With fewer
                // than two images the fling is consumed but does nothing.
                if (imagePaths != null && imagePaths.size() > 1) {
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(2);
                }
                return true;
            } else if (velocityX < -SWIPE_MIN_VELOCITY) { // From the right to the left margin.
                List<String> imagePaths = SlideshowFragment.this.imagePaths;
                if (imagePaths != null && imagePaths.size() > 1) {
                    handler.removeMessages(2);
                    handler.removeMessages(3);
                    handler.sendEmptyMessage(3);
                }
                return true;
            }

            return false;
        }
    }

    /**
     * Handler callback for supporting image playback in an slideshow.
     *
     * @param msg A Android Message instance.
     */
    @Override
    public void onOverlayMessage(Message msg) {
        List<String> paths;
        final GestureDetector gestureDetector;
        // Message 1 sets up the slideshow, 2 steps forward and 3 steps back. Messages 2 and 3 each
        // reschedule themselves every 30 seconds.
        switch (msg.what) {
            // Show a random image first.
            case 1:
                paths = this.imagePaths;
                if (paths != null && paths.size() > 0) {
                    Random random = new Random();
                    // nextInt(size) picks a starting index from 0 to size - 1.
                    currentIndex = random.nextInt(imagePaths.size());
                    loadImage(imagePaths.get(currentIndex), imageViews[currentSlot]);
                } else {
                    // Display an alert if there is no image in the device.
                    Toast.makeText(getContext(), R.string.msg_no_image, Toast.LENGTH_LONG).show();
                }

                // Add a gesture listener to map the gesture events.
                gestureDetector = new GestureDetector(getContext(), new SlideshowGestureListener());
                // The touch listener is attached only here, so swipes and double taps work only
                // after message 1 has run.
                flipper.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        return gestureDetector.onTouchEvent(event);
                    }
                });

                // Fade in the slideshow.
                fadeIn();

                // Tell the user how to exit the slideshow.
                Toast.makeText(getContext(), R.string.msg_exit_slideshow, Toast.LENGTH_LONG).show();

                paths = this.imagePaths;
                // Automatic advancing needs at least two images, which also keeps the list
                // non-empty in messages 2 and 3.
                if (paths != null && paths.size() > 1) {
                    // Play other images each 30 seconds if the
                    // device has at least 2 images.
                    handler.sendEmptyMessageDelayed(2, 30000);
                }
                break;

            // Play the next image each 30 seconds.
            case 2:
                // Every send of 2 and 3 in this class requires at least two images, so the modulo
                // never divides by zero. The slot flips between 0 and 1, so the hidden view is
                // loaded before showNext.
                currentSlot = (currentSlot + 1) % 2;
                currentIndex = ++currentIndex % imagePaths.size();
                loadImage(imagePaths.get(currentIndex), imageViews[currentSlot]);

                // Show the next image.
                flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.in_left));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.out_right));
                flipper.showNext();

                // Play other images each 30 seconds.
                handler.sendEmptyMessageDelayed(2, 30000);
                break;

            // Play the previous image each 30 seconds.
            case 3:
                // Adding size before subtracting keeps the remainder non-negative: with 5 images,
                // index 0 goes to 4. The slot uses the same trick.
                currentSlot = (currentSlot + 2 - 1) % 2;
                currentIndex = (currentIndex + imagePaths.size() - 1) %
                        imagePaths.size();
                loadImage(imagePaths.get(currentIndex), imageViews[currentSlot]);

                // Show the previous image.
                flipper.setInAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.in_right));
                flipper.setOutAnimation(AnimationUtils.loadAnimation(getContext(),
                        R.anim.out_left));
                // Message 3 is rescheduled after this, so after a backward fling the automatic
                // playback keeps stepping backward.
                flipper.showPrevious();

                // Play other images each 30 seconds.
                handler.sendEmptyMessageDelayed(3, 30000);
                break;
        }
    }
}
