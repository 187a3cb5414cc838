package BeldeDor.Filter.Concrete;

import BeldeDor.Filter.Parents.TypeFilter;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;

/**
 * STIG profile filter. Vulns are tagged with the profiles that deselect them, so with the filter
 * inclusive the vulns tagged with the chosen profile are dropped.
 */
public class ProfileFilter extends TypeFilter {
    private String profile;

    /**
     * Unlike the other type filters, a new profile replaces the current one while active.
     */
    @Override
    public boolean addFilter(String n, Boolean b) {
        profile = n;
        FilterBool = b;
        Active = true;
        filter();
        return true;
    }

    @Override
    public ArrayList<Vuln> filter() {
        if(Active) {
            for (Vuln vuln : new ArrayList<>(Visible)) {
                boolean inProfile = !vuln.getSTIGProfiles().contains(profile);
                if (FilterBool != inProfile) {
                    Visible.remove(vuln);
                }
            }
        }
        return new ArrayList<>(Visible);
    }
}
