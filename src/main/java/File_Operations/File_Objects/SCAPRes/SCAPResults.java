/*
 * Collects the per-rule results of one scan together with the host's identity, the end time and
 * the tested system. Each addResult call builds a new Result and appends it, so the order follows
 * the calls and duplicate rule IDs are kept.
 */
package File_Operations.File_Objects.SCAPRes;

import java.util.ArrayList;
import java.util.List;

/**
 * Representation of a SCAP output file. Consisting of a collection of Results
 * and basic information about the scanned host.
 */
public class SCAPResults {
    
    /**
     * getResults returns this list itself, not a copy, so any change a caller makes to it shows up
     * here.
     */
    private ArrayList<Result> Results = new ArrayList<>();
    /**
     * The host fields start as empty strings, while endTime and testSystem stay null until their
     * setters run.
     */
    private String HostName = "";
    private String IPAddress = "";
    private String MACAddress = "";
    private String FQDN = "";
    private String endTime;
    private String testSystem;
    
    public List<Result> getResults(){
        return this.Results;
    }
    public String getHostName(){
        return this.HostName;
    }
    
    public String getIPAddress(){
        return this.IPAddress;
    }
    
    public String getMACAddress(){
        return this.MACAddress;
    }
    
    public String getFQDN(){
        return this.FQDN;
    }
    
    public String getEndTime(){return this.endTime;}
    public String getTestSystem(){return this.testSystem;}

    /**
     * Results added this way have a null version.
     */
    public void addResult(String _Result, String _RuleID){
        Result TempResult = new Result(_Result,_RuleID);
        Results.add(TempResult);
    }
    
    public void addResult(String _Result, String _RuleID, String _Vers){
        Result TempResult = new Result(_Result,_RuleID,_Vers);
        Results.add(TempResult);
    }
    
    public void setHostName(String _HostName){
        this.HostName = _HostName;
    }
    
    public void setIPAddress(String _IPAddress){
        this.IPAddress = _IPAddress;
    }
    
    public void setMACAddress(String _MACAddress){
        this.MACAddress = _MACAddress;
    }
    
    public void setFQDN(String _FQDN){this.FQDN = _FQDN;}

    public void setEndTime(String _endTime){this.endTime = _endTime;}
    public void setTestSystem(String _testSystem){this.testSystem = _testSystem;}
}
