package TalleZo.Static_Methods;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Comparators used to sort values for display and export.
 */
public class Sorts
{
    /**
     * Orders NIST control indices (Appendix A values) from earliest to latest, for example
     * AC-2 &lt; AC-2 a &lt; AC-2 (1) &lt; AC-2 (12) &lt; AC-11 &lt; AU-2.
     * Each index is split into runs of letters and runs of digits. Digit runs compare as numbers,
     * letter runs compare as text, and a letter run sorts before a digit run at the same place, so
     * the parts of a control come before its enhancements. An index that is a prefix of another
     * comes first.
     */
    public static class RefIndexComparator implements Comparator<String>
    {
        @Override
        public int compare(String a, String b)
        {
            List<String> aParts = split(a);
            List<String> bParts = split(b);

            for (int i = 0; i < aParts.size() && i < bParts.size(); i++)
            {
                String x = aParts.get(i);
                String y = bParts.get(i);
                boolean xNum = Character.isDigit(x.charAt(0));
                boolean yNum = Character.isDigit(y.charAt(0));
                int result;

                if (xNum && yNum)
                    result = Long.compare(Long.parseLong(x), Long.parseLong(y));
                else if (xNum)
                    result = 1;
                else if (yNum)
                    result = -1;
                else
                    result = x.compareTo(y);

                if (result != 0)
                    return result;
            }

            if (aParts.size() != bParts.size())
                return Integer.compare(aParts.size(), bParts.size());

            return a.compareTo(b);
        }

        // Splits "AC-2 (1) (a)" into "AC", "2", "1", "a". Everything that is not a letter or a
        // digit only separates runs.
        private static List<String> split(String s)
        {
            List<String> parts = new ArrayList<>();
            StringBuilder run = new StringBuilder();

            for (char c : s.toCharArray())
            {
                boolean sameKind = run.length() > 0
                        && Character.isDigit(c) == Character.isDigit(run.charAt(0));
                if (Character.isLetterOrDigit(c) && (run.length() == 0 || sameKind))
                {
                    run.append(c);
                    continue;
                }
                if (run.length() > 0)
                {
                    parts.add(run.toString());
                    run.setLength(0);
                }
                if (Character.isLetterOrDigit(c))
                    run.append(c);
            }
            if (run.length() > 0)
                parts.add(run.toString());

            return parts;
        }
    }
}
