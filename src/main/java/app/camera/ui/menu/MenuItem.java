package app.camera.ui.menu;

/**
 * A menu entry of a list: its title.
 */
public class MenuItem {
    public final String title;

    public MenuItem(String title) {
        this.title = title;
    }
}
