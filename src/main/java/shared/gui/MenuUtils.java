package shared.gui;

import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.stage.Stage;

/**
 * Helpers for the main window's menu bars.
 */
public class MenuUtils {

    private MenuUtils() {}

    /**
     * Closes any open menu when the window loses focus, so a menu is not left
     * showing over other windows. The menu bar is swapped as tabs change, so it
     * is looked up in the scene each time focus is lost.
     * @param stage the main window
     */
    public static void implementMenuFocusWorkaround(Stage stage) {
        stage.focusedProperty().addListener((obs, wasFocused, isFocused) -> {
            Scene scene = stage.getScene();
            if (isFocused || scene == null) {
                return;
            }
            for (Node node : scene.getRoot().lookupAll(".menu-bar")) {
                if (node instanceof MenuBar) {
                    for (Menu menu : ((MenuBar) node).getMenus()) {
                        if (menu.isShowing()) {
                            menu.hide();
                        }
                    }
                }
            }
        });
    }
}
