package BeldeDor.Filter.Concrete;

import BeldeDor.Filter.Parents.TypeFilter;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;

/**
 * CAT filter on "high", "medium" or "low". A vuln's severity override wins over its STIG
 * severity when it is set.
 */
public class SeverityFilter extends TypeFilter {
    private final String severity;

    public SeverityFilter(String severity) {
        this.severity = severity;
    }

    @Override
    public ArrayList<Vuln> filter() {
        if(Active) {
            for (Vuln vuln : new ArrayList<>(Visible)) {
                String vulnSeverity = vuln.getCheckSevOverride();
                if (vulnSeverity.equals("")) {
                    vulnSeverity = vuln.getAttr(Vuln.VulnAttr.Severity);
                }
                // FilterBool true keeps only vulns of this severity, and false drops them.
                if (FilterBool != vulnSeverity.equals(severity)) {
                    Visible.remove(vuln);
                }
            }
        }
        return new ArrayList<>(Visible);
    }
}
