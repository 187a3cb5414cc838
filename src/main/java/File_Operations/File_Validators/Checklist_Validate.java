package File_Operations.File_Validators;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import javax.xml.validation.Validator;

import org.xml.sax.SAXException;

/**
 * Validates a 2.x Checklist file against Checklist Schema V2.4. The schema is a resource next to
 * this class.
 */
public class Checklist_Validate
{
    private static final String SCHEMA_FILE = "Checklist_Schema_V2.4.xsd";

    /**
     * Validates the Checklist file against the schema.
     *
     * @param Checklist the Checklist file
     * @return true if the file is valid, false if it is not (the reason is logged)
     * @throws IOException if the file or the schema cannot be read
     */
    public boolean validate(File Checklist) throws IOException
    {
        try (InputStream xsd = getClass().getResourceAsStream(SCHEMA_FILE))
        {
            SchemaFactory factory = SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI);
            Schema schema = factory.newSchema(new StreamSource(xsd));

            Validator validator = schema.newValidator();
            validator.validate(new StreamSource(Checklist));
            return true;
        }
        catch (SAXException ex)
        {
            Logger.getLogger(Checklist_Validate.class.getName()).log(Level.WARNING, "WARNING: CV: Checklist failed schema validation: " + ex.getMessage());
            return false;
        }
    }
}
