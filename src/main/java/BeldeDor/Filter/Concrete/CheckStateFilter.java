package BeldeDor.Filter.Concrete;

import BeldeDor.Filter.Parents.StatusFilter;

import File_Operations.File_Objects.Vuln;

/**
 * Status filter for one check state.
 */
public class CheckStateFilter extends StatusFilter {

    public CheckStateFilter(Vuln.CheckState state) {
        this.state = state;
    }
}
