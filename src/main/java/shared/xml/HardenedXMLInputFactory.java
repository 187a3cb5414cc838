package shared.xml;

import javax.xml.stream.XMLInputFactory;

/**
 * Create an XMLInputFactory that reads no DTDs and resolves no external entities.
 * @see javax.xml.stream.XMLInputFactory#newInstance()
 */
public class HardenedXMLInputFactory {

    private HardenedXMLInputFactory() {
        throw new IllegalStateException("This class is not intended to be instantiated.");
    }

    /**
     * Instantiate an XMLInputFactory with DTD support and external entities turned off.
     * Adjacent character data is coalesced, so getText() returns the whole text of an element
     * even when it holds entity references.
     * @return a new hardened XMLInputFactory
     * @see javax.xml.stream.XMLInputFactory#newInstance()
     */
    public static XMLInputFactory newInstance() {
        XMLInputFactory factory = XMLInputFactory.newInstance();
        factory.setProperty(XMLInputFactory.SUPPORT_DTD, false);
        factory.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
        factory.setProperty(XMLInputFactory.IS_COALESCING, true);
        return factory;
    }
}
