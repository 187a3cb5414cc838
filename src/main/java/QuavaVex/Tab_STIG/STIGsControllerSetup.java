package QuavaVex.Tab_STIG;

import QuavaVex.interfaces.Controller;

import BeldeDor.Rule_Display.STIGs_Rule_Display_Controller;

import TalleZo.GlobalSettings.DisplayObject;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sytavan.SytaVan;

/**
 * Builds the STIG Explorer tab and ties its display objects to their
 * controllers.
 */
public class STIGsControllerSetup
{
  private ArrayList<Controller> Controllers;
  private STIGDriver STIGDrive;
  private STIGViewTab STIGVTab;

  public STIGsControllerSetup()
  {
    try
    {
      STIGDrive = new STIGDriver(SytaVan.getSV());
    } catch (FileNotFoundException ex)
    {
      // If the driver cannot be built, the error is logged and thrown on with its cause.
      Logger.getLogger(STIGsControllerSetup.class.getName()).log(Level.SEVERE, null, ex);
      throw new IllegalStateException(ex);
    }
    STIGVTab = new STIGViewTab(SytaVan.getSV(), STIGDrive);

    // The tab is registered with the driver before the cache loads. The null selection that
    // follows clears the profiles and leaves the vuln table empty.
    STIGDrive.setSTIGViewTab(STIGVTab);
    STIGDrive.loadSTIGsFromCache();
    STIGVTab.changeCurrentSTIG(null);

    SytaVan.getSV().OpenNewTab(STIGDrive);

    Controllers = new ArrayList<>();

    // getControllers reads index 0, so this controller must stay first in the list.
    Controllers.add(new STIGs_Rule_Display_Controller(STIGVTab, STIGDrive, STIGVTab.getRDisplay()));
    
    // retrieve each display object of the tab and tie it to its controllers
    for (DisplayObject display : STIGVTab.getChildDisplayObjects())
    {
      display.tieControllers(getControllers(display.getClass().getSimpleName()));
    }
  }

  private ArrayList<Controller> getControllers(String classSimpleName)
  {
    ArrayList<Controller> listForDisplayObject = new ArrayList<>();
    // Matching is by simple class name. STIGs_Rule_Display and VulnTable share the one controller,
    // and every other display object gets an empty list.
    switch (classSimpleName)
    {
      case "STIGs_Rule_Display":
        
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
  
  public void SDUpdateGraphics() {
    STIGDrive.updateGraphics();
  }

  public STIGDriver getSTIGDriver() {
    return STIGDrive;
  }
}
