package BeldeDor;

/**
 * Supported modes for importing comments for a vulnerability.
 *
 */
public enum CommentsImportMode
{
    DISABLED,
    REPLACE,
    APPEND,
    PREPEND;

    /**
     * Given a `CommentsImportMode` in string form return the enum which
     * matches it. If no match is found `DISABLED` is returned.
     *
     * @param setting The string form representation to convert to an enum.
     *
     * @return The enum which matches the given String.
     */
    public static CommentsImportMode parse(String setting)
    {
        // Any string that matches nothing falls back to DISABLED. A null setting throws
        // NullPointerException on the next line.
        CommentsImportMode returnVal = DISABLED;
        setting = setting.toLowerCase();

        // Matching ignores case. The boolean words map too: "false" to DISABLED and "true" to
        // REPLACE.
        if ((setting.equals("disabled")) || (setting.equals("false")))
            returnVal = DISABLED;
        if ((setting.equals("replace")) || (setting.equals("true")))
            returnVal = REPLACE;
        if (setting.equals("append"))
            returnVal = APPEND;
        if (setting.equals("prepend"))
            returnVal = PREPEND;

        return returnVal;
    }

    /**
     * Get a print-friendly version of the name.
     *
     * @return The name with only its first letter in upper case.
     */
    public String getDisplayName()
    {
        String lowerCaseName = name().toLowerCase();

        // For example, APPEND becomes "Append".
        return lowerCaseName.substring(0, 1).toUpperCase() + lowerCaseName.substring(1);
    }

    /**
     * Get the display name of each enum constant.
     *
     * @return All getDisplayName() Strings in order of constants.
     */
    public static String[] getAllDisplayNames()
    {
        // Names follow declaration order: Disabled, Replace, Append, Prepend.
        String[] names = new String[values().length];

        for (int i = 0; i < values().length; i++)
        {
            names[i] = values()[i].getDisplayName();
        }

        return names;
    }
}
