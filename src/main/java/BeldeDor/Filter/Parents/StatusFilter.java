/*
 * Narrows the inherited visible list to a single check state while a filter is active, then
 * returns a copy of what remains.
 */
package BeldeDor.Filter.Parents;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;

public abstract class StatusFilter extends TypeFilter{
    protected Vuln.CheckState state;

    @Override
    public ArrayList<Vuln> filter() {
        if(Active) {
            // Loops over a copy so removing from Visible cannot break the iteration.
            for (Vuln vuln : new ArrayList<>(Visible)) {
                // A true flag keeps only vulns in this state; a false flag drops them.
                if ((FilterBool && vuln.getCheckState() != state) || (!FilterBool && vuln.getCheckState() == state)) {
                    Visible.remove(vuln);
                }
            }
        }
        return new ArrayList<>(Visible);
    }
}
