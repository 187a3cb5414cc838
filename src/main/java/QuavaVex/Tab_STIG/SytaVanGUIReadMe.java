/*
 * Opens a window that shows a bundled HTML readme in a web view, with JavaScript off and the view
 * registered with a filtered event dispatcher for its context menu. The window is shown as soon as
 * the constructor runs.
 */
package QuavaVex.Tab_STIG;

import BeldeDor.FilteredEventDispatcher;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URISyntaxException;

import javafx.geometry.Insets;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;
import javafx.stage.Stage;

/**
 * Generates the ReadMe page for the STIG Viewer application.
 */
@SuppressWarnings("FieldMayBeFinal")
public class SytaVanGUIReadMe {

   final Stage primaryStage = new Stage();

  SytaVanGUIReadMe() throws URISyntaxException, FileNotFoundException, IOException
  {
    primaryStage.setTitle("DISA STIG Viewer : Readme");

    WebView descriptionWebView = new WebView();
    descriptionWebView.setStyle("-fx-font-family: Segoe UI; -fx-font-size: 14; -fx-font-weight: normal");
    // Turned off before the page loads, so scripts in it never run.
    descriptionWebView.getEngine().setJavaScriptEnabled(false);

    // create custom context menu
    FilteredEventDispatcher.register(descriptionWebView);

    // The engine loads this classpath URL asynchronously, so the window can show before the page
    // renders.
    descriptionWebView.getEngine().load(getClass().getResource("/html/readme.html").toString());
    
    VBox vBox = new VBox(15);
    vBox.setPadding(new Insets(5, 5, 5, 5));
    vBox.getChildren().addAll(descriptionWebView);

    // Set up the scene and place into the modal dialog
    Scene scene = new Scene(vBox);
    primaryStage.setScene(scene);
    // Lets the web view take all extra vertical space in the VBox when the window grows.
    VBox.setVgrow(descriptionWebView, Priority.ALWAYS);
    primaryStage.sizeToScene();
    primaryStage.show();
  }
}
