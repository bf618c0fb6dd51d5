package menu;

/**
 * One button of the profile function grid: its label and icon.
 */
public class MenuItem {
    /**
     * Final fields; equals is not overridden, so items compare by identity.
     */
    public final String title;
    public final int iconRes;

    public MenuItem(String title, int iconRes) {
        this.title = title;
        this.iconRes = iconRes;
    }
}
