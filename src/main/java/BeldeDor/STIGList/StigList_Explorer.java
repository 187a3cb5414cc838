package BeldeDor.STIGList;

import File_Operations.File_Objects.STIG;

import QuavaVex.interfaces.STIGDisplayTab;

import BeldeDor.DocumentInformation;

import TalleZo.GlobalSettings.Preferences_Window.PrefSet;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.collections.transformation.FilteredList;
import javafx.collections.transformation.SortedList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.control.ContextMenu;
import javafx.scene.control.MenuItem;
import javafx.scene.control.SelectionMode;
import javafx.scene.control.SeparatorMenuItem;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.control.cell.PropertyValueFactory;
import javafx.scene.layout.VBox;

import sytavan.SytaVan;

/**
 * Table view of loaded STIGs with a name filter. The data chain is masterItems -> filteredItems ->
 * sortedItems -> table.
 */
public class StigList_Explorer extends StigList_Abstract {
	protected TextField filterTextField;
	protected ObservableList<STIGTableItem> masterItems; // Holds full data set
	protected FilteredList<STIGTableItem> filteredItems; // Filtered data
	protected SortedList<STIGTableItem> sortedItems; // Sorted filtered data

	public StigList_Explorer(STIGDisplayTab myParent, ArrayList<STIGDispColumn> myDispSet) {
		super(myParent, myDispSet);
	}

	// Initialize and populate the table with columns corresponding to the
	// STIGDispColumn values the user selected.
	@Override
	public Node createTable() {
		myTable = new TableView<>();
		myTable.setRowFactory(getSLRowFactory());
		myTable.setStyle(PrefSet.getPS().getJfxBackground());

		columns = FXCollections.observableArrayList();

		// Columns are added in the order of myDispSet. Only name and check start visible; the
		// others stay reachable through the table menu button.
		for (STIGDispColumn column : myDispSet) {
			switch (column) {
			case STIGName:
				createSTIGNameColumn();
				STIGNameColumn.setVisible(true);
				columns.add(STIGNameColumn);
				break;
			case STIGFileName:
				createSTIGFileNameColumn();
				STIGFileNameColumn.setVisible(false);
				columns.add(STIGFileNameColumn);
				break;
			case CustomName:
				createCustomNameColumn();
				CustomNameColumn.setVisible(false);
				columns.add(CustomNameColumn);
				break;
			case STIGVersion:
				createSTIGVersionColumn();
				STIGVersionColumn.setVisible(false);
				columns.add(STIGVersionColumn);
				break;
			case Check:
				createSTIGCheckColumn();
				STIGCheckColumn.setVisible(true);
				columns.add(STIGCheckColumn);
				break;
			case ReleaseID:
				createSTIGReleaseIDColumn();
				STIGReleaseIDColumn.setVisible(false);
				columns.add(STIGReleaseIDColumn);
				break;
			default:
				break;
			}
		}

		myTable.getColumns().addAll(columns);
		myTable.setEditable(true);
		myTable.setTableMenuButtonVisible(true);
		myTable.getSelectionModel().setSelectionMode(SelectionMode.MULTIPLE);

		STIGTableContextMenu menu = new STIGTableContextMenu(this);

		myTable.setContextMenu(menu.getMenu());

		myTable.setPrefHeight(3000);

		VBox box = new VBox();

		// Create a filter TextField
		filterTextField = new TextField();
		filterTextField.setPromptText("Filter on STIG name...");

		// Add a listener to the filter TextField to update the filtered list based on the filter text
		filterTextField.textProperty().addListener((observable, oldValue, newValue) -> {
			// The match is a case-insensitive substring, so "win" matches a name containing
			// "Windows". filteredItems must already be set by changeSTIGList.
			if (newValue.isEmpty()) {
				filteredItems.setPredicate(item -> true); // Show all items if filter text is empty
			} else {
				filteredItems.setPredicate(item ->
						item.getSTIGName().toLowerCase().contains(newValue.toLowerCase())); // Filter by STIG name
			}
		});

		box.getChildren().addAll(filterTextField, myTable);

		return box;
	}

	/**********************************************************************
	 * Event handler for when the user changes the check setting of a STIG.
	 *
	 **********************************************************************/
	@Override
	public void handleCheckChange() {
		// Only rows passing the current filter are read, because the table shows sortedItems.
		ArrayList<STIG> mySTIGList = new ArrayList<STIG>();

		for (STIGTableItem item : myTable.getItems()) {
			if (item.bGetIsChecked()) {
				mySTIGList.add(item.getSTIG());
			}
		}

	}

	/**********************************************************************
	 * Event handler for when the user removes a STIG from the STIG list in the
	 * STIG tab.
	 *
	 **********************************************************************/
	public void RemoveSTIGs() {
		ArrayList<STIG> mySTIGList = new ArrayList<>();

		// Gather
		for (STIGTableItem item : myTable.getSelectionModel().getSelectedItems()) {
			mySTIGList.add(item.getSTIG());
		}

		// Now run the larger logic to remove the STIGs.
		myParent.RemoveSTIGs(mySTIGList);
		// Update the GUI after we removing the STIGs.
		myParent.updateSTIGTabGUI();
	}

	public void displayDocumentInformation() {
		// For each of the selected items
		for (STIGTableItem item : myTable.getSelectionModel().getSelectedItems()) {
			DocumentInformation di = new DocumentInformation(item.getSTIG()); // Create viewer window
			SytaVan.getSV().addWindow(di.getStage()); // Add so style updates
		}
	}

	// Loops through all obj's in the obj table view and sets it's selected
	// attribute.
	private void setChecks(boolean check) {
		// Only rows passing the filter are changed. Rows hidden by the filter keep their check
		// state.
		for (STIGTableItem obj : myTable.getItems()) {
			obj.setIsChecked(check);
		}

		// Reports every checked row afterwards, including hidden ones.
		signalStigListUpdate();
	}

	// For context menu on the table
	private final class STIGTableContextMenu {
		/**
		 * One menu instance is shared by the whole table, not one per cell.
		 */
		private final ContextMenu TableCellContextMenu = new ContextMenu();

		/*************************************************************
		 * Create the TableCell context menu.
		 *
		 * @param STIGList the STIG list the menu acts on
		 *************************************************************/
		public STIGTableContextMenu(StigList_Explorer STIGList) {
			MenuItem menuChecksel = new MenuItem("_Check All");
			menuChecksel.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent e) {
					STIGList.setChecks(true);
				}
			});

			MenuItem menuUncheckSel = new MenuItem("_Uncheck All");
			menuUncheckSel.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent e) {
					STIGList.setChecks(false);
				}
			});

			MenuItem menuRemoveSel = new MenuItem("_Remove Highlighted STIG(s)");
			menuRemoveSel.setOnAction(new EventHandler<ActionEvent>() {
				@Override
				public void handle(ActionEvent e) {
					STIGList.RemoveSTIGs();
				}
			});

			MenuItem menuDocInfo = new MenuItem("_Document Information");
			menuDocInfo.setOnAction((ActionEvent e) -> STIGList.displayDocumentInformation());

			TableCellContextMenu.getItems().add(menuChecksel);
			TableCellContextMenu.getItems().add(menuUncheckSel);
			TableCellContextMenu.getItems().add(new SeparatorMenuItem());
			TableCellContextMenu.getItems().add(menuRemoveSel);
			TableCellContextMenu.getItems().add(new SeparatorMenuItem());
			TableCellContextMenu.getItems().add(menuDocInfo);
		}

		public ContextMenu getMenu() {
			return TableCellContextMenu;
		}
	}

	/**
	 ************************************************************
	 * Update the complete list of STIGs.
	 *
	 * @param data complete STIG list
	 ***********************************************************/
	@Override
	public void changeSTIGList(ArrayList<STIG> data) {
		// A new list is built on every call. The old masterItems is only read for reuse below.
		this.data = FXCollections.observableArrayList();

		if (!data.isEmpty()) {
			Map<UUID, STIGTableItem> map = null;

			if (masterItems != null) {
				// The UUIDs in masterItems must be unique, because Collectors.toMap throws
				// IllegalStateException on a duplicate key.
				map = masterItems.stream().collect
						(Collectors.toMap(STIGTableItem::getSTIGUUID, Function.identity()));
			}

			// map each document object to an observable list object
			for (STIG stigData : data) {
				// map is null only when masterItems is null, and the short-circuit skips the
				// lookup then. A known UUID reuses its existing row, so that row's check state
				// carries over.
				if (masterItems == null || !map.containsKey(stigData.getSTIG_UUID())) {
					this.data.add(new STIGTableItem(stigData, this));
				}  // STIG already added
				else {
					STIGTableItem temp = map.get(stigData.getSTIG_UUID());
					temp.setIsChecked(temp.bGetIsChecked());
					this.data.add(map.get(stigData.getSTIG_UUID()));
				}
			}
		}

		// Set master items based on data changes
		this.masterItems = this.data;

		// Bind the data to the columns. If this is not done first
		// then sorting on column data will not work properly.
		refreshColumns();

		// Create FilteredList from masterItems
		if (this.masterItems != null && !this.masterItems.isEmpty()) {
			// The predicate starts by accepting everything, matching the text field cleared below.
			this.filteredItems = new FilteredList<>(this.masterItems, p -> true);
			// At this point the filter accepts all rows, so this reports every checked STIG.
			myParent.changeCurrentSTIG(getCheckedSTIGs(this.filteredItems));
		}
		else {
			this.filteredItems = null;
			myParent.changeCurrentSTIG(null);
			// An empty source keeps filteredItems non-null for the filter listener and for the
			// SortedList below.
			this.filteredItems = new FilteredList<>(FXCollections.observableList(new ArrayList<>()), p -> true);
		}

		// Reset the filter text field
		this.filterTextField.setText("");

		// Create SortedList from filteredItems
		this.sortedItems = new SortedList<>(this.filteredItems);

		// Bind the SortedList's comparator to the myTable's comparator,
		// so the table can still be sortable despite the modified
		// underlying data.
		this.myTable.setItems(sortedItems);
		// Binding after setItems keeps header clicks sorting the new SortedList. Without it,
		// clicking a column header would not reorder rows.
		this.sortedItems.comparatorProperty().bind(this.myTable.comparatorProperty());

		graphicsUpdate();
	}


	/**
	 * Returns checked items in list order. An empty input gives an empty list.
	 */
	private ArrayList<STIG> getCheckedSTIGs(ObservableList<STIGTableItem> data) {
		ArrayList<STIG> tempList = new ArrayList<>();

		for (int i = 0; i < data.size(); i++) {
			STIGTableItem tItem = data.get(i);
			STIG temp = tItem.getSTIG();

			if (tItem.bGetIsChecked()) {
				tempList.add(temp);
			}
		}

		return tempList;
	}

	// Factory for datamodels that we use to populate the data into each column.
	// Essentially the method maps the data from STIGTableItem to the column.
	private void refreshColumns() {
		// A column exists only if its entry was in myDispSet. Each property name must match an
		// accessor on STIGTableItem, or the cells stay blank.
		if (STIGNameColumn != null) {
			STIGNameColumn.setCellValueFactory(new PropertyValueFactory<>("STIGName"));
		}
		if (STIGFileNameColumn != null) {
			STIGFileNameColumn.setCellValueFactory(new PropertyValueFactory<>("STIGFileName"));
		}
		if (CustomNameColumn != null) {
			CustomNameColumn.setCellValueFactory(new PropertyValueFactory<>("CustomName"));
		}
		if (STIGVersionColumn != null) {
			STIGVersionColumn.setCellValueFactory(new PropertyValueFactory<>("STIGVersion"));
		}
		if (STIGCheckColumn != null) {
			STIGCheckColumn.setCellValueFactory(new PropertyValueFactory<>("STIGCheck"));
		}
		if (STIGReleaseIDColumn != null) {
			STIGReleaseIDColumn.setCellValueFactory(new PropertyValueFactory<>("ReleaseID"));
		}
	}

	@Override
	protected void signalStigListUpdate() {
		ArrayList<STIG> checkedSTIGS = new ArrayList<>();

		// A null filteredItems means changeSTIGList has not run yet, so an empty list is sent.
		if (this.filteredItems != null) { // Exists data
			// masterItems is read rather than the filtered view, so checked rows hidden by the
			// filter still count.
			for (STIGTableItem item : this.masterItems) {
				if (item.bGetIsChecked()) {
					checkedSTIGS.add(item.getSTIG());
				}
			}
		}

		myParent.changeCurrentSTIG(checkedSTIGS);
	}

	@Override
	protected void signalStigListGChange() {
		signalStigListUpdate();
	}
}
