package shared.ipc.ipm;

import java.io.Serializable;
import java.util.Properties;

/**
 * Generic abstract base class to hold inter-process communication messages.
 * @see shared.ipc.InterprocessListener
 * @see shared.ipc.InterprocessSender
 */
public abstract class InterprocessMessage implements Serializable {
    /**
     * Field access is not polymorphic. The "serial" value written and checked always comes from
     * this constant, not from a subclass's own serialVersionUID.
     */
    public static final long serialVersionUID = 21500L;

    /**
     * Get an identifier for the type of IPM.
     * @return IPM type identifier
     */
    public String getType() { return "Generic"; }

    /**
     * Convert the instance to a Java properties list for easy sending over the file system.
     * Object classes extending this class should override this method and call super.toProperties() prior to adding
     * their own entries.
     * @return Java Properties with properties representing the instance's data
     * @see shared.ipc.InterprocessSender#send(InterprocessMessage)
     * @see shared.ipc.ipm.InterprocessMessage#load(Properties)
     */
    public Properties toProperties(){
        // The keys "serial" and "type" are reserved here, so subclasses must not reuse them for
        // their own entries.
        Properties props = new Properties();

        // Serialization version.
        props.setProperty("serial", Long.toString(this.serialVersionUID));

        // Message type.
        props.setProperty("type", this.getType());

        return props;
    }

    /**
     * Method for loading an IPM with properties stored in a Java properties list.
     * Object classes extending this class should override this method and call super.load(props) prior to processing
     * any of their own properties.
     * @param props Properties to load from
     * @exception Exception thrown when an error occurs during deserialization
     * @see shared.ipc.InterprocessListener
     * @see shared.ipc.ipm.InterprocessMessage#toProperties
     */
    public void load(Properties props) throws Exception {
        // Validation - check serial version.
        if (!props.getProperty("serial").equals(Long.toString(this.serialVersionUID))) {
            // Versions are compared as strings, so both sides must write the number in the same
            // decimal form.
            throw new Exception("IPC: Serial mismatch on loaded message.");
        }
        // Validation - check type.
        if (!props.getProperty("type").equals(this.getType())) {
            throw new Exception("IPC: Type mismatch on loaded message.");
        }
    }

    /**
     * Used when building outgoing messages that are then sent with toProperties.
     */
    public InterprocessMessage() {}

    /**
     * Construct an IPM message by inferring the parameter values from a Java Properties object.
     * Causes deserialization of a saved Properties object, used to read back IPM messages saved to a directory.  Types
     * of messages which cannot be read will throw an exception.
     * @param props a Properties properties representation
     * @see shared.ipc.InterprocessListener
     */
    public InterprocessMessage(Properties props) throws Exception {
        // This calls the overridable load before subclass field initializers run.
        this.load(props);
    }
}
