package BeldeDor.Filter.GUI;

/**
 * One row of the filter table: "+" or "-", the filter text and the filter kind.
 */
public class FilterTableRecord {

    private final String inExclusive;
    private final String filterName;
    private final String filterType;

    public FilterTableRecord(String inExclusive, String filterName, String filterType) {
        this.inExclusive = inExclusive;
        this.filterName = filterName;
        this.filterType = filterType;
    }

    public String getInExclusive() {
        return inExclusive;
    }

    public String getFilterName() {
        return filterName;
    }

    public String getFilterType() {
        return filterType;
    }
}
