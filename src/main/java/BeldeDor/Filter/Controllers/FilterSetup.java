package BeldeDor.Filter.Controllers;

import BeldeDor.Filter.Concrete.CheckStateFilter;
import BeldeDor.Filter.Concrete.ProfileFilter;
import BeldeDor.Filter.Concrete.SeverityFilter;
import BeldeDor.Filter.Concrete.TextFilter;
import BeldeDor.Filter.Parents.FilterEvent;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a driver's filters. The order is the one FilterPane.selectFilter indexes, and the
 * profile filter must stay last (ProfileList takes the last one).
 */
public class FilterSetup {

    /**
     * @return new filter instances on every call
     */
    public List<FilterEvent> getFilters() {
        List<FilterEvent> filters = new ArrayList<>();
        filters.add(new TextFilter(FilterSetup::keywordText));
        filters.add(new TextFilter(v -> v.getAttr(Vuln.VulnAttr.Rule_Title)));
        filters.add(new TextFilter(v -> v.getAttr(Vuln.VulnAttr.Rule_Ver)));
        filters.add(new TextFilter(v -> v.getAttr(Vuln.VulnAttr.Vuln_Num)));
        filters.add(new TextFilter(v -> v.getAttr(Vuln.VulnAttr.Rule_ID)));
        filters.add(new TextFilter(v -> v.getAttr(Vuln.VulnAttr.IA_Controls)));
        filters.add(new SeverityFilter("high"));
        filters.add(new SeverityFilter("medium"));
        filters.add(new SeverityFilter("low"));
        filters.add(new TextFilter(Vuln::getAllCCIs));
        filters.add(new TextFilter(Vuln::getLegacyText));
        filters.add(new CheckStateFilter(Vuln.CheckState.Not_Reviewed));
        filters.add(new CheckStateFilter(Vuln.CheckState.Open));
        filters.add(new CheckStateFilter(Vuln.CheckState.NotAFinding));
        filters.add(new CheckStateFilter(Vuln.CheckState.Not_Applicable));
        filters.add(new ProfileFilter());
        return filters;
    }

    /**
     * Every attribute of the vuln, its CCIs and its legacy ids, one per line.
     */
    private static String keywordText(Vuln v) {
        return String.join("\n", v.getAttrs()) + "\n" + v.getAllCCIs() + "\n" + v.getLegacyText();
    }
}
