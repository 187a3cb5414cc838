package TalleZo.Static_Methods;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.List;

/**
 * Text conversions for HTML display, exports and rule id matching.
 */
public class TextReplace
{
    // The markup that wraps a highlighted filter term, in the theme's filter highlight colour.
    private static final String MARK_END = "</mark>";

    private static String markStart()
    {
        return "<mark style='background-color: " + PrefSet.getPS().getSVFilterHighlight() + ";'>";
    }

    /**
     * Makes text safe to show inside an HTML div and highlights the filter terms in it. The
     * terms arrive as FilterPane translated them ("&lt" for "<", "&gt" for ">") and are matched
     * ignoring case. A null or empty list highlights nothing.
     */
    public static String HTMLForm(String text, List<String> terms)
    {
        return mark(text, terms, true);
    }

    /**
     * Wraps the filter terms found in text in highlight markup, leaving the rest of the text as
     * it is. The result is meant to go through NLToBreak_LtGtSwap, which keeps the highlight
     * markup and escapes everything else.
     */
    public static String Highlight(String text, List<String> terms)
    {
        return mark(text, terms, false);
    }

    /**
     * Swaps "<" and ">" for their entities and turns each newline into a break, for HTML display.
     * Highlight markup added by Highlight is kept.
     */
    public static String NLToBreak_LtGtSwap(String text)
    {
        if (text == null)
            return "";

        String s = ltGtToEntity(text);
        s = s.replace(ltGtToEntity(markStart()), markStart()).replace(ltGtToEntity(MARK_END), MARK_END);
        return s.replace("\r\n", "<br>").replace("\n", "<br>");
    }

    /**
     * Turns "&lt" and "&gt" entities (with or without the ';') back into "<" and ">".
     */
    public static String LtGt_toSymbol(String text)
    {
        if (text == null)
            return "";

        return text.replaceAll("&lt;?", "<").replaceAll("&gt;?", ">");
    }

    /**
     * Gets the rule key: the Rule_ID without its revision, so "SV-12345r2_rule" gives "SV-12345".
     * An id with no revision is returned unchanged.
     */
    public static String getRuleKeyFromRuleId(String ruleId)
    {
        if (ruleId == null)
            return "";

        return ruleId.replaceFirst("r\\d+(_rule)?$", "");
    }

    /**
     * Escapes &amp;, &lt;, &gt; and quotes so that markup in the text shows as text.
     */
    public static String replaceHTMLSpecialCharactersWithEntities(String text)
    {
        if (text == null)
            return "";

        return text.replace("&", "&amp;")
                   .replace("<", "&lt;")
                   .replace(">", "&gt;")
                   .replace("\"", "&quot;")
                   .replace("'", "&#39;");
    }

    private static String ltGtToEntity(String text)
    {
        return text.replace("<", "&lt;").replace(">", "&gt;");
    }

    // Finds the terms in text, ignoring case, and wraps each match in the highlight markup. At
    // each place the longest matching term wins. When escape is set, "<" and ">" in the text are
    // swapped for their entities; entities already in the text are left to render.
    private static String mark(String text, List<String> terms, boolean escape)
    {
        if (text == null)
            return "";

        List<String> symbols = new ArrayList<>();
        if (terms != null)
        {
            for (String term : terms)
            {
                if (term != null && !term.isEmpty())
                    symbols.add(LtGt_toSymbol(term));
            }
        }

        StringBuilder out = new StringBuilder();
        int plain = 0;
        int i = 0;

        while (i < text.length())
        {
            int len = 0;
            for (String t : symbols)
            {
                if (t.length() > len && text.regionMatches(true, i, t, 0, t.length()))
                    len = t.length();
            }

            if (len == 0)
            {
                i++;
                continue;
            }

            String before = text.substring(plain, i);
            String match = text.substring(i, i + len);
            out.append(escape ? ltGtToEntity(before) : before);
            out.append(markStart()).append(escape ? ltGtToEntity(match) : match).append(MARK_END);
            i += len;
            plain = i;
        }

        String rest = text.substring(plain);
        out.append(escape ? ltGtToEntity(rest) : rest);
        return out.toString();
    }
}
