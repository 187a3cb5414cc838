/*
 * Builds a vertical split pane with a title web view above a body web view, both registered with
 * FilteredEventDispatcher and first loaded with an empty body styled from PrefSet. Subclasses add
 * their own panes to VDisplay and place it inside RDisplay. changeTitleText and changeBodyText
 * each rebuild a whole HTML document from ordered maps, escaping every key and value, and reload
 * the matching view.
 */
package BeldeDor.Rule_Display;

import BeldeDor.FilteredEventDispatcher;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.LinkedHashMap;

import javafx.geometry.Orientation;
import javafx.scene.Node;
import javafx.scene.control.SplitPane;
import javafx.scene.layout.VBox;
import javafx.scene.web.WebView;

/**
 * Shared base for rule displays: a title view and a body view stacked in a vertical split pane.
 */
public abstract class Abs_Rule_Display extends DisplayObject {

    /**
     * Outer container with 2px spacing, returned by getRuleDisplay; this class only sizes it, and
     * subclasses add its children.
     */
    protected VBox RDisplay = new VBox(2);
    protected SplitPane VDisplay;

    protected WebView Body;
    protected WebView Title;

    protected Abs_Rule_Display() {
        RDisplay.setMinWidth(5);
        RDisplay.setPrefWidth(700);

    		RDisplay.setPrefHeight(3000);
    		
        VDisplay = new SplitPane();
        VDisplay.setOrientation(Orientation.VERTICAL);

        Body = new WebView();
        FilteredEventDispatcher.register(Body);
        Title = new WebView();
        FilteredEventDispatcher.register(Title);
        // Loading a styled empty body at once makes both views show the preference colours and
        // font before any real text arrives.
        Body.getEngine().loadContent("<body style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>");
        Title.getEngine().loadContent("<body style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>");
        // Title is added before Body so it is the top pane; anything a subclass adds afterwards
        // sits below them.
        VDisplay.getItems().addAll(Title, Body);
        VDisplay.setPrefHeight(3000);
    }

    protected void changeTitleText(String VulID, LinkedHashMap<String, String> misc) {

        StringBuilder sb = new StringBuilder();

        sb.append("<body style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>");
        sb.append("<div align='center'><b>"+escapeHtml(VulID)+"</b></div>");
        sb.append("<table align='center' style='" + PrefSet.getPS().getCombinedPrefSettingsHtml() + "'>");

        // Counts the cells in the open table row; after the third non-empty entry the row is
        // closed and the count resets, so seven non-empty entries give rows of 3, 3 and 1.
        int cont_count=0;
        for (String miscKey : misc.keySet()) {
            if (cont_count == 0) {
                sb.append("<tr>");
            }

            // Entries with empty values add no cell and do not advance the count; values must be
            // non-null or isEmpty throws.
            if (!misc.get(miscKey).isEmpty()) {
                cont_count++;
                sb.append("<td>" + "<b>" + escapeHtml(miscKey) + "</b>" + ": " + escapeHtml(misc.get(miscKey)) + "</td>");
                sb.append("<td>&nbsp;&nbsp;&nbsp;</td>");
            }

            if (cont_count == 3) {
             sb.append("</tr>");
                cont_count = 0;
            }

        }

        sb.append("</table>");
        sb.append("</body>");
        Title.getEngine().loadContent(sb.toString());
    }

    /**
     * Updates the body content; the References and MISC Data sections appear only when they have entries
     * 
     * @param checks
     * @param info
     * @param misc
     */
    protected void changeBodyText(LinkedHashMap<Object, String> checks, LinkedHashMap<String, String> info,
        LinkedHashMap<String, String> misc) {

        StringBuilder sb = new StringBuilder();
        
        // The body uses the white-space variant of the preference style, unlike the title and the
        // placeholder bodies.
        sb.append("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'>");

        for (Object checkKey : checks.keySet()) {

            if (!checks.get(checkKey).isEmpty()) {
                // Check keys are arbitrary objects, so they are turned into text with
                // String.valueOf before escaping.
                sb.append("<div><b>" + escapeHtml(String.valueOf(checkKey)) + "</b>: " + escapeHtml(checks.get(checkKey)) + "</br>" + "</br>");
            }

        }

        StringBuilder info_sb = new StringBuilder();

        for (String infoKey : info.keySet()) {

            if (!info.get(infoKey).isEmpty()) {
                info_sb.append("<div><b>" + escapeHtml(infoKey) + "</b>: " + escapeHtml(info.get(infoKey)) + "</br>" + "</br>");
            }

        }

        // Each section is collected in its own builder first so its heading is written only when
        // at least one entry had a value.
        if(!info_sb.toString().isEmpty()){
           sb.append("<div align=\"center\"><b>References</b></div><hr>");
           sb.append(info_sb);
        }

        StringBuilder misc_sb = new StringBuilder();

        for (String miscKey : misc.keySet()) {

            if (!misc.get(miscKey).isEmpty()) {
                misc_sb.append("<div><b>" + escapeHtml(miscKey) + "</b>: " + escapeHtml(misc.get(miscKey)) + "</br>" + "</br>");
            }

        }

        if(!misc_sb.toString().isEmpty()){
            sb.append("<div align=\"center\"><b>MISC Data</b></div><hr>");
            sb.append(misc_sb);
        }

        Body.getEngine().loadContent(sb.toString());
    }
    
    /**
     * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b"; a null
     * input yields the text "null", the same as String.valueOf would give.
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "null";
        }
        StringBuilder out = new StringBuilder(text.length());
        for (char c : text.toCharArray()) {
            switch (c) {
                case '&': out.append("&amp;"); break;
                case '<': out.append("&lt;"); break;
                case '>': out.append("&gt;"); break;
                case '"': out.append("&quot;"); break;
                case '\'': out.append("&#39;"); break;
                default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * @return the layout context
     */
    public final VBox getRuleDisplay() {
        return RDisplay;
    }

}
