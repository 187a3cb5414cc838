package shared.ipc.ipm;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Class to handle requests to open files in an application via the file system.
 * @see shared.ipc.InterprocessListener
 * @see shared.ipc.ipm.InterprocessMessage
 * @see shared.ipc.InterprocessSender
 */
public class IPMOpen extends InterprocessMessage {

    private static final long serialVersionUID = 21500L;
    /**
     * Do not give this field an initializer. It would run after super(props) has loaded the list
     * and would overwrite it.
     */
    protected List<String> files;

    @Override
    public String getType() {
        return "Open";
    }

    /**
     * Construct an IPMOpen instance containing data available in a Properties object.
     * @param props Properties for initialization
     * @throws Exception if deserialization fails
     */
    public IPMOpen(Properties props) throws Exception {
        // The superclass constructor calls the overridden load, which fills files during super
        // construction.
        super(props);
    }

    public IPMOpen(List<String> _files) {
        this.files = _files;
    }

    /**
     * Retrieve the list of files to be opened.
     * @return list of file system paths
     */
    public List<String> getFiles() {
        return this.files;
    }

    /**
     * Serialize an IPMOpen instance.
     * @return serialized representation
     */
    @Override
    public Properties toProperties() {
        Properties props = super.toProperties();

        for (int i = 0; i < this.files.size(); i++){
            // Keys are numbered from zero with no gaps. For example, two paths become file0 and
            // file1.
            props.setProperty("file" + i, this.files.get(i));
        }

        return props;
    }

    /**
     * De-serialize an IPMOpen instance.
     * @param props Properties from which to load an IPMOpen
     * @throws Exception if something goes wrong while deserializing
     */
    @Override
    public void load(Properties props) throws Exception {
        super.load(props);

        this.files = new ArrayList<>();
        // Reading stops at the first missing index, so entries after a gap are not loaded.
        for (int i = 0; props.containsKey("file" + i); i ++) {
            String f = props.getProperty("file" + i);
            this.files.add(f);
        }
    }
}
