package BeldeDor;

/**
 * Told when something it observes changes.
 */
@FunctionalInterface
public interface ChangeObserver
{
  void update();
}
