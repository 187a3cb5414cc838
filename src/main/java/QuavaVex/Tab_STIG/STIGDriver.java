package QuavaVex.Tab_STIG;

import File_Operations.File_Objects.Classification;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.XCCDF_Read;

import QuavaVex.interfaces.GuiDriver;

import BeldeDor.Filter.Concrete.ProfileFilter;
import BeldeDor.Filter.Controllers.FilterSetup;
import BeldeDor.Filter.Parents.FilterEvent;

import TalleZo.CustomExceptions.NotSTIGException;
import TalleZo.GlobalSettings.Util;
import TalleZo.Static_Methods.ErrorHandlers;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;
import java.util.stream.Collectors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javafx.scene.control.Alert;
import javafx.scene.control.MenuBar;
import javafx.scene.control.Tab;
import javafx.scene.layout.Pane;
import javafx.scene.layout.Region;

import sytavan.SytaVan;
import sytavan.SavePoint;
import sytavan.TabDriver;

public final class STIGDriver extends TabDriver implements GuiDriver{

    /**
     * These static fields are set by each constructor or setter, so the last STIGDriver created is
     * the one they refer to.
     */
    private static STIGMenuBar MenuController;
    private static STIGViewTab STIGTabView;
    private static SytaVan SytaVan;
    public static String[] xmlWarningSuppressionFileList = new String[]{"DOD_EP_V3.xml"}; //Files left out of the import error report
    private Pane myPane;
    private ArrayList<STIG> mySTIGs;
    private ArrayList<STIG> SelectedSTIGs;
    private ArrayList<Vuln> CurrentVisibleVulnsList;
    private ArrayList<Vuln> CurrentMasterVulnsList;
    private ArrayList<String> notImportedFiles;
    private static SavePoint mySP;
    XCCDF_Read XCCDF_Reader = XCCDF_Read.getXCCDFReader();

    //Filter items
    List<FilterEvent> Filters;
    ArrayList<ArrayList<String>> FilterOrder;
    GuiDriver.FilterMode filterMode;

    public STIGDriver(SytaVan Main) throws FileNotFoundException {
        super();
        this.mySTIGs = new ArrayList();

        //Variables that handle which STIGs (and vuln selections) are being displayed
        this.CurrentVisibleVulnsList = new ArrayList(); 
        this.CurrentMasterVulnsList = new ArrayList();

        this.CurrentSelectedVuln = new Vuln();

        //Filter Items
        this.Filters = new FilterSetup().getFilters(); //get method order for all filters here
        this.filterMode = GuiDriver.FilterMode.ALL;
        this.SytaVan = Main;
        this.MenuController = new STIGMenuBar(this.SytaVan, this);
        this.myPane = null;
        Logger.getLogger(STIGDriver.class.getName()).log(Level.INFO, "INFO: SB: STIG Explorer Tab backend setup");
    }

    public void loadSTIGsFromCache() {
        this.mySP = this.SytaVan.getSavePoint();
        File temp = this.mySP.GetSTIGFolder();
        // A missing cache folder or an empty one loads nothing and shows no report.
        if (temp.exists() && temp.isDirectory()) {
            File[] children = temp.listFiles();
            if (children.length > 0) {
                this.notImportedFiles = new ArrayList<>();
                for (File child : children) {
                    try {
                        this.LoadSTIGFromXML(child);
                    } catch (NotSTIGException eN) {
                        Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: Exception occurred while handling XCCDF XML import");
                    }
                }
                if (!this.notImportedFiles.isEmpty()) {
                    ErrorHandlers.importError(this.SytaVan.getPrimaryStage().getScene().getWindow(), this.notImportedFiles);
                }
            }
        }
    }

    @Override
    public MenuBar getMenuBar() {
        return this.MenuController.getMenuBar();
    }

    public STIGMenuBar getMenuController(){return this.MenuController;}
    
    @Override
    public Tab getTab() {
        return STIGTabView.getTab();
    }

    @Override
    public void setMainPane(Pane thePane) {
        this.myPane = thePane;
    }

    @Override
    public Pane getMainPane() {
        return this.myPane;
    }

    /**
     * notImportedFiles must already be created by LoadSTIGs or loadSTIGsFromCache, or a rejected
     * file fails here. A file is accepted only with a non-empty title and at least one vuln.
     */
    public void LoadSTIGFromXML(File input) throws NotSTIGException {
        STIG importStig = new STIG();
        // The reader is a shared instance, and getImportStig returns the result of this latest
        // open.
        XCCDF_Reader.openBenchmarkFile(input);
        importStig = this.XCCDF_Reader.getImportStig();
        if (!importStig.getSTIG_Title().equals("") && importStig.getVulnList().size() >= 1) {
            try (FileInputStream inStream = new FileInputStream(input)) {
                // The raw file is copied into the save area only when a config folder exists. Copy
                // errors are logged and do not stop the import.
                if(this.SytaVan.getSavePoint().HasConfigFolder())
                    this.SytaVan.getSavePoint().WriteSTIGToSave(inStream, input.getName());
            } catch (Exception eio) {
                Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: Exception occurred while handling XCCDF XML import");
            }
            try {
                Classification imp;
                // The prefix check ignores case, so "u_x.xml" gives UNCLASSIFIED. Any unknown
                // prefix defaults to CUI.
                if (input.getName().toUpperCase().startsWith("CUI_")) {
                    imp = Classification.CUI;
                } else if (input.getName().toUpperCase().startsWith("FOUO_")) {
                    imp = Classification.FOUO;
                } else if (input.getName().toUpperCase().startsWith("U_")) {
                    imp = Classification.UNCLASSIFIED;
                } else {
                    imp = Classification.CUI;
                }
                importStig.setClass(imp);
                mySTIGs.add(importStig);
                // STIGTabView must be set through setSTIGViewTab first. Otherwise the catch below
                // drops the STIG after it was already added.
                STIGTabView.updateSTIGTabGUI();
            } catch (Exception eg) {
                Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: Exception occurred during STIG Import procedure, STIG not added to list");
            }
        } else {
            Logger.getLogger(STIGDriver.class.getName()).log(Level.INFO, "INFO: SB: Selected .xml file not applicable");
            this.notImportedFiles.add(input.getName());
            throw new NotSTIGException("No Title Information or Vulnerabilities Found in the Selected File");
        }
    }

    public void LoadSTIGs(List<File> input) {
        // 0 means still prompting per duplicate.
        int overwriteAll = 0;
        this.notImportedFiles = new ArrayList<>();
        ArrayList<File> STIGfiles = new ArrayList<>();
        for (File f : input) {
            if (f.getPath().toLowerCase().endsWith(".xml")) {
                STIGfiles.add(f);
            } else if (f.getPath().toLowerCase().endsWith(".zip")) {
                for (File zipXML : this.extractXML(f)) {
                    STIGfiles.add(zipXML);
                }
            } else {
                Alert alert = new Alert(Alert.AlertType.WARNING);
                alert.setTitle("Warning");
                alert.setHeaderText("Unrecognized File Extension");
                alert.setContentText("The file extension for the selected file was not recognized (e.g., xml or zip).  The file has not been loaded.\n\n"
                        + "Selected File: " + f.getPath());
                alert.getDialogPane().setMinHeight(Region.USE_PREF_SIZE); //This allows vertical expansion of the alert dialog to fit the text box
                alert.showAndWait();
            }

        }
        files:
        for (File fil : STIGfiles) {
            {
                // This iterates over a copy because RemoveSTIGs deletes from mySTIGs while this
                // loop is still walking it.
                for (STIG stig : new ArrayList<>(this.mySTIGs)) {
                    if (stig.getSTIG_FileName().equals(fil.getName())) {
                        // A value of 2 means the user was not asked. Once overwriteAll is 1, every
                        // later duplicate name is replaced without a prompt.
                        int overwrite = 2;
                        if (overwriteAll == 0) {
                            overwrite = ErrorHandlers.STIGOverwrite(fil.getName());
                            // A reply of 0 sets overwriteAll, which applies the replace choice to all
                            // remaining duplicates in this batch. A reply of 1 replaces only this
                            // STIG. Any other reply keeps the loaded STIG and skips this file.
                            if (overwrite == 0) {
                                overwriteAll = 1;
                            }
                        }
                        if (overwrite == 1 || overwriteAll != 0) {
                            ArrayList temp = new ArrayList();
                            temp.add(stig);
                            this.RemoveSTIGs(temp);
                        } else {
                            continue files;
                        }
                    }
                }
                try {
                    LoadSTIGFromXML(fil);
                } catch (NotSTIGException eN) {
                    Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: Exception occurred during STIG Import procedure, STIG not added to list");
                }
            }
        }
        // Names in xmlWarningSuppressionFileList are dropped before the report, matched exactly
        // and case-sensitively. The cache load does not apply this list.
        this.notImportedFiles.removeAll(Arrays.asList(this.xmlWarningSuppressionFileList));
        if (!this.notImportedFiles.isEmpty()) {
            ErrorHandlers.importError(this.STIGTabView.getPrimaryStage().getScene().getWindow(), this.notImportedFiles);
        }
        // Extracted XML and nested zips live in the temp folder, so it is cleared only after every
        // file has been loaded.
        Util.RecursiveDelete(this.SytaVan.getSavePoint().getTempFolder());   //Remove temporary files
    }

    private List<File> extractXML(File zipFile) {
        List<File> results = new ArrayList<>();
        File xmlFile = null;
        ZipFile zip;
        try {
            zip = new ZipFile(zipFile);
        } catch (IOException ioe) {
            String filename = zipFile.getName();
            Logger.getLogger(STIGDriver.class.getName()).log(Level.SEVERE, "SEVERE: SB: IO Exception occurred during ZIP open: " + filename);
            ErrorHandlers.generalZipImportError(filename);
            return results;
        }
        Enumeration<? extends ZipEntry> entries = zip.entries();
        while (entries.hasMoreElements()) {
            ZipEntry entry = entries.nextElement();
            // getSize() is -1 when the size is unknown, so such entries are treated as non-empty
            // and extracted.
            if (entry.getSize() == 0 && !entry.isDirectory()) {
                String filename = entry.getName();
                Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: file is empty: " + filename);
                if (filename.toLowerCase().endsWith(".zip")) {
                    //If a zip file contained within a zip file is empty,
                    //also warn the user about it.  XMLs are skipped in the
                    //first-level function, so that is excluded.
                    ErrorHandlers.emptyZipImportError(filename);
                }
            } else {
                // A nested zip is extracted to the temp folder and then searched recursively, so
                // XML at any depth is collected.
                if (entry.getName().toLowerCase().endsWith(".zip")) {
                    //If it finds any zip, it will extract the zip.  It will
                    //then extract the xml from that zip file.  It will then
                    //delete the zip file
                    xmlFile = extract(zip, entry);  //extract the nested zip file
                    if (xmlFile == null) continue;
                    xmlFile.deleteOnExit();         //Temp files
                    results.addAll(extractXML(xmlFile));    //Recursively add XML from zip file

                } else if (entry.getName().toLowerCase().endsWith(".xml")) {
                    //If it finds an xml, simply extract the xml and add it to
                    //results
                    xmlFile = extract(zip, entry);
                    if (xmlFile == null) continue;
                    results.add(xmlFile);
                    xmlFile.deleteOnExit();
                }
            }

        }
        try {
            zip.close();
        } catch (IOException ioe) {
            Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: IO Exception occurred during ZIP close: " + zipFile.getName());
        }
        return results;
    }

    private File extract(ZipFile zipFile, ZipEntry zipEntry) {
        File Zip_Extraction = null;
        try {
            String fileName;
            // The pattern is the character class [\\/], so both separators split the name. Only
            // the last segment is kept: "a/b\c.xml" becomes "c.xml" in the temp folder.
            String[] dirData = zipEntry.getName().split("[\\\\\\/]");     //split either / or \
            fileName = this.SytaVan.getSavePoint().getTempFolder() + Util.GetSlash() + dirData[dirData.length - 1];
            if (!this.SytaVan.getSavePoint().getTempFolder().exists()) {
                this.SytaVan.getSavePoint().getTempFolder().mkdir();
            }
            Zip_Extraction = new File(fileName);
            // Without copy options, Files.copy fails if the target already exists, so two entries
            // with the same last segment cannot both be extracted. On any IOException the error is
            // logged and null is returned, so the entry is skipped.
            Files.copy(zipFile.getInputStream(zipEntry), Zip_Extraction.toPath());
        } catch (IOException eio) {
            Logger.getLogger(STIGDriver.class.getName()).log(Level.SEVERE, "SEVERE: SB: IO Exception occurred during ZIP unpack");
            Zip_Extraction = null;
        }
        return Zip_Extraction;
    }

    /**
     * STIGs are matched by UUID. For each match, cached files named like its file name are
     * deleted, then the STIG is removed through the iterator. Any exception stops the remaining
     * removals.
     */
    public void RemoveSTIGs(ArrayList<STIG> input) {
        Iterator<STIG> STIGi = this.mySTIGs.iterator();
        Set<UUID> uuidIn = input.stream().map(s -> {
            return s.getSTIG_UUID();
        }).collect(Collectors.toSet());
        try {
            while (STIGi.hasNext()) {
                STIG temp = STIGi.next();
                if (uuidIn.contains(temp.getSTIG_UUID())) {
                    File remove = this.SytaVan.getSavePoint().GetSTIGFolder();
                    //If it exists, it will remove all said STIG files
                    if (remove.exists()) {
                        for (File rem : remove.listFiles()) {
                            try {
                                if (rem.getName().equals(temp.getSTIG_FileName()))
                                    rem.delete();
                            } catch (Exception ast) {
                                Logger.getLogger(STIGDriver.class.getName()).log(Level.WARNING, "WARNING: SB: Failed to remove files in data cache");
                            }
                        }
                    }
                    STIGi.remove();
                }
            }
        } catch (Exception e) {
            Logger.getLogger(SytaVan.class.getName()).log(Level.SEVERE, "SEVERE: SB: Failed to remove selected STIGs");
        }
    }

    /**
     * Visible and master get separate lists with the same vulns, so filters can narrow the visible
     * list while the master stays whole.
     */
    public void UpdateCurrentSTIGList(ArrayList<STIG> inputs){
        ArrayList<Vuln> Visibles = new ArrayList<>();
        ArrayList<Vuln> Masters = new ArrayList<>();
        inputs.stream().forEach((s) -> {
            Visibles.addAll(s.getVulnList());
        });
        
        inputs.stream().forEach((s) -> {
            Masters.addAll(s.getVulnList());
        });
        // The inputs are copied, so later changes to the caller's list do not alter the selection.
        SelectedSTIGs = new ArrayList(inputs);
        CurrentVisibleVulnsList = Visibles;
        CurrentMasterVulnsList = Masters;
        filterRun();
    }
    
    public ArrayList<STIG> getSTIGs(){
        return this.mySTIGs;
    }
    
    @Override
    public ArrayList<Vuln> getMasterVulnList() {
        return this.CurrentMasterVulnsList;
    }

    public Classification getMasterClassification() {
        // The result starts at UNCLASSIFIED, so an empty master list yields UNCLASSIFIED.
        Classification myClass = Classification.UNCLASSIFIED;
        for (Vuln temp : this.getMasterVulnList()) {
            myClass = Classification.getHighestOf(myClass, temp.getClassification());
        }
        return myClass;
    }

    @Override
    public ArrayList<Vuln> getVisibleVulnList() {
        return this.CurrentVisibleVulnsList;
    }

    @Override
    public void setVisibleVulnList(ArrayList<Vuln> input) {
        // A null input leaves the previous visible list in place. Otherwise a copy is stored.
        if (input != null) {
            this.CurrentVisibleVulnsList = new ArrayList(input);
        }
    }

    @Override
    public List<FilterEvent> getFilters() {
        return this.Filters;
    }

    @Override
    public void filterRun() {
        // In ALL mode the filters chain. The first reads the master list and each later one reads
        // the previous result, so the order from FilterSetup matters. At least one filter is
        // required.
        if (this.filterMode == GuiDriver.FilterMode.ALL) {
            this.Filters.get(0).updateFilter(getMasterVulnList());
            setVisibleVulnList(this.Filters.get(0).reFilter());
            for (int filterIndex = 1; filterIndex < this.Filters.size(); filterIndex++) {
                this.Filters.get(filterIndex).updateFilter(getVisibleVulnList());
                setVisibleVulnList(this.Filters.get(filterIndex).reFilter());
            }
        } else if (this.filterMode == GuiDriver.FilterMode.ANY) {

            //Initialize some variables
            FilterEvent ProfileFilter = null;
            // The union removes duplicates and does not keep master order.
            Set<Vuln> filterResults = new HashSet<Vuln>();   //Stores the current position of the filter results.  This is necessary since all filters must be able to run on the results of EVERY other filter
            boolean anyFilterActive = false;

            //Run each filter on master list and add results to filterResults list
            for (int filterIndex = 0; filterIndex < this.Filters.size(); filterIndex++) {
                FilterEvent currentFilter = this.Filters.get(filterIndex);   //check if a filter is active
                if (currentFilter.isActive()) {
                    // Only the last active profile filter is kept. It is applied after the union,
                    // not joined into it.
                    if (currentFilter instanceof ProfileFilter) {
                        //If the active filter is a profile filter, apply it after doing the general filter
                        ProfileFilter = currentFilter;
                    } else {
                        anyFilterActive = true;
                        currentFilter.updateFilter(new ArrayList<>(getMasterVulnList())); //Data comes right off the master list, the application of all filters happens here
                        ArrayList<Vuln> resultSet = currentFilter.reFilter();		  //Run the refilter function for the current filter
                        filterResults.addAll(resultSet);                  //Add current filter results to filterResults

                    }
                }
            }

            //If there was an active filter, re-run the final "filter" (profile filter).  If there wasn't, use masterList.
            ArrayList<Vuln> tempResults = new ArrayList<>(filterResults);        //put current results in arraylist format
            // With no other active filter, the profile filter, or the visible list itself, starts
            // from the whole master list.
            if (anyFilterActive == false) {
                tempResults = new ArrayList(getMasterVulnList());    //if there haven't been any active filters,
            }														//start with master list as input to profile filter

            if (ProfileFilter != null) {				//If a profile filter is active, grab results from above
                ProfileFilter.updateFilter(tempResults);			//use result as profile filter's input
                tempResults = ProfileFilter.reFilter();		//run profile filter
            }

            //make tempResults visible
            setVisibleVulnList(tempResults);							//Use results of final filter as visible vulns
        }
    }

    /**
     * This searches every loaded STIG, not only the selected ones. STIGUUID is compared with each
     * vuln's STIG_UUID. It returns the first match, or null.
     */
    public Vuln getVulnbyRuleID(String RuleID, String STIGUUID) {
        Vuln result = null;
        ArrayList<Vuln> allVulns = new ArrayList<>();
        for (int i = 0; i < this.mySTIGs.size(); i++) {
            allVulns.addAll(this.mySTIGs.get(i).getVulnList());
        }
        for (int j = 0; j < allVulns.size(); j++) {
            if (allVulns.get(j).getAttr(Vuln.VulnAttr.Rule_ID).equals(RuleID) && allVulns.get(j).getAttr(Vuln.VulnAttr.STIG_UUID).equals(STIGUUID)) {
                result = allVulns.get(j);
                break;
            }
        }
        return result;
    }
    
    public ArrayList<STIG> getCurrentSTIGs(){
        
        return this.SelectedSTIGs;
    }
    @Override
    public void updateGUIOnTabSwitch() {
        throw new UnsupportedOperationException("Not supported yet.");
    }

    public void updateGraphics(){
        this.STIGTabView.graphicsUpdateRecursive();
    }
    
    public void setSTIGViewTab(STIGViewTab pass){
        this.STIGTabView = pass;
    }

    @Override
    public void setFilterMode(FilterMode filterMode) {
        this.filterMode = filterMode;
        // Each filter is given the same mode, so the filters and filterRun stay in step.
        for (FilterEvent Filter : this.Filters) {
            Filter.setFilterMode(filterMode);
        }
    }

    @Override
    public FilterMode getFilterMode() {
        return this.filterMode;
    }

    @Override
    public String getName() {
        return "STIG Explorer";
    }

    @Override
    public boolean isChanged() {
        return false;
    }

}
