/*
 * Maps three classification levels to the text each uses in two places: header or stig-info text,
 * and vulnerability attribute text. Each lookup scans values(), matches while ignoring case, and
 * throws IllegalArgumentException when nothing matches. Declaration order also serves as rank for
 * getHighestOf.
 */
package File_Operations.File_Objects;

public enum Classification
{    
    UNCLASSIFIED
    ,FOUO
    ,CUI
    ;
    
    public String getHeaderText()
    {
        String headerText = name();
        
        // Only FOUO gets a longer header; UNCLASSIFIED and CUI keep their constant names.
        switch (this){
        case FOUO:
            headerText = "UNCLASSIFIED//FOR OFFICIAL USE ONLY";
            break;
        default:
        }
        
        return headerText;
    }
    
    public String getStigInfoText(){return this.getHeaderText();}
    
    /**
     * A null argument throws NullPointerException from equalsIgnoreCase rather than the
     * IllegalArgumentException below. For example, "cui" returns CUI.
     */
    public static Classification valueOfStigInfoText(String stigInfoDesc){
        for (Classification classn : Classification.values()) {
            // Case insensitive match
            if (stigInfoDesc.equalsIgnoreCase(classn.getStigInfoText())) {
                return classn;
            }
        }
        
        throw new IllegalArgumentException("No classification has stigInfoText matching " + stigInfoDesc);        
    }
    
    public String getVulnAttrText(){
        String vulnAttrText = name();
        
        // Only UNCLASSIFIED differs, becoming "Unclass", so valueOfVulnAttrText("UNCLASSIFIED")
        // finds no match and throws.
        switch (this){
        case UNCLASSIFIED:
            vulnAttrText = "Unclass";
            break;
        }
        
        return vulnAttrText;
    }
    
    public static Classification valueOfVulnAttrText(String vulnAttrText){
        for (Classification classn : Classification.values()) {
            // Case insensitive match
            if (vulnAttrText.equalsIgnoreCase(classn.getVulnAttrText())) {
                return classn;
            }
        }
        
        throw new IllegalArgumentException("No classification has vulnAttrText matching " + vulnAttrText);        
    }
    
    /**Will return the classification with the higher ordinal
     * @param c1 A Classification
     * @param c2 A Classification
     * @return the classification with the higher ordinal, c1 on a tie
     */
    public static Classification getHighestOf(Classification c1, Classification c2)
    {
        // Rank follows declaration order, UNCLASSIFIED < FOUO < CUI, so getHighestOf(FOUO, CUI)
        // gives CUI. Reordering the constants changes every result.
        return c1.ordinal() >= c2.ordinal() ? c1:c2;
    }
}
