/*
 * Provides the profile selector for a STIG view: a ChoiceBox that starts with a No Profile entry,
 * followed by the profile IDs found in the loaded STIGs. The constructor takes the driver's most
 * recently added FilterEvent. createProfileDropdown builds the control and wires its listener, and
 * updateProfileList rebuilds the entries from a list of STIGs. Each selection change edits that
 * filter, reruns the driver's filtering and pushes the resulting visible vulnerability list to the
 * view tab.
 */
package QuavaVex.Tab_STIG.ProfileSelect;

import File_Operations.File_Objects.STIG;

import QuavaVex.Tab_STIG.STIGDriver;
import QuavaVex.Tab_STIG.STIGViewTab;

import BeldeDor.Filter.Parents.FilterEvent;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.geometry.Insets;
import javafx.geometry.Pos;
import javafx.scene.control.ChoiceBox;
import javafx.scene.control.Label;
import javafx.scene.layout.HBox;

public class ProfileList
{
    /**
     * One ChoiceBox instance is reused: createProfileDropdown places it in the returned HBox, and
     * updateProfileList rewrites its items in place.
     */
    private final ChoiceBox<String> ProfileDropdown = new ChoiceBox<>();

    /**
     * The filter this selector edits; the listener adds or removes the chosen profile here and
     * then asks the driver to rerun filtering.
     */
    private FilterEvent ProfFilter;

    private STIGDriver Driver;
    private STIGViewTab VTab;


    /**
     * If the driver's filter list is empty this throws IndexOutOfBoundsException.
     */
    public ProfileList(STIGDriver driver, STIGViewTab vtab)
    {

        /**
         * The FilterEvent container should always be within the queue
         * and last one added so this will get the newly added filter.
         */
        this.ProfFilter = driver.getFilters().get(driver.getFilters().size() - 1);
        // The driver and tab are kept for the listener, which runs filtering and then updates the
        // tab's vulnerability list.
        this.Driver = driver;
        this.VTab = vtab;
    }

    /**
     * Handles creating the drop down list component.
     *
     * @return A HBox representing the drop down list to choose the profile.
     */
    public HBox createProfileDropdown()
    {

        HBox hbox = new HBox(5);
        hbox.setAlignment(Pos.CENTER);
        hbox.setPadding(new Insets(0, 0, 0, 5));

        // setAll replaces any existing items, so calling this again resets the box to just No
        // Profile until updateProfileList adds profile IDs.
        ProfileDropdown.getItems().setAll("No Profile");
        ProfileDropdown.setValue("No Profile");
        ProfileDropdown.setMinWidth(200);
        ProfileDropdown.setPrefWidth(ProfileDropdown.getMinWidth());

        // The listener is attached after the initial value is set, so selecting No Profile here
        // does not start a filter run.
        setProfileBoxHandler();

        hbox.getChildren().addAll(new Label("Profile: "),
                ProfileDropdown);
        hbox.setStyle(PrefSet.getPS().getJfxSmallerFontSpec());
        return hbox;
    }

    public void updateProfileList(List<STIG> STIGList)
    {

        // The current choice is remembered so it can be restored after the items are rebuilt.
        String selected = ProfileDropdown.getSelectionModel().getSelectedItem();

        ProfileDropdown.getItems().removeAll(ProfileDropdown.getItems());
        ProfileDropdown.getItems().add("No Profile");

        if (STIGList != null)
        {
            for (STIG s : STIGList)
            {
                // Profile IDs are merged across all STIGs by a linear scan of the items already
                // present, keeping first-seen order. For example, if two STIGs both define P1 and
                // one also defines P2, the box ends up as No Profile, P1, P2. A null STIGList
                // leaves only No Profile.
                for (String pid : s.getSTIG_ProfileMap().keySet())
                {
                    boolean add = true;

                    for (String each : ProfileDropdown.getItems())
                    {
                        if (each.equals(pid))
                        {
                            add = false;
                            break;
                        }
                    }

                    if (add)
                    {
                        ProfileDropdown.getItems().add(pid);
                    }
                }
            }
        }

        // If the remembered value is not among the new items, the selection model can keep it with
        // index -1. That is why the check below uses the index rather than the item, falling back
        // to No Profile.
        ProfileDropdown.getSelectionModel().select(selected);

        if (ProfileDropdown.getSelectionModel().getSelectedIndex() < 0)
        {
            ProfileDropdown.getSelectionModel().select("No Profile");
        }
    }

    /**
     * Handles event changes in the Profile Dropdown Choice Box.
     * <p>
     * If the ChoiceBox value is "No Profile", all profile filters are removed.
     * Otherwise, the appropriate filter is set. After, the profile view is
     * refreshed.
     */
    private void setProfileBoxHandler()
    {
        // Selection changes made in code, such as the reselection in updateProfileList, also run
        // this handler, not only user clicks.
        ProfileDropdown.getSelectionModel().selectedItemProperty()
                .addListener
                        (
                                new ChangeListener<String>()
                                {
                                    @Override
                                    public void changed
                                            (ObservableValue<? extends String> observable, String oldValue, String newValue)
                                    {
                                        /*------
                                        Handle no/profile selection event.
                                         */
                                        if (newValue == null || newValue.equals("No Profile"))
                                        {
                                            // A null value, meaning an empty selection, is treated
                                            // the same as No Profile.
                                            ProfFilter.removeFilter(newValue, false);
                                        }
                                        else
                                        {
                                            ProfFilter.addFilter(newValue, true);
                                            Logger.getLogger(ProfileList.class.getName())
                                                    .log(Level.INFO, "INFO: PL: New profile selected: " + newValue);
                                        }

                                        // Filtering must run after the filter change and before
                                        // getVisibleVulnList is read, or the tab would show the
                                        // list from the previous selection.
                                        Driver.filterRun();

                                        VTab.changeVulnList(Driver.getVisibleVulnList());

                                    }
                                }
                        );
    }
}
