module mil.disa.sytavan.app
{
    exports sytavan;
    exports TalleZo.Static_Methods;
    exports File_Operations.File_Validators;
    exports File_Operations.Legacy.File_Interfaces;
    exports File_Operations.Legacy.Export_Functions;
    exports QuavaVex.Tab_STIG;
    exports TalleZo.CustomExceptions;
    exports TalleZo.GlobalSettings;
    exports File_Operations.File_Objects;
    exports File_Operations.File_Objects.SCAPRes;
    exports BeldeDor;
    exports BeldeDor.Filter.GUI;
    exports BeldeDor.Filter.Parents;
    exports BeldeDor.Rule_Display;
    exports QuavaVex.Tab_Checklist;
    exports QuavaVex.interfaces;

    //  Opens for reflective access by JavaFX
    opens BeldeDor to javafx.base;
    opens BeldeDor.STIGList to javafx.base;
    opens BeldeDor.Filter.GUI to javafx.base;
    // Stylesheets that JavaFX loads by name from these packages
    opens sytavan;
    opens css;
    
    //  JavaFX Dependencies
    //  Transitive means modules reading this one don't have to require these themselves
    requires transitive javafx.controls;
    requires transitive javafx.graphics;
    requires transitive javafx.web;
    
    // Not transitive, but readers still get javafx.base because javafx.controls and
    // javafx.graphics require it transitively.
    requires javafx.base;
    
    //  Dependencies
    requires transitive java.xml;
    // Not transitive, so a module reading this one must require java.logging itself to use it.
    requires java.logging;
}
