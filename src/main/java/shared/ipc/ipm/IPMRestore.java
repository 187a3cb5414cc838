package shared.ipc.ipm;

import java.util.Properties;

/**
 * Class to handle requests to restore a minimized application window.
 * @see shared.ipc.InterprocessListener
 * @see shared.ipc.ipm.InterprocessMessage
 * @see shared.ipc.InterprocessSender
 */
public class IPMRestore extends InterprocessMessage {

    private static final long serialVersionUID = 21500L;

    @Override
    public String getType() {
        return "Restore";
    }

    /**
     * Loading checks only the serial and type properties, because this message carries no payload.
     */
    public IPMRestore(Properties props) throws Exception {
        super(props);
    }

    public IPMRestore() {
    }

}
