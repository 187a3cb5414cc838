package TalleZo.CustomExceptions;

/**************************************************************************
 * Creates a custom exception to be thrown if a loaded file is not a STIG
 *
 *
 **************************************************************************/
public class NotSTIGException extends Exception {

	/**
	 * A fixed serial version keeps serialized instances compatible. The other exceptions in this
	 * package share this value.
	 */
	private static final long serialVersionUID = 21500L;

	/**********************************************************************
	 * Constructor
	 *
	 * @param string
	 **********************************************************************/
	public NotSTIGException(String string) {
		super(string);
	}

}
