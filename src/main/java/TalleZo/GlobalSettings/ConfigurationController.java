package TalleZo.GlobalSettings;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import javafx.scene.paint.Color;

/**
 * Formatting settings for the RTF export, read from the preferences on each
 * call so a change in Preferences applies to the next export.
 */
public class ConfigurationController
{
  private static ConfigurationController CC;

  private ConfigurationController()
  {
  }

  public static ConfigurationController getCC()
  {
    if (CC == null)
      CC = new ConfigurationController();
    return CC;
  }

  public String sGetFont()
  {
    return PrefSet.getPS().getFontType();
  }

  /**
   * The preferred font size in half-points, as RTF's \fs expects: 14 gives 28.
   */
  public int getFontSize()
  {
    return (int) PrefSet.getPS().getFontSizeN() * 2;
  }

  /**
   * The default font colour of the current style.
   */
  public TextColor GetTextColor()
  {
    Color c = PrefSet.getPS().getSV_FONT_DEFAULT_COLOR();
    return new TextColor((int) Math.round(c.getRed() * 255), (int) Math.round(c.getGreen() * 255),
        (int) Math.round(c.getBlue() * 255));
  }

  /**
   * An RGB colour with 0-255 parts, as written into an RTF colour table.
   */
  public static class TextColor
  {
    private final int red;
    private final int green;
    private final int blue;

    public TextColor(int red, int green, int blue)
    {
      this.red = red;
      this.green = green;
      this.blue = blue;
    }

    public int getRed()
    {
      return red;
    }

    public int getGreen()
    {
      return green;
    }

    public int getBlue()
    {
      return blue;
    }
  }
}
