package TalleZo.GlobalSettings;

import QuavaVex.interfaces.Controller;

import java.util.ArrayList;
import java.util.List;

/**
 * A part of a tab's display. It holds the controllers tied to it and redraws
 * itself and its children when the preferences change.
 */
public abstract class DisplayObject
{
  protected ArrayList<Controller> DOControllers = new ArrayList<>();

  public void tieControllers(ArrayList<Controller> controllers)
  {
    DOControllers.addAll(controllers);
  }

  public abstract List<DisplayObject> getChildDisplayObjects();

  public abstract void graphicsUpdate();

  public void graphicsUpdateRecursive()
  {
    graphicsUpdate();
    for (DisplayObject child : getChildDisplayObjects())
    {
      child.graphicsUpdateRecursive();
    }
  }
}
