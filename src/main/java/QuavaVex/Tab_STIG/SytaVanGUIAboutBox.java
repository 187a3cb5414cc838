/*
 * Opens a fixed-size About window as soon as it is constructed, with a logo image on top and a
 * title, a version row and a Close button stacked below it. Each instance has its own Stage, and
 * the Close button's handler closes that Stage through closeAboutBox.
 */
package QuavaVex.Tab_STIG;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.Label;
import javafx.scene.image.Image;
import javafx.scene.image.ImageView;
import javafx.scene.layout.BorderPane;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.stage.Stage;

/**
 * Creates the GUI for the STIG Viewer Application title &
 * description.
 */
@SuppressWarnings("FieldMayBeFinal")
public class SytaVanGUIAboutBox
{
  
  /**
   * Kept as a field so the Close handler, through closeAboutBox, acts on this same window.
   */
  final Stage primaryStage = new Stage();  
     
  public SytaVanGUIAboutBox()
  {
    // The version string is used in both the version label and the window title, so changing it
    // here updates both.
    String vers = "2.17";
    String  product = "Product Version: ";
    // Loaded from the classpath, so the image must be packaged under the images resource folder.
    Image diaImage = new Image(getClass().getResource("/images/DoD_DISA_Logo.jpg").toExternalForm());
    
    
    // build the button to close and return
    Button btn = new Button();
    btn.setText("Close");
    btn.setOnAction(new EventHandler<ActionEvent>()
    {
      @Override
      public void handle(ActionEvent event)
      {
        closeAboutBox();
      }
    });
    
    // build the image view for embedding
    ImageView imageView = new ImageView();
    imageView.setImage(diaImage);
    
    Label labelTitle = new Label("DISA STIG Viewer");
    labelTitle.setFont(Font.font("Arial", FontWeight.BOLD, 24));
    // The unbounded max width lets the title stretch across the VBox instead of staying at its
    // text width.
    labelTitle.setMaxWidth(Double.MAX_VALUE);
    
    Label labelVer0 = new Label(product);
    labelVer0.setFont(Font.font("Arial", FontWeight.BOLD, 13));
    Label labelVer = new Label(vers);
    labelVer.setFont(Font.font("Arial", FontWeight.NORMAL, 13));
    
    BorderPane root = new BorderPane();  
    
    VBox vBox = new VBox(5);
    
    vBox.setPadding(new Insets(5, 5, 5, 5));
    
    
     
    // The bold prefix and the normal-weight number sit side by side in this row, 5 pixels apart,
    // so they read as one line.
    HBox verInfo = new HBox(5);
    
    root.setCenter(vBox);
    root.setTop(imageView);
    

    vBox.getChildren().add(labelTitle);
    verInfo.getChildren().add(labelVer0);    
    verInfo.getChildren().add(labelVer);
    vBox.getChildren().add(verInfo);
    vBox.getChildren().add(btn);
    
    Scene scene = new Scene(root);
    
    primaryStage.setTitle("About: DISA STIG Viewer " + vers);
    primaryStage.setScene(scene);
    // The window is fitted to its content before it is locked against resizing and shown.
    primaryStage.sizeToScene();
    primaryStage.setResizable(false);
    primaryStage.show();
  }
  
  private void closeAboutBox()
  {
    primaryStage.close(); 
  }


}
