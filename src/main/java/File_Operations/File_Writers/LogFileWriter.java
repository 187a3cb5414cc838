/*
 * Keeps one shared writer that sends lines of text to ActionLog.txt, which is opened when the
 * instance is first created. Write appends the text followed by a carriage return and line feed in
 * UTF-8, and Close ends the stream.
 */
package File_Operations.File_Writers;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.logging.Level;
import java.util.logging.Logger;

public class LogFileWriter
{
    //vars
    private static LogFileWriter logWriter;
    private final File LogFile;
    private FileOutputStream FOut;
    
    private LogFileWriter()
    {
        // A relative path, so the file lands in the working directory. Opening it without append
        // mode empties any log left by an earlier run.
        LogFile = new File("ActionLog.txt");
        FOut = null;
        try
        {
            FOut = new FileOutputStream(LogFile);
        } catch (FileNotFoundException Ex)
        {
            Logger.getLogger(LogFileWriter.class.getName()).log(Level.SEVERE, "SEVERE: LW: ErrorLog file unable to be found");
        }
    }
    
    /**
     * Returns the Log file writer
     *
     * @return ErrorLog Writer
     */
    public static LogFileWriter getLogFileWriter()
    {
        if(logWriter == null)
            logWriter = new LogFileWriter();
        return logWriter;
    }
    
    public void Write(String Text)
    {
        if(Text == null)
            return;
        // FOut stays null when the constructor could not open the file, and in that case Write and
        // Close do nothing.
        if(FOut == null)
            return;
        try
        {
            FOut.write(Text.getBytes("UTF-8"));
            FOut.write("\r\n".getBytes("UTF-8"));
        } catch (UnsupportedEncodingException Ex)
        {
            Logger.getLogger(LogFileWriter.class.getName()).log(Level.SEVERE, "SEVERE: LW: UTF 8 Encoding not supported");
        } catch (IOException Ex)
        {
            Logger.getLogger(LogFileWriter.class.getName()).log(Level.SEVERE, "SEVERE: LW: IO error occurred when writing to the ErrorLog");
        }
    }
 
    public void Close()
    {
        if(FOut == null)
            return;
        try
        {
            FOut.close();
        } catch (IOException Ex)
        {
            Logger.getLogger(LogFileWriter.class.getName()).log(Level.SEVERE, "SEVERE: LW: IO error occurred when closing the ErrorLog");
        }                
    }
}
