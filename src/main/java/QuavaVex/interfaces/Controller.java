package QuavaVex.interfaces;

/**
 * A controller ties a display object to its driver. Display objects signal it
 * with a tag naming what changed.
 */
public interface Controller
{
  void Signal_Update(String tag);
}
