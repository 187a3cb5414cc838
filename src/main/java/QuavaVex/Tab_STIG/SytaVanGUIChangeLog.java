package QuavaVex.Tab_STIG;

import java.io.InputStream;
import java.util.Scanner;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.TextArea;
import javafx.scene.layout.BorderPane;
import javafx.stage.Stage;

@SuppressWarnings("FieldMayBeFinal")
public class SytaVanGUIChangeLog
{

  final Stage primaryStage = new Stage();

  /**
   * Package-private, so only classes in this package can open the change log. Each construction
   * opens a new window.
   */
  SytaVanGUIChangeLog()
  {
    primaryStage.setTitle("DISA STIG Viewer : Change Log");

    // build the button to close and return
    Button btn = new Button();
    btn.setText("Close");
    btn.setOnAction(new EventHandler<ActionEvent>()
    {
      @Override
      public void handle(ActionEvent event)
      {
        closeChangeLog();
      }
    });
    
    // create the info box
    String info = "";
    try 
    {
      // load the changelog from the resources directory
      InputStream resourceStream = getClass().getResourceAsStream("/text/changelog.txt");
      // The \\A delimiter makes the whole stream a single token, and an empty file yields an empty
      // string. A missing resource gives a null stream, which Scanner rejects, and the catch then
      // shows the error text.
      Scanner s = new Scanner(resourceStream,"UTF-8").useDelimiter("\\A");
      info = s.hasNext() ? s.next() : "";
      s.close();
    }
    catch(Exception e)
    {
      info = "Error loading change log.";
    }
    // update the values of the textarea object 
    TextArea infoTxt = new TextArea();
    infoTxt.setText(info);
    infoTxt.setEditable(false);
    infoTxt.setWrapText(true);
        
    
    // place the text area into a border pane.
    BorderPane rootPane = new BorderPane(infoTxt);
    rootPane.setBottom(btn);
    
    // construct the scene and add to window
    Scene scene = new Scene(rootPane);
    primaryStage.setScene(scene);
    
    // set to fit the box
    primaryStage.sizeToScene();
    
    // show the scene
    primaryStage.show();
  }

  private void closeChangeLog()
  {
    primaryStage.close();
  }

}
