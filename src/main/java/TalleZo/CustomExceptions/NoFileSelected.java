package TalleZo.CustomExceptions;

/**************************************************************************
 * Creates a custom exception to be thrown if a user does not select a file
 *
 *
 **************************************************************************/
public class NoFileSelected extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible. The other exceptions in this
	 * package share this value.
	 */
	private static final long serialVersionUID = 21500L;

	/**********************************************************************
	 * Constructor
	 *
	 * @param message
	 **********************************************************************/
	public NoFileSelected(String message) {
		super(message);
	}

}
