package shared.app;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

/**
 * Keeps the application to a single running instance through an exclusive
 * lock on a file in a given directory.
 */
public class InstanceController {

    private static final String LOCK_FILE_NAME = "instance.lock";

    private static InstanceController instance;

    private String lockFilePath;
    /**
     * Held for the life of the JVM; the lock is released only when the process ends.
     */
    private FileChannel channel;
    private FileLock lock;

    private InstanceController() {}

    public static InstanceController getInstance() {
        if (instance == null) {
            instance = new InstanceController();
        }
        return instance;
    }

    /**
     * Set the directory that holds the lock file.
     * @param dir directory path
     */
    public void setLockFilePath(String dir) {
        this.lockFilePath = dir;
    }

    /**
     * Try to take the single instance lock.
     * @return true if this process holds the lock, false if another instance holds it
     * @throws IOException if the lock file cannot be opened
     */
    public boolean enable() throws IOException {
        channel = new RandomAccessFile(new File(lockFilePath, LOCK_FILE_NAME), "rw").getChannel();
        lock = channel.tryLock();
        if (lock == null) {
            channel.close();
            channel = null;
            return false;
        }
        return true;
    }
}
