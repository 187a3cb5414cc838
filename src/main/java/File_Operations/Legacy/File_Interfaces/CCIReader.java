package File_Operations.Legacy.File_Interfaces;

import TalleZo.GlobalSettings.Pair;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import shared.xml.HardenedXMLInputFactory;

/**
 * Holds the CCI list (CCI id, definition and references) read from the CCI list XML. Shared
 * single instance, use getCCIReader().
 *
 * The list format is:
 * {@code <cci_list><cci_item id="CCI-000001"><definition>...</definition>
 * <reference title="NIST SP 800-53 Revision 4" index="AC-1 a 1"/>...</cci_item>...</cci_list>}
 */
public class CCIReader {

    private static CCIReader reader = null;
    private final Map<String, CCI_Store> CCIMap = new HashMap<>();

    /**
     * One CCI: its id, definition and references as (title, index) pairs, for example
     * ("NIST SP 800-53 Revision 4", "AC-2").
     */
    public static class CCI_Store {
        public String sID = "";
        public String sDefinition = "";
        public List<Pair<String, String>> sRefs = new ArrayList<>();
    }

    private CCIReader() {
        //Singleton, use getCCIReader()
    }

    public static CCIReader getCCIReader() {
        if (reader == null) {
            reader = new CCIReader();
        }
        return reader;
    }

    /**
     * Reads the CCI list from the stream and adds its items to the ones already held.
     */
    public void open(InputStream is) throws XMLStreamException {
        XMLStreamReader XMLR = HardenedXMLInputFactory.newInstance().createXMLStreamReader(is);
        CCI_Store current = null;

        while (XMLR.hasNext()) {
            XMLR.next();
            if (XMLR.isStartElement()) {
                switch (XMLR.getLocalName()) {
                    case "cci_item":
                        current = new CCI_Store();
                        current.sID = XMLR.getAttributeValue(null, "id");
                        CCIMap.put(current.sID, current);
                        break;
                    case "definition":
                        if (current != null) {
                            current.sDefinition = XMLR.getElementText();
                        }
                        break;
                    case "reference":
                        if (current != null) {
                            current.sRefs.add(new Pair<>(XMLR.getAttributeValue(null, "title"),
                                    XMLR.getAttributeValue(null, "index")));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
        XMLR.close();
        Logger.getLogger(CCIReader.class.getName()).log(Level.INFO, "INFO: CC: CCI list loaded, " + CCIMap.size() + " items");
    }

    /**
     * Never null: an unknown id gives a CCI_Store holding only that id.
     */
    public CCI_Store getCCIbyName(String id) {
        CCI_Store found = CCIMap.get(id);
        if (found == null) {
            found = new CCI_Store();
            found.sID = id;
        }
        return found;
    }
}
