package sytavan;

import java.util.Map;

import javafx.collections.ObservableList;
import javafx.event.Event;
import javafx.event.EventDispatcher;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.input.KeyCombination;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.Mnemonic;
import javafx.scene.shape.Line;

/*
This is an implementation of the common functionality of JavaFX menu bars as employed by the application.
 */
public interface CommonMenuBar {
    MenuBar getMenuBar();

    /*
    Minimize menu bar mnemonics conflicts by overriding the event dispatchers on opening menus so they come into
    alignment with expected Windows behavior.
     */
    default void avoidMnemonicConflicts() {
        MenuBar menuBar = getMenuBar();
        for (Menu menu : menuBar.getMenus()) {
            // Each menu swaps the scene dispatcher while it is showing and puts the saved one back
            // when it hides.
            menu.addEventHandler(Menu.ON_SHOWING, replaceEventDispatcher(menuBar, menu));
            menu.addEventHandler(Menu.ON_HIDING, restoreEventDispatcher(menuBar, menu));
        }
    }

    /**
     * Method to supply a handler for replacing the default event dispatcher.
     * @param menuBar the menu bar owning the menu in question
     * @param menu the menu on which to operate
     * @return an EventHandler for replacing the EventDispatcher
     * @see javafx.scene.control.MenuBar
     * @see javafx.scene.control.Menu
     * @see javafx.event.EventHandler
     */
    default EventHandler<Event> replaceEventDispatcher(MenuBar menuBar, Menu menu) {
        return e -> {
            Scene menuScene = menuBar.getScene();
            EventDispatcher oldDispatcher = menuScene.getEventDispatcher();
            EventDispatcher newDispatcher = getNewEventDispatcher(menu, oldDispatcher);
            menuScene.setEventDispatcher(newDispatcher);
            // The previous dispatcher is kept in the menu's userData and read back on hiding. Any
            // other use of userData on these menus would break the restore.
            menu.setUserData(oldDispatcher);
        };
    }

    /**
     * Method to supply a new EventDispatcher for a menu.
     * @param menu the menu on which to operate
     * @param oldDispatcher the EventDispatcher currently in use
     * @return a new EventDispatcher for the menu
     * @see javafx.event.EventDispatcher
     * @see javafx.scene.control.Menu
     */
    default EventDispatcher getNewEventDispatcher(Menu menu, EventDispatcher oldDispatcher) {
        return (e, t) -> {
            // The menu must have at least one item; its popup's scene is where the mnemonics live.
            Scene menuScene = menu.getItems().get(0).getParentPopup().getScene();
            if (e.getEventType() == KeyEvent.KEY_PRESSED) {
                KeyEvent keyEvent = (KeyEvent) e;
                boolean altDown = false;
                // A visible mnemonic underline indicates the menu is in mnemonic mode.
                Line line = ((Line) menuScene.lookup(".mnemonic-underline"));
                if (line != null) {
                    // A visible underline stroke means the popup is already in mnemonic mode.
                    altDown = line.getStroke().isOpaque();
                }
                if (altDown) {
                    // The copy forces Alt on, so a plain letter press matches the Alt+letter
                    // mnemonic combinations while underlines are shown.
                    KeyEvent altEvent = new KeyEvent(null, keyEvent.getTarget(), KeyEvent.KEY_PRESSED, keyEvent.getCharacter(),
                            keyEvent.getText(), keyEvent.getCode(), keyEvent.isShiftDown(), keyEvent.isControlDown(),
                            altDown, keyEvent.isMetaDown());
                    for (Map.Entry<KeyCombination, ObservableList<Mnemonic>> entry : menuScene.getMnemonics().entrySet()) {
                        if (entry.getKey().match(altEvent)) {
                            // When several mnemonics share a combination, only the first is fired.
                            Mnemonic mnem = entry.getValue().get(0);
                            mnem.getNode().requestFocus();
                            mnem.fire();
                            keyEvent.consume();
                            // Returning null stops any further dispatch of the consumed key press.
                            return null;
                        }
                    }
                }
            }
            // All other events, and key presses that match no mnemonic, go to the original
            // dispatcher.
            return oldDispatcher.dispatchEvent(e, t);
        };
    }

    /**
     * Method to supply a handler for restoring the default event dispatcher.
     * @param menuBar the menu bar owning the menu in question
     * @param menu the menu on which to operate
     * @return an EventHandler for restoring the old EventDispatcher
     * @see javafx.event.Event
     * @see javafx.scene.control.MenuBar
     * @see javafx.scene.control.Menu
     * @see javafx.event.EventHandler
     */
    default EventHandler<Event> restoreEventDispatcher(MenuBar menuBar, Menu menu) {
        return e -> {
            Scene menuScene = menuBar.getScene();
            // This puts back the dispatcher that was saved when the menu was shown.
            menuScene.setEventDispatcher((EventDispatcher) menu.getUserData());
        };
    }
}
