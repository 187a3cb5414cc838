/*
 * Builds one modal Preferences dialog with a General tab for font, style, CSV encoding, logging
 * and single-instance options, and a Checklist tab for status text colors, XCCDF import modes and
 * rule-matching switches. Each control is first set from the value currently held by PrefSet,
 * SV_Logger or DetermineDocType_Ckl, then given a handler from the shared PreferenceWindow_Ctl
 * that runs when the user acts on it. The private constructor lays out both grids and creates a
 * Stage owned by the primary stage's window. getPreferencesWindow creates that instance on first
 * use, and Open only shows the stored Stage.
 */
package TalleZo.GlobalSettings.Preferences_Window;

import File_Operations.File_Readers.DetermineDocType_Ckl;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;

import TalleZo.GlobalSettings.SV_Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.scene.Scene;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.layout.GridPane;
import javafx.scene.text.Font;
import javafx.scene.text.Text;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.util.StringConverter;

import sytavan.SytaVan;

/**
 * This class builds the Preferences Window.
 */
public final class PreferencesWindow {
    /**
     * Built once in the constructor and kept for the life of the singleton, so controls are never
     * rebuilt when the dialog is reopened.
     */
    private final Scene PrgScene;
    private final Stage PrgStage;
    /**
     * A single controller instance supplies every handler in this window, so any state it keeps is
     * shared by all the controls.
     */
    private final PreferenceWindow_Ctl PreferenceControl = new PreferenceWindow_Ctl();

    /**
     * Holds the lazily created singleton; stays null until the first getPreferencesWindow call.
     */
    private static PreferencesWindow PWindow;
    
    private PreferencesWindow(){
        // Both grids are filled by createGenPane and createCklPane before they are set as tab
        // content, so each tab is complete when the stage is created.
        TabPane PTabPane = new TabPane();
        Tab PTabGeneral = new Tab();
        Tab PTabChecklist = new Tab();
        
        GridPane PGPane = new GridPane();
        GridPane CkGPane = new GridPane();
        
        // Both grids use the same 10 pixel gaps and padding so the two tabs line up visually.
        PGPane.setHgap(10);
        PGPane.setVgap(10);
        PGPane.setPadding(new Insets(10,10,10,10));
        CkGPane.setHgap(10);
        CkGPane.setVgap(10);
        CkGPane.setPadding(new Insets(10,10,10,10));
        
        createGenPane(PGPane);
        createCklPane(CkGPane);
        
        PTabGeneral.setText("General");
        PTabGeneral.setContent(PGPane);
        // The tabs cannot be closed; the constructor runs only once, so a closed tab would not be
        // recreated.
        PTabGeneral.setClosable(false);
        
        PTabChecklist.setText("Checklist");
        PTabChecklist.setContent(CkGPane);
        PTabChecklist.setClosable(false);
        
        PTabPane.getTabs().addAll(PTabGeneral,PTabChecklist);
        
        PrgScene = new Scene(PTabPane);
        PrgStage = new Stage();
        PrgStage.setScene(PrgScene);
        PrgStage.setTitle("Preferences");
        // Modality and owner must be set before the stage is first shown, because JavaFX rejects
        // these calls afterwards; WINDOW_MODAL blocks input to the owner window while this dialog
        // is open.
        PrgStage.initModality(Modality.WINDOW_MODAL);
        // Requires the primary stage to already have a scene; the chained getScene() result is
        // dereferenced without a check.
        PrgStage.initOwner(SytaVan.getSV().getPrimaryStage().getScene().getWindow());
    }
    
    /**
     * Shows the existing stage; controls keep whatever the user last chose, because they are only
     * read from the settings holders at construction.
     */
    public void Open(){
        PrgStage.show();
    }
    
    private CheckBox createLogOutputCheckBox(){
        CheckBox temp = new CheckBox();
        // The box starts unchecked and is ticked only when logging is currently on.
        if(SV_Logger.getSVLog().getLogging())temp.selectedProperty().setValue(true);
        temp.setOnAction(PreferenceControl.getLogOutputCheckControl(temp));
        return temp;
    }
    
    private CheckBox createSICheckBox() {
        CheckBox temp = new CheckBox();
        if (PrefSet.getPS().getSV_SINGLE_INSTANCE())
            temp.selectedProperty().setValue(true);
        temp.setOnAction(PreferenceControl.getSICheckControl(temp));
        return temp;
    }
    
    private CheckBox createChecklistValidationCheckbox() {
        CheckBox checkbox = new CheckBox();
        // Seeded straight from the current checklist validation flag of the DetermineDocType_Ckl
        // singleton.
        checkbox.setSelected(DetermineDocType_Ckl.getDetermineDoctype_Ckl().getValidate());
        checkbox.setOnAction(PreferenceControl.getChecklistValidationCheckControl(checkbox));
        return checkbox;
    }
    
    private ComboBox<String> createFindingDetailsImportComboBox() {
        ComboBox<String> findingDetailsBox = new ComboBox<>();
        // The box holds display strings rather than mode objects, so the current mode is selected
        // by matching its display name against this list.
        findingDetailsBox.getItems().setAll(FindingDetailsImportMode.getAllDisplayNames());
        findingDetailsBox.getSelectionModel().select(DetermineDocType_Ckl.getDetermineDoctype_Ckl().getImportFindingDetails().getDisplayName());
        findingDetailsBox.setOnAction(PreferenceControl.getImportFindingDetailsControl(findingDetailsBox));
        return findingDetailsBox;
    }
    
    private ComboBox<String> createCommentsImportComboBox() {
        ComboBox<String> commentsBox = new ComboBox<>();
        // Same approach as the finding-details box: items are display names and the current
        // comments mode is matched by its display name.
        commentsBox.getItems().setAll(CommentsImportMode.getAllDisplayNames());
        commentsBox.getSelectionModel().select(DetermineDocType_Ckl.getDetermineDoctype_Ckl().getCommentsImportMode().getDisplayName());
        commentsBox.setOnAction(PreferenceControl.getImportCommentsControl(commentsBox));
        return commentsBox;
    }
    
    private CheckBox createAllowRuleRevisionMismatchCheckbox() {
        CheckBox temp = new CheckBox();
        temp.setSelected(PrefSet.getPS().getSV_ALLOW_RULE_REVISION_MISMATCH());
        temp.setOnAction(PreferenceControl.getAllowRuleRevisionMismatchControl(temp));
        return temp;
    }
    
    private CheckBox createAllowLegacyIdMatchCheckbox() {
        CheckBox temp = new CheckBox();
        temp.setSelected(PrefSet.getPS().getSV_ALLOW_LEGACY_ID_MATCH());
        temp.setOnAction(PreferenceControl.getAllowLegacyIdMatchControl(temp));
        return temp;
    }
    
    private CheckBox createAllowStigIdMatchCheckbox() {
        CheckBox temp = new CheckBox();
        temp.setSelected(PrefSet.getPS().getSV_ALLOW_STIG_ID_MATCH());
        temp.setOnAction(PreferenceControl.getAllowStigIdMatchControl(temp));
        return temp;
    }
    
    private ComboBox<String> createFontBox(){
        ComboBox<String> fontBox = new ComboBox<>();
        // Lists every installed font family and selects the saved font name by string match.
        fontBox.getItems().setAll(Font.getFamilies());
        fontBox.getSelectionModel().select(PrefSet.getPS().getFontType());
        fontBox.setOnAction(PreferenceControl.getFontBoxControl(fontBox));
        return fontBox;
    }
    
    /**
     * Maps the four supported font sizes to tick positions 0 to 3 with snapping, so only whole
     * positions are meaningful.
     */
    private Slider createFontSizeSlider() {
        Slider temp = new Slider();
        temp.setMin(0);
        temp.setMax(3);
        temp.setMinorTickCount(0);
        temp.setMajorTickUnit(1);
        temp.setSnapToTicks(true);
        temp.setShowTickMarks(true);
        temp.setShowTickLabels(true);
        temp.setBlockIncrement(1);
        // The value is set before the listener below is attached, so seeding the slider does not
        // call updateFontSize. A saved size of "16" gives position 2.0; a size outside 12, 14, 16
        // and 18 leaves the slider at 0, the Small position.
        String fontSize = PrefSet.getPS().getFontSize();
        if(fontSize.equals("12"))
            temp.setValue(0.0);
        else if(fontSize.equals("14"))
            temp.setValue(1.0);
        else if(fontSize.equals("16"))
            temp.setValue(2.0);
        else if(fontSize.equals("18"))
            temp.setValue(3.0);
        // Tick labels use midpoint thresholds: position 1.0 is below 1.5 but not below 0.5, so it
        // reads "Normal", and 3.0 falls through to "X-Large".
        temp.setLabelFormatter(new StringConverter<Double>() {
            @Override
            public String toString(Double n) {
            if (n < 0.5) return "Small";
            if (n < 1.5) return "Normal";
            if (n < 2.5) return "Large";
            return "X-Large";
            }
            
            @Override
            public Double fromString(String s) {
            // Any unrecognized label text converts to 3, the same position as "X-Large".
            switch (s) {
                case "Small":
                    return 0d;
                case "Normal":
                    return 1d;
                case "Large":
                    return 2d;
                case "X-Large":
                    return 3d;
                default:
                    return 3d;
            }
            }
        });
        // Fires on every value change, including keyboard steps of one tick from the block
        // increment; updateFontSize is handed the slider itself rather than the new value.
        temp.valueProperty().addListener(new ChangeListener<Number>(){
            @Override
            public void changed(ObservableValue<? extends Number> value, Number oldValue, Number newValue) {
                PreferenceControl.updateFontSize(temp);
            }
        });
        return temp;
    }
    
    private ComboBox<String> createStyleBox(){
        ComboBox<String> styleBox = new ComboBox<>();
        // A fixed list of style names; the saved style is selected only if its string matches one
        // of these entries exactly.
        styleBox.getItems().setAll("Light Theme",
                "Dark Theme",
                "SV 2.x Classic Light",
                "SV 2.x Classic Dark");
        styleBox.getSelectionModel().select(PrefSet.getPS().getStyle());
        styleBox.setOnAction(PreferenceControl.getStyleBoxControl(styleBox));
        return styleBox;
    }
    
    /**
     * Columns 0 and 1 hold font and size, columns 2 and 3 hold style and CSV encoding, and columns
     * 4 and 5 hold the logging and single-instance check boxes, with rows 0 and 1 used in each
     * pair.
     */
    private void createGenPane(GridPane PGPane){
        ComboBox<String> fontBox = createFontBox();
        Text FontText = new Text("Font: ");
        GridPane.setConstraints(FontText, 0, 0);
        GridPane.setConstraints(fontBox, 1, 0);
        PGPane.add(FontText, 0, 0);
        PGPane.add(fontBox, 1, 0);
        
        Slider sizeSlider = createFontSizeSlider();
        Text SizeText = new Text("Font Size: ");
        Text restartText = new Text("A restart is required for font and single instance settings to take full effect.");
        GridPane.setConstraints(SizeText, 0, 1);
        GridPane.setConstraints(sizeSlider, 1, 1);
        PGPane.add(SizeText, 0, 1);
        PGPane.add(sizeSlider, 1, 1);
        // The restart notice sits in row 2 under the slider column.
        PGPane.add(restartText, 1, 2);
        
        ComboBox<String> styleBox = createStyleBox();
        Text styleText = new Text("Visual Style: ");
        GridPane.setConstraints(styleText, 2, 0);
        GridPane.setConstraints(styleBox, 3, 0);
        PGPane.add(styleText, 2, 0);
        PGPane.add(styleBox, 3, 0);
        
        Text csvText = new Text("CSV Encoding: ");
        // Unlike the string boxes, this box holds the encoding enum constants themselves, so the
        // current value is selected by identity.
        ComboBox<PrefSet.CSVEncoding> csvBox = createCsvEncoding();
        GridPane.setConstraints(csvText, 2, 1);
        GridPane.setConstraints(csvBox, 3, 1);
        PGPane.add(csvText, 2, 1);
        PGPane.add(csvBox, 3, 1);
        
        CheckBox logOutPut = createLogOutputCheckBox();
        Text logText = new Text("Output Logging to File: ");
        GridPane.setConstraints(logText, 4, 0);
        GridPane.setConstraints(logOutPut, 5, 0);
        PGPane.add(logText, 4, 0);
        PGPane.add(logOutPut, 5, 0);
        
        CheckBox singleInstanceCheckBox = createSICheckBox();
        Text SIText = new Text("Single STIG Viewer Instance: ");
        GridPane.setConstraints(SIText, 4, 1);
        GridPane.setConstraints(singleInstanceCheckBox, 5, 1);
        PGPane.add(SIText, 4, 1);
        PGPane.add(singleInstanceCheckBox, 5, 1);
        
    }

    private ComboBox<PrefSet.CSVEncoding> createCsvEncoding() {
        ComboBox<PrefSet.CSVEncoding> csvSelection = new ComboBox<>();
        // Every constant of the encoding enum is offered; the text shown for each comes from the
        // constant's toString.
        csvSelection.getItems().setAll(PrefSet.CSVEncoding.values());
        csvSelection.setValue(PrefSet.getPS().getSV_CSV_ENCODING());
        csvSelection.setOnAction(PreferenceControl.getCSVEncodingControl(csvSelection));
        return csvSelection;
    }
    
    /**
     * Each color picker starts at the current FX color for its status and sends changes through
     * its own controller handler.
     */
    private ColorPicker createCATIColor(){
        ColorPicker temp = new ColorPicker();
        temp.setValue(PrefSet.getPS().getSV_FONT_OPEN1_COLOR_RGB_FX());
        temp.setOnAction(PreferenceControl.getCATIColorControl(temp));
        return temp;
    }
    
    private ColorPicker createCAT2Color(){
        ColorPicker temp = new ColorPicker();
        temp.setValue(PrefSet.getPS().getSV_FONT_OPEN2_COLOR_RGB_FX());
        temp.setOnAction(PreferenceControl.getCAT2ColorControl(temp));
        return temp;
    }
    
    private ColorPicker createCAT3Color(){
        ColorPicker temp = new ColorPicker();
        temp.setValue(PrefSet.getPS().getSV_FONT_OPEN3_COLOR_RGB_FX());
        temp.setOnAction(PreferenceControl.getCAT3ColorControl(temp));
        return temp;
    }
    
    private ColorPicker createNAColor(){
        ColorPicker temp = new ColorPicker();
        temp.setValue(PrefSet.getPS().getSV_FONT_NA_COLOR_RGB_FX());
        temp.setOnAction(PreferenceControl.getNAColorControl(temp));
        return temp;
    }
    
    private ColorPicker createNFColor(){
        ColorPicker temp = new ColorPicker();
        temp.setValue(PrefSet.getPS().getSV_FONT_NAF_COLOR_RGB_FX());
        temp.setOnAction(PreferenceControl.getNFColorControl(temp));
        return temp;
    }
    
    /**
     * Row 0 is the colors heading, rows 1 to 3 hold the three CAT colors in column 1, and row 1
     * also holds the Not Applicable and Not A Finding pickers in columns 3 and 5. Row 4 is the
     * file heading, rows 5 and 6 hold validation and the two import boxes, row 7 is the rule
     * heading and row 8 holds the three matching check boxes.
     */
    private void createCklPane(GridPane CkGPane){
        Text TextColors = new Text("Text Colors: ");
        GridPane.setConstraints(TextColors, 0, 0);
        CkGPane.add(TextColors, 0, 0);
        
        ColorPicker CATIPicker = createCATIColor();
        Text CATIText = new Text("CAT I Open: ");
        GridPane.setConstraints(CATIText, 0, 1);
        GridPane.setConstraints(CATIPicker, 1, 1);
        CkGPane.add(CATIText, 0, 1);
        CkGPane.add(CATIPicker, 1, 1);
        
        ColorPicker CAT2Picker = createCAT2Color();
        Text CAT2Text = new Text("CAT II Open: ");
        GridPane.setConstraints(CAT2Text, 0, 2);
        GridPane.setConstraints(CAT2Picker, 1, 2);
        CkGPane.add(CAT2Text, 0, 2);
        CkGPane.add(CAT2Picker, 1, 2);
        
        ColorPicker CAT3Picker = createCAT3Color();
        Text CAT3Text = new Text("CAT III Open: ");
        GridPane.setConstraints(CAT3Text, 0, 3);
        GridPane.setConstraints(CAT3Picker, 1, 3);
        CkGPane.add(CAT3Text, 0, 3);
        CkGPane.add(CAT3Picker, 1, 3);
        
        ColorPicker NAPicker = createNAColor();
        Text NAText = new Text("Not Applicable: ");
        GridPane.setConstraints(NAText, 2, 1);
        GridPane.setConstraints(NAPicker, 3, 1);
        CkGPane.add(NAText, 2, 1);
        CkGPane.add(NAPicker, 3, 1);
        
        ColorPicker NFPicker = createNFColor();
        Text NFText = new Text("Not A Finding: ");
        GridPane.setConstraints(NFText, 4, 1);
        GridPane.setConstraints(NFPicker, 5, 1);
        CkGPane.add(NFText, 4, 1);
        CkGPane.add(NFPicker, 5, 1);

        Text importSettings = new Text("File Settings:");
        GridPane.setConstraints(importSettings, 0, 4);
        CkGPane.add(importSettings, 0, 4);

        CheckBox validateCheckbox = createChecklistValidationCheckbox();
        Text validateText = new Text("Validate Checklists:");
        GridPane.setConstraints(validateText, 0, 5);
        GridPane.setConstraints(validateCheckbox, 1, 5);
        CkGPane.add(validateText, 0, 5);
        CkGPane.add(validateCheckbox, 1, 5);

        ComboBox<String> findingDetailsBox = createFindingDetailsImportComboBox();
        Text findingDetailsText = new Text("Import XCCDF Finding Details:");
        GridPane.setConstraints(findingDetailsText, 2, 5);
        // The combo box spans four columns, 3 through 6, in one row, so its width is spread across
        // those columns instead of widening column 3 alone.
        GridPane.setConstraints(findingDetailsBox, 3, 5, 4, 1);
        CkGPane.add(findingDetailsText, 2, 5);
        CkGPane.add(findingDetailsBox, 3, 5, 4, 1);
        
        ComboBox<String> commentsBox = createCommentsImportComboBox();
        Text commentsText = new Text("Import XCCDF Comments:");
        GridPane.setConstraints(commentsText, 2, 6);
        // Uses the same four-column span as the finding-details box so the two import boxes line
        // up.
        GridPane.setConstraints(commentsBox, 3, 6, 4, 1);
        CkGPane.add(commentsText, 2, 6);
        CkGPane.add(commentsBox, 3, 6, 4, 1);        

        Text rulematchLabel = new Text("Rule Matching Settings:");
        GridPane.setConstraints(rulematchLabel, 0, 7);
        CkGPane.add(rulematchLabel, 0, 7);

        // Each label and its check box in row 8 sit in adjacent columns, pairing them as 0 and 1,
        // 2 and 3, and 4 and 5.
        Text allowRevisionText = new Text("Allow Rule Revision Mismatches:");
        GridPane.setConstraints(allowRevisionText, 0, 8);
        CkGPane.add(allowRevisionText, 0, 8);
        
        CheckBox allowRevisionCheckbox = createAllowRuleRevisionMismatchCheckbox();
        GridPane.setConstraints(allowRevisionCheckbox, 1, 8);
        CkGPane.add(allowRevisionCheckbox, 1, 8);

        Text allowLegacyIdText = new Text("Allow Legacy ID Matches:");
        GridPane.setConstraints(allowLegacyIdText, 2, 8);
        CkGPane.add(allowLegacyIdText, 2, 8);

        CheckBox allowLegacyIdCheckbox = createAllowLegacyIdMatchCheckbox();
        GridPane.setConstraints(allowLegacyIdCheckbox, 3, 8);
        CkGPane.add(allowLegacyIdCheckbox, 3, 8);

        Text allowStigIdText = new Text("Allow STIG ID Matches:");
        GridPane.setConstraints(allowStigIdText, 4, 8);
        CkGPane.add(allowStigIdText, 4, 8);

        CheckBox allowStigIdCheckbox = createAllowStigIdMatchCheckbox();
        GridPane.setConstraints(allowStigIdCheckbox, 5, 8);
        CkGPane.add(allowStigIdCheckbox, 5, 8);
        
    }
    
    /**
     * Lazily creates the single instance with no synchronization. A Stage must be constructed on
     * the JavaFX application thread, so the first call has to come from that thread.
     */
    public static PreferencesWindow getPreferencesWindow(){
        if(PWindow == null)PWindow = new PreferencesWindow();
        return PWindow;
    }
}
