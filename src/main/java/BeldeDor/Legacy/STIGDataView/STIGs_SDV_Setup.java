package BeldeDor.Legacy.STIGDataView;

import QuavaVex.Tab_STIG.STIGViewTab;

import javafx.scene.control.Tab;
import javafx.scene.control.TabPane;
import javafx.scene.control.TitledPane;
import javafx.scene.layout.Priority;
import javafx.scene.layout.VBox;

/**
 * Builds the STIG Explorer's Classic right-hand column: general info and the tabbed
 * vulnerability text. Read-only, so there are no status controls, finding details or comments.
 */
public class STIGs_SDV_Setup {
    private final TitledPane STIGInfoTP, STIGDataTP; //Panels to contain vul and STIG info
    private final TabPane VulnTabPane; //TabPane to contain different vulnerability data entries
    private final Tab DiscussionTab, CheckContentTab, FixTextTab, CCITab, MiscTab; //Tabs to contain the various vulnerability data
    private VBox STIGInfoVB, RightPane; //Container boxes for panels and application elements
    private STIG_DataViews SDV; //Shared STIG data view builder

    public STIGs_SDV_Setup(STIGViewTab vt, boolean containBool){
        // false: no status buttons or severity override, which need a current checklist vuln.
        SDV = new STIG_DataViews(vt,false);
        STIGInfoTP = new TitledPane();
        STIGInfoTP.setText("General Information");
        STIGInfoVB = new VBox(2.0);
        STIGInfoVB.getChildren().addAll(SDV.createSTIGInfoTextArea());
        STIGInfoTP.setContent(STIGInfoVB);

        VulnTabPane = new TabPane();
        VulnTabPane.setMinWidth(5);

        DiscussionTab = new Tab("Discussion", SDV.createDiscussionTextArea());
        CheckContentTab = new Tab("Check Content", SDV.createCheckContentTextArea());
        FixTextTab = new Tab("Fix Text", SDV.createFixTextTextArea());
        CCITab = new Tab("CCI", SDV.createCCITextArea());
        MiscTab = new Tab("Misc", SDV.createMiscTextArea());
        // This order is the default layout. addPan indexes 1 to 5 follow the same order.
        for (Tab tab : new Tab[] {DiscussionTab, CheckContentTab, FixTextTab, CCITab, MiscTab}) {
            tab.setClosable(false);
            VulnTabPane.getTabs().add(tab);
        }

        STIGDataTP = new TitledPane();
        STIGDataTP.setText("Vul Information");
        STIGDataTP.setContent(VulnTabPane);

        VBox.setVgrow(STIGDataTP, Priority.ALWAYS);

        RightPane = new VBox();
        RightPane.setFillWidth(true);
        RightPane.setMinWidth(5);
        RightPane.setPrefWidth(600);
        VBox.setVgrow(RightPane,Priority.ALWAYS);

        RightPane.getChildren().addAll(STIGInfoTP, STIGDataTP);
    }

    public STIG_DataViews getSDV() { return SDV; }

    public VBox getRCVbox(){
        return RightPane;
    }

    public void clearVBox(){
        // STIGInfoVB stays in its field, so addPan(0) can restore it.
        STIGInfoTP.setContent(null);
        VulnTabPane.getTabs().clear();
    }

    /**
     * 0 restores the general info pane, and 1 to 5 append one tab each. Other values do nothing.
     */
    public void addPan(int in){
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
}
