/*
 * Builds the JavaFX menu bar for one checklist tab and wires each item to the owning
 * ChecklistDriver for saving, importing XCCDF results or another checklist's data, and exporting
 * to CMRS XML or CSV. The handlers share CurrentSaveFile, which decides whether Save prompts for a
 * file, and currentFileDirectory, which seeds checklist file choosers and is written back to
 * PrefSet each time it changes. Each chooser-based action throws NoFileSelected when the user
 * cancels, and the handlers catch it without showing an error dialog. Other failures are logged
 * and shown through FileErrorDialog.
 */
package QuavaVex.Tab_Checklist;

import File_Operations.File_Writers.CMRS_Writer;
import File_Operations.Legacy.Export_Functions.CSV_Writer;

import QuavaVex.Tab_Checklist.CklCompare.ChecklistCompare;

import BeldeDor.ListSelectionDialog;

import TalleZo.CustomExceptions.NoFileSelected;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.GlobalSettings.Preferences_Window.PreferencesWindow;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.stage.FileChooser;

import javax.xml.stream.XMLStreamException;

import shared.gui.FileChooserUtils;
import shared.gui.FileErrorDialog;

import sytavan.CommonMenuBar;
import sytavan.SytaVan;

/**
 * Menu Bar construction for the CheckList Driver.
 */
public class ChecklistMenuBar implements CommonMenuBar {

    /**
     * Built once by ChecklistMenuBarInit and handed out unchanged by getMenuBar.
     */
    private MenuBar menuBar;
    /**
     * This is static and shared by all instances. Every new menu bar assigns it again from
     * SytaVan.getSV().
     */
    private static SytaVan sytaVan;
    /**
     * Owning driver; the handlers read this field only when a menu item fires, after construction
     * has finished.
     */
    private ChecklistDriver ChecklistDriverParent;

    /**
     * Null means no target file is known yet, so Save behaves like Save As; it is set after every
     * successful Save As.
     */
    private File CurrentSaveFile;

    /**
     * Starting directory for the .ckl open and save choosers, seeded from the checklist MRU
     * preference.
     */
    private String currentFileDirectory;

    /**
     * Set to an empty string at init and otherwise only changed through its accessors.
     */
    private String CurrentMenuBarValue;

    public String getCurrentMenuBarValue() {
        return CurrentMenuBarValue;
    }

    public void setCurrentMenuBarValue(String value) {
        CurrentMenuBarValue = value;
    }

    /**
     * Receives the chosen file in ChecklistCompareSelection before its process() is called.
     */
    private ChecklistCompare CklCmp;

    private MenuItem OptionsSettings;

    /**
     * Kept as a field so triggerSave can fire the same handler the menu uses.
     */
    private MenuItem FileSaveChecklist;

    /**
     * Constructor for ChecklistMenuBar
     */
    public ChecklistMenuBar(ChecklistDriver ChecklistDriverParent_arg) {
        ChecklistMenuBarInit(ChecklistDriverParent_arg);

        // Assigned after init, which does not touch CurrentSaveFile, so Save starts in prompt
        // mode.
        CurrentSaveFile = null;
    }

    /**
     * Constructor for ChecklistMenuBar
     *
     * @param CurrentSaveFile_arg the file to be saved as an existing checklist
     */
    public ChecklistMenuBar(ChecklistDriver ChecklistDriverParent_arg, File CurrentSaveFile_arg) {
        ChecklistMenuBarInit(ChecklistDriverParent_arg);

        CurrentSaveFile = CurrentSaveFile_arg;
        // Replaces the MRU directory set in init with the given file's folder. The argument must
        // be non-null because getParent is called on it.
        currentFileDirectory = CurrentSaveFile.getParent();
    }

    private void ChecklistMenuBarInit(ChecklistDriver ChecklistDriverParent_arg) {
        // The handlers built here capture this instance and read fields such as
        // ChecklistDriverParent only when fired. Building them before those fields are assigned
        // therefore causes no problem, because nothing can fire during construction.
        menuBar = createMenuBar();
        sytaVan = SytaVan.getSV();
        ChecklistDriverParent = ChecklistDriverParent_arg;

        currentFileDirectory = PrefSet.getPS().getSV_MRUDIR_CHECKLIST();
        CurrentMenuBarValue = "";
        // Created after the parent is assigned because the compare object is given the driver.
        CklCmp = new ChecklistCompare(ChecklistDriverParent);

        avoidMnemonicConflicts();
    }

    /**
     * Builds the File, Import, Export and Options menus.
     */
    private MenuBar createMenuBar() {
        FileSaveChecklist = new MenuItem("_Save Checklist");
        FileSaveChecklist.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Save option selected");
                // With no known file, saving goes through the chooser path, exactly as Save As
                // does.
                if (CurrentSaveFile == null) {
                    try {
                        CurrentSaveFile = exportToSaveFormat();
                        // Reached only if exportToSaveFormat returned, so a cancel or failed write
                        // leaves CurrentSaveFile null.
                        ChecklistDriverParent.setCurrentFilePath(CurrentSaveFile);
                        ChecklistDriverParent.getChecklistViewTab().getVulnTable().setStatusMessage("Checklist saved.");
                    } catch (NoFileSelected ex) {
                        Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.CONFIG, "'Cancel' or 'X' Selected in FileChooser");
                    } catch (Exception e) {
                        Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE, "IO Error when saving checklist using 'Save' option");
                        FileErrorDialog fed = new FileErrorDialog("Save Checklist", "Failed to save checklist");
                        fed.showMessage(e);
                    }
                } else {
                    try {
                        // Overwrites the known file directly without opening a chooser.
                        ChecklistDriverParent.saveToCklFile(CurrentSaveFile);
                        ChecklistDriverParent.getChecklistViewTab().getVulnTable().setStatusMessage("Checklist saved.");
                    } catch (Exception e) {
                        Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE, "IO Error when saving checklist using 'Save' option");
                        FileErrorDialog fed = new FileErrorDialog("Save Checklist", "Failed to save checklist");
                        fed.showMessage(e);
                    }
                }
            }
        }
        );

        MenuItem saveAsItem = new MenuItem("Save Checklist _As...");
        saveAsItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Save As option selected");
                try {
                    // Always prompts. On cancel or failure the assignment is skipped and the
                    // previous target file stays in effect.
                    CurrentSaveFile = exportToSaveFormat();
                    ChecklistDriverParent.setCurrentFilePath(CurrentSaveFile);
                    ChecklistDriverParent.getChecklistViewTab().getVulnTable().setStatusMessage("Checklist saved.");
                } catch (NoFileSelected ex) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.CONFIG, "'Cancel' or 'X' Selected in FileChooser");
                } catch (Exception e) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE, "IO Error when saving checklist using 'Save As' option.");
                    FileErrorDialog fed = new FileErrorDialog("Save Checklist", "Failed to save checklist");
                    fed.showMessage(e);
                }
            }
        });

        MenuItem saveAllItem = new MenuItem("Save all Checklists...");
        saveAllItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                // Delegates to the application-wide instance and changes none of this menu bar's
                // state.
                SytaVan.getSV().saveAllChecklists();
            }
        });

        MenuItem exitItem = new MenuItem("E_xit");
        exitItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "INFO: SM: Checklist Exit option selected");
                // Uses the static reference, which holds whatever SytaVan.getSV() returned at the
                // last menu bar construction.
                sytaVan.close();
            }
        }
        );

        // initialize fileMenu
        Menu fileMenu = new Menu("_File");
        fileMenu.getItems().addAll(FileSaveChecklist, saveAsItem, saveAllItem, new SeparatorMenuItem(), exitItem);

        // initialize importMenu
        Menu importMenu = new Menu("_Import");

        MenuItem xccdfImportItem = new MenuItem("_XCCDF Results File...");
        xccdfImportItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Import Results option selected");
                ImportXCCDFData();
            }
        });

        MenuItem checklistDataItem = new MenuItem("_Checklist Data...");
        checklistDataItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent event) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Import Checklist Data option selected");
                try {
                    // Order matters: the selection sets the file on CklCmp, then process merges
                    // it, then signalUpdate refreshes the tab. A cancel throws NoFileSelected
                    // before process runs and is ignored without logging.
                    ChecklistCompareSelection();
                    CklCmp.process();
                    ChecklistDriverParent.signalUpdate();
                } catch (NoFileSelected ex) {
                } catch (Exception ex) {
                    // Inside the anonymous handler, getClass() names the handler class, so this
                    // message goes to a different logger than the other handlers use.
                    Logger.getLogger(getClass().getName()).log(Level.SEVERE,
                            "Checklist Data Import: " + ex.getMessage(), ex);
                    FileErrorDialog fed = new FileErrorDialog("Import Checklist Data", "Failed to import checklist data");
                    fed.showMessage(ex);
                }
            }
        });

        // The Import menu offers XCCDF results first, then checklist data.
        importMenu.getItems().addAll(xccdfImportItem, checklistDataItem);

        // initialize exportMenu
        Menu exportMenu = new Menu("_Export");

        MenuItem cmrsExportItem = new MenuItem("Gen. _CMRS Import File...");
        cmrsExportItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Export CMRS option selected");
                try {
                    // Cancel is logged at CONFIG level. Any other exception, including
                    // XMLStreamException, falls to the generic branch and shows the error dialog.
                    exportToCMRSFormat();
                } catch (NoFileSelected ex) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.CONFIG, "'Cancel' or 'X' Selected in FileChooser");
                } catch (Exception e) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE, "IO Error when attempting to export a Checklist as a CMRS file");
                    FileErrorDialog fed = new FileErrorDialog("CMRS Export", "Failed to export CMRS data");
                    fed.showMessage(e);
                }
            }
        });

        MenuItem csvExportItem = new MenuItem("_Data Export (.csv)...");
        csvExportItem.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.INFO, "Checklist Export .csv option selected");
                try {
                    // Cancelling the field-selection dialog returns normally with no exception and
                    // no log entry.
                    exportToCSVFormat();
                } catch (NoFileSelected ex) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.CONFIG, "'Cancel' or 'X' Selected in FileChooser");
                } catch (IOException e) {
                    Logger.getLogger(ChecklistMenuBar.class.getName()).log(Level.SEVERE, "IO Error when attempting to export a Checklist as a .CSV file");
                    FileErrorDialog fed = new FileErrorDialog("Checklist CSV Export", "Failed to export Checklist in CSV format");
                    fed.showMessage(e);
                }
            }
        });

        OptionsSettings = new MenuItem("_Preferences");
        OptionsSettings.setOnAction(new EventHandler<ActionEvent>() {

            @Override
            public void handle(ActionEvent t) {
                PreferencesWindow prefwindow = PreferencesWindow.getPreferencesWindow();
                // Fetches the shared preferences window through its static accessor rather than
                // creating a new one.
                prefwindow.Open();
            }
        });

        Menu optionsMenu = new Menu("_Options");
        optionsMenu.getItems().add(OptionsSettings);

        exportMenu.getItems().addAll(cmrsExportItem, csvExportItem);

        // intialize menuBar
        MenuBar menuBar = new MenuBar();
        // Menus appear left to right in the order they are added: File, Import, Export, Options.
        menuBar.getMenus().add(fileMenu);
        menuBar.getMenus().add(importMenu);
        menuBar.getMenus().add(exportMenu);
        menuBar.getMenus().add(optionsMenu);

        return menuBar;
    }

    @Override
    public MenuBar getMenuBar() {
        return menuBar;
    }

    private void ImportXCCDFData() {
        FileChooser fc = new FileChooser();
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("XCCDF Files(*.xml)", "*.xml"));
        FileChooserUtils.applyMRUDirectory(fc, PrefSet.getPS().getSV_MRUDIR_RESULT());
        // Returns null when the dialog is cancelled, so nothing is imported and no preference is
        // changed.
        List<File> files = fc.showOpenMultipleDialog(sytaVan.getPrimaryStage());

        if (files != null) {
            // Only the first file's folder is stored. For example, picking /r/a.xml and /r/b.xml
            // stores /r.
            PrefSet.getPS().setSV_MRUDIR_RESULT(FileChooserUtils.getCanonicalFile(files.get(0)).getParent());
            for (File file : files) {
                // Each file is canonicalized and imported one at a time, in the order the dialog
                // returned them.
                ChecklistDriverParent.ImportXCCDFResults(FileChooserUtils.getCanonicalFile(file));
            }
        }
    }

    /**
     * The user picks a .ckl target, its folder is remembered, and then the driver writes the
     * checklist there. The chosen file is returned so callers can adopt it as the current save
     * file.
     */
    private File exportToSaveFormat() throws NoFileSelected, IOException, XMLStreamException {
        FileChooser fc = new FileChooser();
        FileChooserUtils.applyMRUDirectory(fc, currentFileDirectory);
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("Checklist files(*.ckl)", "*.ckl"));
        File file = exportFileSelector(fc);
        // Runs before the write, so the folder is remembered even if saving then fails.
        setCurrentFileDirectory(FileChooserUtils.getCanonicalFile(file.getParentFile()).toString());
        ChecklistDriverParent.saveToCklFile(file);
        return file;
    }

    private void exportToCSVFormat() throws IOException, NoFileSelected {
        // Every known field starts selected; the copy lets the dialog mark choices without
        // altering CSV_Writer.checklistFields.
        HashSet<String> exportChoices = new HashSet<>(CSV_Writer.checklistFields);
        ListSelectionDialog lsDialog = new ListSelectionDialog(CSV_Writer.checklistFields, exportChoices);
        lsDialog.setTitle("Select fields to export");
        // The dialog requires at least one field to be checked, so the export is never empty of
        // columns.
        lsDialog.setMinimumSelectionCount(1);
        Optional<List<String>> selections = lsDialog.showAndWait();

        // An empty Optional means the field dialog was cancelled, and the method ends without
        // opening a file chooser.
        if (selections.isPresent()) {
            FileChooser fc = new FileChooser();
            FileChooserUtils.applyMRUDirectory(fc, PrefSet.getPS().getSV_MRUDIR_EXPORT());
            fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("csv files(*.csv)", "*.csv"));
            File file = exportFileSelector(fc);
            PrefSet.getPS().setSV_MRUDIR_EXPORT(FileChooserUtils.getCanonicalFile(file.getParentFile()).toString());
            String filePath = file.getAbsolutePath();
            // The selection is copied into a HashSet, so the order in which fields were picked is
            // not passed to the writer.
            CSV_Writer.exportCheckList(ChecklistDriverParent.getCurrentSTIGs(), ChecklistDriverParent, filePath, new HashSet<>(selections.get()));
        }
    }

    private void exportToCMRSFormat() throws NoFileSelected, XMLStreamException, IOException {
        FileChooser fc = new FileChooser();
        FileChooserUtils.applyMRUDirectory(fc, PrefSet.getPS().getSV_MRUDIR_EXPORT());
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("CMRS XML(*.xml)", "*.xml"));
        File file = exportFileSelector(fc);
        // Writes before updating the export MRU preference, so a failed write leaves that
        // preference unchanged.
        CMRS_Writer.getCMRS_Writer().writeCMRS(file, ChecklistDriverParent.getChecklist());
        PrefSet.getPS().setSV_MRUDIR_EXPORT(FileChooserUtils.getCanonicalFile(file.getParentFile()).toString());
    }

    /**
     * Chooses the .ckl file whose data will be merged and hands it to CklCmp; NoFileSelected
     * propagates to the handler on cancel.
     */
    private void ChecklistCompareSelection() throws NoFileSelected {
        FileChooser fc = new FileChooser();
        FileChooserUtils.applyMRUDirectory(fc, currentFileDirectory);
        fc.getExtensionFilters().add(new FileChooser.ExtensionFilter("STIG VIEWER CHECKLIST(*.ckl)", "*.ckl"));
        File file = importFileSelector(fc);
        CklCmp.setFile(file);
        // The file is already canonical, so this stores the same folder importFileSelector just
        // set.
        setCurrentFileDirectory(file.getParent());
    }

    private File importFileSelector(FileChooser fc) throws NoFileSelected {
        FileChooserUtils.applyMRUDirectory(fc, currentFileDirectory);
        // Opens the dialog as a single-file picker owned by the primary stage.
        File file = FileChooserUtils.getCanonicalFile(fc.showOpenDialog(sytaVan.getPrimaryStage()));
        if (file == null) {
            throw new NoFileSelected("No file selected in FileChooser before \"Cancel\" or \"X\" selected, file list set as null");
        } else {
            // Updates both the field and the checklist MRU preference with the canonical parent
            // folder.
            setCurrentFileDirectory(FileChooserUtils.getCanonicalFile(file.getParentFile()).toString());
        }
        return file;
    }

    private File exportFileSelector(FileChooser fc) throws NoFileSelected {
        // Returns null when the user cancels or closes the dialog.
        File file = fc.showSaveDialog(sytaVan.getPrimaryStage());
        if (file == null) {
            throw new NoFileSelected("No file selected in FileChooser before \"Cancel\" or \"X\" selected, file list set as null");
        }
        // Returns the canonical form, so later getParentFile calls yield a resolved directory.
        return FileChooserUtils.getCanonicalFile(file);
    }

    /**
     * Keeps the in-memory directory and the persisted preference in step, so the next chooser, in
     * this tab or a new one, opens there.
     */
    private void setCurrentFileDirectory(String s) {
        currentFileDirectory = s;
        PrefSet.getPS().setSV_MRUDIR_CHECKLIST(s);
    }

    public void triggerSave(){
        // Fires the Save item as if it were clicked, so it takes the same prompt or overwrite path
        // and shows the same dialogs.
        FileSaveChecklist.fire();
    }
}
