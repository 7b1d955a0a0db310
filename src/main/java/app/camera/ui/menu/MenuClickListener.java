package app.camera.ui.menu;

import android.view.View;

/**
 * Listens to clicks on the menu entries of a list.
 */
public interface MenuClickListener extends View.OnClickListener {
}
