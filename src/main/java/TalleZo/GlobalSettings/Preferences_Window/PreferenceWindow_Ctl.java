/*
 * Builds the JavaFX action handlers behind a preferences window, plus one slider method that is
 * called directly. Each handler reads the current value of the control it was given and pushes
 * that value into a shared singleton: PrefSet, SV_Logger or DetermineDocType_Ckl. Most handlers
 * then write a KEY=value line through the PreferencesWriter singleton, and only after that do they
 * log an INFO message. The font, style and colour paths also call
 * SytaVan.getSV().updateAllDisplays() after storing the value, so open views redraw before the
 * line is written. The single-instance, CSV-encoding and three match-flag handlers only update
 * PrefSet and write no line here.
 */
package TalleZo.GlobalSettings.Preferences_Window;

import File_Operations.File_Readers.DetermineDocType_Ckl;
import File_Operations.File_Writers.PreferencesWriter;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;

import TalleZo.GlobalSettings.SV_Logger;

import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ColorPicker;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Slider;
import javafx.scene.paint.Color;

import sytavan.SytaVan;

/**
 * Holds no fields, so every getter returns a new anonymous handler that captures only the control
 * passed in; one instance can wire any number of controls, in any order.
 */
class PreferenceWindow_Ctl {

    public PreferenceWindow_Ctl() {}

    /**
     * The checkbox state is not written directly: it selects which configure call runs on the
     * SV_Logger singleton, and the persisted value is read back from that logger afterwards.
     */
    public EventHandler<ActionEvent> getLogOutputCheckControl(final CheckBox ckbox) {
        return new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                // using a default logging setting that will apply to all loggers
                if(ckbox.isSelected()){
                    SV_Logger.getSVLog().configureRootLoggerOn();
                }
                else{
                    SV_Logger.getSVLog().configureRootLoggerOff();
                }
                // This runs after the configure call, so getLogging() already reflects the new
                // state; the line records the logger's actual setting rather than the raw checkbox
                // flag.
                PreferencesWriter.getPreferencesWriter().Write("SV_LOG="+SV_Logger.getSVLog().getLogging());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName()).
                        log(Level.INFO,"INFO: Preferences: Logging set to: "+SV_Logger.getSVLog().getLogging());
            }
        };
    }


    /**
     * Only the PrefSet flag changes here; this handler writes no preferences line and logs
     * nothing, so persisting the flag depends on PrefSet or other code.
     */
    public EventHandler<ActionEvent> getSICheckControl(final CheckBox ckbox){
        return new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event){
                PrefSet.getPS().setSV_SINGLE_INSTANCE(ckbox.isSelected());
            }
        };
    }


    /**
     * Whatever cbbox.getValue() returns is handed to PrefSet unchanged, including no selection; as
     * with the single-instance flag, nothing is written or logged here.
     */
    public EventHandler<ActionEvent> getCSVEncodingControl(final ComboBox<PrefSet.CSVEncoding> cbbox){
        return new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event){
                PrefSet.getPS().setSV_CSV_ENCODING(cbbox.getValue());
            }
        };
    }


    /**
     * The validation flag lives on the DetermineDocType_Ckl singleton, not PrefSet, so checklist
     * reading sees the change on its next use; the written and logged values are read back through
     * getValidate().
     */
    public EventHandler<ActionEvent> getChecklistValidationCheckControl(final CheckBox cb) {
        return new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event){
                DetermineDocType_Ckl.getDetermineDoctype_Ckl().setValidate(cb.isSelected());
                PreferencesWriter.getPreferencesWriter().Write("SV_CKL_VALIDATE="+ DetermineDocType_Ckl.getDetermineDoctype_Ckl().getValidate());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO,"INFO: Preferences: Checklist validation set to: "+
                                DetermineDocType_Ckl.getDetermineDoctype_Ckl().getValidate());
            }
        };
    }


    /**
     * The selected text goes through FindingDetailsImportMode.parse before storage, and the saved
     * line is built from the stored mode's string form, not the raw combo text, so the file holds
     * whatever parse produced.
     */
    public EventHandler<ActionEvent> getImportFindingDetailsControl(final ComboBox<String> comboBox){
        return new EventHandler<ActionEvent>(){
            @Override public void handle(ActionEvent event){
                String sel = comboBox.getSelectionModel().getSelectedItem();
                DetermineDocType_Ckl.getDetermineDoctype_Ckl().setImportFindingDetails(FindingDetailsImportMode.parse(sel));
                PreferencesWriter.getPreferencesWriter().Write("SV_CKL_IMPORT_FINDINGS="+
                        DetermineDocType_Ckl.getDetermineDoctype_Ckl().getImportFindingDetails());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName()).
                        log(Level.INFO,"INFO: Preferences: Import Finding Details set to: "
                                +DetermineDocType_Ckl.getDetermineDoctype_Ckl().getImportFindingDetails());
            }
        };
    }

    /**
     * Mirrors the finding-details handler, but uses CommentsImportMode.parse and writes the
     * SV_CKL_IMPORT_COMMENTS key; the value saved and logged is read back from
     * DetermineDocType_Ckl.
     */
    public EventHandler<ActionEvent> getImportCommentsControl(final ComboBox<String> comboBox){
        return new EventHandler<ActionEvent>(){
            @Override public void handle(ActionEvent event){
                String sel = comboBox.getSelectionModel().getSelectedItem();
                DetermineDocType_Ckl.getDetermineDoctype_Ckl().setCommentsImportMode(CommentsImportMode.parse(sel));
                PreferencesWriter.getPreferencesWriter().Write("SV_CKL_IMPORT_COMMENTS="+
                        DetermineDocType_Ckl.getDetermineDoctype_Ckl().getCommentsImportMode());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName()).
                        log(Level.INFO,"INFO: Preferences: Import Comments set to: "
                                +DetermineDocType_Ckl.getDetermineDoctype_Ckl().getCommentsImportMode());
            }
        };
    }

    /**
     * This flag and the next two (legacy ID, STIG ID) are set in PrefSet and logged with the value
     * read back from PrefSet, but this class writes no preferences line for any of them.
     */
    public EventHandler<ActionEvent> getAllowRuleRevisionMismatchControl(final CheckBox cb){
        return new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event){
                PrefSet.getPS().setSV_ALLOW_RULE_REVISION_MISMATCH(cb.isSelected());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO,"INFO: Preferences: Allow Rule Revision Mismatch set to: "+
                                PrefSet.getPS().getSV_ALLOW_RULE_REVISION_MISMATCH());
            }
        };
    }
    
    /**
     * Same shape as the rule-revision handler; only the PrefSet setter, getter and log text
     * differ.
     */
    public EventHandler<ActionEvent> getAllowLegacyIdMatchControl(final CheckBox cb){
        return new EventHandler<ActionEvent>(){
            @Override
            public void handle(ActionEvent event){
                PrefSet.getPS().setSV_ALLOW_LEGACY_ID_MATCH(cb.isSelected());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO,"INFO: Preferences: Allow Legacy ID Match set to: "+
                                PrefSet.getPS().getSV_ALLOW_LEGACY_ID_MATCH());
            }
        };
    }
    
    /**
     * Same shape again for the STIG ID match flag, with the value read back from PrefSet for the
     * log.
     */
    public EventHandler<ActionEvent> getAllowStigIdMatchControl(final CheckBox cb){
        return new EventHandler<ActionEvent>(){
            @Override 
            public void handle(ActionEvent event){
                PrefSet.getPS().setSV_ALLOW_STIG_ID_MATCH(cb.isSelected());
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO,"INFO: Preferences: Allow STIG ID Match set to: "+
                                PrefSet.getPS().getSV_ALLOW_STIG_ID_MATCH());
            }
        };
    }

    /**
     * The font name is stored in PrefSet before updateAllDisplays() so the redraw already uses it;
     * the raw selected string, not a value read back from PrefSet, is what gets written as
     * SV_FONT_TYPE.
     */
    public EventHandler<ActionEvent> getFontBoxControl(final ComboBox<String> comboBox) {
        return new EventHandler<ActionEvent>() {
            /**
             * Save and display font settings as the user selects them from the
             * ComboBox.
             *
             * @param event Triggered on user action of selecting an item in the
             * ComboBox.
             */
            @Override
            public void handle(ActionEvent event) {
                String selected_item = comboBox.getSelectionModel().getSelectedItem();
                PrefSet.getPS().setSV_FONT_TYPE(selected_item);
                SytaVan.getSV().updateAllDisplays();
                //Write font data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_FONT_TYPE=" + selected_item);
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: Font Selected: " + selected_item);
                }
        };
    }

    /**
     * Display and save user selected font size as they make the selection by
     * moving the slider.
     *
     * @param slider The Slider control set to select the font size category.
     */
    public void updateFontSize(final Slider slider) {
        // The slider position is truncated to an int and turned into a string category, so
        // fractional positions fall to the lower step; for example 2.7 becomes "2", which maps to
        // "16".
        Double d = slider.getValue();
        String s = Integer.toString(d.intValue());
        // Keep the slider setting.
        slider.setValue(d);
        // Set the font size. Use 'equals', not '=='
        if (s.equals("0")) {
            // Categories map to point sizes 0→12, 1→14, 2→16, 3→18; any other integer, such as 4
            // or -1, matches no branch and leaves the PrefSet size as it was.
            PrefSet.getPS().setSV_FONT_SIZE("12");
        } else if (s.equals("1")) {
            PrefSet.getPS().setSV_FONT_SIZE("14");
        } else if (s.equals("2")) {
            PrefSet.getPS().setSV_FONT_SIZE("16");
        } else if (s.equals("3")) {
            PrefSet.getPS().setSV_FONT_SIZE("18");
        }
        // Redraw and write happen even when no branch matched, so an out-of-range slider still
        // rewrites SV_FONT_SIZE with the previous size. The written value comes from
        // getFontSize(), giving for instance SV_FONT_SIZE=16, while the log shows the category
        // "2".
        SytaVan.getSV().updateAllDisplays();
            //Write font data to preferences
        PreferencesWriter.getPreferencesWriter().Write("SV_FONT_SIZE=" + PrefSet.getPS().getFontSize());
        // Only log after done writing
        Logger.getLogger(PreferenceWindow_Ctl.class.getName()).
                log(Level.INFO, "INFO: Preferences: Font Size Selected: " + s);
    }

    /**
     * Follows the same store, redraw, write, log order as the font handler, with
     * PrefSet.setSV_STYLE and the SV_STYLE key; the unprocessed combo text is persisted.
     */
    public EventHandler<ActionEvent> getStyleBoxControl(final ComboBox<String> comboBox) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event){
                String selected_item = comboBox.getSelectionModel().getSelectedItem();
                PrefSet.getPS().setSV_STYLE(selected_item);
                SytaVan.getSV().updateAllDisplays();
                    //Write style data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_STYLE=" + selected_item);
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: Style Selected: " + selected_item);
                }
        };
    }

    /**
     * The colour is read once, so the stored, written and logged values match. JavaFX Color
     * channels are doubles from 0.0 to 1.0, joined with underscores; pure red writes
     * SV_CO1=1.0_0.0_0.0. Opacity is not part of the written line.
     */
    public EventHandler<ActionEvent> getCATIColorControl(final ColorPicker cp) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Color value = cp.getValue();
                PrefSet.getPS().set_SV_FONT_OPEN1_COLOR_RGB_FX(value);
                SytaVan.getSV().updateAllDisplays();
                //Write color data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_CO1="
                        + value.getRed() + "_"
                        + value.getGreen() + "_"
                        + value.getBlue());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: 1: Color Selected: "
                                + value.toString());
                }
        };
    }

    /**
     * Identical to the first colour handler except it calls set_SV_FONT_OPEN2_COLOR_RGB_FX, writes
     * key SV_CO2 and logs with tag 2.
     */
    public EventHandler<ActionEvent> getCAT2ColorControl(final ColorPicker cp) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Color value = cp.getValue();
                PrefSet.getPS().set_SV_FONT_OPEN2_COLOR_RGB_FX(value);
                SytaVan.getSV().updateAllDisplays();
                //Write color data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_CO2="
                        + value.getRed() + "_"
                        + value.getGreen() + "_"
                        + value.getBlue());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: 2: Color Selected: "
                                + value.toString());
                }
        };
    }

    /**
     * Identical pattern using set_SV_FONT_OPEN3_COLOR_RGB_FX, key SV_CO3 and log tag 3; the
     * channel format is the same red_green_blue doubles.
     */
    public EventHandler<ActionEvent> getCAT3ColorControl(final ColorPicker cp) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Color value = cp.getValue();
                PrefSet.getPS().set_SV_FONT_OPEN3_COLOR_RGB_FX(value);
                SytaVan.getSV().updateAllDisplays();
                //Write color data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_CO3="
                        + value.getRed() + "_"
                        + value.getGreen() + "_"
                        + value.getBlue());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: 3: Color Selected: "
                                + value.toString());
                }
        };
    }

    /**
     * Same colour pattern for the NF setter, written under SV_CNF and logged with tag 4; only red,
     * green and blue are saved.
     */
    public EventHandler<ActionEvent> getNFColorControl(final ColorPicker cp) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Color value = cp.getValue();
                PrefSet.getPS().set_SV_FONT_NF_COLOR_RGB_FX(value);
                SytaVan.getSV().updateAllDisplays();
                //Write color data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_CNF="
                        + value.getRed() + "_"
                        + value.getGreen() + "_"
                        + value.getBlue());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: 4: Color Selected: "
                                + value.toString());
            }
        };
    }

    /**
     * Same colour pattern for the NA setter, written under SV_CNA and logged with tag 5; the value
     * is taken from the picker at event time, after the user has chosen.
     */
    public EventHandler<ActionEvent> getNAColorControl(final ColorPicker cp) {
        return new EventHandler<ActionEvent>() {
            @Override
            public void handle(ActionEvent event) {
                Color value = cp.getValue();
                PrefSet.getPS().set_SV_FONT_NA_COLOR_RGB_FX(value);
                SytaVan.getSV().updateAllDisplays();
                //Write color data to preferences
                PreferencesWriter.getPreferencesWriter().Write("SV_CNA="
                        + value.getRed() + "_"
                        + value.getGreen() + "_"
                        + value.getBlue());
                // Only log after done writing
                Logger.getLogger(PreferenceWindow_Ctl.class.getName())
                        .log(Level.INFO, "INFO: Preferences: 5: Color Selected: "
                                + value.toString());
            }
        };
    }
}
