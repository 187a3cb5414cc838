package sytavan;

import File_Operations.File_Objects.Vuln;

import javafx.scene.control.MenuBar;
import javafx.scene.control.Tab;
import javafx.scene.layout.Pane;

/**
 * The driver of one tab of the main window: its menu bar, its tab and the
 * rule currently selected in it.
 */
public abstract class TabDriver
{
  protected Vuln CurrentSelectedVuln;

  public void setCurrentSelectedVuln(Vuln selected)
  {
    CurrentSelectedVuln = selected;
  }

  public Vuln getCurrentSelectedVuln()
  {
    return CurrentSelectedVuln;
  }

  public abstract MenuBar getMenuBar();

  public abstract Tab getTab();

  public abstract void setMainPane(Pane thePane);

  public abstract Pane getMainPane();

  public abstract void updateGUIOnTabSwitch();

  public abstract String getName();

  public abstract boolean isChanged();
}
