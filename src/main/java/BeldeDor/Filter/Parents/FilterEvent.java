/*
 * Declares a filter's operations: taking vulns, adding or removing a string with a boolean,
 * filtering or refiltering, setting a mode and reporting activity.
 */
package BeldeDor.Filter.Parents;

import File_Operations.File_Objects.Vuln;

import QuavaVex.interfaces.GuiDriver;

import java.util.ArrayList;

/**
 * One kind of filter on a tab's vulns.
 */
public interface FilterEvent {
    void updateFilter(ArrayList<Vuln> in);

    boolean addFilter(String s, Boolean b);

    void removeFilter(String s, Boolean b);

    ArrayList<Vuln> reFilter();

    ArrayList<Vuln> filter();

    void setFilterMode(GuiDriver.FilterMode mode);

    boolean isActive();
}
