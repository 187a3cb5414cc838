package BeldeDor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.Alert;
import javafx.scene.control.Button;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Dialog;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.SelectionMode;
import javafx.scene.layout.GridPane;
import javafx.scene.layout.Region;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

/**
 * A Dialog which allows the user to select items from a list.
 * The selected list is returned on OK, and null on CANCEL.
 */
public
class ListSelectionDialog extends Dialog<List<String>>
{
    /**
     * Each entry of the source list sits in exactly one of these two lists. Moving entries keeps
     * that split.
     */
    protected ObservableList<String> availableList;
    protected ObservableList<String> selectedList;
    protected List<String> list;
    
    /**
     * The minimum number of selections the user has to make;
     * the dialog won't close with OK unless this many or more selections are made.
     */
    protected int minimumSelectionCount = 0;
    
    protected boolean isValid()
    {
        return selectedList.size() >= minimumSelectionCount;
    }
    
    /**
     * Creates a new ListSelectionDialog; items in the given set start out
     * selected, all others are available to be chosen.
     *
     * @param list the list to choose from.
     * @param selectedSet the items which are initially selected.
     */
    public
    ListSelectionDialog(List<String> list, Set<String> selectedSet)
    {
        // The list is stored as given, not copied; both sides start in its order.
        this.list = list;
        this.availableList = FXCollections.observableArrayList();
        this.selectedList = FXCollections.observableArrayList();

        // OK yields a copy of the selected entries in their current order. Any other button yields
        // null.
        this.setResultConverter((ButtonType buttonClicked) -> convertDialogResult(buttonClicked));

        for(String entry : list) {
            if(selectedSet.contains(entry)) {
                selectedList.add(entry);
            } else {
                availableList.add(entry);
            }
        }

        
        getDialogPane().getButtonTypes().addAll(ButtonType.OK, ButtonType.CANCEL);
        
        GridPane content = new GridPane();
        content.setMaxWidth(Double.MAX_VALUE);
        content.setPadding(new Insets(10, 10, 10, 10));
        
        Label availableLabel = new Label("Available:");
        Label selectedLabel = new Label("Selected:");
        
        ListView<String> availableListView = new ListView<>();
        availableListView.setId("availableList");
        availableListView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        availableListView.setItems(availableList);
        
        ListView<String> selectedListView = new ListView<>();
        selectedListView.setId("selectedList");
        selectedListView.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);
        selectedListView.setItems(selectedList);
        
        VBox buttonBox = new VBox();
        buttonBox.setSpacing(10);
        buttonBox.setMaxHeight(Double.MAX_VALUE);
        buttonBox.setPadding(new Insets(10, 10, 10, 10));
        buttonBox.setAlignment(Pos.CENTER);
        
        Button addButton = new Button("\u2192"); // RIGHTWARDS_ARROW unicode character.
        addButton.setFont(Font.font("sans-serif", FontWeight.EXTRA_BOLD, 18));
        // Moved entries go to the end of the selected list, in the order they were highlighted.
        // Removal happens in a second pass, because removing during the first loop would change
        // the selection being iterated.
        addButton.setOnAction((event) ->
        {
            // Add content from available to selected.
            for (String selectedValue : availableListView.getSelectionModel().getSelectedItems())
            {
                selectedList.add(selectedValue);
            }

            // Remove moved content from available.
            for (String selectedValue : selectedList)
            {
                availableList.remove(selectedValue);
            }
        });
        
        Button removeButton = new Button("\u2190"); // LEFTWARDS_ARROW
        removeButton.setFont(Font.font("sans-serif", FontWeight.EXTRA_BOLD, 18));
        // Mirror of the add button: entries are appended to the available list, then everything
        // now available is removed from selected.
        removeButton.setOnAction((event) ->
        {
            // Add content from selected to available.
            for(String selectedValue: selectedListView.getSelectionModel().getSelectedItems())
            {
                availableList.add(selectedValue);
            }

            // Remove moved content from selected.
            for(String selectedValue: availableList)
            {
                selectedList.remove(selectedValue);
            }
        });
        
        buttonBox.getChildren().add(addButton);
        buttonBox.getChildren().add(removeButton);
        
        // Grid column 1 is left empty; the lists sit in columns 0 and 3 with the buttons in column
        // 2.
        content.add(availableLabel, 0, 0);
        content.add(availableListView, 0, 1);
        content.add(buttonBox, 2, 1);
        content.add(selectedLabel, 3, 0);
        content.add(selectedListView, 3, 1);
        
        getDialogPane().setContent(content);

        // Add validation.
        final Button okButton = (Button)getDialogPane().lookupButton(ButtonType.OK);
        
        // An event filter runs before the dialog handles OK. Consuming the event keeps the dialog
        // open, so the result converter never sees OK with too few selections. The alert text is
        // the same whatever the minimum is.
        okButton.addEventFilter(ActionEvent.ACTION, event -> {
            if(!isValid())
            {
                // Prevent close of dialog box.
                event.consume();
        
                // Generate pop up dialog to inform user of issue.
                Alert alert = new Alert(Alert.AlertType.WARNING);
                
                alert.setTitle("Invalid Selection");
                alert.setHeaderText("Invalid Selection");
                alert.setContentText("You must select at least one field to export.");
        
                // Gives the alert's OK button a fixed id so it can be looked up.
                alert.getDialogPane().lookupButton(ButtonType.OK).setId("invalid_selection_OK_button");
                alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
                
                alert.showAndWait();
            }
        });
    }
    
    protected List<String> convertDialogResult(ButtonType buttonClicked)
    {
        if(buttonClicked.equals(ButtonType.OK))
        {
            List<String> result = new ArrayList<>();
            
            for(String selectedEntry : selectedList)
            {
                result.add(selectedEntry);
            }
            
            return result;
        }
        else
        {
            return null;
        }
    }

    /**
     * Set the minimum number of selections the user must make before
     * the dialog closes with OK.
     *
     * @param count the number of selections the user must make to close with OK.
     */
    public
    void setMinimumSelectionCount(int count)
    {
        // The count is not checked; zero or a negative value lets OK always close the dialog.
        minimumSelectionCount = count;
    }
    
    public
    int getMinimumSelectionCount()
    {
        return minimumSelectionCount;
    }
}
