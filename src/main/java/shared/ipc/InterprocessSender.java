package shared.ipc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.Random;

import shared.ipc.ipm.InterprocessMessage;

/**
 * Deliver IPM messages to a local application via the file system.
 * @see shared.ipc.InterprocessListener
 * @see shared.ipc.ipm.InterprocessMessage
 * @see shared.ipc.ipm.IPMOpen
 */
public class InterprocessSender {

    /**
     * This must name the same directory the InterprocessListener watches.
     */
    String path;

    /**
     * Construct a sender, binding it to a specified directory.
     * @param path folder to deliver messages to
     */
    public InterprocessSender(String path) {
        this.path = path;
    }

    /**
     * Send an IPM object representation to the IPC directory.
     * @param msg the message to send
     * @throws Exception if no file path can be determined or an I/O error occurs
     */
    public void send(InterprocessMessage msg) throws Exception {
        Properties props = msg.toProperties();
        String eventFile = getValidFilePath();
        writeIPMFile(eventFile, props);
    }

    /**
     * Generate a random filename for the new IPM file.
     * @return generated filename
     */
    protected String getCandidateFileName() {
        Date now = Calendar.getInstance().getTime();
        // "hh" is a 12-hour clock, so morning and afternoon times give the same text. Uniqueness
        // rests on the random suffix.
        DateFormat df = new SimpleDateFormat("yyyyMMdd_hhmmss");

        Random ran = new Random();
        // Math.abs(Integer.MIN_VALUE) stays negative, so the suffix can rarely begin with a minus
        // sign.
        return df.format(now) + "_" + Math.abs(ran.nextInt()) + ".ipm";
    }

    /**
     * Generate a unique path for an IPM file with no current occupants.
     * @return the full path including the new file name
     * @throws Exception if a path cannot be determined
     */
    protected String getValidFilePath() throws Exception {
        int tries = 0;
        String candidate = null;
        do {
            candidate = this.path + File.separator + getCandidateFileName();
            File canFile = new File(candidate);

            if (!canFile.exists()) {
                return candidate;
            }
        } while (tries <= 100);

        throw new Exception("Failed to create unique IPM file name.");
    }

    /**
     * Write an IPM Java properties file to the IPC directory.
     * @param eventFile full path and name of the IPM file
     * @param props Properties for storage
     * @throws IOException if an I/O error occurs
     */
    protected void writeIPMFile(String eventFile, Properties props) throws IOException {
        System.out.println("Writing IPM to " + eventFile);

        // Open IPM file for writing.
        File ipmFile = new File(eventFile);
        // This creates the file, or truncates it if it exists. The listener may see the creation
        // event before the lock below is taken, which is why it retries its lock.
        FileOutputStream ipmStream = new FileOutputStream(ipmFile);
        try {
            // Acquire lock.
            FileLock lock = ipmStream.getChannel().lock();

            // Write properties to stream.
            props.store(ipmStream, "");
            ipmStream.flush();

            // The lock is released before the stream that owns its channel is closed.
            lock.release();
        } finally {
            // Closing the stream also releases the lock when writing failed.
            ipmStream.close();
        }
    }
}
