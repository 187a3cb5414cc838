package shared.xml;

import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

/**
 * Create an indenting XMLStreamWriter.
 * @see java.io.OutputStream
 * @see javax.xml.stream.XMLStreamWriter
 * @see javax.xml.stream.XMLOutputFactory#newFactory()
 */
public class IndentedXMLStreamWriter {

    private IndentedXMLStreamWriter() {
        throw new IllegalStateException("This class is not intended to be instantiated.");
    }

    /**
     * Instantiate an IndentedXMLStreamWriter from an OutputStream.
     * @param os the OutputStream
     * @return a new IndentedXMLStreamWriter based on the OutputStream
     * @throws XMLStreamException if the underlying writer cannot be created
     * @see java.io.OutputStream
     * @see javax.xml.stream.XMLStreamWriter
     * @see javax.xml.stream.XMLOutputFactory#newFactory()
     */
    public static XMLStreamWriter createIndentedXMLStreamWriter(OutputStream os) throws XMLStreamException {
        XMLOutputFactory factory = XMLOutputFactory.newFactory();
        // The output is always encoded as UTF-8, whatever the platform default is.
        XMLStreamWriter inner = factory.createXMLStreamWriter(os, "UTF-8");
        return XMLStreamWriterProxy.newInstance(inner);
    }

    /**
     * Proxy to intercept calls writing XML to generate whitespace for nodes being nested beyond the writer's
     * ability.
     */
    private static class XMLStreamWriterProxy implements InvocationHandler {
        private XMLStreamWriter principal = null;
        private int tabLevel;
        /**
         * This stays null until the first call has been forwarded.
         */
        private String lastMethod;

        private XMLStreamWriterProxy() {
            throw new UnsupportedOperationException();
        }

        private XMLStreamWriterProxy(XMLStreamWriter _principal) {
            this.principal = _principal;
            this.tabLevel = 0;
        }

        /**
         * Create a new IndentedXMLStreamWriterProxy.
         * @param _principal the XMLStreamWriter
         * @return a new XMLStreamWriterProxy wrapped around the passed XMLStreamWriter
         * @see javax.xml.stream.XMLStreamWriter
         */
        public static XMLStreamWriter newInstance(XMLStreamWriter _principal) {
            // The proxy implements every interface of the concrete writer class, which includes
            // XMLStreamWriter, so the cast holds.
            return (XMLStreamWriter) Proxy.newProxyInstance(
                    _principal.getClass().getClassLoader(),
                    _principal.getClass().getInterfaces(),
                    new XMLStreamWriterProxy(_principal));
        }

        @Override
        public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
            Object result = null;
            String methodName = method.getName();
            try {
                if (methodName.equals("writeStartElement")) {
                    // The indentation is written as character data before each start tag: a
                    // newline plus four spaces per open level. For example, at level 2 this is a
                    // newline and eight spaces.
                    this.principal.writeCharacters("\n");
                    for (int i = 0; i < this.tabLevel; i++) {
                        this.principal.writeCharacters("    ");
                    }
                    this.tabLevel++;
                } else if (methodName.equals("writeEndElement")) {
                    // An end element that directly follows its start element, or a nested end
                    // element, starts a new line at its start element's level. After text it is
                    // written in place.
                    if (this.lastMethod.equals("writeStartElement") || this.lastMethod.equals("writeEndElement")) {
                        this.principal.writeCharacters("\n");
                        for (int i = 0; i < this.tabLevel - 1; i++) {
                            this.principal.writeCharacters("    ");
                        }
                    }
                    // Every end element decrements the level, matching the increment in the start
                    // branch.
                    this.tabLevel--;
                }
                result = method.invoke(this.principal, args);
            } catch (InvocationTargetException e) {
                    // This unwraps the reflective exception so callers see the writer's own
                    // exception, such as XMLStreamException.
                    throw e.getTargetException();
            }
            // This is recorded only after the call succeeds, because a thrown exception skips it.
            this.lastMethod = methodName;
            return result;
        }
    }
}
