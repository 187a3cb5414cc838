/*
 * Holds the descriptive fields of one checklist target and the STIGs it contains, and passes
 * changes on to its observers. Every setter stores its value and then calls update, which sets the
 * changed flag and notifies each registered listener. The checklist also registers itself as a
 * listener on each STIG handed to it, so a STIG change goes through the same update path.
 * setChanged lets callers set the flag directly, and it notifies listeners too.
 */
package File_Operations.File_Objects;

import BeldeDor.ChangeObserver;
import BeldeDor.ChangeProvider;

import java.util.ArrayList;
import java.util.List;

public class Checklist implements ChangeObserver, ChangeProvider{
    
    private String marking = "CUI";
    private String HostName = "";
    private String IPAddress = "";
    private String MACAddress = "";
    private String Role = "";
    private String IsComputing = "";
    private String GUID = "";
    private String FullyQualifiedDN = "";
    private String targetComment = "";
    private String TechnologyArea = "";
    private String TargetKey = "";
    private boolean BIsWebDB = false;
    private String Site = "";
    private String Instance = "";
    /**
     * Starts true, so a newly built checklist reports itself changed before any setter runs;
     * update sets it back to true on every later change.
     */
    private boolean changed = true;
    
    private ArrayList<STIG> ChecklistSTIGList = new ArrayList<> ();
    /**
     * Observers that updateListeners calls. Duplicates are kept, so an observer added twice is
     * called twice per change.
     */
    private final List<ChangeObserver> changeListeners = new ArrayList<> ();

    public String getMarking ( ){
        return marking;}

    public String getHostName ( ){
        return HostName;}

    public String getIPAddress ( ){
        return IPAddress;}

    public String getMACAddress ( ){
        return MACAddress;}

    public String getRole ( ){
        return Role;}

    public String getIsComputing ( ){
        return IsComputing;}

    public String getGUID ( ){
        return GUID;}

    public String getFullyQualifiedDN ( ){
        return FullyQualifiedDN;}

    public String getTargetComment ( ){
        return targetComment;}

    public String getTechnologyArea ( ){
        return TechnologyArea;}
    
    public boolean getBIsWebDB ( ){
        return BIsWebDB;}

    public String getTargetKey(){
        return TargetKey;}

    public String getSite() {
        return Site;
    }

    public String getInstance() {
        return Instance;
    }

    /**
     * Returns the live list, so edits made through it skip update and do not raise the changed
     * flag.
     */
    public ArrayList<STIG> getChecklistSTIGList() {
        return ChecklistSTIGList;
    }
    
    public boolean isChanged (){
        return changed;
    }

    /**
     * Replaces the list and fires update once, then registers this checklist on each STIG so that
     * later STIG changes call update. Listeners are notified before that registration happens.
     */
    public void setChecklistSTIGList(ArrayList<STIG> checklistSTIGs) { 
        ChecklistSTIGList = checklistSTIGs;
        this.update ();
        checklistSTIGs.forEach((stig) -> {
            stig.addChangeListener (this);
        });
    }
    
    public void setMarking(String marking) {
        this.marking = marking;
        this.update ();
    }

    public void setHostName(String HostName) {
        this.HostName = HostName;
        this.update ();
    }

    public void setIPAddress(String IPAddress) {
        this.IPAddress = IPAddress;
        this.update ();
    }

    public void setMACAddress(String MACAddress) {
        this.MACAddress = MACAddress;
        this.update ();
    }

    public void setRole(String Role) {
        this.Role = Role;
        this.update ();
    }

    public void setIsComputing(String IsComputing) {
        this.IsComputing = IsComputing;
        this.update ();
    }

    public void setGUID(String GUID) {
        this.GUID = GUID;
        this.update ();
    }

    public void setFullyQualifiedDN(String FullyQualifiedDN) {
        this.FullyQualifiedDN = FullyQualifiedDN;
        this.update ();
    }

    public void setTargetComment(String TargetComment) {
        this.targetComment = TargetComment;
        this.update ();
    }

    public void setTechnologyArea(String TechnologyArea) {
        this.TechnologyArea = TechnologyArea;
        this.update ();
    }

    public void setTargetKey(String TargetKey) {
        this.TargetKey = TargetKey;
        this.update ();
    }

    public void setBIsWebDB(boolean BIsWebDB) {
        this.BIsWebDB = BIsWebDB;
        this.update ();
    }

    public void setSite(String Site) {
        this.Site = Site;
        this.update ();
    }

    public void setInstance(String Instance) {
        this.Instance = Instance;
        this.update ();
    }
    
    /**
     * Does the same as setChecklistSTIGList: swaps the list, notifies listeners, then subscribes
     * to each STIG.
     */
    public void setSTIGs (ArrayList<STIG> STIGs){
        ChecklistSTIGList = STIGs;
        this.update ();
        STIGs.forEach((stig) -> {
            stig.addChangeListener (this);
        });
    }
    
    /**
     * Unlike update, this can also set the flag to false, and it notifies listeners either way.
     */
    public void setChanged (boolean changed){
        this.changed = changed;
        this.updateListeners ();
    }

    /**
     * Called by the setters and by any STIG this checklist listens to. It forces changed to true
     * and passes the notice on, so a single STIG edit marks the whole checklist changed.
     */
    @Override
    public void update () {
        this.changed = true;
        this.updateListeners ();}
    
    @Override
    public void addChangeListener (ChangeObserver observer) {
        changeListeners.add (observer);}
    
    @Override
    public void removeChangeListener (ChangeObserver observer) {
        // Removes only the first entry that matches by equals.
        changeListeners.remove (observer);}

    /**
     * Calls update on each observer in insertion order. An observer that adds or removes listeners
     * during this loop makes ArrayList.forEach throw ConcurrentModificationException.
     */
    protected void updateListeners () {
        changeListeners.forEach ((observer) -> {
            observer.update ();});}
}
