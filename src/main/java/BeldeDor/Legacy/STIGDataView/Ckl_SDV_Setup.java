/*
 * Builds the right-hand column of a checklist view. The column holds a general-information pane, a
 * tabbed pane of vulnerability text areas made by STIG_DataViews, and editable finding-details and
 * comments areas whose every edit is written straight to the checklist's current vuln. Callers
 * take the finished column from getRCVBox. clearVulnDisp and addPan let a caller strip every info
 * pane and then add chosen ones back by index, in the order of the calls.
 */
package BeldeDor.Legacy.STIGDataView;

import QuavaVex.Tab_Checklist.ChecklistViewTab;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.scene.control.Label;
import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TextArea;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class Ckl_SDV_Setup {
    private final TitledPane STIGInfoTP, STIGDataTP; //Panels to contain vul and STIG info
    private final TabPane VulnTabPane; //TabPane to contain different vulnerability data entries
    private final Tab DiscussionTab, CheckContentTab, FixTextTab, CCITab, MiscTab; //Tabs to contain the various vulnerability data
    private VBox STIGInfoVB, BottomHalfRightColumnVBox, RightPane; //Container boxes for panels and application elements
    private TextArea FindingDetailsTextArea, CommentsTextArea; //Program tools generated text areas
    private STIG_DataViews SDV; //Shared STIG data view builder

    /**
     * bIsCheckList is passed only to STIG_DataViews; vt is also captured by both text listeners to
     * reach the current vuln.
     */
    public Ckl_SDV_Setup(ChecklistViewTab vt, boolean bIsCheckList){
        SDV = new STIG_DataViews(vt,bIsCheckList);
        STIGInfoTP = new TitledPane();
        STIGInfoTP.setText("General Information");
        STIGInfoVB = new VBox(2.0);
        STIGInfoVB.getChildren().addAll(SDV.createSTIGInfoTextArea());
        STIGInfoTP.setContent(STIGInfoVB);

        VulnTabPane = new TabPane();
        VulnTabPane.setMinWidth(5);

        // The bold Label only supplies the tab's text; the Tab receives the plain string, not the
        // font.
        Label lab = new Label("Discussion");
        lab.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
        DiscussionTab = new Tab();
        DiscussionTab.setClosable(false);
        DiscussionTab.setContent(SDV.createDiscussionTextArea());
        DiscussionTab.setText(lab.getText());
        lab = new Label("Check Content");
        lab.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
        CheckContentTab = new Tab();
        CheckContentTab.setClosable(false);
        CheckContentTab.setContent(SDV.createCheckContentTextArea());
        CheckContentTab.setText(lab.getText());
        lab = new Label("Fix Text");
        lab.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
        FixTextTab = new Tab();
        FixTextTab.setClosable(false);
        FixTextTab.setContent(SDV.createFixTextTextArea());
        FixTextTab.setText(lab.getText());
        lab = new Label("CCI");
        lab.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
        CCITab = new Tab();
        CCITab.setClosable(false);
        CCITab.setContent(SDV.createCCITextArea());
        CCITab.setText(lab.getText());
        lab = new Label("Misc");
        lab.setFont(Font.font("Segoe UI", FontWeight.BOLD, 12));
        MiscTab = new Tab();
        MiscTab.setClosable(false);
        MiscTab.setContent(SDV.createMiscTextArea());
        MiscTab.setText(lab.getText());
        // This is the default tab order; addPan indexes 1 to 5 follow the same sequence.
        VulnTabPane.getTabs().addAll(DiscussionTab, CheckContentTab, FixTextTab, CCITab, MiscTab);

        STIGDataTP = new TitledPane();
        STIGDataTP.setText("Vul Information");
        STIGDataTP.setContent(VulnTabPane);

        TitledPane FindingDetailsTP;
        FindingDetailsTP = new TitledPane();
        FindingDetailsTP.setText("Finding Details");
        FindingDetailsTextArea = new TextArea();
        FindingDetailsTextArea.setMinHeight(100);
        FindingDetailsTextArea.setWrapText(true);
        FindingDetailsTP.setContent(FindingDetailsTextArea);
        // The style comes from global preferences, and any non-empty background setting also adds
        // the dark stylesheet.
        FindingDetailsTextArea.setStyle(PrefSet.getPS().getJfxTextAreaStyle());
        if(!PrefSet.getPS().getJfxBackground().equals("")){
            FindingDetailsTextArea.getStylesheets().add("css/dark.css");
        }
        FindingDetailsTextArea.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // Runs on every text change, including text set by code, so loading text into this
                // area also writes it back to the current vuln. It would throw if getCurrentVuln
                // returned null.
                vt.getCklDrive().getCurrentVuln().setCHK_Notes(newValue);
            }
        });

        TitledPane CommentTP;
        CommentTP = new TitledPane();
        CommentTP.setText("Comments");
        CommentsTextArea = new TextArea();
        CommentsTextArea.setWrapText(true);
        CommentsTextArea.setMinHeight(100);
        CommentTP.setContent(CommentsTextArea);
        CommentsTextArea.setStyle(PrefSet.getPS().getJfxTextAreaStyle());
        if(!PrefSet.getPS().getJfxBackground().equals("")){
            CommentsTextArea.getStylesheets().add("css/dark.css");
        }
        CommentsTextArea.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observable, String oldValue, String newValue) {
                // The same write-through as finding details, into the check comment.
                vt.getCklDrive().getCurrentVuln().setCheckComment(newValue);
            }
        });

        BottomHalfRightColumnVBox = new VBox(2.0);
        BottomHalfRightColumnVBox.setPrefWidth(400);
        BottomHalfRightColumnVBox.getChildren().addAll(FindingDetailsTP,CommentTP);

        // setVgrow affects only a VBox's direct children. It lets FindingDetailsTP and CommentTP
        // grow inside BottomHalfRightColumnVBox, and STIGDataTP and that box grow inside
        // RightPane.
        VBox.setVgrow(STIGDataTP, Priority.ALWAYS);
        VBox.setVgrow(FindingDetailsTP, Priority.ALWAYS);
        VBox.setVgrow(CommentTP, Priority.ALWAYS);
        VBox.setVgrow(BottomHalfRightColumnVBox,Priority.ALWAYS);

        RightPane = new VBox();
        RightPane.setFillWidth(true);
        // A minimum width of 5 lets a parent shrink the column almost fully, while 600 is its
        // preferred width.
        RightPane.setMinWidth(5);
        RightPane.setPrefWidth(600);
        VBox.setVgrow(RightPane,Priority.ALWAYS);

        RightPane.getChildren().addAll(STIGInfoTP, STIGDataTP, BottomHalfRightColumnVBox);
    }

    public STIG_DataViews getSDV() { return SDV; }

    public VBox getRCVBox(){
        return RightPane;
    }
    public TextArea getFDPanel(){
        return FindingDetailsTextArea;
    }
    public TextArea getComPanel(){
        return CommentsTextArea;
    }

    public void clearVulnDisp(){
        // Detaches the info box and removes every tab but keeps the objects, so addPan can restore
        // them later.
        STIGInfoTP.setContent(null);
        VulnTabPane.getTabs().clear();
    }

    public void addPan(int in){
        // 0 restores general info, and 1 to 5 append Discussion, Check Content, Fix Text, CCI and
        // Misc. Tabs go at the end, so addPan(3) then addPan(1) shows Fix Text before Discussion.
        // Any other value does nothing.
        switch (in){
            case 0:
                STIGInfoTP.setContent(STIGInfoVB);
                break;
            case 1:
                VulnTabPane.getTabs().add(DiscussionTab);
                break;
            case 2:
                VulnTabPane.getTabs().add(CheckContentTab);
                break;
            case 3:
                VulnTabPane.getTabs().add(FixTextTab);
                break;
            case 4:
                VulnTabPane.getTabs().add(CCITab);
                break;
            case 5:
                VulnTabPane.getTabs().add(MiscTab);
                break;
        }
    }

    public TabPane getVulnTabPane() { return VulnTabPane; }


}
