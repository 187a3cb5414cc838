package TalleZo.CustomExceptions;

/**************************************************************************
 * Creates a custom exception to be thrown if a checklist file validation fails
 *
 *
 **************************************************************************/
public class ChecklistSchemaValidationException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible. The other exceptions in this
	 * package use the same value.
	 */
	private static final long serialVersionUID = 21500L;

	/**********************************************************************
	 * Constructor
	 *
	 * @param message
	 **********************************************************************/
	public ChecklistSchemaValidationException(String message) {
		super(message);
	}

}
