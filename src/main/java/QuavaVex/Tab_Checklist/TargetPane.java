package QuavaVex.Tab_Checklist;

import TalleZo.GlobalSettings.DisplayObject;
import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.Event;
import javafx.event.EventHandler;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.Node;
import javafx.scene.control.Button;
import javafx.scene.control.CheckBox;
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.RadioButton;
import javafx.scene.control.Separator;
import javafx.scene.control.TextField;
import javafx.scene.control.TitledPane;
import javafx.scene.control.ToggleGroup;
import javafx.scene.input.MouseEvent;
import javafx.scene.layout.HBox;
import javafx.scene.layout.VBox;
import javafx.scene.text.Font;
import javafx.scene.text.FontWeight;

public class TargetPane extends DisplayObject {

    /** The GUI manager class which this panel is a part of **/
    private ChecklistDriver myParent;

    /** Asset type combo box (computing or non-computing) **/
    private ComboBox<String> isComputing;

    /** Marking Text Field **/
    private TextField MarkingTextField;

    /** Host Name Text Field **/
    private TextField HostNameTextField;

    /** IP Address Text Field **/
    private TextField IPAddressTextField;

    /** MAC Address Text Field **/
    private TextField MACAddressTextField;

    /** GUID Text Field **/
    private TextField GUIDTextField;

    /** Fully Qualified Domain Name Text Field **/
    private TextField FQDNTextField;

    /** Target Comment Text Field **/
    private TextField targetCommentTextField;

    /** Radio Button for None Option **/
    private RadioButton NoRole;

    /** Radio Button for WorkStation Option **/
    private RadioButton WorkstationRole;

    /** Radio Button for Member Server Option **/
    private RadioButton MemberServerRole;

    /** Radio Button for Domain Controller Option **/
    private RadioButton DomainControllerRole;

    /** Toggle group for the role radio buttons **/
    private ToggleGroup RoleSelectionToggleGroup;

    /** Check Box for isWebDB toggle button **/
    private CheckBox isWebDB;

    /** Web Database Technology Review Site Text Field **/
    private TextField TD_Site;

    /** Web Database Technology Review Instance Text Field **/
    private TextField TD_Instance;

    /** Constructor used for creating the Target Pane Object **/
    public TargetPane(ChecklistDriver myParent) {

        // Only the parent is stored here; no control exists until createTargetPane runs, so every
        // getter, setter, updateValues and graphicsUpdate throws a NullPointerException if called
        // before it.
        this.myParent = myParent;
    }

    // Getter/Setter Section ///////////////////////////////////////////////////////////////////////////
    /** Selects the asset type (computing or non-computing) in the combo box **/
    public void setAssetType(String type) {

        // A null type throws. "Non-computing" is matched ignoring case but the item selected is
        // exactly "Non-Computing". Any other string leaves the current selection unchanged.
        if(type.equalsIgnoreCase("Computing")) {

            this.isComputing.getSelectionModel().select("Computing");
        }
        else if(type.equalsIgnoreCase("Non-computing")) {

            this.isComputing.getSelectionModel().select("Non-Computing");
        }
    }

    /** Gets the selected asset type **/
    public String getAssetType() {

        // createTargetPane always sets a value, so this is non-null once the pane has been built.
        return this.isComputing.getValue().toString();
    }

    /** Gets Text from the Marking Field **/
    public String getMarking() {

        return MarkingTextField.getText();
    }

    /** Sets Text in the Marking Field **/
    public void setMarking(String theText) {

        this.MarkingTextField.setText(theText);
    }

    /** Gets Text from the Host Name Field **/
    public String getHostName() {

        return HostNameTextField.getText();
    }

    /** Sets Text in the Host Name Field **/
    public void setHostName(String theText) {

        this.HostNameTextField.setText(theText);
    }

    /** Gets Text from the IP Address Field **/
    public String getIPAddress() {

        return IPAddressTextField.getText();
    }

    /** Sets Text in the IP Address Field **/
    public void setIPAddress(String theText) {

       this.IPAddressTextField.setText(theText);
    }

    /** Gets Text from the MAC Address Field **/
    public String getMAC() {

        return MACAddressTextField.getText();
    }

    /** Sets Text in the MAC Address Field **/
    public void setMAC(String theText) {

        this.MACAddressTextField.setText(theText);
    }

    /** Gets Text from the FQDN Field **/
    public String getFQDN() {

        return FQDNTextField.getText();
    }

    /** Sets Text in the FQDN Field **/
    public void setFQDN(String theText) {

        this.FQDNTextField.setText(theText);
    }

    /** Gets Text from the Target Comment Field **/
    public String getTargetComment() {

        return targetCommentTextField.getText();
    }

    /** Sets Text in the Target Comment Field **/
    public void setTargetComment(String theText) {

        this.targetCommentTextField.setText(theText);
    }

    /** Gets Text from the GUID Field **/
    public String getGUID() {

        return GUIDTextField.getText();
    }

    /** Sets Text in the GUID Field **/
    public void setGUID(String theText) {

        this.GUIDTextField.setText(theText);
    }

    /** Gets Name of the Checked Role Option **/
    public String getRole() {

        // Returns the user data string of the selected button. It throws if no toggle is selected,
        // which happens when the checklist role was not empty and matched none of the four exact
        // role strings when the pane was built.
        return (String) RoleSelectionToggleGroup.getSelectedToggle().getUserData();
    }

    /** Returns whether the STIG is Web or DB **/
    public boolean isWebOrDB() { return isWebDB.isSelected(); }

    /** Returns the text of the Web Database site field **/
    public String GetSite() { return TD_Site.getText(); }

    /** Returns the text of the Web Database Instance field **/
    public String GetInstance() { return TD_Instance.getText(); }

    // Graphics GUI Section ////////////////////////////////////////////////////////////////////////////
    // Graphics Create the Title Pane
    /** Creates the Title Pane and all of its components **/
    public TitledPane createTargetPane() {

        // Initiate the Titled Pane
        TitledPane theTitledPane = new TitledPane();
        theTitledPane.setText("Target Data");

        // Initiate the isComputing Combo Box
        isComputing = new ComboBox<String>();
        ObservableList<String> assetTypes = FXCollections.observableArrayList("Computing", "Non-Computing");
        isComputing.setItems(assetTypes);

        // Vertical Box for All Elements
        VBox theVBox = new VBox(5);

        // Add Computing Combo Box
        theVBox.getChildren().addAll(isComputing);

        // Text Field - Marking
        MarkingTextField = new TextField("");
        MarkingTextField.setPromptText("Marking");
        MarkingTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setMarking(MarkingTextField.getText());
            }
        });

        // Text Field - Host Name
        HostNameTextField = new TextField("");
        HostNameTextField.setPromptText("Host Name");
        HostNameTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setHostName(HostNameTextField.getText());
            }
        });

        // Text Field - IP Address
        IPAddressTextField = new TextField("");
        IPAddressTextField.setPromptText("IP Address");
        IPAddressTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setIPAddress(IPAddressTextField.getText());
            }
        });

        // Text Field - MAC Address
        MACAddressTextField = new TextField("");
        MACAddressTextField.setPromptText("MAC Address");
        MACAddressTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setMACAddress(MACAddressTextField.getText());
            }
        });

        // Text Field - FQDN
        FQDNTextField = new TextField("");
        FQDNTextField.setPromptText("Fully Qualified Domain Name");
        FQDNTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setFullyQualifiedDN(FQDNTextField.getText());
            }
        });

        // Text Field - Target Comment
        targetCommentTextField = new TextField("");
        targetCommentTextField.setPromptText("Target Comments");
        targetCommentTextField.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setTargetComment(targetCommentTextField.getText());
            }
        });

        // Text Field - GUID
        GUIDTextField = new TextField("");
        GUIDTextField.setPromptText("GUID Value");
        // Unlike the other fields, the GUID is copied only on key release, so setText, including
        // from updateValues, never writes it back to the checklist.
        GUIDTextField.setOnKeyReleased(new EventHandler<Event>() {
            @Override
            public void handle(Event event) {

                myParent.getChecklist().setGUID(GUIDTextField.getText());
            }
        });

        // Add Fields
        theVBox.getChildren().add(MarkingTextField);
        theVBox.getChildren().add(HostNameTextField);
        theVBox.getChildren().add(IPAddressTextField);
        theVBox.getChildren().add(MACAddressTextField);
        theVBox.getChildren().add(GUIDTextField);
        theVBox.getChildren().add(FQDNTextField);
        theVBox.getChildren().add(targetCommentTextField);

        // Horizontal Box for Top Scan Buttons
        HBox buttonsHorizontalBox = new HBox(5);
        buttonsHorizontalBox.setAlignment(Pos.CENTER_RIGHT);
        buttonsHorizontalBox.setPadding(new Insets(5, 10, 0, 0));

        // Label - Role
        Label roleLabel = new Label("Role");
        roleLabel.setFont(Font.font("Segoe UI", FontWeight.BOLD, 13));

        // Radio Button - None
        NoRole = new RadioButton("None");
        NoRole.setUserData("None");
        // Role handlers fire only on mouse clicks. Selections by arrow keys, the space bar and
        // updateValues reach the checklist through the toggle group's listener below.
        NoRole.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                myParent.getChecklist().setRole("None");
                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Role changed to None");
            }
        });

        // Radio Button - Workstation
        WorkstationRole = new RadioButton("Workstation");
        WorkstationRole.setUserData("Workstation");
        WorkstationRole.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                myParent.getChecklist().setRole("Workstation");
                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Role changed to Workstation");

            }
        });

        // Radio Button - Member Server
        MemberServerRole = new RadioButton("Member Server");
        MemberServerRole.setUserData("Member Server");
        MemberServerRole.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                myParent.getChecklist().setRole("Member Server");
                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Role changed to Member Server");
            }
        });

        // Radio Button - Domain Controller
        DomainControllerRole = new RadioButton("Domain Controller");
        DomainControllerRole.setUserData("Domain Controller");
        DomainControllerRole.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent mouseEvent) {

                myParent.getChecklist().setRole("Domain Controller");
                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Role changed to Domain Controller");
            }
        });

        // Toggle Group
        RoleSelectionToggleGroup = new ToggleGroup();
        NoRole.setToggleGroup(RoleSelectionToggleGroup);
        WorkstationRole.setToggleGroup(RoleSelectionToggleGroup);
        MemberServerRole.setToggleGroup(RoleSelectionToggleGroup);
        DomainControllerRole.setToggleGroup(RoleSelectionToggleGroup);

        // An empty checklist role is normalised to "None" and written back. The role must be
        // exactly one of the four strings below to get a selected toggle.
        if (myParent.getChecklist().getRole().equals("")) {

            RoleSelectionToggleGroup.selectToggle(NoRole);
            myParent.getChecklist().setRole("None");
        }
        else {

            // Each match re-selects the button and writes the same role back unchanged. At most
            // one branch can match.
            if (myParent.getChecklist().getRole().equals("None")) {

                RoleSelectionToggleGroup.selectToggle(NoRole);
                myParent.getChecklist().setRole("None");
            }
            if (myParent.getChecklist().getRole().equals("Workstation")) {

                RoleSelectionToggleGroup.selectToggle(WorkstationRole);
                myParent.getChecklist().setRole("Workstation");
            }
            if (myParent.getChecklist().getRole().equals("Member Server")) {

                RoleSelectionToggleGroup.selectToggle(MemberServerRole);
                myParent.getChecklist().setRole("Member Server");
            }
            if (myParent.getChecklist().getRole().equals("Domain Controller")) {

                RoleSelectionToggleGroup.selectToggle(DomainControllerRole);
                myParent.getChecklist().setRole("Domain Controller");
            }
        }
        RoleSelectionToggleGroup.selectedToggleProperty().addListener((observableValue, oldToggle, newToggle) ->
                myParent.getChecklist().setRole((String) newToggle.getUserData()));

        // Horizontal Box for Role Radio Buttons
        HBox roleSelectionHBox = new HBox(5);
        roleSelectionHBox.getChildren().addAll(NoRole, WorkstationRole, MemberServerRole, DomainControllerRole);

        // Button - Get Host Data from System
        Button getHostDataButton = new Button("Get Host Data");

        // Add Button and Set Properties
        buttonsHorizontalBox.getChildren().addAll(getHostDataButton);

        // Add Get Host Button Action
        getHostDataButton.setOnAction(actionEvent -> {

            // An UnknownHostException from getLocalHost leaves every field untouched. A
            // SocketException from the interface lookup comes after FQDN, IP and host name are
            // already filled in and saved.
            try {
                // Get Address Itself
                InetAddress ip = InetAddress.getLocalHost();

                // Fully Qualified Domain Name
                FQDNTextField.setText(ip.getCanonicalHostName());

                // IP Address
                IPAddressTextField.setText(ip.getHostAddress());

                // Hostname
                HostNameTextField.setText(ip.getHostName());

                // Set in Checklist
                myParent.getChecklist().setFullyQualifiedDN(FQDNTextField.getText());
                myParent.getChecklist().setHostName(HostNameTextField.getText());
                myParent.getChecklist().setIPAddress(IPAddressTextField.getText());

                // Get MAC (no interface or hardware address for e.g. loopback addresses)
                NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ip);
                // getByInetAddress returns null when no interface owns the address, and
                // getHardwareAddress returns null when the interface has no hardware address. In
                // both cases the MAC field keeps its previous text.
                byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();

                if (mac != null) {

                    // Save MAC as String
                    StringBuilder sb = new StringBuilder();
                    for (int i = 0; i < mac.length; i++) {

                        // Each byte becomes two uppercase hex digits, with a dash between bytes
                        // but not after the last. Formatter treats a negative byte as unsigned, so
                        // -16 prints "F0". Six bytes give, for example, "00-1A-2B-3C-4D-F0".
                        sb.append(String.format("%02X%s", mac[i], (i < mac.length - 1) ? "-" : ""));
                    }

                    // Display MAC
                    MACAddressTextField.setText(sb.toString());
                    myParent.getChecklist().setMACAddress(MACAddressTextField.getText());
                }

                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Get Host Data button selected");
            }
            // Catch Exceptions Thrown
            catch (UnknownHostException e) {

                Logger.getLogger(TargetPane.class.getName()).log(Level.WARNING, "WARNING: CT: Checklist Get Host Data button encountered an error when obtaining the hostname");
            }
            catch (SocketException e) {

                Logger.getLogger(TargetPane.class.getName()).log(Level.WARNING, "WARNING: CT: Checklist Get Host Data button encountered an error while obtaining addresses");
            }
        });

        // Add Buttons to VBox
        theVBox.getChildren().add(buttonsHorizontalBox);
        // These rows sit directly in theVBox, below the Get Host Data button row.
        theVBox.getChildren().addAll(roleLabel, NoRole, WorkstationRole, MemberServerRole, DomainControllerRole);

        // Create Separator
        Separator webDBSeparator = new Separator();

        // Create CheckBox
        isWebDB = new CheckBox();
        isWebDB.setText("Web or Database STIG");

        // Site Text Box
        TD_Site = new TextField("");
        TD_Site.setPromptText("Site");
        // Site and Instance start hidden and become visible only while the Web/DB box is selected
        // and the asset is computing.
        TD_Site.setVisible(false);
        TD_Site.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setSite(TD_Site.getText());
            }
        });

        // Instance Text Box
        TD_Instance = new TextField("");
        TD_Instance.setPromptText("Instance");
        TD_Instance.setVisible(false);
        TD_Instance.textProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                myParent.getChecklist().setInstance(TD_Instance.getText());
            }
        });

        if (myParent.getChecklist().getBIsWebDB()) {

            // This runs before the selection listener below is attached, so fire() only ticks the
            // fresh, unticked box. Text and visibility are therefore restored by hand here, and
            // setBIsWebDB is not written again.
            isWebDB.fire();
            TD_Instance.setText(myParent.getChecklist().getInstance());
            TD_Site.setText(myParent.getChecklist().getSite());

            TD_Site.setVisible(true);
            TD_Instance.setVisible(true);
        }

        // On every tick, site and instance are reloaded from the checklist. Unticking only hides
        // them, so the checklist keeps their last site and instance values.
        isWebDB.selectedProperty().addListener((observableValue, wasPreviouslySelected, isNowSelected) -> {

            // Web or database STIG selected
            if(isNowSelected) {

                // Show site and instance info
                TD_Site.setVisible(true);
                TD_Instance.setVisible(true);
                TD_Instance.setText(myParent.getChecklist().getInstance());
                TD_Site.setText(myParent.getChecklist().getSite());

                myParent.getChecklist().setBIsWebDB(true);
            }
            // Not a web or database STIG
            else {

                // Do not show site and instance info
                TD_Site.setVisible(false);
                TD_Instance.setVisible(false);
                myParent.getChecklist().setBIsWebDB(false);
            }
            Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Web/DB checkbox selected");
        });

        // Set to Computing
        isComputing.setValue(assetTypes.get(0));
        isComputing.valueProperty().addListener(new ChangeListener<String>() {
            @Override
            public void changed(ObservableValue<? extends String> observableValue, String oldValue, String newValue) {

                // Is a machine
                if (isComputing.getValue().toString().equals("Computing")) {

                    HostNameTextField.setPromptText("Host Name");
                    IPAddressTextField.setVisible(true);
                    MACAddressTextField.setVisible(true);
                    GUIDTextField.setVisible(true);
                    WorkstationRole.setVisible(true);
                    MemberServerRole.setVisible(true);
                    DomainControllerRole.setVisible(true);
                    FQDNTextField.setVisible(true);
                    targetCommentTextField.setVisible(true);
                    buttonsHorizontalBox.setVisible(true);
                    roleLabel.setVisible(true);
                    roleSelectionHBox.setVisible(true);
                    webDBSeparator.setVisible(true);
                    isWebDB.setVisible(true);

                    // When the asset switches back to computing, site and instance reappear only
                    // if the Web/DB box is still ticked.
                    if(isWebDB.isSelected()) {

                        TD_Site.setVisible(true);
                        TD_Instance.setVisible(true);
                    }
                }
                // Not a machine
                else {

                    // For non-computing assets the host name field doubles as the display name. It
                    // stays visible and is still saved through setHostName.
                    HostNameTextField.setPromptText("Display Name");
                    IPAddressTextField.setVisible(false);
                    MACAddressTextField.setVisible(false);
                    GUIDTextField.setVisible(false);
                    FQDNTextField.setVisible(false);
                    targetCommentTextField.setVisible(false);
                    WorkstationRole.setVisible(false);
                    MemberServerRole.setVisible(false);
                    DomainControllerRole.setVisible(false);
                    buttonsHorizontalBox.setVisible(false);
                    roleLabel.setVisible(false);
                    roleSelectionHBox.setVisible(false);
                    webDBSeparator.setVisible(false);
                    isWebDB.setVisible(false);
                    TD_Site.setVisible(false);
                    TD_Instance.setVisible(false);
                }
                // Set Checklist
                myParent.getChecklist().setIsComputing(isComputing.getValue().toString());
                Logger.getLogger(TargetPane.class.getName()).log(Level.INFO, "INFO: CT: Checklist Computing checkbox selected");
            }
        });

        // Add to VBox
        theVBox.getChildren().addAll(webDBSeparator, isWebDB, TD_Site, TD_Instance);


        // Set Columns Padding
        theVBox.setPadding(new Insets(10, 5, 10, 5));

        // Set text fields from checklist
        FQDNTextField.setText(myParent.getChecklist().getFullyQualifiedDN());
        targetCommentTextField.setText(myParent.getChecklist().getTargetComment());

        // Set Pane Content
        theTitledPane.setContent(theVBox);

        // Graphics Update Calls
        graphicsUpdate();

        // Return Finished Pane
        return theTitledPane;
    }

    /**
     * Reloads every control from the checklist. Each setText fires that field's listener, which
     * writes the same value back, except the GUID field, which has no text listener. A role that
     * is not one of the four names, ignoring case, leaves the current toggle unchanged.
     */
    public void updateValues() {

        // Update the Text Fields
        MarkingTextField.setText(myParent.getChecklist().getMarking());
        HostNameTextField.setText(myParent.getChecklist().getHostName());
        IPAddressTextField.setText(myParent.getChecklist().getIPAddress());
        MACAddressTextField.setText(myParent.getChecklist().getMACAddress());
        GUIDTextField.setText(myParent.getChecklist().getGUID());
        FQDNTextField.setText(myParent.getChecklist().getFullyQualifiedDN());
        targetCommentTextField.setText(myParent.getChecklist().getTargetComment());
        TD_Site.setText(myParent.getChecklist().getSite());
        TD_Instance.setText(myParent.getChecklist().getInstance());

        // Computing
        setAssetType(myParent.getChecklist().getIsComputing());

        // Role
        String selectedRole = myParent.getChecklist().getRole();

        if (selectedRole.equalsIgnoreCase("none"))
            RoleSelectionToggleGroup.selectToggle(NoRole);

        else if (selectedRole.equalsIgnoreCase("workstation"))
            RoleSelectionToggleGroup.selectToggle(WorkstationRole);

        else if (selectedRole.equalsIgnoreCase("member server"))
            RoleSelectionToggleGroup.selectToggle(MemberServerRole);

        else if (selectedRole.equalsIgnoreCase("domain controller"))
            RoleSelectionToggleGroup.selectToggle(DomainControllerRole);

        // A change of the box fires its listener, which shows or hides the fields, reloads site
        // and instance when ticked, and sets the checklist flag again.
        isWebDB.setSelected(myParent.getChecklist().getBIsWebDB());
    }

    // Master Methods //////////////////////////////////////////////////////////////////////////////////
    /** Gets a list of the children display objects **/
    @Override
    public List<DisplayObject> getChildDisplayObjects() { return new ArrayList<DisplayObject>(); }

    /** Updates the GUI based on global defaults **/
    @Override
    public void graphicsUpdate() {

        // Every text field, including the hidden ones, gets the same style from the global
        // preferences, so the style applies as soon as a field is shown.
        MarkingTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        HostNameTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        IPAddressTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        MACAddressTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        GUIDTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        FQDNTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        targetCommentTextField.setStyle(PrefSet.getPS().getJfxTextBoxStyle());

        TD_Site.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
        TD_Instance.setStyle(PrefSet.getPS().getJfxTextBoxStyle());
    }
}
