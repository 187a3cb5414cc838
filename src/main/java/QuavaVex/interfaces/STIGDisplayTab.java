package QuavaVex.interfaces;

import File_Operations.File_Objects.STIG;

import java.util.ArrayList;

/**
 * A tab that shows a STIG list.
 */
public interface STIGDisplayTab
{
  void changeCurrentSTIG(ArrayList<STIG> currentSTIGs);

  void RemoveSTIGs(ArrayList<STIG> currentlySelected);

  void updateSTIGTabGUI();

  Iterable<STIG> getCurrentSTIGs();
}
