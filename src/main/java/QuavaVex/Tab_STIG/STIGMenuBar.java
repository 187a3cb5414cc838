package QuavaVex.Tab_STIG;

import File_Operations.File_Objects.STIG;
import File_Operations.File_Writers.PreferencesWriter;
import File_Operations.Legacy.Export_Functions.CSV_Writer;
import File_Operations.Legacy.Export_Functions.HTML_Exporter;
import File_Operations.Legacy.Export_Functions.RTF_Exporter;

import QuavaVex.Tab_Checklist.ChecklistControllerSetup;

import BeldeDor.ListSelectionDialog;

import TalleZo.CustomExceptions.NoFileSelected;
import TalleZo.CustomExceptions.NotSTIGException;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.GlobalSettings.Preferences_Window.PreferencesWindow;
import TalleZo.Static_Methods.ErrorHandlers;

import java.io.File;
import java.io.IOException;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.control.Alert;
import javafx.scene.control.ButtonType;
import javafx.scene.control.Menu;
import javafx.scene.control.MenuBar;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.layout.Region;
import javafx.stage.FileChooser;

import javax.xml.stream.XMLStreamException;

import shared.gui.FileChooserUtils;
import shared.gui.FileErrorDialog;

import sytavan.CommonMenuBar;
import sytavan.SytaVan;

/**
 * Builds the STIG explorer's menu bar and handles its actions. The menu bar, viewer, driver and
 * save-point item are static fields, so every static helper below uses whichever instance was
 * constructed last.
 */
public class STIGMenuBar implements CommonMenuBar {

    private static MenuBar STIGBar;     //The menu bar for the STIG explorer.
    private static SytaVan sytavan;
    private static STIGDriver STIGDriverparent;
    private static MenuItem OptionsDeleteSavepoint;
    private MenuItem OptionsSettings;
    ArrayList<ChecklistControllerSetup> CentralChecklistControllers;

    /**
     * Constructor
     * @param sytavan parent object
     * @param STIGDriverparent parent object
     */
    public STIGMenuBar(SytaVan sytavan, STIGDriver STIGDriverparent)
    {
        // The menu is built before sytavan and STIGDriverparent are assigned. This works only
        // because the handlers read those fields when an item is fired, not while the menu is
        // being built.
        STIGBar = createMenuBar();
        this.sytavan = sytavan;
        this.STIGDriverparent = STIGDriverparent;
        CentralChecklistControllers = new ArrayList<ChecklistControllerSetup>();
        this.avoidMnemonicConflicts();
    }


    /**
     * Create the menu bar
     * @return MenuBar
     */
    private MenuBar createMenuBar()
    {

        /*"File" menu related code*/
        //Creates the "Import STIG" menu button and sets initial settings
        MenuItem FileImportSTIG = new MenuItem("I_mport STIG...");
        FileImportSTIG.setOnAction(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent t)
            {
                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer STIG Import option selected");

                // Cancelling the chooser is logged at CONFIG and is not treated as an error. A
                // NotSTIGException is only logged, with no dialog.
                try {
                    SelectSTIGFilesToLoad();
                } catch (NoFileSelected nofsex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.CONFIG,
                            "'Cancel' or 'X' Selected in FileChooser");
                } catch (NotSTIGException cex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.SEVERE,
                            "SEVERE: SM: STIG importing threw a data processing exception");
                }
            }
        });

        //Creates the "Exit" menu button and sets initial settings
        MenuItem FileExit = new MenuItem("E_xit");
        FileExit.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer Exit option selected");

                // Exit goes through the viewer's close rather than ending the application
                // directly.
                sytavan.close();

            }
        });

        //Creates main file menu, which contains all of the above menu items
        Menu FileMenu = new Menu("_File");
        FileMenu.getItems().addAll(
                FileImportSTIG, new SeparatorMenuItem(), FileExit);


        /*"Export" menu related code*/
        Menu ExportMenu = new Menu("_Export");
        MenuItem ExportHTML = new MenuItem("_Webpage (.html)...");
        ExportHTML.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer HTML Export option selected");

                try {
                    exportToHTML();

                } catch (NoFileSelected nofsex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.CONFIG,
                            "'Cancel' or 'X' Selected in FileChooser");
                } catch (Exception ex) {
                    new FileErrorDialog("Export STIG (HTML)","Failed to export STIG in HTML format")
                            .showMessage(ex);
                }

            }
        });
        MenuItem ExportRTF = new MenuItem("_Document (.rtf)...");
        ExportRTF.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer .rtf Export option selected");

                try {

                    exportToRTF();

                } catch (NoFileSelected nofsex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.CONFIG,
                            "'Cancel' or 'X' Selected in FileChooser");
                } catch (Exception ex) {
                    new FileErrorDialog("Export STIG (RTF)", "Failed to export STIG in RTF format")
                            .showMessage(ex);
                }

            }
        });
        MenuItem ExportCSV = new MenuItem("_Spreadsheet (.csv)...");
        ExportCSV.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer .csv Export option selected");

                try {

                    exportToCSV();
                } catch (NoFileSelected nofsex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.CONFIG,
                            "'Cancel' or 'X' Selected in FileChooser");
                } catch (Exception ex) {
                    new FileErrorDialog("STIG Export (CSV)", "Failed to export STIG in CSV format").showMessage(ex);
                }

            }
        });
        ExportMenu.getItems().addAll(ExportHTML, ExportRTF, ExportCSV);


        /*"Checklist" menu related code*/
        Menu ChecklistMenu = new Menu("_Checklist");
        MenuItem ChecklistOpenFile = new MenuItem("_Open Checklist from File...");
        ChecklistOpenFile.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer Open Checklist from File option selected");
                try {
                    selectChecklistFilesToLoad();
                } catch (NoFileSelected nofsex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.CONFIG,
                            "'Cancel' or 'X' Selected in FileChooser");
                }
            }

        });

        MenuItem ChecklistOpenCheckedSTIGTree = new MenuItem("Create Checklist - Check _Marked STIG(s)");
            ChecklistOpenCheckedSTIGTree.setOnAction(new EventHandler<ActionEvent>() {
                public void handle(ActionEvent t) {

                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                            "INFO: SM: STIG Explorer Create Checklist from Checked List option selected");

                    // Both null and empty are treated as "no STIG selected".
                    if(STIGDriverparent.getCurrentSTIGs() != null && STIGDriverparent.getCurrentSTIGs().size() > 0) {
                        try {
                            ArrayList<STIG> tempSet = new ArrayList<STIG>();
                            for(STIG stig : STIGDriverparent.getCurrentSTIGs()) {
                                // The checklist is built from DeepCopy results, not from the STIG
                                // objects the explorer holds.
                                tempSet.add(stig.DeepCopy());
                            }
                            ChecklistControllerSetup checklistSetup = new ChecklistControllerSetup(tempSet);
                            // Every checklist controller opened from this menu is kept in this
                            // list. This class only ever adds to it.
                            CentralChecklistControllers.add(checklistSetup);
                        }
                        catch (Exception ex) {
                            Logger.getLogger(STIGMenuBar.class.getName()).log(Level.SEVERE,
                                    "SEVERE: SM: An exception occurred while attempting to open a Checklist from checked STIGs", ex);
                            new FileErrorDialog("Create Checklist", "Failed to create checklist").showMessage(ex);
                        }
                    }
                    else {
                        ErrorHandlers.noStigSelected();
                    }
                }
            });

        MenuItem ChecklistOpenResultsSTIGTree = new MenuItem("Create Checklist - Current Filter _Results");
        ChecklistOpenResultsSTIGTree.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer Create Checklist from Current Filter Results option selected");

                if(STIGDriverparent.getCurrentSTIGs() != null && STIGDriverparent.getCurrentSTIGs().size() != 0) {
                    // This check runs before any copying, so an empty filter result shows a
                    // message and creates no checklist.
                    if(STIGDriverparent.getVisibleVulnList().size() == 0) {
                        ErrorHandlers.noVulnsSelected();
                        return;
                    }
                    try {
                        ArrayList<STIG> tempSet = new ArrayList<STIG>();
                        for(STIG stig : STIGDriverparent.getCurrentSTIGs()) {
                            // Only STIGs that share at least one vulnerability with the current
                            // filter results go into the checklist. For example, with two STIGs
                            // loaded and a filter that shows vulns from only one of them, the
                            // checklist gets one STIG.
                            if(!Collections.disjoint(STIGDriverparent.getVisibleVulnList(), stig.getVulnList())) {
                                // Each copy is given its own HashSet of the visible vulns, built
                                // fresh on every loop pass.
                                tempSet.add(stig.DeepCopy(new HashSet<>(STIGDriverparent.getVisibleVulnList())));
                            }
                        }

                        ChecklistControllerSetup checklistSetup = new ChecklistControllerSetup(tempSet);
                        CentralChecklistControllers.add(checklistSetup);
                    }
                    catch (Exception ex) {
                        Logger.getLogger(STIGMenuBar.class.getName()).log(Level.SEVERE,
                                "SEVERE: SM: An exception occurred while attempting to open a Checklist from current filter results", ex);
                        new FileErrorDialog("Create Checklist", "Failed to create checklist").showMessage(ex);
                    }
                }
                else {
                    ErrorHandlers.noStigSelected();
                }
            }
        });
        ChecklistMenu.getItems().addAll(ChecklistOpenFile, ChecklistOpenCheckedSTIGTree, ChecklistOpenResultsSTIGTree);


        /*"Options" menu related code*/
        Menu OptionsMenu = new Menu("_Options");
        OptionsDeleteSavepoint = new MenuItem("_Delete Local Data Cache...");
        OptionsDeleteSavepoint.setOnAction(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent t) 
            {
               //open dialog first to ensure this is what they want to do
               Alert deleteWarning = new Alert(Alert.AlertType.WARNING);

                deleteWarning.setTitle("Warning");
                deleteWarning.setHeaderText("Delete Local Data Cache");
                deleteWarning.setContentText("The currently loaded STIGs will not be available after the application is restarted.");
                deleteWarning.getButtonTypes().setAll(ButtonType.OK, ButtonType.CANCEL);
                // Setting the minimum height to USE_PREF_SIZE lets
                // the pane grow to fit the content text instead of cutting it off.
                deleteWarning.getDialogPane().setMinHeight(Region.USE_PREF_SIZE);
               
               // Because the dialog has a CANCEL button, closing it with the window's X also
               // returns CANCEL, so get() always has a value. Nothing is deleted or logged unless
               // OK was chosen.
               if (deleteWarning.showAndWait().get() == ButtonType.OK)
               {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer Local Data Cache Deletion option selected");

                    // CreateSavePoint runs right after the deletion, so the viewer still has a
                    // save point for the rest of the session.
                    sytavan.getSavePoint().DeleteSavePoint();
                    sytavan.getSavePoint().CreateSavePoint();
                    PreferencesWriter.getPreferencesWriter();
                }
            }
        });
        OptionsSettings = new MenuItem("_Preferences");
        OptionsSettings.setOnAction(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent t)
            {
                PreferencesWindow.getPreferencesWindow().Open();
            }
        });
        OptionsMenu.getItems().add(OptionsDeleteSavepoint);
        OptionsMenu.getItems().add(OptionsSettings);

        /*"Help" menu related code*/
        MenuItem HelpAbout = new MenuItem("_About");
        HelpAbout.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {
                new SytaVanGUIAboutBox();
            }
        });
        MenuItem HelpReadme = new MenuItem("View _Readme");
        HelpReadme.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {
                try {

                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                            "INFO: SM: STIG Explorer open Readme option selected");

                    new SytaVanGUIReadMe();
                } catch (URISyntaxException ex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.SEVERE,
                            "SEVERE: SM: Opening the readme caused an exception");
                } catch (IOException ex) {
                    Logger.getLogger(STIGMenuBar.class.getName()).log(Level.SEVERE,
                            "SEVERE: SM: Opening the readme caused an IO exception to occur");
                }
            }
        });
        MenuItem HelpChangeLog = new MenuItem("View Change _Log");
        HelpChangeLog.setOnAction(new EventHandler<ActionEvent>() {
            public void handle(ActionEvent t) {

                Logger.getLogger(STIGMenuBar.class.getName()).log(Level.INFO,
                        "INFO: SM: STIG Explorer open Change Log option selected");

                new SytaVanGUIChangeLog();

            }
        });

        Menu HelpMenu = new Menu("_Help");
        HelpMenu.getItems().add(HelpReadme);
        HelpMenu.getItems().add(HelpChangeLog);
        HelpMenu.getItems().add(new SeparatorMenuItem());
        HelpMenu.getItems().add(HelpAbout);

        //Creates main menu bar, which contains all other menus
        MenuBar topMenu = new MenuBar();
        topMenu.getMenus().add(FileMenu);
        topMenu.getMenus().add(ExportMenu);
        topMenu.getMenus().add(ChecklistMenu);
        topMenu.getMenus().add(OptionsMenu);
        topMenu.getMenus().add(HelpMenu);

        return topMenu;
    }

    /**
     * getter
     * @return STIGBar
     */
    public MenuBar getMenuBar() {
        // This returns the static bar, which belongs to the most recently constructed instance.
        return STIGBar;
    }


    /**
     * Open a filechooser to select a Checklist xml file (*.ckl file) to load
     * @throws NoFileSelected
     */
    private void selectChecklistFilesToLoad() throws NoFileSelected {

        //make sure we open up to last used directory
        FileChooser chooser = new FileChooser();
        // The chooser opens in the last directory used for checklists. This preference is kept
        // separate from the STIG and export directories.
        FileChooserUtils.applyMRUDirectory(chooser,
            PrefSet.getPS().getSV_MRUDIR_CHECKLIST());

        //add filters to show .ckl only
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("Checklist files(*.ckl)", "*.ckl"));

        //create a list of files from directory
        List<File> path = loadDirectorySelector(chooser);
        
        //save off the last location a file was saved to
        PrefSet.getPS().setSV_MRUDIR_CHECKLIST(FileChooserUtils.getCanonicalFile(path.get(0).getParentFile()).toString());

        //load the checklist
        LoadChecklistFiles(path);
    }

    /**
     * Load the specified checklist files (*.ckl file)
     * @param path the list of files to load
     */
    public void LoadChecklistFiles(List<File> path)
    {
        // Each file is loaded on its own. A failure is logged and shown in a dialog, and the loop
        // goes on with the remaining files.
        Iterator<File> iter = path.iterator();
        while(iter.hasNext())
        {
            try 
            {
                File temp = iter.next();
                ChecklistControllerSetup checklistSetup = new ChecklistControllerSetup(temp);
                CentralChecklistControllers.add(checklistSetup);
            }
            catch(Exception ex)
            {
                Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "Open Checklist: "+ex.getMessage(), ex);
                new FileErrorDialog("Open Checklist","Failed to load checklist").showMessage(ex);
            }
        }
    }


    /**
     * Load the specified STIG xml or zip file(*.xml or *.zip)
     * @throws NoFileSelected
     * @throws NotSTIGException
     */
    private static void SelectSTIGFilesToLoad() throws NoFileSelected, NotSTIGException
    {
       //make sure we open up to last used directory
        FileChooser chooser = new FileChooser();
        // The chooser opens in the last directory used for STIG imports.
        FileChooserUtils.applyMRUDirectory(chooser,
            PrefSet.getPS().getSV_MRUDIR_STIG());        
        
        //add filters to show .xml  and compressed zip archive.. only
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("STIG XML or zip files (*.xml), (*.zip)", "*.xml", "*.zip"));
        
        //create a list of files from directory
        List<File> path = loadDirectorySelector(chooser);
        
        //save off the last location a file was saved to
        PrefSet.getPS().setSV_MRUDIR_STIG(FileChooserUtils.getCanonicalFile(path.get(0).getParentFile()).toString());

        STIGDriverparent.LoadSTIGs(path);
    }

    /**
     * Export the current loaded STIGs to HTML format
     * @throws NoFileSelected
     * @throws IOException
     * @throws XMLStreamException
     */
    private static void exportToHTML() throws NoFileSelected, IOException, XMLStreamException
    {
        // With no STIGs loaded, a message is shown and no file dialog opens.
        if(STIGDriverparent.getCurrentSTIGs().isEmpty()) {
            ErrorHandlers.noStigSelectedExport();
            return;
        }
        //add filters to show .html  only
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("HTML files (*.html)", "*.html"));
        HTML_Exporter.export(exportFileSelector(chooser).getPath(), STIGDriverparent, 800);
    }


    /**
     * Export the current loaded STIGs to RTF format
     * @throws NoFileSelected
     * @throws IOException
     */
    private static void exportToRTF() throws NoFileSelected, IOException
    {
        // With no STIGs loaded, a message is shown and no file dialog opens.
        if(STIGDriverparent.getCurrentSTIGs().isEmpty())
        {
            ErrorHandlers.noStigSelectedExport();
            return;
        }

        //add filter to show RTF (.rtf) only
        FileChooser chooser = new FileChooser();
        chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("rtf files (*.rtf)", "*.rtf"));
        RTF_Exporter.export(exportFileSelector(chooser).getAbsolutePath(), STIGDriverparent);
    }

    /**
     * Export the current loaded STIGs to CSV format
     * @throws NoFileSelected
     * @throws IOException
     */
    private static void exportToCSV() throws NoFileSelected, IOException 
    {
        // With no STIGs loaded, a message is shown and no dialogs open.
        if(STIGDriverparent.getCurrentSTIGs().isEmpty()) {
            ErrorHandlers.noStigSelectedExport();
            return;
        }

        //first show list of fields to export
        Set<String> selectedFields = new HashSet<>(CSV_Writer.stigFields);
        ListSelectionDialog fieldSelector = new ListSelectionDialog(CSV_Writer.stigFields, selectedFields);
        fieldSelector.setTitle("Select fields to export");
        fieldSelector.setMinimumSelectionCount(1);
        Optional<? extends Collection<String>> fields = fieldSelector.showAndWait();

        // Cancelling the field dialog leaves fields empty. In that case nothing is exported and no
        // NoFileSelected is thrown.
        if (fields.isPresent()) {
            //then show save file dialog
            FileChooser chooser = new FileChooser();
            chooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CSV files(*.csv)", "*.csv"));
            // The chosen fields are copied into a new HashSet before being handed to the writer.
            CSV_Writer.export(exportFileSelector(chooser).getAbsolutePath(),
                STIGDriverparent, new HashSet<>(fields.get()));
        }
    }


    /**
     * Select multiple files from a directory
     * @param chooser
     * @return List of files in a directory
     * @throws NoFileSelected
     */
    private static List<File> loadDirectorySelector(FileChooser chooser) throws NoFileSelected
    {       
       
       
        //files will be set as null if cancel is hit or 'X' is clicked
        List<File> files = chooser.showOpenMultipleDialog(sytavan.getPrimaryStage());
        // The chooser returns null when Cancel or X is used. Callers rely on this throw, so the
        // list they get back is never null.
        if (files == null)
        {
            throw new NoFileSelected("No file selected in FileChooser before \"Cancel\" or \"X\" selected, file list set as null");
        }
        //ensure that we have resolved path so we can remember it
        List<File> canonicalFiles = new ArrayList<File>();
        for(File file : files)
        {

            canonicalFiles.add(FileChooserUtils.getCanonicalFile(file));
        }
        return files;
    }
    
   

    /**
     * Select a single file from a directory
     * @param chooser
     * @return selected file
     * @throws NoFileSelected
     */
    private static File exportFileSelector(FileChooser chooser) throws NoFileSelected
    {
        
        //make sure we open up to last used directory
        FileChooserUtils.applyMRUDirectory(chooser, 
            PrefSet.getPS().getSV_MRUDIR_EXPORT());
        
        //file will be set as null if cancel is hit or 'x' clicked
        File file = chooser.showSaveDialog(sytavan.getPrimaryStage());
        // A null result means the save dialog was cancelled. The throw keeps the exporters from
        // receiving a null file.
        if(file == null)
        {
            throw new NoFileSelected("No file selected in FileChooser before \"Cancel\" or \"X\" selected, file list set as null");
        }

        //save off the last location a file was saved to
        PrefSet.getPS().setSV_MRUDIR_EXPORT(
            FileChooserUtils.getCanonicalFile(file.getParentFile()).toString());
        return file;
    }
    

}
