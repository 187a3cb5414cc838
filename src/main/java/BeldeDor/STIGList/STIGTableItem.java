/*
 * Wraps one STIG as a table row. The constructor copies the STIG's custom name, file name without
 * extension, title, version and score into string properties once, formats its release ID, and
 * keeps the STIG itself for identity lookups. A boolean check property starts false, and any
 * change to it is forwarded to the owning list's handleCheckChange. Toggling a row by click, by
 * context menu or from code therefore reaches the same hook.
 */
package BeldeDor.STIGList;

import File_Operations.File_Objects.STIG;

import java.util.UUID;

import javafx.beans.property.BooleanProperty;
import javafx.beans.property.SimpleBooleanProperty;
import javafx.beans.property.SimpleStringProperty;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;

public class STIGTableItem{

    private final SimpleStringProperty STIGName;
    private final SimpleStringProperty STIGScore;
    private final SimpleStringProperty STIGFileName;
    private final SimpleStringProperty CustomName;
    private final SimpleStringProperty STIGVersion;
    private final SimpleStringProperty ReleaseID;
    /**
     * Exposed through STIGCheckProperty, so the check column's PropertyValueFactory binds to this
     * live property rather than to a copied value.
     */
    private final BooleanProperty STIGCheck;
    private final STIG mySTIG;

    private final StigList_Abstract myParent;

    public STIGTableItem(STIG mySTIG, StigList_Abstract myParent) {
        this.mySTIG = mySTIG;
        this.myParent = myParent;

        this.CustomName = new SimpleStringProperty(mySTIG.getSTIG_CustomName());
        this.STIGFileName = new SimpleStringProperty(this.mySTIG.getSTIG_FileName_NoExt());
        this.STIGName = new SimpleStringProperty(this.mySTIG.getSTIG_Title());
        this.STIGVersion = new SimpleStringProperty(this.mySTIG.getSTIG_Version());
        this.STIGScore = new SimpleStringProperty(this.mySTIG.getSTIGScore());
        this.STIGCheck = new SimpleBooleanProperty(false);
        
        // A value of 1 or more is shown as its plain string form. A value strictly between 0 and 1
        // gets a DRAFT prefix. Zero or a negative value shows N/A.
        if (this.mySTIG.getReleaseID() >=1){
            this.ReleaseID = new SimpleStringProperty("" +this.mySTIG.getReleaseID());
        }
        else if(this.mySTIG.getReleaseID() > 0 && this.mySTIG.getReleaseID() < 1) {
            this.ReleaseID = new SimpleStringProperty("DRAFT "+ this.mySTIG.getReleaseID());
        }
        else{
            this.ReleaseID = new SimpleStringProperty("N/A");
        }

        // Fires only on an actual change, so setting the same value again does not call the parent
        // list.
        this.STIGCheck.addListener(new ChangeListener<Boolean>() {
            @Override
            public void changed(ObservableValue<? extends Boolean> ov, Boolean t, Boolean t1) {
                myParent.handleCheckChange();
            }
        });
    }


    public String getSTIGName(){
        return this.STIGName.get();
    }
    
    public String getSTIGFileName(){
        return this.STIGFileName.get();
    }
    
    public String getCustomName(){
        return this.CustomName.get();
    }
    
    public String getSTIGVersion(){
        return this.STIGVersion.get();
    }
    
    public String getReleaseID(){
        return this.ReleaseID.get();
    }
    
    public UUID getSTIGUUID() { return this.mySTIG.getSTIG_UUID();}
    
    public STIG getSTIG() { return this.mySTIG;}
    
    public BooleanProperty STIGCheckProperty(){
        return this.STIGCheck;
    }
    
    public void setIsChecked(boolean b) {
        this.STIGCheck.set(b);
    }
    
    public boolean bGetIsChecked() {
        return this.STIGCheck.get();
    }
    
    public String getSTIGScore(){
        return this.STIGScore.get();
    }
}
