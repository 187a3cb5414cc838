package BeldeDor;

import javafx.event.Event;
import javafx.event.EventDispatchChain;
import javafx.event.EventDispatcher;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.input.Clipboard;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.ContextMenuEvent;
import javafx.scene.web.WebView;

/**
 * Replaces a WebView's default context menu with one that only copies the selected text.
 * Context menu requests are taken out of the WebView's event dispatch; every other event goes
 * to the dispatcher the WebView had before.
 */
public class FilteredEventDispatcher implements EventDispatcher
{
    private final EventDispatcher oldDispatcher;
    private final WebView webView;
    private final ContextMenu menu;

    private FilteredEventDispatcher(WebView webView, EventDispatcher oldDispatcher)
    {
        this.webView = webView;
        this.oldDispatcher = oldDispatcher;

        MenuItem copy = new MenuItem("Copy");
        copy.setOnAction(e ->
        {
            ClipboardContent content = new ClipboardContent();
            content.putString(String.valueOf(webView.getEngine().executeScript("window.getSelection().toString()")));
            Clipboard.getSystemClipboard().setContent(content);
        });
        menu = new ContextMenu(copy);
    }

    /**
     * Needs no Scene, so it can be called while the WebView is being built.
     *
     * @param webView the view whose context menu is replaced
     */
    public static void register(WebView webView)
    {
        webView.setEventDispatcher(new FilteredEventDispatcher(webView, webView.getEventDispatcher()));
    }

    @Override
    public Event dispatchEvent(Event event, EventDispatchChain tail)
    {
        if (event.getEventType() == ContextMenuEvent.CONTEXT_MENU_REQUESTED)
        {
            ContextMenuEvent request = (ContextMenuEvent) event;
            menu.show(webView, request.getScreenX(), request.getScreenY());
            // Returning null swallows the request, so the WebView never shows its own menu.
            return null;
        }
        return oldDispatcher.dispatchEvent(event, tail);
    }
}
