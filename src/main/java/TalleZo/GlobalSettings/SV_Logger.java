package TalleZo.GlobalSettings;

import File_Operations.File_Writers.LogFileWriter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * Sends every logger's output to the action log file while logging is on. The
 * handler sits on the root logger, so one switch covers all loggers.
 *
 * The constructor must not reach PrefSet: PrefSet's own constructor calls
 * getSVLog() before PrefSet.getPS() has an instance to return.
 */
public class SV_Logger
{
  private static SV_Logger SVLog;
  private Handler fileHandler;
  private boolean logging;

  private SV_Logger()
  {
    fileHandler = null;
    logging = false;
  }

  public static SV_Logger getSVLog()
  {
    if (SVLog == null)
      SVLog = new SV_Logger();
    return SVLog;
  }

  /**
   * Adds the action log handler to the root logger. The log file is opened
   * the first time logging is turned on.
   */
  public void configureRootLoggerOn()
  {
    if (logging)
      return;
    if (fileHandler == null)
      fileHandler = new ActionLogHandler();
    Logger.getLogger("").addHandler(fileHandler);
    logging = true;
    Logger.getLogger(SV_Logger.class.getName()).log(Level.INFO, "INFO: LG: Logging to file turned on");
  }

  /**
   * Removes the action log handler from the root logger. The file stays open
   * so logging can be turned on again in the same run.
   */
  public void configureRootLoggerOff()
  {
    if (!logging)
      return;
    Logger.getLogger(SV_Logger.class.getName()).log(Level.INFO, "INFO: LG: Logging to file turned off");
    Logger.getLogger("").removeHandler(fileHandler);
    logging = false;
  }

  public boolean getLogging()
  {
    return logging;
  }

  /**
   * Writes each record as one line of the action log.
   */
  private static class ActionLogHandler extends Handler
  {
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Override
    public synchronized void publish(LogRecord record)
    {
      if (!isLoggable(record))
        return;
      String line = dateFormat.format(new Date(record.getMillis())) + " " + record.getLevel() + " "
          + record.getLoggerName() + ": " + record.getMessage();
      if (record.getThrown() != null)
        line = line + " (" + record.getThrown() + ")";
      LogFileWriter.getLogFileWriter().Write(line);
    }

    @Override
    public void flush()
    {
    }

    @Override
    public void close()
    {
      LogFileWriter.getLogFileWriter().Close();
    }
  }
}
