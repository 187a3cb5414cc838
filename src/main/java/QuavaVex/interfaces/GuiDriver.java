package QuavaVex.interfaces;

import BeldeDor.Filter.Parents.FilterEvent;

import File_Operations.File_Objects.Vuln;

import java.util.ArrayList;
import java.util.List;

/**
 * A driver that holds a tab's vulns and runs its filters.
 */
public interface GuiDriver
{
  /** ALL keeps the vulns that every filter keeps, ANY those that one of them keeps. */
  enum FilterMode
  {
    ALL, ANY
  }

  ArrayList<Vuln> getMasterVulnList();

  ArrayList<Vuln> getVisibleVulnList();

  void setVisibleVulnList(ArrayList<Vuln> input);

  List<FilterEvent> getFilters();

  void filterRun();

  void setFilterMode(FilterMode filterMode);

  FilterMode getFilterMode();
}
