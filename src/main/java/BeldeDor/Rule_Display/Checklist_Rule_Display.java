package BeldeDor.Rule_Display;

import QuavaVex.interfaces.Controller;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.List;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.TextArea;
import javafx.scene.layout.Border;
import javafx.scene.layout.BorderStroke;
import javafx.scene.layout.BorderStrokeStyle;
import javafx.scene.layout.BorderWidths;
import javafx.scene.layout.CornerRadii;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;

import sytavan.SytaVan;

/**
 * Checklist rule display: adds finding details and comment panes under the base title and body,
 * plus a status and severity bar above them. Each edit is reported to every controller in
 * DOControllers with a short tag.
 */
public class Checklist_Rule_Display extends Abs_Rule_Display {

    private ChoiceBox<String> StatusBox;
    private ChoiceBox<String> SeverityBox;
    private TextArea FindDetText;
    private TextArea CommentText;
    private String SevJust = "";

    /**
     * Builds the checklist rule display with its action bar, finding details and comment areas
     */
    public Checklist_Rule_Display() {
        super();

        // After this the split pane holds four panes in order: title, body, finding details,
        // comments.
        VDisplay.getItems().addAll(setupFDBox(), setupComBox());

        RDisplay.getChildren().addAll(setupCklActionBar(), VDisplay);
        
        // Runs last because it styles both text areas, which exist only once the boxes above are
        // built.
        updateStyles();

    }

    /**
     * This method is used to setup the FindingDetails area.
     * @return <code>VBox</code> the created layout context
     */
    private VBox setupFDBox(){

        FindDetText = new TextArea();
        FindDetText.setPrefHeight(3000);

        //Notifies the controllers when the finding details text changes
        FindDetText.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String old_Val, String new_Val) {
               for(Controller doc:DOControllers){
                   doc.Signal_Update("fdetail");
               }
            }
        });

        FindDetText.setWrapText(true);

        HBox LabelHB = new HBox();
        Text ChklText = new Text("Finding Details");
        LabelHB.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
        LabelHB.getChildren().add(ChklText);

        VBox FindDetailsBoxVbox = new VBox();
        FindDetailsBoxVbox.getChildren().addAll(LabelHB, FindDetText);

        return FindDetailsBoxVbox;
    }

    /**
     * This method is used to setup the Comment area.
     * @return <code>VBox</code> the created layout context
     */
    private VBox setupComBox(){

        CommentText = new TextArea();
        CommentText.setPrefHeight(3000);

        //Notifies the controllers when the comment text changes
        CommentText.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String old_Val, String new_Val) {
                for(Controller doc:DOControllers){
                    doc.Signal_Update("comment");
                }
            }
        });

        CommentText.setWrapText(true);

        HBox LabelHB = new HBox();
        Text ChklText = new Text("Comments");
        LabelHB.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
        LabelHB.getChildren().add(ChklText);

        VBox vb = new VBox();
        vb.getChildren().addAll(LabelHB, CommentText);

        return vb;
    }

    /**
     * This method is used to setup the Checklist Rule Action Bar.
     * @return <code>HBox</code> the created layout context
     */
    private HBox setupCklActionBar(){

        HBox CklActionBar = new HBox(4);

        Text StatusClassText = new Text("  Status: ");
        StatusClassText.setFont(new Font(PrefSet.getPS().getFontSizeN()));
        Text SeverityClassText = new Text("  Severity Override: ");
        SeverityClassText.setFont(new Font(PrefSet.getPS().getFontSizeN()));

        //Setup status and severity choices
        StatusBox = new ChoiceBox<>();
        SeverityBox = new ChoiceBox<>();
        // This order fixes the indices returned by getSelectedStatus: 0 Not Reviewed, 1 Open, 2
        // Not A Finding, 3 Not Applicable.
        StatusBox.getItems().setAll("Not Reviewed", "Open", "Not A Finding", "Not Applicable");
        StatusBox.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
        SeverityBox.getItems().setAll("CAT I", "CAT II", "CAT III");
        SeverityBox.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());

        // Default status handler; setStatusEH replaces it rather than adding to it, and
        // getStatusEH returns the current one so it can be put back later.
        StatusBox.setOnAction(e -> {
           for(Controller doc:DOControllers){
              doc.Signal_Update("status");
           }
        });

        SeverityBox.setOnAction(e -> {
            for(Controller doc:DOControllers){
                doc.Signal_Update("severity");
            }
        });

        CklActionBar.getChildren().addAll(StatusClassText, StatusBox, SeverityClassText, SeverityBox);

        return CklActionBar;
    }

    /**
     * @return EventHandler for status updates
     */
    EventHandler<ActionEvent> getStatusEH(){ return StatusBox.getOnAction(); }

    /**
     * Set the event handler for when choices are made
     * @param act event handler to set
     */
    void setStatusEH(EventHandler<ActionEvent> act) {
        StatusBox.setOnAction(act);
    }

    /**
     * This force updates the finding details box
     * @param FindDetailsS new box content
     */
    void setFDBox(String FindDetailsS) { FindDetText.setText(FindDetailsS); }

    /**
     * This force updates the comment box
     *
     * @param CommentS the comment string to set to the box
     */
    void setComBox(String CommentS) { CommentText.setText(CommentS); }

    /**
     * This force updates the severity area
     *
     * @param Severity the extracted severity from the parent checklist
     */
    void setSeverity(String Severity) { SeverityBox.setValue(Severity); }

    /**
     * This force updates the status area
     * Combox Indices are
     * 0:Not Reviewed <br>
     * 1:Open <br>
     * 2:Not A Finding <br>
     * 3:Not Applicable <br>
     * @param status
     */
    void setStatus(String status) {
       StatusBox.getSelectionModel().select(status);
    }

    /**
     * Sets default divider positions
     */
    public void setDividers() {
        // Three positions for the four panes: the title takes the top 25%, the body runs to 99.5%,
        // and finding details and comments start nearly collapsed at the bottom.
        VDisplay.setDividerPositions(.25, .995f, 1);
    }

    /**
     * Set a severity override justification
     *
     * @param just justification string to set
     */
    private void setJust(String just) {
        SevJust = just;
    }

    /**
     * Clears out the severity override justification
     */
    public void clearSevJust() {
        SevJust = "";
    }

    /**
     * service method for updating the frame color.
     * Looks at the selected status to figure out what color to make the border
     */
    void changeBodyBorder() {
        String SelectedItem = StatusBox.getSelectionModel().getSelectedItem();

        // A null selection becomes an empty string because switching on a null String throws; an
        // empty or unknown status leaves the border unchanged.
        SelectedItem = SelectedItem == null ? "" : SelectedItem;

        switch (SelectedItem) {

            case "Not Reviewed":
                VDisplay.setBorder(new Border(new BorderStroke(PrefSet.getPS().getSV_FONT_NR_COLOR_RGB_FX(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1.2))));
                break;
            case "Open":
                VDisplay.setBorder(new Border(new BorderStroke(PrefSet.getPS().getSV_FONT_OPEN1_COLOR_RGB_FX(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1.2))));
                break;
            case "Not A Finding":
                VDisplay.setBorder(new Border(new BorderStroke(PrefSet.getPS().getSV_FONT_NAF_COLOR_RGB_FX(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1.2))));
                break;
            case "Not Applicable":
                VDisplay.setBorder(new Border(new BorderStroke(PrefSet.getPS().getSV_FONT_NA_COLOR_RGB_FX(), BorderStrokeStyle.SOLID, CornerRadii.EMPTY, new BorderWidths(1.2))));
                break;

        }

    }


    /**
     * Gets the current comment area text
     * @return String of comment text
     */
    public String getCommentAreaText(){
        return CommentText.getText();
    }

    /**
     * Gets current finding details box text
     * @return String of finding details text
     */
    public String getFDetailAreaText(){
        return FindDetText.getText();
    }

    /**
     * get the currently selected severity override
     * @return A string of the current severity override
     */
    public String getSelectedSeverity(){
        String selectedVal = SeverityBox.getValue();
        // When no severity is chosen this returns an empty string, never null.
        return selectedVal == null ? "" : selectedVal;
    }

    /**
     * Gets currently selected status
     * @return Returns index of current status
     */
    public int getSelectedStatus(){
        // Returns -1 when no status is selected; otherwise the index follows the order set in
        // setupCklActionBar.
        return StatusBox.getSelectionModel().getSelectedIndex();
    }

    /**
     * get the serverity override justification
     * @return severuty justification string
     */
    public String getSevJust() {
        return SevJust;
    }

    /**
     * method to open severity override modal
     * @param SevOver severity override to get justification
     */
    public void askSevOverJust(String SevOver) {

        // Window-modal over the primary stage; showAndWait blocks until the window closes, so
        // getSevJust can be read right after this returns.
        Stage modal = new Stage();
        modal.initModality(Modality.WINDOW_MODAL);
        modal.initOwner(SytaVan.getSV().getPrimaryStage().getScene().getWindow());
        VBox modalbox = new VBox(20);
        TextArea ModalInput = new TextArea();
        HBox modalbuttons = new HBox(20);
        modalbox.getChildren().addAll(new Text("Enter Severity Override Justifcation: " + SevOver), ModalInput, modalbuttons);
        modal.setScene(new Scene(modalbox, 300, 200));
        modal.setTitle("Severity Override Justification");
        Button Ok = new Button("OK");
        Ok.setOnAction(e -> {
            // Empty input keeps the previous justification, as Cancel does.
            if(!ModalInput.getText().equals("")) {
                setJust(ModalInput.getText());
            }
            modal.close();
        });
        Button Cancel = new Button("Cancel");
        Cancel.setOnAction(e -> modal.close());
        modalbuttons.getChildren().addAll(Cancel, Ok);
        modal.showAndWait();
    }

    /**
     * Updates the base CSS style of the class
     */
    public void updateStyles(){
        CommentText.setStyle(PrefSet.getPS().getJfxTextAreaStyle());
        FindDetText.setStyle(PrefSet.getPS().getJfxTextAreaStyle());

        // A non-empty background setting selects the dark stylesheet; the lists are cleared first
        // so repeated calls do not stack duplicate entries.
        if(!PrefSet.getPS().getJfxBackground().equals("")){
            CommentText.getStylesheets().clear();
            FindDetText.getStylesheets().clear();

            CommentText.getStylesheets().add("css/dark.css");
            FindDetText.getStylesheets().add("css/dark.css");
        }else{
            CommentText.getStylesheets().clear();
            FindDetText.getStylesheets().clear();
        }
    }

    /**
     * Communicates that a preference change has occurred.
     */
    @Override
    public void graphicsUpdate(){
        // Controllers get the "c" signal before the text areas are restyled.
        for(Controller doc:DOControllers){
            doc.Signal_Update("c");
        }
        updateStyles();
    }

    @Override
    public List<DisplayObject> getChildDisplayObjects() {
        // This display has no child display objects; a new empty list is returned on each call.
        return new ArrayList<>();
    }

    /**
     * get the COmment TextArea node so other panel machinery can grab it
     * @return the node for this panel
     */
    public TextArea getComPanel() {return CommentText;}

    /**
     * get the Finding Details TextArea node so other panel machinery can grab it
     * @return the node for this panel
     */
    public TextArea getFDPanel() {return FindDetText;}

    /**
     * get the Status Box ChoiceBox node so other panel machinery can grab it
     * @return the node for this panel
     */
    public ChoiceBox<String> getStatusBox() {return StatusBox;}
}
