/*
 * Stores filter strings, each paired with a keep-or-exclude flag, and applies them to a working
 * list of vulns through the subclass's filter(), which reads the filterString and filterBool
 * fields. addFilter sets those two fields and filters right away. reFilter replays every stored
 * pair in one of two ways: in sequence, so each pair narrows the previous result (ALL), or each
 * from the same starting list with the survivors merged (ANY). updateFilter resets the working
 * list, so filtering starts from whatever list it is given.
 */
package BeldeDor.Filter.Parents;

import File_Operations.File_Objects.Vuln;

import QuavaVex.interfaces.GuiDriver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public abstract class StringFilter implements FilterEvent{
    protected ArrayList<Vuln> visible;

    protected String filterString;
    protected Boolean filterBool;
    protected GuiDriver.FilterMode filterMode = GuiDriver.FilterMode.ALL;
    /**
     * Maps each filter string to its flag, so a string can be stored only once whatever its flag.
     */
    protected HashMap<String,Boolean> filterStringList;

    protected StringFilter(){
        visible = new ArrayList<Vuln>();
        filterStringList = new HashMap<>();
    }

    //FilterEvent Methods ------------------------------------------------------------------------
    @Override
    public void updateFilter(ArrayList<Vuln> in) {
        visible = new ArrayList<Vuln>(in);
    }

    @Override
    public boolean addFilter(String filterString, Boolean filterBool) {
        // The key check ignores the flag: adding "x" a second time returns false and does not
        // filter.
        boolean add = true;
        HashMap<String,Boolean> tempMap = new HashMap<>(filterStringList);
        if(!filterStringList.isEmpty()){
            for(Map.Entry<String,Boolean> entry : tempMap.entrySet()){
                if(filterString.equals(entry.getKey())){
                    add = false;
                }
            }
        }
        if(add){
            this.filterString = filterString;
            this.filterBool = filterBool;
            filterStringList.put(this.filterString,this.filterBool);
            filter();
        }
        return add;
    }

    @Override
    public void removeFilter(String filterString, Boolean filterBool) {
        HashMap<String,Boolean> tempMap = new HashMap<>(filterStringList);
        if (!filterStringList.isEmpty()) {
            for(Map.Entry<String, Boolean> entry : tempMap.entrySet()) {
                // Removal needs both string and flag to match, so removing ("x", false) leaves a
                // stored ("x", true). The narrowed visible list is left as it is.
                if (filterString.equals(entry.getKey()) && filterBool.equals(entry.getValue())) {
                    filterStringList.remove(entry.getKey());
                }
            }
            this.filterString = "";
        }
    }

    @Override
    public ArrayList<Vuln> reFilter() {
        if(!filterStringList.isEmpty()) {
            Iterator<Map.Entry<String, Boolean>> it = filterStringList.entrySet().iterator();
            if (filterMode == GuiDriver.FilterMode.ALL) {
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> entry = it.next();
                    // Each pass sets the fields that filter() reads and narrows visible further,
                    // so only vulns passing every pair remain.
                    filterString = entry.getKey();
                    filterBool = entry.getValue();
                    filter();
                }
            } else if (filterMode == GuiDriver.FilterMode.ANY) {
                // ANY mode runs each pair on a fresh copy of the starting list, and the set unions
                // the survivors. A vuln kept by any one pair stays, but the result no longer
                // follows the list's original order.
                HashSet<Vuln> tempVis = new HashSet<>();
                ArrayList<Vuln> tempArr = new ArrayList<>(visible);
                while (it.hasNext()) {
                    Map.Entry<String, Boolean> entry = it.next();
                    filterString = entry.getKey();
                    filterBool = entry.getValue();
                    visible = new ArrayList<>(tempArr);
                    filter();
                    tempVis.addAll(visible);
                }
                visible = new ArrayList<>(tempVis);
            }
        }
        return new ArrayList<>(visible);
    }

    @Override
    public void setFilterMode(GuiDriver.FilterMode mode) {
        this.filterMode = mode;
    }

    @Override
    public boolean isActive() {
        return (!filterStringList.isEmpty());
    }
}
