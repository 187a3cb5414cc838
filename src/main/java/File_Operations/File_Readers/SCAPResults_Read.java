/*
 * Reads a SCAP results XML file with a StAX reader and collects the test metadata, rule outcomes
 * and host facts into a SCAPResults object. Callers get one shared reader from
 * getSCAPResults_Read. readSCAPResults opens the file and calls parseResults, which finds the
 * TestResult element and hands the rest of the document to parseTestResults. The stream reader and
 * the result object are instance fields, so every helper reads from the same cursor and writes
 * into the same result.
 */
package File_Operations.File_Readers;

import File_Operations.File_Objects.SCAPRes.SCAPResults;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamReader;

import shared.xml.HardenedXMLInputFactory;

public class SCAPResults_Read
{
    /**
     * Created lazily by getSCAPResults_Read and reused for every later call.
     */
    private static SCAPResults_Read Reader;
    /**
     * Replaced with a fresh object at the start of each parse, so a result returned by an earlier
     * read is not changed by later reads.
     */
    private SCAPResults Results;
    /**
     * Each helper advances this cursor, so the order of helper calls decides which element each
     * one sees.
     */
    private XMLStreamReader XMLR;

    private SCAPResults_Read()
    {
        Results = new SCAPResults();
        XMLR = null;
    }

    /**
     * Returns the object built during this call. An input with no TestResult element surfaces as
     * the plain Exception thrown by parseResults.
     */
    public SCAPResults readSCAPResults(File ResultsFile) throws FileNotFoundException, XMLStreamException, IOException, Exception
    {
        InputStream IS = new FileInputStream(ResultsFile);

        try
        {
            XMLR = HardenedXMLInputFactory.newInstance().createXMLStreamReader(IS);
            parseResults();
        } finally
        {
            // Closing the stream in finally releases the file handle even when parsing throws.
            IS.close();
        }
        XMLR.close();
        return Results;
    }

    private void parseResults() throws XMLStreamException, Exception
    {
        Results = new SCAPResults();
        String Element = "";
        String Attribute = "";
        boolean XMLReturned = false;
        String EndTime = "";
        String TestSystem = "";
        
        while(XMLR.hasNext())
        {
            XMLR.next();
            if(XMLR.isStartElement())
            {
                Element = XMLR.getLocalName();
                // In practice only the first TestResult element has any effect, because
                // parseTestResults reads until the stream ends and leaves this loop nothing more
                // to visit.
                if(Element.equals("TestResult"))
                {
                    Attribute = "end-time";
                    EndTime = parseXMLAttr(Attribute);
                    Attribute = "test-system";
                    TestSystem = parseXMLAttr(Attribute);
                    Results.setEndTime(EndTime);
                    Results.setTestSystem(TestSystem);
                    parseTestResults();
                    XMLReturned = true;
                }
            }
        }
        // Reached when the whole document was scanned without meeting a TestResult start element.
        if (XMLReturned == false)
                throw new Exception();
    }

    private void parseTestResults()
    {
        String Element = "";
        String Attribute = "";
        String Fact = "";
        String ID = "";
        String Result = "";
        String Version = "";
        try
        {
            while(XMLR.hasNext())
            {
                XMLR.next();
                if(XMLR.isStartElement())
                {
                    Element = XMLR.getLocalName();
                    switch(Element)
                    {
                        case "rule-result":
                            Attribute = "idref";
                            ID = parseXMLAttr(Attribute);
                            ID = splitScapRuleId(ID);
                            Attribute = "version";
                            Version = parseXMLAttr(Attribute);
                            // parseRuleResult moves the cursor forward to the next result element
                            // and returns its text. It returns an empty string if the document
                            // ends first.
                            Result = parseRuleResult();
                            Results.addResult(Result, ID, Version);
                            break;
                        case "fact":
                            Attribute = "name";
                            Fact = parseXMLAttr(Attribute);
                            // Fact names are matched by substring in this order, so a name
                            // containing both "host_name" and "mac" is treated as a host name.
                            // getElementText also moves the cursor past the fact's end tag.
                            if(Fact.contains("host_name"))
                                    Results.setHostName(XMLR.getElementText());
                            else if(Fact.contains("fqdn"))
                                    Results.setFQDN(XMLR.getElementText());
                            else if(Fact.contains("ipv4"))
                            {
                                    // Only the first IPv4 address is kept
                                    if(Results.getIPAddress().isEmpty())
                                        Results.setIPAddress(XMLR.getElementText());
                            }
                            else if(Fact.contains("mac"))
                                    Results.setMACAddress(XMLR.getElementText());
                            else if(Fact.equals("system_info"))
                                    parseMcafeeData(XMLR.getElementText());
                            break;
                    }
                }
            }
        }
        catch(XMLStreamException e)
        {
            // The stream error is logged and swallowed here, so readSCAPResults still returns
            // whatever was collected before the error.
            Logger.getLogger(SCAPResults_Read.class.getName()).log(Level.SEVERE, "Error", e);
        }
    }

    // Pulls host name and MAC address out of the embedded markup in the system_info fact
    private void parseMcafeeData(String COMData)
    {
        // Splitting on "<" leaves each piece starting with its tag name. For example, the piece
        // "primary_host_name>srv01" yields "srv01" once the 18 characters of the tag name and its
        // ">" are dropped.
        String[] Info = COMData.split("<");
        String Field = "primary_host_name>";
        for(String Info1 : Info)
        {
            if(Info1.contains(Field))
            {
                Results.setHostName(Info1.substring(18));
                break;
            }
        }
        Field = "mac_address>";
        for(String Info1 : Info)
        {
            if(Info1.contains(Field))
            {
                // "mac_address>" is 12 characters long, so substring(12) keeps only the value
                // text. Only the first matching piece is used.
                Results.setMACAddress(Info1.substring(12));
                break;
            }
        }
    }

    private String parseRuleResult() throws XMLStreamException
    {
        String Result = "";

        while(XMLR.hasNext())
        {
            XMLR.next();
            if(XMLR.isStartElement())
                if(XMLR.getLocalName().equals("result"))
                {
                    Result = XMLR.getElementText();
                    break;
                }
        }
        return Result;
    }

    /**
     * Matches on the attribute's local name only, ignoring any namespace prefix. Returns an empty
     * string when the attribute is absent.
     */
    private String parseXMLAttr(String Attr)
    {
        String Value = "";
        for(int x = 0; x<XMLR.getAttributeCount(); x++)
        {
            if(XMLR.getAttributeName(x).getLocalPart().equals(Attr))
            {
                Value = XMLR.getAttributeValue(x);
                break;
            }
        }
        return Value;
    }

    // Shortens ids ending in "_rule" to their last two underscore-separated parts
    private String splitScapRuleId(String RuleIdref)
    {
        String SCAPRuleID = "";
        String ID[] = RuleIdref.split("_");
        // For example, "a_b_c_rule" gives "c_rule". An id whose last part is not "rule" is
        // returned unchanged.
        if(ID[ID.length-1].equals("rule"))
            SCAPRuleID = ID[ID.length-2] + "_" + ID[ID.length-1];
        else
            SCAPRuleID = RuleIdref;

        return SCAPRuleID;
    }

    /**
     * Creates the instance on the first call and returns the same one afterwards, so all callers
     * share its fields.
     */
    public static SCAPResults_Read getSCAPResults_Read()
    {
        if(Reader==null)
            Reader = new SCAPResults_Read();
        return Reader;
    }
}
