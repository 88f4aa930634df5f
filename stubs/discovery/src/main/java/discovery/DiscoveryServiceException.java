// Stand-in for the outside keyword discovery library (package discovery), which no registry serves.
// The checked exception its service throws; only the constructors this project calls.
package discovery;

public class DiscoveryServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public DiscoveryServiceException() {
		super();
	}

	public DiscoveryServiceException(String message) {
		super(message);
	}

	public DiscoveryServiceException(Throwable cause) {
		super(cause);
	}
}
