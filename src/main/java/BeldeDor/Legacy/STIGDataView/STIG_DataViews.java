/*
 * Builds the JavaFX views that show one STIG rule (a Vuln) and, in checklist mode, the controls
 * that set its check status and severity override. A caller first runs each create method to build
 * and keep a WebView. It then runs the matching update method with a Vuln, which renders that
 * field as HTML styled by PrefSet and passes the given terms to TextReplace. Status radio buttons
 * write the chosen CheckState to each vul the parent tab reports as selected. The severity choice
 * box writes an override, with a justification gathered in a modal dialog, to the single current
 * vul. Each change ends with the parent's updateDisplay, and each update method returns false when
 * it has no vul or nothing to show.
 */
package BeldeDor.Legacy.STIGDataView;

import File_Operations.File_Objects.Vuln;
import File_Operations.Legacy.File_Interfaces.CCIReader;

import QuavaVex.interfaces.DisplayTab;

import BeldeDor.FilteredEventDispatcher;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;
import TalleZo.GlobalSettings.Util;
import TalleZo.Static_Methods.TextReplace;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.Scene;
import javafx.scene.control.Button;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.TextArea;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;
import javafx.scene.text.Text;
import javafx.scene.web.WebView;
import javafx.stage.Modality;
import javafx.stage.Stage;
import javafx.stage.WindowEvent;

/**
 * Holds one WebView per panel, so each create method must run before its update method, or the
 * update dereferences a null field.
 */
public class STIG_DataViews
{
    /**
     * Parent tab that supplies the selected vul or vuls, the primary stage that owns the
     * justification dialog, and updateDisplay, which each change calls to refresh.
     */
    private final DisplayTab myParent;
    /**
     * True adds the status row and severity choice box under the info view and makes
     * updateSTIGInfoTextArea set that choice box; false leaves SevOverride null.
     */
    private final boolean bIsCheckList;

    private WebView STIGInfoTextArea;
    /**
     * Created in the constructor rather than with the buttons, so getCheckToggleGroup returns a
     * usable group even when no status row is built.
     */
    ToggleGroup CheckStatusToggleGroup;
    private ChoiceBox<String> StatusBox;
    /**
     * Index 0 means no override; 1, 2 and 3 stand for CAT I, II and III, which map to the
     * severities high, medium and low.
     */
    private ChoiceBox<String> SevOverride;

    protected WebView DiscussionTextArea;
    protected WebView CheckContentTextArea;
    protected WebView FixTextTextArea;
    private WebView CCITextArea;
    private WebView MiscTextArea;

    /**
     * Line separator used while building the plain text of the CCI and Misc panels before
     * TextReplace turns that text into the page.
     */
    private final String NL = "\n";

    /**
     * Stores only its arguments and the toggle group; no view exists until the create methods run.
     */
    public STIG_DataViews(DisplayTab myParent, boolean bIsCheckList)
    {
        this.myParent = myParent;
        this.bIsCheckList = bIsCheckList;
        CheckStatusToggleGroup = new ToggleGroup();
    }


    /**
     * Returns the info WebView alone or, in checklist mode, stacked over a row holding the Status
     * label, four status radio buttons and the severity choice box.
     */
    public VBox createSTIGInfoTextArea()
    {
        VBox VB = new VBox(1);
        this.STIGInfoTextArea = new WebView();
        STIGInfoTextArea.setStyle("-fx-font-size: 14; -fx-font-family: Segoe UI; -fx-font-weight: normal;");
        STIGInfoTextArea.setPrefHeight(1000.0);
        FilteredEventDispatcher.register(STIGInfoTextArea);
        VB.getChildren().add(STIGInfoTextArea);
        if(bIsCheckList)
        {
            STIGInfoTextArea.setMinWidth(400);
            Label CheckListLabel = new Label("Status: ");
            CheckListLabel.setFont(Font.font("Segoe UI", FontWeight.BOLD, 14));
            CheckListLabel.setMinWidth(50);
            CheckListLabel.setAlignment(Pos.CENTER_RIGHT);

            RadioButton NotReviewedStatusButton = new RadioButton("Not Reviewed");
            RadioButton OpenStatusButton = new RadioButton("Open");
            RadioButton NotAFindingStatusButton = new RadioButton("Not a Finding");
            RadioButton NotApplicableStatusButton = new RadioButton("Not Applicable");


            HBox StatusHB = new HBox(5);
            StatusHB.setPadding(new Insets(10));
            StatusBox = new ChoiceBox<>();
            StatusBox.getItems().addAll("Not Reviewed", "Open", "Not a Finding", "Not Applicable");
            StatusBox.setStyle("-fx-font:10pt");

            StatusBox.setOnMouseClicked(new EventHandler<MouseEvent>()
            {
                public void handle(MouseEvent e)
                {
                    switch (StatusBox.getSelectionModel().getSelectedItem())
                    {
                        case "Not Reviewed":                        NotReviewedStatusButton.fire();                         break;
                        case "Open":                                OpenStatusButton.fire();                                break;
                        case "Not a Finding":                       NotAFindingStatusButton.fire();                         break;
                        case "Not Applicable":                      NotApplicableStatusButton.fire();                       break;
                        default: break;
                    }
                    myParent.updateDisplay() ;
                }
            });

            // The userData numbers 0 to 3 are what keyStatus passes to CheckState.fromInt, so
            // renumbering a button changes which state a key press applies to the selected vuls.
            NotReviewedStatusButton.setUserData(0);
            NotReviewedStatusButton.setToggleGroup(CheckStatusToggleGroup);
            // A mouse click runs this handler and keyStatus below serves the keyboard; fire() moves
            // the toggle without changing any vul.
            NotReviewedStatusButton.setOnMouseClicked(new EventHandler<MouseEvent>()
            {
                @Override
                public void handle(MouseEvent e)
                {
                    vulnStatusChange( Vuln.CheckState.Not_Reviewed);
                    Logger.getLogger(STIG_DataViews.class.getName()).log(Level.INFO,"INFO: DV: NR Toggle");
                }
            });

            OpenStatusButton.setUserData(1);
            OpenStatusButton.setToggleGroup(CheckStatusToggleGroup);
            OpenStatusButton.setOnMouseClicked(new EventHandler<MouseEvent>()
            {
                @Override
                public void handle(MouseEvent e)
                {
                    vulnStatusChange(Vuln.CheckState.Open);
                    Logger.getLogger(STIG_DataViews.class.getName()).log(Level.INFO, "INFO: DV: O Toggle");
                }
            });

            NotAFindingStatusButton.setUserData(2);
            NotAFindingStatusButton.setToggleGroup(CheckStatusToggleGroup);
            NotAFindingStatusButton.setOnMouseClicked(new EventHandler<MouseEvent>()
            {
                @Override
                public void handle(MouseEvent e)
                {
                    vulnStatusChange(Vuln.CheckState.NotAFinding);
                    Logger.getLogger(STIG_DataViews.class.getName()).log(Level.INFO,"INFO: DV: NF Toggle");
                }
            });
            NotApplicableStatusButton.setUserData(3);
            NotApplicableStatusButton.setToggleGroup(CheckStatusToggleGroup);
            NotApplicableStatusButton.setOnMouseClicked( e ->
            {
                vulnStatusChange(Vuln.CheckState.Not_Applicable);
                Logger.getLogger(STIG_DataViews.class.getName()).log(Level.INFO,"INFO: DV: NA Toggle");
            });
            // Space and the arrow keys select a button without a mouse click, so the key's release
            // applies the selected status as a click would.
            EventHandler<KeyEvent> keyStatus = e ->
            {
                // Reads the state from the group's selected toggle rather than from the button
                // that got the event, so an arrow key that moves the selection to another button
                // applies that button's state.
                if (e.getCode() == KeyCode.SPACE || e.getCode().isArrowKey())
                    vulnStatusChange(Vuln.CheckState.fromInt((int) CheckStatusToggleGroup.getSelectedToggle().getUserData()));
            };
            // The four buttons share one key handler.
            for (RadioButton b : new RadioButton[] {NotReviewedStatusButton, OpenStatusButton, NotAFindingStatusButton, NotApplicableStatusButton})
                b.setOnKeyReleased(keyStatus);

            SevOverride = new ChoiceBox<>();
            SevOverride.getItems().addAll("Severity Override", "CAT I", "CAT II", "CAT III");
            SevOverride.getSelectionModel().select(0);
            // Listens to the index, so a select made in code by updateSTIGInfoTextArea runs this
            // handler just as a user's choice does.
            SevOverride.getSelectionModel().selectedIndexProperty().addListener(new ChangeListener<Number>()
            {
                public void changed(ObservableValue<? extends Number> ov, Number oldval, Number newval)
                {
                    String sOver = myParent.GetCurrentSelectedVul().getCheckSevOverride();
                    if(sOver.equals(""))
                        sOver = myParent.GetCurrentSelectedVul().getAttr(Vuln.VulnAttr.Severity);

                    if(!oldval.equals(newval))
                    {
                        switch (newval.intValue())
                        {
                            case 1//Cat 1
                                        : if( !sOver.equals("high") )
                                              askSevOverJust("high");
                                          break;
                            case 2//Cat 2
                                        : if( !sOver.equals("medium") )
                                              askSevOverJust("medium");
                                          break;
                            case 3//Cat 3
                                        : if( !sOver.equals("low") )
                                              askSevOverJust("low");
                                          break;
                            // Index 0 clears both the override and its justification on the
                            // current vul whenever the effective severity is non-empty, which
                            // includes a rule with no override but a base severity.
                            default //none
                                        : if( !sOver.equals("") )
                                            {
                                                myParent.GetCurrentSelectedVul().setCheckSevOverride("");
                                                myParent.GetCurrentSelectedVul().setCheckSevJust("");
                                            }
                                          break;
                        }
                    }
                }
            });

            StatusHB.getChildren().addAll(CheckListLabel, NotReviewedStatusButton, OpenStatusButton, NotAFindingStatusButton, NotApplicableStatusButton, SevOverride);
            StatusHB.setAlignment(Pos.TOP_LEFT);
            VB.getChildren().add(StatusHB);
        }

        return VB;
    }


    private void vulnStatusChange(Vuln.CheckState State)
    {
        // Status goes to each selected vul, unlike the severity override, which touches only
        // GetCurrentSelectedVul.
        ArrayList<Vuln> SelectedVuls = this.myParent.GetCurrentSelectedVuls();

        // A null list leaves every vul unchanged and skips the refresh; an empty list changes
        // nothing but still refreshes.
        if(SelectedVuls !=  null)
        {
            for (Vuln v : SelectedVuls)
                v.setCheckState(State);
            myParent.updateDisplay();
        }

    }


    private void askSevOverJust(String severity)
    {
        // The dialog is window-modal to the primary stage's window, yet this method returns right
        // after show; the choice is applied later in the button handlers.
        final Stage justDialog = new Stage();
        justDialog.initModality(Modality.WINDOW_MODAL);
        justDialog.initOwner( myParent.getPrimaryStage().getScene().getWindow() );
        VBox dialogBox = new VBox(20);
        final TextArea tfJust = new TextArea();
        HBox btbar = new HBox(20);
        String cat = "";
        // Turns the severity back into its CAT label for the prompt; a value other than high,
        // medium or low leaves the label blank.
        switch(severity)
        {
            case "high":
                        cat = "CAT I";
                        break;
            case "medium":
                        cat = "CAT II";
                        break;
            case "low":
                        cat = "CAT III";
                        break;
            default: break;
        }
        dialogBox.getChildren().addAll(new Text("Enter Severity Override Justifcation: " + cat), tfJust, btbar);
        Scene dialogScene = new Scene(dialogBox, 300, 200);
        justDialog.setScene(dialogScene);
        justDialog.setTitle("Severity Override Justification");
        justDialog.show();
        // Closing the window with its own close control applies nothing and only refreshes.
        justDialog.setOnCloseRequest(e -> myParent.updateDisplay());
        Button OK = new Button("OK");
        OK.setOnAction(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent e)
            {
                String Just = tfJust.getText();
                // A blank justification stores nothing, so OK with an empty box acts like Cancel;
                // a non-empty one stores both the severity and the text on the current vul.
                if(!Just.equals(""))
                {
                    Logger.getLogger(STIG_DataViews.class.getName()).log(Level.INFO,"INFO: DV: Severity Change");
                    myParent.GetCurrentSelectedVul().setCheckSevOverride(severity);
                    myParent.GetCurrentSelectedVul().setCheckSevJust(Just);
                }
                justDialog.close();
                myParent.updateDisplay();
            }
        });
        Button Cancel = new Button("Cancel");
        Cancel.setOnAction(new EventHandler<ActionEvent>()
        {
            public void handle(ActionEvent e)
            {
                // Cancel keeps any override and justification the vul had before the dialog
                // opened; the refresh puts the choice box back to them.
                justDialog.close();
                myParent.updateDisplay();
            }
        });
        btbar.getChildren().addAll(Cancel, OK);
    }

    /**
     * Each create method builds a new WebView with preferred height 1000, registers it with
     * FilteredEventDispatcher and keeps it in a field; calling one again replaces the view that
     * its update method writes to.
     */
    public WebView createDiscussionTextArea()
    {
        this.DiscussionTextArea = new WebView();
        DiscussionTextArea.setPrefHeight(1000);
        FilteredEventDispatcher.register(DiscussionTextArea);
        return DiscussionTextArea;
    }

    public WebView createCheckContentTextArea()
    {
        this.CheckContentTextArea = new WebView();
        CheckContentTextArea.setPrefHeight(1000);
        FilteredEventDispatcher.register(CheckContentTextArea);
        return CheckContentTextArea;
    }

    public WebView createFixTextTextArea()
    {
        this.FixTextTextArea = new WebView();
        FixTextTextArea.setPrefHeight(1000);
        FilteredEventDispatcher.register(FixTextTextArea);
        return FixTextTextArea;
    }

    public WebView createCCITextArea()
    {
        this.CCITextArea = new WebView();
        CCITextArea.setPrefHeight(1000);
        FilteredEventDispatcher.register(CCITextArea);
        return CCITextArea;
    }

    public WebView createMiscTextArea()
    {
        this.MiscTextArea = new WebView();
        MiscTextArea.setPrefHeight(1000);
        FilteredEventDispatcher.register(MiscTextArea);
        return  MiscTextArea;
    }


    /**
     * Renders the rule's reference, title, ids, severity and class as a centered HTML table. Each
     * value goes through TextReplace.HTMLForm with the term list stored in htmlOBJs under that
     * field's key: General for the reference and class, then RuleTitle, STIGID, RuleID, VulnID,
     * Severity and LegacyID.
     */
    public boolean updateSTIGInfoTextArea(Vuln VulS, Map<String, List<String>> htmlOBJs)
    {
        boolean bRTN = true;

        // A null or empty vul blanks the page and returns false; any other vul returns true.
        if(VulS == null || VulS.isEmpty())
        {
            bRTN = false;
            STIGInfoTextArea.getEngine().loadContent("");
        }
        else
        {
            String sCat ="";
            String temp;
            // Maps high, medium and low to CAT I, II and III; any other value, such as an empty
            // string, is shown as it is.
            switch(VulS.getAttr(Vuln.VulnAttr.Severity))
            {
                case "medium": sCat = "CAT II"; break;
                case "low":    sCat = "CAT III"; break;
                case "high":   sCat = "CAT I"; break;
                default: sCat =  VulS.getAttr(Vuln.VulnAttr.Severity); break;
            }

            temp = "<body style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>" + "<table align='center'>" +
                    "<tr><td><b><center style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>" + TextReplace.HTMLForm(VulS.getAttr(Vuln.VulnAttr.STIGRef), htmlOBJs.get("General")) + "</center></b></td></tr>" +
                    "<tr><td style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'><b>Rule Title:</b> " + TextReplace.HTMLForm(VulS.getAttr(Vuln.VulnAttr.Rule_Title), htmlOBJs.get("RuleTitle")) + "</td></tr>" +
                    "<tr><td><table align='center'><tr><td><table style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>" +
                    "<tr><td><b>STIG ID:</b></td><td>" + TextReplace.HTMLForm( VulS.getAttr(Vuln.VulnAttr.Rule_Ver), htmlOBJs.get("STIGID")) + "</td></tr>" +
                    "<tr><td><b>Rule ID:</b></td><td>" + TextReplace.HTMLForm( VulS.getAttr(Vuln.VulnAttr.Rule_ID), htmlOBJs.get("RuleID")) + "</td></tr>" +
                    "<tr><td><b>Vul ID:</b></td><td>" + TextReplace.HTMLForm(VulS.getAttr(Vuln.VulnAttr.Vuln_Num), htmlOBJs.get("VulnID")) + "</td></tr></table></td>" +
                    "<td><table valign='top' style='"+PrefSet.getPS().getCombinedPrefSettingsHtml()+"'>" +
                    "<tr><td><b>Severity:</b></td><td>" + TextReplace.HTMLForm(sCat, htmlOBJs.get("Severity")) + "</td></tr>" +
                    "<tr><td><b>Class:</b></td><td>" + TextReplace.HTMLForm(VulS.getAttr(Vuln.VulnAttr.Class),htmlOBJs.get("General")) + "</td></tr>" ;
            // The Legacy ID row appears only when the vul has both a rule id and a group id.
            if(VulS.getRuleId() != null && VulS.getGroupId() != null)
                temp += "<tr><td><b>Legacy ID:</b></td><td>" + TextReplace.HTMLForm(VulS.getLegacyText(), htmlOBJs.get("LegacyID")) + "</td></tr>";

            temp += "</table></td></tr></table></td></tr></table></body>";
            STIGInfoTextArea.getEngine().loadContent(temp);


            // Syncs the choice box with the stored override, for example medium selects index 2;
            // the listener then finds medium already in force and opens no dialog. With no
            // override it selects index 0.
            if (bIsCheckList)
            {
                switch (VulS.getCheckSevOverride())
                {
                    case "high":    SevOverride.getSelectionModel().select(1);
                                    break; //Cat 1
                    case "medium":  SevOverride.getSelectionModel().select(2);
                                    break; //Cat 2
                    case "low":     SevOverride.getSelectionModel().select(3);
                                    break; //Cat 3
                    default:        SevOverride.getSelectionModel().select(0);
                                    break;
                }
            }
        }
        return bRTN;
    }

/*
* Display functions for the STIG Info panel.
* Each of these takes a Vul object and then populates the panel elements based on the info in/from the Vul Object.
* At the end it returns true or false; false means the field was empty.
  */
    public boolean updateDiscussionTextArea(Vuln VulS, List<String> highlight)
    {
        boolean bRTN = true;

        if(VulS != null)
        {
            String temp = VulS.getAttr(Vuln.VulnAttr.Vuln_Discuss);
            // An empty discussion still loads a styled empty body but returns false; only a null
            // vul blanks the page outright.
            if(temp.equals(""))
                bRTN = false;

            // Uses PrefSet's white-space style here, not the combined style used by the info
            // table.
            DiscussionTextArea.getEngine().loadContent("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'><div>" + TextReplace.HTMLForm(temp, highlight) + "</div></body>");
        }
        else
        {
            bRTN = false;
            DiscussionTextArea.getEngine().loadContent("");
        }

        return bRTN;

    }

    /**
     * Follows updateDiscussionTextArea: false for a null vul or an empty Check_Content, but only
     * the null case loads a blank page.
     */
    public boolean updateCheckContentTextArea(Vuln VulS, List<String> highlight)
    {
        boolean bRTN = true;

        if(VulS != null)
        {
            String s = VulS.getAttr(Vuln.VulnAttr.Check_Content);
            if(s.equals(""))
                bRTN = false;
            CheckContentTextArea.getEngine().loadContent("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'><div>" + TextReplace.HTMLForm(s, highlight) + "</div></body>");
        }
        else
        {
            bRTN = false;
            CheckContentTextArea.getEngine().loadContent("");
        }

        return bRTN;
    }

    /**
     * Same pattern for Fix_Text: an empty value returns false yet still loads a styled empty body.
     */
    public boolean updateFixTextTextArea(Vuln VulS, List<String> highlight)
    {
        boolean bRTN = true;

        if(VulS != null)
        {
            String s = VulS.getAttr(Vuln.VulnAttr.Fix_Text);
            if(s.equals(""))
                bRTN = false;
            FixTextTextArea.getEngine().loadContent("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'><div>" + TextReplace.HTMLForm(s, highlight) + "</div></body>");
        }
        else
        {
            bRTN = false;
            FixTextTextArea.getEngine().loadContent("");
        }

        return bRTN;

    }

    /**
     * Builds plain text from the vul's CCIs only when _bUseXCCDFLabels is true and the vul has as
     * many CCI values as CCIs, at least one; otherwise the view stays blank and the method returns
     * false.
     */
    public boolean updateCCITextArea(Vuln VulS, List<String> highlight, boolean _bUseXCCDFLabels)
    {
        boolean bRTN = true;

        if(VulS != null)
        {
            // Clears first so that each false return leaves an empty view rather than the previous
            // vul's CCIs.
            CCITextArea.getEngine().loadContent("");

            if(_bUseXCCDFLabels)
            {
                if((VulS.GetCCIs().size() == VulS.GetCCIVals().size() && VulS.GetCCIVals().size() > 0))
                {
                    String s = "";
                    CCIReader.CCI_Store C;
                    // Each value adds a CCI: line and, if GetCCIbyName finds its store, the
                    // definition and one first :: second line per reference, then a blank line. A
                    // value with no store adds only its CCI: line and the blank line.
                    for (String cci : VulS.GetCCIVals())
                    {
                        s += "CCI: ";
                        s += cci + NL;
                        C = VulS.GetCCIbyName(cci);
                        if (C != null)
                        {
                            s += C.sDefinition + NL;
                            for (int i = 0; i < C.sRefs.size(); i++)
                            {
                                s += C.sRefs.get(i).getFirst() + " :: " + C.sRefs.get(i).getSecond() + NL;
                            }
                        }
                        s += NL;
                    }
                    // Only text that Util.bHasAlphNum accepts is rendered; otherwise the cleared
                    // view stays and the result is false.
                    if(Util.bHasAlphNum(s))
                    {
                        CCITextArea.getEngine().loadContent("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'><div>" + TextReplace.HTMLForm(s, highlight) + "</div></body>");
                    }
                    else
                        bRTN = false;
                }
                else
                    bRTN = false;
            }
            else
                bRTN = false;
        }
        else
        {
            bRTN = false;
            CCITextArea.getEngine().loadContent("");
        }

        return bRTN;
    }

    /**
     * Lists eight extra attributes in a fixed order, each non-empty one as its toString, a colon,
     * a line break, the value and a blank line, so a vul with only Mitigations set shows just that
     * one block.
     */
    public boolean updateMiscTextArea(Vuln VulS, List<String> highlight)
    {
        boolean bRTN = true;

        if(VulS != null)
        {
            ArrayList<Vuln.VulnAttr> attr = new ArrayList<>();
            attr.add(Vuln.VulnAttr.IA_Controls);
            attr.add(Vuln.VulnAttr.False_Negatives);
            attr.add(Vuln.VulnAttr.False_Positives);
            attr.add(Vuln.VulnAttr.Mitigation_Control);
            attr.add(Vuln.VulnAttr.Mitigations);
            attr.add(Vuln.VulnAttr.Potential_Impact);
            attr.add(Vuln.VulnAttr.Security_Override_Guidance);
            attr.add(Vuln.VulnAttr.Third_Party_Tools);


            String s = "",t;
            for (Vuln.VulnAttr A : attr)
            {
                t = VulS.getAttr(A);
                if (!t.equals(""))
                {
                    // Only IA_Controls is passed through TextReplace.Highlight; the other values
                    // go in unchanged.
                    if (!A.equals(Vuln.VulnAttr.IA_Controls))
                        s += A.toString() + ":" + NL + t + NL + NL;
                    else
                        s += A.toString() + ":" + NL + TextReplace.Highlight(t,highlight) + NL + NL;
                }
            }
            // When no attribute has a value this returns false, though a styled empty body is
            // still loaded.
            if( s.equals("") )
                bRTN = false;

            // The whole text goes through NLToBreak_LtGtSwap rather than HTMLForm, so the
            // highlight terms are applied only inside the IA_Controls value.
            MiscTextArea.getEngine().loadContent("<body style='"+PrefSet.getPS().getWhiteSpaceCombinedPrefSettingsHtml()+"'><div>" + TextReplace.NLToBreak_LtGtSwap(s) + "</div></body>");
        }
        else
        {
            bRTN = false;
            MiscTextArea.getEngine().loadContent("");
        }

        return bRTN;
    }

    /**
     * Exposes the same group the radio buttons join; the selected toggle's userData gives its
     * state number from 0 to 3.
     */
    public ToggleGroup getCheckToggleGroup(){return CheckStatusToggleGroup;}
}
