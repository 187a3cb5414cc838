package shared.ipc;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.ClosedWatchServiceException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.util.Arrays;
import java.util.Properties;

import shared.ipc.ipm.IPMOpen;
import shared.ipc.ipm.IPMRestore;
import shared.ipc.ipm.InterprocessMessage;

/**
 * Listen for IPM messages delivered via the local file system.
 * @see shared.ipc.InterprocessSender
 * @see shared.ipc.ipm.InterprocessMessage
 * @see shared.ipc.ipm.IPMOpen
 */
public class InterprocessListener {

    /**
     * Closing this service is the only way the watcher thread leaves its loop.
     */
    protected WatchService watchService;
    protected String path;
    protected IPMHandler handler;

    /**
     * Construct a listener for a directory.
     * @param path folder to watch for messages
     * @param handler the listener that handles InterprocessMessage objects
     * @throws IOException if an I/O error occurs
     * @see shared.ipc.InterprocessSender#InterprocessSender(String)
     */
    public InterprocessListener(String path, IPMHandler handler) throws IOException {
        this.path = path;
        this.handler = handler;

        // Setup watch service.
        System.out.println("IPC: Watching directory " + path);
        // The service is created before the directory is cleared and registered, so only files
        // created after registration produce events.
        this.watchService = FileSystems.getDefault().newWatchService();

        // Reset the system by clearing files left over from a previous execution and create directories needed.
        File directory = new File(path).getAbsoluteFile();
        // Files already in the directory are deleted unread, so messages written before this
        // listener starts are dropped.
        if (directory.exists()) {
            // Clean up outstanding IPM files.
            Arrays.stream(directory.listFiles()).forEach(File::delete);
        } else {
            directory.mkdirs();
        }

        // Only creation is watched; a file that is rewritten in place produces no further event.
        directory.toPath().register(watchService, StandardWatchEventKinds.ENTRY_CREATE);

        // Begin asynchronous monitoring of the directory.
        Thread watcher = new Thread(() -> watcher());
        // As a daemon, the watcher thread does not keep the JVM alive.
        watcher.setDaemon(true);
        watcher.setName("IPC Directory Watcher");
        watcher.start();
    }

    /**
     * Infinite loop to monitor the watch service until the watch service is closed.
     * Interruptions are ignored and monitoring continues.
     */
    private void watcher() {
        while (true) {
            try {
                // Block until a watch event has occurred in the directory.
                WatchKey key = this.watchService.take();

                // Get list of all pending events.
                for (WatchEvent<?> event : key.pollEvents()) {
                    // Handle each event.
                    handleWatchEvent(event);
                }

                // Reset key so further events are delivered.
                key.reset();
            } catch (ClosedWatchServiceException e) {
                // Exit if WatchService is closed.
                break;
            } catch (InterruptedException e) {
                // Ignore interruption if still open.
            }
        }
    }

    /**
     * Handle system file watch events.  If an IPM file with correct extension has been created, verifies
     * the ability to lock the file and processes it.
     * @param event a system file watch event notification
     */
    private void handleWatchEvent(WatchEvent<?> event) {
        if (event.kind() == StandardWatchEventKinds.ENTRY_CREATE) {
            // Get name of affected file.
            Path eventPath = (Path) event.context();
            // The event context is a name relative to the watched directory, so it is joined with
            // the configured path.
            String eventFullPath = this.path + File.separator + eventPath.toString();
            System.out.println("Event received for " + eventFullPath);

            // Determine whether this is an IPM file.
            if (eventFullPath.toLowerCase().endsWith(".ipm")) {
                File file = new File(eventFullPath);

                FileInputStream inputStream = null;
                try {
                    inputStream = new FileInputStream(file);
                    // Attempt to acquire file lock.
                    FileLock lock = null;
                    // Attempt the lock up to nine times, pausing between attempts.
                    int attempt;

                    // Nine tries with 200 ms between them means waiting about 1.8 s in total
                    // before giving up.
                    for (attempt = 0; attempt < 9; attempt++) {
                        try {
                            // The shared lock cannot be acquired while the sender holds its
                            // exclusive lock, so a half-written file is not read. The lock covers
                            // the whole file, from 0 to Long.MAX_VALUE.
                            lock = inputStream.getChannel().tryLock(0, Long.MAX_VALUE, true);
                        } catch (OverlappingFileLockException foe) {
                            // Lock already held within this JVM; keep going if we have tries left.
                        }
                        // An empty file was created by a sender that has not taken its lock yet.
                        if (lock != null && file.length() == 0) {
                            lock.release();
                            lock = null;
                        }
                        if (lock != null) {
                            break;
                        }
                        Thread.sleep(200);
                    }
                    // Give up if no lock could be acquired.
                    if (lock == null) {
                        System.err.println("Failed to lock IPM file " + eventFullPath);
                        inputStream.close();
                        return;
                    }

                    // Parse file to determine the IPM type, then hand off for processing.
                    Properties props = new Properties();
                    // The stream is read only after the lock is held.
                    props.load(inputStream);
                    // The handler runs on the watcher thread, so slow handling delays later
                    // messages.
                    handleMessage(props);
                    // Unlock stream, close, and delete.
                    lock.release();
                    inputStream.close();
                    // The file is deleted after the handler has returned, or in the catch below.
                    file.delete();
                } catch (Exception e) {
                    // A failure on one file is printed and the watcher keeps running. Closing the
                    // stream releases its lock.
                    e.printStackTrace();
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                    } catch (IOException ce) {
                        ce.printStackTrace();
                    }
                    file.delete();
                }

            }
        }
    }

    /**
     * Generate an IPM object based on Properties representation and handoff for further processing.
     * @param props Properties to use for initialization
     * @see shared.ipc.ipm.InterprocessMessage
     * @see shared.ipc.ipm.IPMOpen
     */
    private void handleMessage(Properties props) throws Exception {
        // A missing or unrecognised type is ignored without any message.
        InterprocessMessage msg = null;
        if (props.containsKey("type")) {
            switch(props.getProperty("type")) {
                case "Open":
                    msg = new IPMOpen(props);
                    break;
                case "Restore":
                    msg = new IPMRestore(props);
                    break;
            }
        }

        if (msg != null) {
            this.handler.handleMessage(msg);
        }
    }
}
