/*
 * Gives access to the lines of a preferences file, creating the file empty if it is missing so
 * later reads find it. A lazily created shared reader points at Preferences.cnf in the save point
 * directory, while the public constructor accepts any file.
 */
package File_Operations.File_Readers;

import File_Operations.File_Writers.PreferencesWriter;

import TalleZo.GlobalSettings.Util;

import java.io.File;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import sytavan.SytaVan;

public class PreferencesReader {

    private final File PreferencesFile;
    private static PreferencesReader PrefRead;
    
    public PreferencesReader(File PrefFile) {
        this.PreferencesFile = PrefFile;
        if(!PreferencesFile.exists())
        {
            // Writing an empty byte array with only CREATE leaves a zero-length file. If this
            // fails, the failure is logged and the path stays missing, so importPref later returns
            // an empty list.
            try {
                //Creates an empty Preferences file
                Files.write(this.PreferencesFile.toPath(),new byte[0],StandardOpenOption.CREATE);
            } catch (IOException ex) {
                Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PR: Reader could not create the Preference file");
            }
        }
    }
    
    public List<String> importPref(){
        ArrayList<String> lines = new ArrayList<>();
        try {
            lines = (ArrayList<String>)Files.readAllLines(PreferencesFile.toPath(),Charset.forName("UTF-8"));
        } catch (IOException ex) {
            Logger.getLogger(PreferencesReader.class.getName()).log(Level.SEVERE, "SEVERE: PR: Reader could not read the Preferences file");
        }
        // An unreadable file yields an empty list instead of an exception, so callers cannot tell
        // it apart from an empty preferences file.
        return lines;
    }

    public static PreferencesReader getPreferencesReader(){
        if(PrefRead==null)
        {
            PrefRead = new PreferencesReader(new File(SytaVan.getSV().getSavePoint().GetSavePointLocation() + Util.GetSlash() + "Preferences.cnf"));
        }
        return PrefRead;
    }
}
