package BeldeDor;

/**
 * Tells its observers when it changes.
 */
public interface ChangeProvider
{
  void addChangeListener(ChangeObserver observer);

  void removeChangeListener(ChangeObserver observer);
}
