package BeldeDor.Rule_Display;

import QuavaVex.interfaces.Controller;

import TalleZo.GlobalSettings.DisplayObject;

import java.util.ArrayList;
import java.util.List;

/**
 * STIG Explorer rule display: only the base title and body, read-only.
 */
public class STIGs_Rule_Display extends Abs_Rule_Display {

    public STIGs_Rule_Display() {
        super();

        RDisplay.getChildren().add(VDisplay);
        // The title takes the top 25%.
        VDisplay.setDividerPositions(.25);
    }

    /**
     * Communicates that a preference change has occurred, so the rule is drawn again with the new
     * styles.
     */
    @Override
    public void graphicsUpdate(){
        for(Controller doc:DOControllers){
            doc.Signal_Update("c");
        }
    }

    @Override
    public List<DisplayObject> getChildDisplayObjects() {
        return new ArrayList<>();
    }
}
