/*
 * Holds the application's display and behaviour preferences in one lazily created instance. The
 * constructor reads KEY=value lines from PreferencesReader and applies each key it recognises. It
 * then fills defaults for anything still unset. Font and theme setters turn plain values into
 * matching HTML and JavaFX CSS fragments, which the style getters join into ready-to-use style
 * strings. The directory, matching, instance and CSV-encoding setters also write a KEY=value line
 * through PreferencesWriter at once. A few keys act on other singletons (the logger and
 * DetermineDocType_Ckl) instead of being stored here.
 */
package TalleZo.GlobalSettings.Preferences_Window;

import File_Operations.File_Readers.DetermineDocType_Ckl;
import File_Operations.File_Readers.PreferencesReader;
import File_Operations.File_Writers.PreferencesWriter;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;

import TalleZo.GlobalSettings.SV_Logger;

import java.util.List;

import javafx.scene.paint.Color;

/**
 * Instances come only from getPS, because the constructor is private.
 */
public class PrefSet{
    /**
     * The shared instance, null until the first call to getPS.
     */
    private static PrefSet Psettings;
    private String SV_FONT_TYPE;
    private String SV_FONT_SIZE;
    private String SV_STYLE;
    private String SV_FONT_COLOR;
    private String SV_BACKGROUND_COLOR;
    private String SV_BACKGROUND_COLOR_HIGHLIGHT;
    private String SV_BORDER_RGB;
    private String SV_FONT_TYPE_HTML;
    private String SV_FONT_SIZE_HTML;
    private String SV_FONT_COLOR_HTML;
    private String SV_BACKGROUND_COLOR_HTML;
    private String SV_FILTER_HIGHLIGHT;
    /**
     * These four fixed HTML fragments are never changed and are appended by the HTML getters after
     * the preference-driven parts.
     */
    private String SV_RIGHT_PADDING = "padding-right: 10px;";
    private String SV_WHITE_SPACE_PRE_WRAP = "white-space: pre-wrap;";
    private String SV_OVERFLOW_X = "overflow-x: auto;";
    private String SV_WORD_WRAP = "word-wrap: break-word;";
    private String SV_FONT_TYPE_FX;
    private String SV_FONT_SIZE_FX;
    private String SV_FONT_SIZE_SMALLER_FX;
    private String SV_FONT_COLOR_FX;
    private String SV_BACKGROUND_COLOR_FX;
    private String SV_INNER_BACKGROUND_COLOR_FX;
    private String SV_BACKGROUND_COLOR_HIGHLIGHT_FX;
    private String SV_BORDER_RGB_FX;
    private Color SV_FONT_DEFAULT_COLOR_RGB_FX;
    private Color SV_FONT_NR_COLOR_RGB_FX;
    private Color SV_FONT_OPEN1_COLOR_RGB_FX;
    private Color SV_FONT_OPEN2_COLOR_RGB_FX;
    private Color SV_FONT_OPEN3_COLOR_RGB_FX;
    private Color SV_FONT_NF_COLOR_RGB_FX;
    private Color SV_FONT_NA_COLOR_RGB_FX;
    /**
     * Stays UTF8BOM when the preferences hold no SV_CSV_ENCODING line.
     */
    public CSVEncoding SV_CSV_ENCODING = CSVEncoding.UTF8BOM;
    /**
     * An empty string means no directory has been recorded yet for that kind of file.
     */
    private String SV_MRUDIR_STIG = "";
    private String SV_MRUDIR_EXPORT = "";
    private String SV_MRUDIR_CHECKLIST = "";
    private String SV_MRUDIR_RESULT = "";
    /**
     * These initial values apply whenever the matching key is absent from the preferences.
     */
    private boolean SV_ALLOW_RULE_REVISION_MISMATCH = true;
    private boolean SV_ALLOW_LEGACY_ID_MATCH = true;
    private boolean SV_ALLOW_STIG_ID_MATCH = false;
    private boolean SV_SUPPRESS_RULE_MATCH_DIALOG = false;
    private boolean SV_SINGLE_INSTANCE = true;

    /**
     * Reads the stored lines, applies known keys in file order, then applies defaults. If the same
     * key appears twice, the later line wins. Keys with no case fall to default and are ignored.
     */
    private PrefSet(){
        List<String> lines;
        SV_Logger LOG = SV_Logger.getSVLog();
        lines = PreferencesReader.getPreferencesReader().importPref();
        String[] columns;
        for(String line : lines){
            // Each line is expected as KEY=value. The value is everything after the first '=', and
            // may be empty.
            columns = line.split("=", 2);
            switch(columns[0]){
                case "SV_FONT_TYPE":
                    setSV_FONT_TYPE(columns[1]);
                    break;
                case "SV_FONT_SIZE":
                    setSV_FONT_SIZE(columns[1]);
                    break;
                case "SV_STYLE":
                    setSV_STYLE(columns[1]);
                    break;
                // SV_LOG is not stored. It switches the root logger on for "true" in any letter
                // case, and off for any other value.
                case "SV_LOG":
                    if(columns[1].equalsIgnoreCase("true")){
                        LOG.configureRootLoggerOn();
                    }
                    else{
                        LOG.configureRootLoggerOff();
                    }
                    break;
                // The value is three '_'-separated fractions for Color.color, for example
                // "1.0_0.5_0.0" gives red 1, green 0.5, blue 0. A non-numeric part makes
                // parseDouble throw, and a part outside 0 to 1 makes Color.color throw. Either
                // exception leaves the constructor.
                case "SV_CO1":
                    String[] color1 = columns[1].split("_");
                    SV_FONT_OPEN1_COLOR_RGB_FX = Color.color(Double.parseDouble(color1[0]), Double.parseDouble(color1[1]), Double.parseDouble(color1[2]));
                    break;
                case "SV_CO2":
                    String[] color2 = columns[1].split("_");
                    SV_FONT_OPEN2_COLOR_RGB_FX = Color.color(Double.parseDouble(color2[0]), Double.parseDouble(color2[1]), Double.parseDouble(color2[2]));
                    break;
                case "SV_CO3":
                    String[] color3 = columns[1].split("_");
                    SV_FONT_OPEN3_COLOR_RGB_FX = Color.color(Double.parseDouble(color3[0]), Double.parseDouble(color3[1]), Double.parseDouble(color3[2]));
                    break;
                case "SV_CNA":
                    String[] colorNA = columns[1].split("_");
                    SV_FONT_NA_COLOR_RGB_FX = Color.color(Double.parseDouble(colorNA[0]), Double.parseDouble(colorNA[1]), Double.parseDouble(colorNA[2]));
                    break;
                case "SV_CNF":
                    String[] colorNF = columns[1].split("_");
                    SV_FONT_NF_COLOR_RGB_FX = Color.color(Double.parseDouble(colorNF[0]), Double.parseDouble(colorNF[1]), Double.parseDouble(colorNF[2]));
                    break;
                // The three SV_CKL_ keys are passed on to the DetermineDocType_Ckl singleton and
                // not kept in this class.
                case "SV_CKL_VALIDATE":
                    DetermineDocType_Ckl.getDetermineDoctype_Ckl().setValidate(columns[1].equalsIgnoreCase("true"));
                    break;
                case "SV_CKL_IMPORT_FINDINGS":
                    DetermineDocType_Ckl.getDetermineDoctype_Ckl().setImportFindingDetails(FindingDetailsImportMode.parse(columns[1]));
                    break;
                case "SV_CKL_IMPORT_COMMENTS":
                    DetermineDocType_Ckl.getDetermineDoctype_Ckl().setCommentsImportMode(CommentsImportMode.parse(columns[1]));
                    break;
                case "SV_MRUDIR_STIG":
                    SV_MRUDIR_STIG = columns[1];
                    break;
                case "SV_MRUDIR_EXPORT":
                    SV_MRUDIR_EXPORT = columns[1];
                    break;
                case "SV_MRUDIR_CHECKLIST":
                    SV_MRUDIR_CHECKLIST = columns[1];
                    break;
                case "SV_MRUDIR_RESULT":
                    SV_MRUDIR_RESULT = columns[1];
                    break;
                case "SV_ALLOW_RULE_REVISION_MISMATCH":
                    SV_ALLOW_RULE_REVISION_MISMATCH = columns[1].equalsIgnoreCase("true");
                    break;
                case "SV_ALLOW_LEGACY_ID_MATCH":
                    SV_ALLOW_LEGACY_ID_MATCH = columns[1].equalsIgnoreCase("true");
                    break;
                case "SV_ALLOW_STIG_ID_MATCH":
                    SV_ALLOW_STIG_ID_MATCH = columns[1].equalsIgnoreCase("true");
                    break;
                case "SV_SUPPRESS_RULE_MATCH_DIALOG":
                    SV_SUPPRESS_RULE_MATCH_DIALOG = columns[1].equalsIgnoreCase("true");
                    break;
                case "SV_SINGLE_INSTANCE":
                    SV_SINGLE_INSTANCE = columns[1].equalsIgnoreCase("true");
                    break;
                case "SV_CSV_ENCODING":
                    // valueOf needs the exact constant name, "UTF8" or "UTF8BOM". Any other text
                    // throws IllegalArgumentException.
                    SV_CSV_ENCODING = CSVEncoding.valueOf(columns[1]);
                    break;
                default: break;
            }
        }
        // Defaults run after the loop so they only fill what the file left null. Going through the
        // setters also fills the derived HTML and JavaFX fragments.
        if(SV_FONT_TYPE == null){
            setSV_FONT_TYPE("Segoe UI");
        }
        // A stored size other than 12, 14, 16 or 18 is ignored by setSV_FONT_SIZE, so the field
        // stays null and falls back to "14" here.
        if(SV_FONT_SIZE == null){
            setSV_FONT_SIZE("14");
        }
        // This is null only when no SV_STYLE line was read. An unknown style name from the file is
        // kept as is, and it sets none of the theme fragments.
        if(SV_STYLE == null){
            setSV_STYLE("Light Theme");
        }
        // The NR colour is always reset to white here, since no preference key sets it.
        SV_FONT_NR_COLOR_RGB_FX = Color.rgb(255, 255 ,255);
        if(SV_FONT_OPEN1_COLOR_RGB_FX == null){
            SV_FONT_OPEN1_COLOR_RGB_FX = Color.RED;
        }
        if(SV_FONT_OPEN2_COLOR_RGB_FX == null){
            SV_FONT_OPEN2_COLOR_RGB_FX = Color.DARKORANGE;
        }
        if(SV_FONT_OPEN3_COLOR_RGB_FX == null){
            SV_FONT_OPEN3_COLOR_RGB_FX = Color.DARKGOLDENROD;
        }
        if(SV_FONT_NF_COLOR_RGB_FX == null){
            // Fractions of 255, giving a green used when no SV_CNF line was read.
            SV_FONT_NF_COLOR_RGB_FX = Color.color(.078431, .760784, .229412);
        }
        if(SV_FONT_NA_COLOR_RGB_FX == null){
            SV_FONT_NA_COLOR_RGB_FX = Color.rgb(180,180,180);
        }
    }
    /**
     * Recognises four names. Both light names set identical values, and so do both dark names. The
     * light themes pass empty strings, so their colour fragments become empty and the style
     * getters add nothing for them. Nothing here is written back to the preferences.
     */
    public final void setSV_STYLE(String s){
        SV_STYLE = s;
        switch(SV_STYLE){
            case "Light Theme":
                setSV_FONT_COLOR("");
                setSV_FONT_DEFAULT_COLOR_FX(Color.rgb(0, 0, 0));
                setSV_BACKGROUND_COLOR("");
                setSV_BACKGROUND_COLOR_HIGHLIGHT("");
                setSV_INNER_BACKGROUND_COLOR_FX("white");
                setSV_BORDER_RGB("");
                setSV_FILTER_HIGHLIGHT("yellow");
                break;
            case "Dark Theme":
                setSV_FONT_COLOR("white");
                setSV_FONT_DEFAULT_COLOR_FX(Color.rgb(255, 255, 255));
                setSV_BACKGROUND_COLOR("black");
                setSV_INNER_BACKGROUND_COLOR_FX("black");
                setSV_BACKGROUND_COLOR_HIGHLIGHT("dodgerblue");
                setSV_BORDER_RGB("rgb(255, 255, 255)");
                setSV_FILTER_HIGHLIGHT("red");
                break;
            case "SV 2.x Classic Light":
                setSV_FONT_COLOR("");
                setSV_FONT_DEFAULT_COLOR_FX(Color.rgb(0, 0, 0));
                setSV_BACKGROUND_COLOR("");
                setSV_BACKGROUND_COLOR_HIGHLIGHT("");
                setSV_INNER_BACKGROUND_COLOR_FX("white");
                setSV_BORDER_RGB("");
                setSV_FILTER_HIGHLIGHT("yellow");
                break;
            case "SV 2.x Classic Dark":
                setSV_FONT_COLOR("white");
                setSV_FONT_DEFAULT_COLOR_FX(Color.rgb(255, 255, 255));
                setSV_BACKGROUND_COLOR("black");
                setSV_INNER_BACKGROUND_COLOR_FX("black");
                setSV_BACKGROUND_COLOR_HIGHLIGHT("dodgerblue");
                setSV_BORDER_RGB("rgb(255, 255, 255)");
                setSV_FILTER_HIGHLIGHT("red");
                break;
            default: break;
        }
    }
    /**
     * Stored as a complete JavaFX declaration, for example "white" becomes
     * "-fx-control-inner-background: white;".
     */
    private void setSV_INNER_BACKGROUND_COLOR_FX(String s){
        SV_INNER_BACKGROUND_COLOR_FX = "-fx-control-inner-background: " + s + ";";
    }
    private void setSV_FONT_DEFAULT_COLOR_FX(Color C){
        SV_FONT_DEFAULT_COLOR_RGB_FX = C;
    }
    /**
     * These colour setters only change memory. Unlike the directory and flag setters, they write
     * nothing through PreferencesWriter.
     */
    public void set_SV_FONT_NR_COLOR_RGB_FX(Color C){
        SV_FONT_NR_COLOR_RGB_FX = C;
    }
    public void set_SV_FONT_OPEN1_COLOR_RGB_FX(Color C){
        SV_FONT_OPEN1_COLOR_RGB_FX = C;
    }
    public void set_SV_FONT_OPEN2_COLOR_RGB_FX(Color C){
        SV_FONT_OPEN2_COLOR_RGB_FX = C;
    }
    public void set_SV_FONT_OPEN3_COLOR_RGB_FX(Color C){
        SV_FONT_OPEN3_COLOR_RGB_FX = C;
    }
    public void set_SV_FONT_NF_COLOR_RGB_FX(Color C){
        SV_FONT_NF_COLOR_RGB_FX = C;
    }
    public void set_SV_FONT_NA_COLOR_RGB_FX(Color C){
        SV_FONT_NA_COLOR_RGB_FX = C;
    }
    public void setSV_FILTER_HIGHLIGHT(String s){
        SV_FILTER_HIGHLIGHT = s;
    }
    /**
     * Keeps the plain name and both CSS forms in step. "Segoe UI" becomes "font-family: Segoe UI;"
     * and "-fx-font-family: \"Segoe UI\";".
     */
    public final void setSV_FONT_TYPE(String s){
        SV_FONT_TYPE = s;
        SV_FONT_TYPE_HTML = "font-family: " + SV_FONT_TYPE + ";";
        SV_FONT_TYPE_FX = "-fx-font-family: \"" + SV_FONT_TYPE + "\";";
    }
    /**
     * Only "12", "14", "16" and "18" change anything; any other value leaves every field as it
     * was. The smaller JavaFX size is always two below, so "16" gives "-fx-font-size: 14;".
     */
    public final void setSV_FONT_SIZE(String s){
        switch (s) {
            case "12":
                SV_FONT_SIZE_HTML = "font-size: 12;";
                SV_FONT_SIZE_FX = "-fx-font-size: 12;";
                SV_FONT_SIZE_SMALLER_FX = "-fx-font-size: 10;";
                SV_FONT_SIZE = "12";
                break;
            case "14":
                SV_FONT_SIZE_HTML = "font-size: 14;";
                SV_FONT_SIZE_FX = "-fx-font-size: 14;";
                SV_FONT_SIZE_SMALLER_FX = "-fx-font-size: 12;";
                SV_FONT_SIZE = "14";
                break;
            case "16":
                SV_FONT_SIZE_HTML = "font-size: 16;";
                SV_FONT_SIZE_FX = "-fx-font-size: 16;";
                SV_FONT_SIZE_SMALLER_FX = "-fx-font-size: 14;";
                SV_FONT_SIZE = "16";
                break;
            case "18":
                SV_FONT_SIZE_HTML = "font-size: 18;";
                SV_FONT_SIZE_FX = "-fx-font-size: 18;";
                SV_FONT_SIZE_SMALLER_FX = "-fx-font-size: 16;";
                SV_FONT_SIZE = "18";
                break;
            default: break;
        }
    }
    /**
     * An empty colour clears both fragments so that concatenating getters add no colour rule.
     * Otherwise "white" becomes "color: white;" for HTML and sets both text-fill and
     * text-base-color for JavaFX.
     */
    private void setSV_FONT_COLOR(String s){
        SV_FONT_COLOR = s;
        if(!SV_FONT_COLOR.equals("")){
            SV_FONT_COLOR_HTML = "color: " + SV_FONT_COLOR + ";";
            SV_FONT_COLOR_FX = "-fx-text-fill: " + SV_FONT_COLOR + "; -fx-text-base-color: " + SV_FONT_COLOR + ";";
        }
        else{
            SV_FONT_COLOR_FX = SV_FONT_COLOR_HTML = "";
        }
    }
    /**
     * Non-empty values such as "rgb(255, 255, 255)" become "-fx-border-color: rgb(255, 255,
     * 255);". An empty value sets both fields to "".
     */
    private void setSV_BORDER_RGB(String s){
        if(!s.equals("")){
            SV_BORDER_RGB = s;
            SV_BORDER_RGB_FX = "-fx-border-color: " + SV_BORDER_RGB + ";";
        }
        else{
            SV_BORDER_RGB_FX = SV_BORDER_RGB = "";
        }
    }
    /**
     * Same empty-versus-set rule as the font colour, producing HTML and JavaFX background
     * declarations.
     */
    private void setSV_BACKGROUND_COLOR(String s){
        SV_BACKGROUND_COLOR = s;
        if(!SV_BACKGROUND_COLOR.equals("")){
            SV_BACKGROUND_COLOR_HTML = "background-color: " + SV_BACKGROUND_COLOR + ";";
            SV_BACKGROUND_COLOR_FX = "-fx-background-color: " + SV_BACKGROUND_COLOR + ";";
        }
        else{
            SV_BACKGROUND_COLOR_FX = SV_BACKGROUND_COLOR_HTML = "";
        }
    }
    /**
     * The highlight has only a JavaFX form, used by getJfxTableHighlight.
     */
    private void setSV_BACKGROUND_COLOR_HIGHLIGHT(String s){
        SV_BACKGROUND_COLOR_HIGHLIGHT = s;
        if(!SV_BACKGROUND_COLOR_HIGHLIGHT.equals("")){
            SV_BACKGROUND_COLOR_HIGHLIGHT_FX = "-fx-background-color: " + SV_BACKGROUND_COLOR_HIGHLIGHT + ";";
        }
        else{
            SV_BACKGROUND_COLOR_HIGHLIGHT_FX = "";
        }
    }
    /**
     * Each change is written at once as KEY=value, the same form the constructor parses on the
     * next start.
     */
    public void setSV_MRUDIR_STIG(String s){
        SV_MRUDIR_STIG = s;
        PreferencesWriter.getPreferencesWriter().Write("SV_MRUDIR_STIG=" + SV_MRUDIR_STIG);
    }
    public void setSV_MRUDIR_EXPORT(String s){
        SV_MRUDIR_EXPORT = s;
        PreferencesWriter.getPreferencesWriter().Write("SV_MRUDIR_EXPORT=" + SV_MRUDIR_EXPORT);
    }
    public void setSV_MRUDIR_CHECKLIST(String s){
        SV_MRUDIR_CHECKLIST = s;
        PreferencesWriter.getPreferencesWriter().Write("SV_MRUDIR_CHECKLIST=" + SV_MRUDIR_CHECKLIST);
    }
    public void setSV_MRUDIR_RESULT(String s){
        SV_MRUDIR_RESULT = s;
        PreferencesWriter.getPreferencesWriter().Write("SV_MRUDIR_RESULT=" + SV_MRUDIR_RESULT);
    }
    /**
     * Booleans are written as "true" or "false", which the constructor reads back with
     * equalsIgnoreCase.
     */
    public void setSV_ALLOW_RULE_REVISION_MISMATCH(boolean value){
        SV_ALLOW_RULE_REVISION_MISMATCH = value;
        PreferencesWriter.getPreferencesWriter().Write("SV_ALLOW_RULE_REVISION_MISMATCH=" + SV_ALLOW_RULE_REVISION_MISMATCH);
    }
    public void setSV_ALLOW_LEGACY_ID_MATCH(boolean value){
        SV_ALLOW_LEGACY_ID_MATCH = value;
        PreferencesWriter.getPreferencesWriter().Write("SV_ALLOW_LEGACY_ID_MATCH=" + SV_ALLOW_LEGACY_ID_MATCH);
    }
    public void setSV_ALLOW_STIG_ID_MATCH(boolean value){
        SV_ALLOW_STIG_ID_MATCH = value;
        PreferencesWriter.getPreferencesWriter().Write("SV_ALLOW_STIG_ID_MATCH=" + SV_ALLOW_STIG_ID_MATCH);
    }
    public void setSV_SUPPRESS_RULE_MATCH_DIALOG(boolean value){
        SV_SUPPRESS_RULE_MATCH_DIALOG = value;
        PreferencesWriter.getPreferencesWriter().Write("SV_SUPPRESS_RULE_MATCH_DIALOG=" + SV_SUPPRESS_RULE_MATCH_DIALOG);
    }
    public void setSV_SINGLE_INSTANCE(boolean value){
        SV_SINGLE_INSTANCE = value;
        PreferencesWriter.getPreferencesWriter().Write("SV_SINGLE_INSTANCE=" + SV_SINGLE_INSTANCE);
    }
    /**
     * The enum is written by its constant name, which valueOf in the constructor reads back.
     */
    public void setSV_CSV_ENCODING(CSVEncoding encoding){
        SV_CSV_ENCODING = encoding;
        PreferencesWriter.getPreferencesWriter().Write("SV_CSV_ENCODING=" + SV_CSV_ENCODING);
    }
    /**
     * Color.toString gives "0x" followed by eight hex digits including alpha. substring(2) drops
     * the "0x", so Color.RED yields "-fx-pie-color: #ff0000ff;".
     */
    public String getOpenPieColor(){
        return "-fx-pie-color: #" + (SV_FONT_OPEN1_COLOR_RGB_FX+"").substring(2) + ";";
    }
    public String getNFPieColor(){
        return "-fx-pie-color: #" + (SV_FONT_NF_COLOR_RGB_FX+"").substring(2) + ";";
    }
    public String getNAPieColor(){
        return "-fx-pie-color: #" + (SV_FONT_NA_COLOR_RGB_FX+"").substring(2) + ";";
    }
    public String getSVFilterHighlight(){
        return SV_FILTER_HIGHLIGHT;
    }
    /**
     * With the defaults this returns "-fx-font-family: \"Segoe UI\";-fx-font-size: 14;".
     */
    public String getJfxFontSpec(){
        return SV_FONT_TYPE_FX + SV_FONT_SIZE_FX;
    }
    public String getJfxSmallerFontSpec(){
        return SV_FONT_TYPE_FX + SV_FONT_SIZE_SMALLER_FX;
    }
    /**
     * Under Light Theme the colour and background parts are empty, so the defaults give
     * "font-family: Segoe UI;font-size: 14;padding-right: 10px;".
     */
    public String getCombinedPrefSettingsHtml(){
        return SV_FONT_COLOR_HTML + SV_FONT_TYPE_HTML + SV_FONT_SIZE_HTML + SV_BACKGROUND_COLOR_HTML + SV_RIGHT_PADDING;
    }
    /**
     * Adds the pre-wrap, horizontal overflow and word-break rules after the base HTML style.
     */
    public String getWhiteSpaceCombinedPrefSettingsHtml(){
        return getCombinedPrefSettingsHtml() + SV_WHITE_SPACE_PRE_WRAP + SV_OVERFLOW_X + SV_WORD_WRAP;
    }
    /**
     * The border width is always appended, even when the theme leaves the border colour empty.
     */
    public String getJfxTableDefault(){
        return SV_BORDER_RGB_FX + SV_BACKGROUND_COLOR_FX + "-fx-border-width: .4;";
    }
    /**
     * For the light themes both parts are empty, so this returns "".
     */
    public String getJfxTableHighlight(){
        return SV_BORDER_RGB_FX + SV_BACKGROUND_COLOR_HIGHLIGHT_FX;
    }
    /**
     * A non-empty background, which only the dark themes set, also adds a black base and
     * light-gray prompt text. Otherwise only the possibly empty background and font colour
     * fragments are returned.
     */
    public String getJfxTextBoxStyle(){
        return !SV_BACKGROUND_COLOR_FX.equals("")
                ? SV_BACKGROUND_COLOR_FX + SV_FONT_COLOR_FX + "-fx-base: black; -fx-prompt-text-fill: lightgray;"
                : SV_BACKGROUND_COLOR_FX + SV_FONT_COLOR_FX;
    }
    /**
     * Joins the inner background, font colour, font family and font size into one JavaFX style for
     * text areas.
     */
    public String getJfxTextAreaStyle(){
        return SV_INNER_BACKGROUND_COLOR_FX + SV_FONT_COLOR_FX + SV_FONT_TYPE_FX + SV_FONT_SIZE_FX;
    }
    public String getJfxBackground(){
        return SV_BACKGROUND_COLOR_FX;
    }
    /**
     * Returns the size as text, one of "12", "14", "16" or "18" once construction finishes.
     */
    public String getFontSize(){
        return SV_FONT_SIZE;
    }
    public String getFontType(){
        return SV_FONT_TYPE;
    }
    public String getStyle(){
        return SV_STYLE;
    }
    public Color getSV_FONT_DEFAULT_COLOR(){
        return SV_FONT_DEFAULT_COLOR_RGB_FX;
    }
    public Color getSV_FONT_NR_COLOR_RGB_FX(){
        return SV_FONT_NR_COLOR_RGB_FX;
    }
    public Color getSV_FONT_OPEN1_COLOR_RGB_FX(){
        return SV_FONT_OPEN1_COLOR_RGB_FX;
    }
    public Color getSV_FONT_OPEN2_COLOR_RGB_FX(){
        return SV_FONT_OPEN2_COLOR_RGB_FX;
    }
    public Color getSV_FONT_OPEN3_COLOR_RGB_FX(){
        return SV_FONT_OPEN3_COLOR_RGB_FX;
    }
    /**
     * Returns the colour held for SV_CNF, or its default.
     */
    public Color getSV_FONT_NAF_COLOR_RGB_FX(){
        return SV_FONT_NF_COLOR_RGB_FX;
    }
    public String getSV_MRUDIR_STIG(){
        return SV_MRUDIR_STIG;
    }
    public String getSV_MRUDIR_EXPORT(){
        return SV_MRUDIR_EXPORT;
    }
    public String getSV_MRUDIR_CHECKLIST(){
        return SV_MRUDIR_CHECKLIST;
    }
    public String getSV_MRUDIR_RESULT(){
        return SV_MRUDIR_RESULT;
    }
    public boolean getSV_ALLOW_RULE_REVISION_MISMATCH(){
        return SV_ALLOW_RULE_REVISION_MISMATCH;
    }
    public boolean getSV_ALLOW_LEGACY_ID_MATCH(){
        return SV_ALLOW_LEGACY_ID_MATCH;
    }
    public boolean getSV_ALLOW_STIG_ID_MATCH(){
        return SV_ALLOW_STIG_ID_MATCH;
    }
    public boolean getSV_SUPPRESS_RULE_MATCH_DIALOG(){
        return SV_SUPPRESS_RULE_MATCH_DIALOG;
    }
    public boolean getSV_SINGLE_INSTANCE(){
        return SV_SINGLE_INSTANCE;
    }
    public CSVEncoding getSV_CSV_ENCODING(){
        return SV_CSV_ENCODING;
    }
    public Color getSV_FONT_NA_COLOR_RGB_FX(){
        return SV_FONT_NA_COLOR_RGB_FX;
    }
    /**
     * The first call builds the instance, which reads the preferences and applies the logger and
     * DetermineDocType_Ckl side effects at that moment. Later calls return the same object.
     */
    public static PrefSet getPS(){
        if(Psettings == null){
            Psettings = new PrefSet();
        }
        return Psettings;
    }
    /**
     * Parses the stored size text. After construction it is always one of the four accepted sizes,
     * so the value is between 12.0 and 18.0.
     */
    public double getFontSizeN(){
        return Double.parseDouble(SV_FONT_SIZE);
    }
    /**
     * Persisted by constant name, so renaming a constant stops older stored values from loading.
     */
    public enum CSVEncoding{
        UTF8, UTF8BOM
    }
}
