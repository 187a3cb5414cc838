package TalleZo.GlobalSettings;

import java.io.File;

/**
 * Small static helpers shared across the program.
 */
public class Util
{
  // Gates printStackTrace output in the display code.
  public static boolean bAllowPrintln = false;

  private Util()
  {
  }

  /**
   * The file name separator as a String, so it can follow a File in a concatenation.
   */
  public static String GetSlash()
  {
    return File.separator;
  }

  /**
   * Deletes a file, or a folder with everything in it. A missing file does nothing.
   */
  public static void RecursiveDelete(File file)
  {
    if (!file.exists())
      return;
    File[] children = file.listFiles();
    if (children != null)
    {
      for (File child : children)
      {
        RecursiveDelete(child);
      }
    }
    file.delete();
  }

  /**
   * True when the text holds at least one letter or digit; false for null.
   */
  public static boolean bHasAlphNum(String sString)
  {
    if (sString == null)
      return false;
    for (int i = 0; i < sString.length(); i++)
    {
      if (Character.isLetterOrDigit(sString.charAt(i)))
        return true;
    }
    return false;
  }
}
