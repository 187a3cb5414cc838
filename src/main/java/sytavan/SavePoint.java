package sytavan;

import TalleZo.GlobalSettings.Util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The Local Data Cache: a folder in the user's home holding the cached STIG
 * files, a temp folder for unpacked archives, the preferences file and the
 * single instance lock and messages.
 */
public class SavePoint {
	private static final String SAVE_FOLDER_NAME = ".sytavan";
	private static final String STIG_FOLDER_NAME = "STIGs";
	private static final String TEMP_FOLDER_NAME = "temp";

	private final File SaveFolder;
	private final File STIGFolder;
	private final File TempFolder;

	public SavePoint() throws IOException {
		SaveFolder = new File(System.getProperty("user.home"), SAVE_FOLDER_NAME).getCanonicalFile();
		STIGFolder = new File(SaveFolder, STIG_FOLDER_NAME);
		TempFolder = new File(SaveFolder, TEMP_FOLDER_NAME);
	}

	/**
	 * Creates any folder of the save point that is missing.
	 */
	public void CreateSavePoint() {
		STIGFolder.mkdirs();
		TempFolder.mkdirs();
		if (!STIGFolder.isDirectory() || !TempFolder.isDirectory()) {
			Logger.getLogger(SavePoint.class.getName()).log(Level.SEVERE,
					"SEVERE: SP: Could not create the Local Data Cache in " + SaveFolder);
		}
	}

	/**
	 * Removes the cached STIGs and the temp folder. The preferences file and the
	 * single instance files stay.
	 */
	public void DeleteSavePoint() {
		Util.RecursiveDelete(STIGFolder);
		Util.RecursiveDelete(TempFolder);
		Logger.getLogger(SavePoint.class.getName()).log(Level.INFO, "INFO: SP: Local Data Cache deleted");
	}

	/**
	 * The save point folder path, ending with the separator.
	 */
	public String GetSavePointLocation() {
		return SaveFolder.getPath() + File.separator;
	}

	public File GetSTIGFolder() {
		return STIGFolder;
	}

	public File getTempFolder() {
		return TempFolder;
	}

	public boolean HasConfigFolder() {
		return SaveFolder.isDirectory();
	}

	/**
	 * Copies a STIG file into the cache under fileName. The whole stream is read
	 * before the target is opened, so a stream on the cached file itself is not
	 * cut short.
	 */
	public void WriteSTIGToSave(InputStream in, String fileName) throws IOException {
		byte[] data = in.readAllBytes();
		Files.write(new File(STIGFolder, fileName).toPath(), data);
	}
}
