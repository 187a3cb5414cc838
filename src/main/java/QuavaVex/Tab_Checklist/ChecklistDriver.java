package QuavaVex.Tab_Checklist;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Objects.SCAPRes.SCAPResults;
import File_Operations.File_Objects.STIG;
import File_Operations.File_Objects.Vuln;
import File_Operations.File_Readers.DetermineDocType_Ckl;
import File_Operations.File_Readers.SCAPResults_Read;
import File_Operations.File_Writers.Checklist_Writer_2x;

import QuavaVex.interfaces.GuiDriver;

import BeldeDor.Filter.Concrete.ProfileFilter;
import BeldeDor.Filter.Controllers.FilterSetup;
import BeldeDor.Filter.Parents.FilterEvent;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.scene.control.MenuBar;
import javafx.scene.control.Tab;
import javafx.scene.layout.Pane;

import javax.xml.stream.XMLStreamException;

import shared.gui.FileErrorDialog;

import sytavan.SytaVan;
import sytavan.TabDriver;

/**
 * Drives one checklist tab. The master-master list holds every vuln of the selected STIGs, the
 * master list holds those left after severity selection, and the visible list holds what the
 * filters let through.
 */
public class ChecklistDriver extends TabDriver implements GuiDriver
{
    // menu item driver
    private final ChecklistMenuBar MenuBarDriver;

    // visual representation settings
    private ChecklistViewTab CklViewTab;
    private ArrayList<Vuln> ChecklistItems;
    private ArrayList<STIG> SelectedSTIGs;
    private   Vuln               CurrentVuln; // selected Vuln.
    private ArrayList<Vuln> CurrentVulns;
    private File CurrentFilePath;
    private String CklName; // name of the checklist
    private  Checklist                 Checklist; // checklist object
    private ArrayList<Vuln> CurrentVisibleVulnsList; // current filtered list
    private ArrayList<Vuln> CurrentMasterVulnsList; // all vulns.
    private ArrayList<Vuln> CurrentMasterMasterVulnsList; // all master vulns.
    private ArrayList<Vuln> CurrentCombinedVulnList; // exactly the same as master
    private TargetPane tPane; // target info pane
    private List<FilterEvent> Filters;                              // filter collection
    private FilterMode filterMode;                   // filter mode (and/or)
    // Xccdf results handler
    private XccdfResHandler XccdfResH;


    /**
     * This constructor is called when the user is creating a checklist from
     * the current loaded stigs.
     *
     * @param viewer Program Driver.
     * @param list   current loaded stigs.
     */
    public ChecklistDriver(SytaVan viewer, ArrayList<STIG> list)
    {
        ChecklistDriverInit();
        CklName = "New Checklist";

        vulnListsSetup(list);
        CurrentVulns = null;
        Checklist.setChecklistSTIGList(list);

        // The target key is taken from the first vuln of the first STIG, and only when both exist.
        if ( list.size() > 0 && list.get(0).getVulnList().size() > 0 )
            Checklist.setTargetKey(list.get(0).getVulnList().get(0).getAttr(Vuln.VulnAttr.TargetKey));

        // copy selected stigs
        SelectedSTIGs = new ArrayList<>(list);
        ChecklistItems = new ArrayList<>();
        CurrentSelectedVuln = new Vuln();
        MenuBarDriver = new ChecklistMenuBar(this);
    }


    /**
     * This constructor is called when a user loads an existing .ckl
     * file
     *
     * @param viewer ProgramDriver
     * @param file   the checklist file that the user has loaded
     */
    public ChecklistDriver(SytaVan viewer, File file) throws Exception
    {
        ChecklistDriverInit();
        // Only a trailing ".ckl" is stripped; other names are used whole.
        CklName = file.getName().split("\\.ckl$")[0];
        LoadFromCklFile(file);

        ChecklistItems = getVisibleVulnList();

        MenuBarDriver = new ChecklistMenuBar(this, file);
    }


    private void ChecklistDriverInit()
    {
        XccdfResH = new XccdfResHandler(this);
        Filters = new FilterSetup().getFilters();
        filterMode = FilterMode.ALL;

        Checklist = new Checklist();
        CurrentVuln = null;
    }


    /**
     * Load an existing checklist from a .ckl file.
     * Store the checklist to a Checklist object
     *
     * @param file The checklist file to be loaded
     */
    private void LoadFromCklFile(File file) throws Exception
    {
        Filters = new FilterSetup().getFilters();
        try
        {
            Checklist = DetermineDocType_Ckl.getDetermineDoctype_Ckl().getChecklist(file);
        } catch (Exception ex)
        {
            Logger.getLogger(ChecklistDriver.class.getName()).log(Level.SEVERE, "Error occurred while importing checklist from file");
            // Logged and then rethrown, so the constructor fails and no driver is built for an
            // unreadable file.
            throw ex; // send exception up the stack for error display and handling
        }

        SelectedSTIGs = new ArrayList<>(Checklist.getChecklistSTIGList());
        vulnListsSetup(Checklist.getChecklistSTIGList());
    }


    /**
     * Save the checklist under the given name in .ckl format
     *
     * @param file target file; ".ckl" is appended if missing
     */
    public void saveToCklFile(File file) throws IOException, XMLStreamException
    {
        String path = file.getPath();

        // Example: "report" is saved as "report.ckl", and "report.ckl" is left unchanged.
        if ( !path.endsWith(".ckl") )
            path += ".ckl";

        File savePath = new File(path);

        Checklist_Writer_2x.getChecklist_Writer_2x().writeChecklist(savePath, Checklist);

        // The changed flag is cleared only after the write returns; if writing throws, the
        // checklist still counts as unsaved.
        Checklist.setChanged(false);

        // The name comes from the given file, not the suffixed path, and only a trailing ".ckl" is
        // stripped, for example "host.ckl" becomes "host".
        setCklName(file.getName().split("\\.ckl$")[0]);
    }


    /**
     * Import the XCCDF Results object into the checklist vuln lists.
     * Updates any vulns in the lists with any matching results from the XCCDF results.
     *
     * @param file the XCCDF results file
     */
    public void ImportXCCDFResults(File file)
    {
        SCAPResults scapRes = null;

        try
        {
            scapRes = SCAPResults_Read.getSCAPResults_Read().readSCAPResults(file);
        } catch (Exception ex)
        {
            Logger.getLogger(this.getClass().getName()).log(Level.SEVERE, "ImportXCCDFResults: "+ex.getMessage(), ex);
            new FileErrorDialog("Import XCCDF Results", "Failed to load XCCDF Results").showMessage(ex);
            // A read failure is reported to the user, and the checklist and target pane are left
            // untouched.
            return;
        }

        // Target details are stored on the checklist first and the pane then reads them back from
        // it, so both hold the same values. Needs tPane set beforehand.
        Checklist.setHostName(scapRes.getHostName());
        Checklist.setIPAddress(scapRes.getIPAddress());
        Checklist.setMACAddress(scapRes.getMACAddress());
        Checklist.setFullyQualifiedDN(scapRes.getFQDN());

        tPane.setHostName(Checklist.getHostName());
        tPane.setIPAddress(Checklist.getIPAddress());
        tPane.setMAC(Checklist.getMACAddress());
        tPane.setFQDN(Checklist.getFullyQualifiedDN());

        // Only results that matched no vuln are returned, and the window opens only when there is
        // at least one.
        ArrayList<String> nonMatchingResults = XccdfResH.ImportXCCDF12Results(scapRes);
        if (!nonMatchingResults.isEmpty())
            CklViewTab.nonMatchingResultWindow(nonMatchingResults);

        CklViewTab.refreshTotals();
        CklViewTab.updateDisplay();
    }


    /**
     * Generate a combined vuln list from the given array list of STIGs.
     *
     * @param list list of loaded stigs.
     *
     * @return a single (combined) list of all vulns provided by one or more stigs.
     */
    public final ArrayList<Vuln> combineVulnLists(ArrayList<STIG> list)
    {
        ArrayList<Vuln> returnList = new ArrayList<>();
        for ( STIG s : list )
            returnList.addAll(s.getVulnList());
        return returnList;
    }


    /**
     * Updates the given vuln in the Master list, Master-Master list, and current visible list.
     *
     * @param item vuln to be updated
     */
    public void updateVulnItem(Vuln item)
    {
        // Only the check state is copied, and matching is by rule ID, so every entry with that
        // rule ID in each list is updated. The lists hold shallow copies of the same Vuln objects,
        // so the same object may be set more than once.
        for ( Vuln v : CurrentMasterMasterVulnsList )
            if ( v.getVulnRuleID().equals(item.getVulnRuleID()) )
                v.setCheckState(item.getCheckState());
        for ( Vuln v : CurrentVisibleVulnsList )
            if ( v.getVulnRuleID().equals(item.getVulnRuleID()) )
                v.setCheckState(item.getCheckState());
        for ( Vuln v : CurrentMasterVulnsList )
            if ( v.getVulnRuleID().equals(item.getVulnRuleID()) )
                v.setCheckState(item.getCheckState());
    }

    /**
     * Update the visible vuln list by the given severity. 
     * 1 = CAT1
     * 2 = CAT2
     * 3 = CAT3
     *
     * @param severityNumber severity to keep
     * @return Visible vuln list after update
     */
    public ArrayList<Vuln> UpdateVisibleListBySeverity(int severityNumber)
    {
        // The copy is the result and the original is only iterated, so removing from the copy
        // during the loop cannot disturb the iteration. Shallow copies share the same Vuln objects
        // with the other lists.
        ArrayList<Vuln> tempSource = new ArrayList<>(CurrentMasterMasterVulnsList);

        for (Vuln v : CurrentMasterMasterVulnsList)
        {
            // An empty severity override means the STIG severity applies; a non-empty override
            // always takes precedence. A severityNumber other than 1, 2 or 3 removes nothing, so
            // every vuln is kept.
            if (v.getCheckSevOverride().equals(""))
            {
                if (severityNumber == 1)
                {
                    if (!v.getAttr(Vuln.VulnAttr.Severity).equals("high"))
                        tempSource.remove(v);
                }else if (severityNumber  == 2)
                {
                    if (!v.getAttr(Vuln.VulnAttr.Severity).equals("medium"))
                        tempSource.remove(v);
                }else if(severityNumber == 3)
                {
                    if (!v.getAttr(Vuln.VulnAttr.Severity).equals("low"))
                        tempSource.remove(v);
                }
            }else
            {
                if (severityNumber == 1)
                {
                    if (!v.getCheckSevOverride().equals("high"))
                        tempSource.remove(v);
                }else if (severityNumber == 2)
                {
                    if (!v.getCheckSevOverride().equals("medium"))
                        tempSource.remove(v);
                }else if (severityNumber == 3)
                {
                    if (!v.getCheckSevOverride().equals("low"))
                        tempSource.remove(v);
                }
            }
        }
        // Both the master and visible lists are narrowed to the chosen severity. The master-master
        // list stays complete so that a later call can pick a different severity.
        CurrentMasterVulnsList = new ArrayList<>(tempSource);
        CurrentVisibleVulnsList = new ArrayList<>(tempSource);

        // Filters are applied in list order, each one taking the previous output, whatever
        // filterMode is set.
        for (FilterEvent f: Filters)
        {
            f.updateFilter(getVisibleVulnList());
            setVisibleVulnList(f.reFilter());
        }

        return new ArrayList<>(getVisibleVulnList());
    }


    /**
     * Update the checklist's master vuln list based on the given list of checked STIGs
     *
     * @param list list of checked STIGs
     */
    public void UpdateCurrentSTIGList(ArrayList<STIG> list)
    {
        ArrayList<Vuln> tempList = new ArrayList<>();
        for ( STIG s : list )
            tempList.addAll(s.getVulnList());
        // Unlike the constructor, this keeps the caller's list itself rather than a copy. The
        // combined list is not changed here.
        SelectedSTIGs = list;
        // All three lists are reset to the full vuln set of the checked STIGs, dropping any
        // earlier severity restriction.
        CurrentMasterMasterVulnsList = new ArrayList<>(tempList);
        CurrentMasterVulnsList = new ArrayList<>(tempList);
        CurrentVisibleVulnsList = new ArrayList<>(tempList);

        for (FilterEvent f: Filters)
        {
            f.updateFilter(getVisibleVulnList());
            setVisibleVulnList(f.reFilter());
        }
    }


    /**
     * Get the checklist item with the provided Rule_ID.
     *
     * @param requestedRuleID The rule id of the requested vuln.
     *
     * @return A vuln with a matching rule id.
     * @return NULL if no matching rule id was found.
     */
    Vuln getChecklistItembyRuleID(String requestedRuleID)
    {
        // Searches ChecklistItems, not the visible or master lists. A match also clears the
        // current vuln.
        Vuln temp = null;
        // loop through all the vuln entries
        for ( int i = 0; i < ChecklistItems.size(); i++ )
            if ( ChecklistItems.get(i).getAttr(Vuln.VulnAttr.Rule_ID).equals(requestedRuleID) )
            {
                temp = ChecklistItems.get(i);
                CurrentVuln = null;
                break;
            }
        return temp;
    }


    /**
     * Returns a list of a specific CAT level passed as an argument.
     * uses the ChecklistItems arrayList
     *
     * @param categoryLevel one of the following: high,medium,low
     * @return A list of all vulns of a specific CAT level.
     */
    public ArrayList<Vuln> getListByCATLevel(String categoryLevel)
    {
        ArrayList<Vuln> returnedList = new ArrayList<>();

        if ( categoryLevel.equals("all") )
            returnedList = ChecklistItems;
        else
            for ( Vuln v : ChecklistItems )
                if ( v.getAttr(Vuln.VulnAttr.Severity) == null ? categoryLevel == null : v.getAttr(Vuln.VulnAttr.Severity).equals(categoryLevel) )
                    returnedList.add(v);
        return returnedList;
    }


    /**
     * Generate totals based on the current visible vuln list.
     *
     * Normal
     * Any severity totals are computed on the visible list.
     *  
     * Overrides
     * Severity overrides are included in the visible list calculations.
     * 
     * @param severity checks cat level (high, medium, low, none)
     */
    public Map<String, Integer> getTotalsCount(String severity)
    {
        // initialize the Total Map
        Map<String, Integer> TotalMap = new HashMap<>();
        // initialize the Vuln list
        ArrayList<Vuln> tempVulnList = new ArrayList<>();
        // if the current list is not NULL then assign it to
        if ( getVisibleVulnList() != null )
            tempVulnList = getVisibleVulnList();

        // count is the current CAT totals.
        // [0] = Total
        // [1] = O
        // [2] = NA
        // [3] = NF
        // [4] = NR
        int[] count =
        {
            0, 0, 0, 0, 0
        };

        // loop through the list of vulns, and find the severity override of each one, and store it
        if (severity.equals("none"))
        {
            for ( Vuln v : tempVulnList )
            {
                count[0]++;
                // Relies on CheckState.toString() yielding these codes. A state matching none of
                // them is counted in Total only.
                switch (v.getCheckState().toString())
                {
                    case "O":
                        count[1]++;
                        break;
                    case "NA":
                        count[2]++;
                        break;
                    case "NF":
                        count[3]++;
                        break;
                    case "NR":
                        count[4]++;
                        break;
                }
                
            }
        }else
        {
            for (Vuln v : tempVulnList)
            {
                String result = v.getCheckState().toString();
                // Same precedence as the severity filter: a non-empty override replaces the STIG
                // severity when matching the requested level.
                if (v.getCheckSevOverride().equals(""))
                {
                    if (v.getAttr(Vuln.VulnAttr.Severity).equals(severity))
                    {
                        count[0]++;
                        switch (result)
                        {
                            case "O":
                                count[1]++;
                                break;
                            case "NA":
                                count[2]++;
                                break;
                            case "NF":
                                count[3]++;
                                break;
                            case "NR":
                                count[4]++;
                                break;
                        }
                    }
                }else 
                {
                    if (v.getCheckSevOverride().equals(severity))
                    {
                        count[0]++;
                        switch (result)
                        {
                            case "O":
                                count[1]++;
                                break;
                            case "NA":
                                count[2]++;
                                break;
                            case "NF":
                                count[3]++;
                                break;
                            case "NR":
                                count[4]++;
                                break;
                        }
                    }
                }
            }
        }
        
        TotalMap.put("Total", count[0]);
        TotalMap.put("O", count[1]);
        TotalMap.put("NF", count[3]);
        TotalMap.put("NA", count[2]);
        TotalMap.put("NR", count[4]);

        return TotalMap;
    }


    public void signalUpdate()
    {
        // Needs both the view tab and the target pane set beforehand.
        CklViewTab.updateDisplay();
        tPane.updateValues();
    }


    /**
     * Setup the initial vuln lists for the given list of stigs
     *
     * @param list Array list of checked stigs (initial for combined, updated for multi-views)
     */
    private void vulnListsSetup(ArrayList<STIG> list)
    {
        // Master, master-master, visible and combined lists start as separate lists holding the
        // same Vuln objects, so a state change on one entry shows in all of them.
        CurrentMasterVulnsList = combineVulnLists(list);
        CurrentMasterMasterVulnsList = new ArrayList<>(CurrentMasterVulnsList);
        CurrentVisibleVulnsList = new ArrayList<>(CurrentMasterVulnsList);
        // The combined list is set only here, so it keeps the initial full vuln set.
        CurrentCombinedVulnList = new ArrayList<>(CurrentMasterVulnsList);
    }

    /**
     * fires save action from MenuBar driver
     *
     */
    public void fireSave()
    {
        MenuBarDriver.triggerSave();
    }

    
    public ArrayList<Vuln> getCurrentCombinedVulnList()
    {
        return CurrentCombinedVulnList;
    }


    /**
     * Returns the visible checklist vuln list 
     *
     * @return current vuln list
     */
    public ArrayList<Vuln> getChecklistVList()
    {
        return CurrentVisibleVulnsList;
    }


    public Vuln getCurrentVuln()
    {
        return CurrentVuln;
    }


    public ArrayList<Vuln> getCurrentVulns()
    {
        return CurrentVulns;
    }


    public File getCurrentFilePath()
    {
        return CurrentFilePath;
    }


    public Checklist getChecklist()
    {
        return Checklist;
    }


    public ArrayList<STIG> getSTIGs()
    {
        return Checklist.getChecklistSTIGList();
    }

    
    /**
     * Get the list of stigs currently loaded into the checklist
     * 
     * @return list of checked (loaded) stigs 
     */
    public ArrayList<STIG> getCurrentSTIGs()
    {        
        return SelectedSTIGs;
    }


    public String getCklName()
    {
        return CklName;
    }


    public void setCklName(String nameToSet)
    {
        CklName = nameToSet;
        // Needs the view tab set beforehand, since the tab title is refreshed right away.
        CklViewTab.setTabName();
    }


    public void setTargetPane(TargetPane currentPane)
    {
        this.tPane = currentPane;
    }


    /**
     * Sets the current File Path to the object passed in.
     *
     * @param filePath the object that stores the file path.
     */
    public void setCurrentFilePath(File filePath)
    {
        CurrentFilePath = filePath;
    }


    /**
     * Sets the current vuln to the object passed in.
     *
     * @param currentVuln The vuln to select as the current vuln.
     */
    public void setCurrentVuln(Vuln currentVuln)
    {
        CurrentVuln = currentVuln;
    }


    /**
     * Sets the current vulns list to the list passed in.
     *
     * @param currentVulns The list to select as the current vulns.
     */
    public void setCurrentVulns(ArrayList<Vuln> currentVulns)
    {
        CurrentVulns = currentVulns;
    }


    public void setChecklistObject(Checklist CklObject)
    {
        Checklist = CklObject;
    }


    public void setChecklistViewTab(ChecklistViewTab cklView)
    {
        CklViewTab = cklView;
    }


    public void setMenuBarID()
    {
        MenuBarDriver.setCurrentMenuBarValue(CklViewTab.getTab().getId());
    }


    @Override
    public MenuBar getMenuBar()
    {
        return MenuBarDriver.getMenuBar();
    }


    @Override
    public Tab getTab()
    {
        return this.CklViewTab.getTab();
    }


    public ChecklistViewTab getChecklistViewTab()
    {
        return this.CklViewTab;
    }


    @Override
    public void updateGUIOnTabSwitch()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public void setMainPane(Pane mainArea)
    {
    }


    @Override
    public Pane getMainPane()
    {
        throw new UnsupportedOperationException("Not supported yet.");
    }


    @Override
    public void setVisibleVulnList(ArrayList<Vuln> newList)
    {
        // A null list is ignored and the previous visible list kept. Otherwise the list is copied,
        // so later changes to the caller's list do not affect it.
        if ( newList != null )
            CurrentVisibleVulnsList = new ArrayList<>(newList);
    }


    @Override
    public ArrayList<Vuln> getMasterVulnList()
    {
        return CurrentMasterVulnsList;
    }


    /**
     * Get the list of all vulns that are currently available to be viewable based on the currently checked stig(s).
     *
     * @return The current visible vuln list.
     */
    @Override
    public final ArrayList<Vuln> getVisibleVulnList()
    {
        return CurrentVisibleVulnsList;
    }


    /**
     * Return the list of Filter Events available to the program.
     *
     * @return A list of all filter events available to the program.
     */
    @Override
    public List<FilterEvent> getFilters()
    {
        return Filters;
    }


    /**
     * Run the configured filters based on the current filter mode.
     *
     * ALL
     * Each filter gives it's returned list to the next filter in the list.
     *
     * ANY
     * Get the returned list of each of the active filters and combine them. The
     * exception to this rule is the Profile filter. If the Profile filter is
     * active, run it after combining the other filter outputs. In the case of
     * no active non-profile filters run the master list through the
     * Profile filter.
     */
    @Override
    public void filterRun()
    {
        // if the filter mode is to show only vulns that pass every filter.
        if ( filterMode == FilterMode.ALL )
        {
            // Filters must not be empty. The first filter starts from the master list and each
            // later filter narrows the previous output.
            Filters.get(0).updateFilter(getMasterVulnList());
            setVisibleVulnList(Filters.get(0).reFilter());
            for ( int i = 1; i < Filters.size(); i++ )
            {
                Filters.get(i).updateFilter(getVisibleVulnList());
                setVisibleVulnList(Filters.get(i).reFilter());
            }
        } // if the filter mode is to show any vulns that pass a filter.
        else if ( filterMode == FilterMode.ANY )
        {
            // The union goes through a HashSet, so a vuln passed by several filters appears once
            // and the original order is not kept.
            Set<Vuln> anyList = new HashSet<>();
            FilterEvent profileFilter = null;
            boolean addedToList = false;

            // loop through each active filter  
            for ( int i = 0; i < Filters.size(); i++ )
            {
                FilterEvent filter = Filters.get(i);

                // if the current filter is active.
                if ( filter.isActive() )
                {
                    // if the filter is a profile filter set it for later use.
                    if ( filter instanceof ProfileFilter )
                        profileFilter = filter;
                    else // otherwise set the addedToList flag and run the master list through the filter, storing it's output in another temporary list
                    {
                        addedToList = true;
                        // Each non-profile filter gets its own copy of the master list.
                        filter.updateFilter(new ArrayList<>(getMasterVulnList()));
                        anyList.addAll(filter.reFilter());
                    }
                }
            }

            // Create a new list, clearing any previous items.
            ArrayList<Vuln> tempList = new ArrayList<>(anyList);
            // if no non-profile filters are active then revert to master list.
            if ( addedToList == false )
                tempList = new ArrayList<>(getMasterVulnList());
            // the profile filter is also active, so reset its list and run it again.
            if ( profileFilter != null )
            {
                // The profile filter runs last, so it narrows the combined result rather than
                // adding to it.
                profileFilter.updateFilter(tempList);
                tempList = profileFilter.reFilter();
            }

            // finally, copy the filtered list (or master list in no actives or profile filters ) to the visible vuln list. 
            setVisibleVulnList(tempList);
        }
    }


    /**
     * Change the FilterMode of the Driver and it's Filter Events to the
     * specified FilterMode.
     *
     * @param newMode The FilterMode to switch to. ALL, ANY
     */
    @Override
    public void setFilterMode(FilterMode newMode)
    {
        this.filterMode = newMode;
        // The mode is passed on to every filter so their behaviour matches filterRun.
        for ( FilterEvent f : Filters )
            f.setFilterMode(newMode);
    }


    /**
     * Return FilterMode.
     *
     * @return FilterMode The FilterMode of the Driver. ALL, ANY
     */
    @Override
    public FilterMode getFilterMode()
    {
        return filterMode;
    }


    /**
     * Get the name of the checklist
     */
    @Override
    public String getName()
    {
        return getCklName();
    }


    /**
     * Return whether checklist has unsaved changes
     */
    @Override
    public boolean isChanged()
    {
        return Checklist.isChanged();
    }


    /**
     * Update a checklist vuln with the info from a checklist entry input
     * 
     * @param checklistItem update to the changes made
     * @param findingDetails new finding details input
     * @param comments new comments value
     * @param checkState current checked status
     */
    public void updateChecklistItem(Vuln checklistItem, String findingDetails, String comments, Vuln.CheckState checkState)
    {
        // The setters run in order, so if one throws, the earlier ones stay applied. The exception
        // is logged at INFO and not passed on.
        try
        {
            checklistItem.setCheckComment(comments);
            checklistItem.setCHK_Notes(findingDetails);
            checklistItem.setCheckState(checkState);                       
        }catch (Exception ex)
        {
            Logger.getLogger(ChecklistDriver.class.getName()).log(Level.INFO, "INFO: CB: An exception occurred while updating a vulnerability's information");
        }
    }
    
    
    
    /**
     * Update all the STIG scores in the currently involved STIG list
     * 
     */
    public void updateScoreMap()
    {
        // Scores are stored on each STIG as strings computed from its current check states.
        for (STIG s : Checklist.getChecklistSTIGList())
            s.setSTIG_Score(computeScore(s));
    }
    
    
    /**
     * Compute the percentage of not a finding vulns among all not a finding,
     * open and not reviewed vulns.
     * 
     * @param stig the stig that corresponds to the computed score
     * @return The computed score as a string
     */
    private String computeScore(STIG stig)
    {
        int passCount = 0;      // not a finding count
        int totalCount = 0;     // not a finding, open and not reviewed count
        
        // computed percentage
        double score = 0.00;
        
        // Not_Applicable and any other state are left out of both counts. For example 3
        // NotAFinding, 1 Open and 0 Not_Reviewed give 3/4 = 75.0.
        for (Vuln V : stig.getVulnList())
        {
            switch (V.getCheckState())
            {
                case NotAFinding:
                    totalCount++;
                    passCount++;
                    break;
                case Not_Reviewed:
                    totalCount++;
                    break;
                case Open:
                    totalCount++;
                    break;
            }
        }
       
        // A STIG with nothing to count scores 100 rather than dividing by zero.
        if (totalCount > 0)
            score = ((double)passCount/(double)totalCount) * 100;
        else
            score = 100;
        
        // Truncates to two decimals rather than rounding, so 2 of 3 gives 66.666… then 66.66,
        // never 66.67.
        score = Math.floor(score*100)/100;

        // Concatenating a double gives strings such as "75.0" or "66.66".
        return ""+score;
    }
    
    
    
    /**
     * Get the menu bar driver
     */
    public ChecklistMenuBar getMD()
    {
        return MenuBarDriver;
    }
    
    
    
    /**
     * Non-static inner class, so each instance is tied to a driver.
     */
    public class ChecklistItem
    {

        private Vuln ChecklistVuln; // base STIG(Vuln) reference
        private String FindingDetails;      // finding details
        private String Comments;            // comments
        private int CheckStatus;         // NF/NA/O/NR


        public ChecklistItem(Vuln ListItem, String FD, String C, int CHKS)
        {
            ChecklistVuln = ListItem;
            FindingDetails = FD;
            Comments = C;
            CheckStatus = CHKS;
        }

        /*
     * 
     * Attribute retrieval functions
     * 
         */
        public Vuln getVuln()
        {
            return ChecklistVuln;
        }


        public String getFindingDetails()
        {
            return FindingDetails;
        }


        public String getComments()
        {
            return Comments;
        }


        public int getCheckStatus()
        {
            return CheckStatus;
        }


        /*
     * 
     * Attribute setting functions
     * 
         */
        public void setVuln(Vuln VulnIn)
        {
            ChecklistVuln = VulnIn;
        }


        public void setFindingDetails(String FD)
        {
            FindingDetails = FD;
        }


        public void setComments(String C)
        {
            Comments = C;
        }


        public void setCheckStatus(int CHKS)
        {
            CheckStatus = CHKS;
        }
    }
    
}
