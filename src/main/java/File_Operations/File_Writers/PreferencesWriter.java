package File_Operations.File_Writers;

import TalleZo.GlobalSettings.Util;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import sytavan.SytaVan;

/**
 * Basic writer for the preferences file
 */
public class PreferencesWriter
{
    //vars
    private static PreferencesWriter PrefWrite;
    private final File PreferencesFile;
    private FileOutputStream bWrite;
    
    /**
     * Only makes sure the file exists. CREATE keeps an existing file's content, and the exists()
     * check skips the call in that case anyway.
     */
    protected PreferencesWriter(File PrefFile)
    {
        PreferencesFile = PrefFile;
        if(!PreferencesFile.exists())
        {
            try
            {
                Files.write(PreferencesFile.toPath(), new byte[0], StandardOpenOption.CREATE);
            } catch (IOException Ex)
            {
                Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Preferences file unable to be created");
            }
        }
    }
    
    /**
     * Writes data to the Preferences file. If a line is found with the same Key
     * in the Preferences file it overwrites it. If no such key is in the 
     * Preferences file it appends it to the end.
     *
     * @param Preference
     */
    public void Write(String Preference)
    {
        // The key is the text before the first '='. Without an '=', the whole string is the key.
        String[] Pref = Preference.split("=");
        ArrayList<String> Lines = new ArrayList<>();
        
        try
        {
            // If reading fails, the file is left as it is, so no other preference is lost.
            Lines = (ArrayList<String>) Files.readAllLines(PreferencesFile.toPath(), Charset.forName("UTF-8"));
        } catch (IOException Ex)
        {
            Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to read Preferences file");
            return;
        }
        
        //Clear out the Preferences file
        try
        {
            // The file is rebuilt from Lines, so the read must happen before this delete.
            PreferencesFile.delete();
            PreferencesFile.createNewFile();
        } catch (IOException Ex)
        {
            Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to clear Preferences file");
        }
        
        bWrite = null;
        try
        {
            bWrite = new FileOutputStream(PreferencesFile);
        } catch (FileNotFoundException Ex)
        {
            Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to initialize write stream");
            return;
        }
        boolean KeyNotFound = true;
        for(String Next : Lines)
        {
            // Every line whose key (the text before its first '=') is this key is replaced by the
            // new preference.
            if(!Next.split("=")[0].equals(Pref[0]))
            {
                try
                {
                    bWrite.write(Next.getBytes("UTF8"));
                    bWrite.write("\r\n".getBytes("UTF8"));
                } catch (IOException Ex)
                {
                    Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to write to Preferences file");
                }
            }
            else
            {
                try
                {
                    bWrite.write(Preference.getBytes("UTF8"));
                    bWrite.write("\r\n".getBytes("UTF8"));
                } catch (IOException Ex)
                {
                    Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to write to Preferences file");
                }
                KeyNotFound = false;
            }
        }
        // No line matched, so the preference is appended. Example: "Theme=Dark" on a file holding
        // "Font=12" gives "Font=12", then "Theme=Dark".
        if(KeyNotFound)
        {
            try
            {
                bWrite.write(Preference.getBytes("UTF8"));
                bWrite.write("\r\n".getBytes("UTF8"));
            } catch (IOException Ex)
            {
                Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Failed to write to PReferences file");
            }
        }
        // The stream is closed after every Write, and the next Write opens a new one.
        Close();
    }
    
    /**
     * Closes the Writer
     */
    public void Close()
    {
        try
        {
            bWrite.close();
        } catch (IOException ex)
        {
            Logger.getLogger(PreferencesWriter.class.getName()).log(Level.SEVERE, "SEVERE: PW: Exception occurred when attempting to close file stream writer");
        }
    }
    
    /**
     * Returns an instance of the Preferences Writer
     *
     * @return returns PreferencesWriter object
     */
    public static PreferencesWriter getPreferencesWriter()
    {
        // The path is resolved once from the save point location, so later changes to that
        // location do not move this file.
        if(PrefWrite == null)
            PrefWrite = new PreferencesWriter(new File(SytaVan.getSV().getSavePoint().GetSavePointLocation() + 
                    Util.GetSlash()  + "Preferences.cnf"));
        return PrefWrite;
    }
}
