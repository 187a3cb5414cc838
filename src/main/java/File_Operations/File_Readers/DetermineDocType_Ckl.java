package File_Operations.File_Readers;

import File_Operations.File_Objects.Checklist;
import File_Operations.File_Validators.Checklist_Validate;

import BeldeDor.CommentsImportMode;
import BeldeDor.FindingDetailsImportMode;

import TalleZo.CustomExceptions.ChecklistSchemaValidationException;
import TalleZo.CustomExceptions.NotChecklistException;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLStreamReader;

import shared.xml.HardenedXMLInputFactory;

//*****************************************************************
//This class identifies the format of a Checklist file (1.x or 2.x),
//validates 2.x Checklists and parses the Checklist.
//*****************************************************************
public class DetermineDocType_Ckl {

    /**
     * These import modes are only stored and returned here. Parsing in this class does not read
     * them.
     */
    private FindingDetailsImportMode findingDetailsImportMode = FindingDetailsImportMode.REPLACE;
    private CommentsImportMode commentsImportMode = CommentsImportMode.DISABLED;

    /**
     * Shared single instance. The file, reader and stream are instance fields, so one getChecklist
     * call must complete before the next one starts.
     */
    private static DetermineDocType_Ckl DocType_Ckl;
    private File CklF;
    private XMLStreamReader XMLRead;
    InputStream fInXML = null;

    private boolean validate = true;

    private DetermineDocType_Ckl() {
        CklF = new File("");
        XMLRead = null;
    }

    /**
     * FType is not used, so 1.x and 2.x files go through the same reader. The reader and the file
     * stream are closed separately because closing an XMLStreamReader does not close its
     * underlying input stream.
     */
    private Checklist parseChecklist(CKL_TYPE FType) {
        Checklist Ckl = Checklist_Read.getChecklist_Read_2x().ParseCkl(XMLRead);
        try {
            XMLRead.close();
        } catch (Exception ex) {
            Logger.getLogger(DetermineDocType_Ckl.class.getName()).log(Level.WARNING, "Warning: DD: 1: Exception closing XMLRead.");
        }
        try {
            fInXML.close();
        } catch (Exception ex) {
            Logger.getLogger(DetermineDocType_Ckl.class.getName()).log(Level.WARNING, "Warning: DD: 1: Exception closing FileInputStream.");
        }
        return Ckl;
    }

    //this will determine Checklist file structure and the API used to load the Checklist file
    private CKL_TYPE TypeDetermine() throws Exception {

        //Assume a 2.x Checklist by default.
        CKL_TYPE type = CKL_TYPE.Twox;

        //Create XML factory to read in the Checklist.
        XMLInputFactory XMLFactoryIn = HardenedXMLInputFactory.newInstance();

        //Create FileReader to read the Checklist File
        fInXML = new FileInputStream(this.CklF);

        //Create Parser
        XMLRead = XMLFactoryIn.createXMLStreamReader(fInXML);

        //Move to the root element.
        XMLRead.nextTag();

        // At this point the reader has already consumed the CHECKLIST start and its first child.
        // Parsing then scans forward by element name, so it still finds the ASSET fields.
        if (XMLRead.isStartElement() && XMLRead.getLocalName().equals("CHECKLIST")) {
            //Found Checklist Data Object
            XMLRead.nextTag();
            // An SV_VERSION element as the first child of CHECKLIST marks a 1.x file.
            if (XMLRead.getLocalName().equals("SV_VERSION")) {
                //Legacy Checklist

                type = CKL_TYPE.Onex;
                //Move to the document data
                XMLRead.next();
                XMLRead.nextTag();
            }
        } else {
            //Document is not a Checklist throw exception so that process can be stopped.
            XMLRead.close();
            fInXML.close();
            throw new NotChecklistException("Attempted to open a Checklist using a document that was not a Checklist");

        }

        return type;
    }

    //get new instances of this reader.
    public static DetermineDocType_Ckl getDetermineDoctype_Ckl() {
        if (DocType_Ckl == null) {
            DocType_Ckl = new DetermineDocType_Ckl();
        }
        return DocType_Ckl;
    }
    //set file
    private void setFile(File F) {
        CklF = F;
    }

    //Will parse out given file
    public Checklist getChecklist(File F) throws Exception {
        //reads in the Checklist file for parsing
        this.setFile(F);

        //determine the Checklist format
        CKL_TYPE ftype = this.TypeDetermine();
            
        // Only 2.x files are schema-validated, and only while validate is true. Validation works
        // from the File, separately from the stream that is already open.
        if (ftype == CKL_TYPE.Twox) {
            //Validate the Checklist 2.x   
            if (this.validate) {
                Checklist_Validate chkValid = new Checklist_Validate();
                if (!chkValid.validate(F)) {
                    XMLRead.close();
                    fInXML.close();
                    throw new ChecklistSchemaValidationException("Checklist failed XML schema validation for Checklist Schema V2.4.");
                }
            }
        }

        //return result to the rest of the app.
        return this.parseChecklist(ftype);
    }

    public boolean getValidate() {
        return this.validate;
    }
    
    public void setValidate(boolean enable) {
        this.validate = enable;
    }

    public FindingDetailsImportMode getImportFindingDetails(){
        return this.findingDetailsImportMode;
    }

    public void setImportFindingDetails(FindingDetailsImportMode mode){
        this.findingDetailsImportMode = mode;
    }

    public CommentsImportMode getCommentsImportMode(){
        return this.commentsImportMode;
    }

    public void setCommentsImportMode(CommentsImportMode mode){
        this.commentsImportMode = mode;
    }

    private enum CKL_TYPE {

        Onex,
        Twox;
    }
}
