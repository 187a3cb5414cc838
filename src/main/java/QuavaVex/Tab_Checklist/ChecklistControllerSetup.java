package QuavaVex.Tab_Checklist;

import File_Operations.File_Objects.STIG;

import QuavaVex.interfaces.Controller;

import BeldeDor.Rule_Display.Checklist_Rule_Display_Controller;

import TalleZo.GlobalSettings.DisplayObject;

import java.io.File;
import java.util.ArrayList;

import javafx.scene.control.Tab;

import sytavan.SytaVan;

/**
 * Builds a checklist tab and ties its display objects to their
 * controllers.
 */
public class ChecklistControllerSetup
{
  private ArrayList<Controller> Controllers;
  private ChecklistDriver CklDrive;
  private ChecklistViewTab CklVTab;

  /** New checklist from the given STIGs. */
  public ChecklistControllerSetup(ArrayList<STIG> stigs)
  {
    CklDrive = new ChecklistDriver(SytaVan.getSV(), stigs);
    setupTab();
  }

  /** Checklist loaded from a .ckl file; throws when the file cannot be read. */
  public ChecklistControllerSetup(File cklFile) throws Exception
  {
    CklDrive = new ChecklistDriver(SytaVan.getSV(), cklFile);
    setupTab();
    // Reading the file and filling the tab from it set the checklist's fields; none of that is
    // an unsaved change.
    CklDrive.getChecklist().setChanged(false);
  }

  private void setupTab()
  {
    CklVTab = new ChecklistViewTab(SytaVan.getSV(), CklDrive);
    CklDrive.setChecklistViewTab(CklVTab);

    Controllers = new ArrayList<>();

    // getControllers reads index 0, so this controller must stay first in the list.
    Controllers.add(new Checklist_Rule_Display_Controller(CklVTab, CklDrive, CklVTab.getRDisplay()));

    // Tied before the STIG list is filled, so the first row's selection already reaches the rule
    // display.
    for (DisplayObject display : CklVTab.getChildDisplayObjects())
    {
      display.tieControllers(getControllers(display.getClass().getSimpleName()));
    }

    CklVTab.initSTIGList();

    SytaVan.getSV().OpenNewTab(CklDrive);
    CklDrive.setMenuBarID();

    // Registered so preference changes restyle the tab; removed again when the tab closes.
    SytaVan.getSV().addDisplayObject(CklVTab);
    CklVTab.getTab().addEventHandler(Tab.CLOSED_EVENT, e -> SytaVan.getSV().removeDisplayObject(CklVTab));
  }

  private ArrayList<Controller> getControllers(String classSimpleName)
  {
    ArrayList<Controller> listForDisplayObject = new ArrayList<>();
    // Matching is by simple class name. Checklist_Rule_Display and VulnTable share the one
    // controller, and every other display object gets an empty list.
    switch (classSimpleName)
    {
      case "Checklist_Rule_Display":
        listForDisplayObject.add(Controllers.get(0));
        break;

      case "VulnTable":
        listForDisplayObject.add(Controllers.get(0));
        break;

      default:
        break;
    }
    return listForDisplayObject;
  }
}
