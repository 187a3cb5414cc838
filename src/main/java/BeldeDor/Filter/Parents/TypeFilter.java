/*
 * Base for filters with a single on/off criterion and a keep-or-exclude flag. addFilter is
 * accepted only while no filter is active; it stores the flag and runs the subclass filter() on
 * the working list, and reFilter replays it. The string argument is never used.
 */
package BeldeDor.Filter.Parents;

import File_Operations.File_Objects.Vuln;

import QuavaVex.interfaces.GuiDriver;

import java.util.ArrayList;

/*
 * Extended by: StatusFilter
 *
 */
public abstract class TypeFilter implements FilterEvent {
    protected ArrayList<Vuln> Visible;
    protected Boolean FilterBool;
    protected Boolean Active = false;
    protected GuiDriver.FilterMode filterMode = GuiDriver.FilterMode.ALL;

    protected TypeFilter(){
        Visible = new ArrayList<Vuln>();
    }

    //FilterEvent Methods ------------------------------------------------------------------------
    @Override
    public void updateFilter(ArrayList<Vuln> in) {
        Visible = new ArrayList<Vuln>(in);
    }

    @Override
    public boolean addFilter(String n, Boolean b) {
        // A second add while already active returns false and changes nothing.
        boolean add = false;
        if(!Active) {
            add = true;
        }
        if(add) {
            FilterBool = b;
            Active = true;
            filter();
        }
        return add;
    }

    @Override
    public void removeFilter(String n, Boolean b) {
        // Only clears the flag; the already narrowed list stays until updateFilter supplies a
        // fresh one.
        Active = false;
    }

    @Override
    public ArrayList<Vuln> reFilter() {
        if(Active){
            filter();
        }
        return new ArrayList<>(Visible);
    }

    @Override
    public void setFilterMode(GuiDriver.FilterMode mode) {
        this.filterMode = mode;
    }

    @Override
    public boolean isActive() { return Active; }
}
