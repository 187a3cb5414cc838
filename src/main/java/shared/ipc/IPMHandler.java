package shared.ipc;

import shared.ipc.ipm.InterprocessMessage;

/**
 * Interface for handling InterprocessMessage objects.
 * @see shared.ipc.InterprocessListener
 * @see shared.ipc.ipm.InterprocessMessage
 */
public interface IPMHandler {

    /**
     * Handle an InterprocessMessage object.
     * @param msg the message to handle
     */
    void handleMessage(InterprocessMessage msg);
}
