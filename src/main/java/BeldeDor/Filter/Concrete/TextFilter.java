package BeldeDor.Filter.Concrete;

import BeldeDor.Filter.Parents.StringFilter;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;
import java.util.function.Function;

/**
 * Matches the filter string against one piece of text of each vuln, ignoring case. The text is
 * translated the way FilterPane translates the typed string ("&gt" for ">", "&lt" for "<").
 */
public class TextFilter extends StringFilter {
    private final Function<Vuln, String> text;

    public TextFilter(Function<Vuln, String> text) {
        this.text = text;
    }

    @Override
    public ArrayList<Vuln> filter() {
        String term = filterString.toLowerCase();
        for (Vuln vuln : new ArrayList<>(visible)) {
            String field = text.apply(vuln).replace(">", "&gt").replace("<", "&lt").toLowerCase();
            // filterBool true keeps only matching vulns, and false drops them.
            if (filterBool != field.contains(term)) {
                visible.remove(vuln);
            }
        }
        return new ArrayList<>(visible);
    }
}
