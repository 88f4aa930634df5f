package org.welrorio.service.discovery;

import discovery.DiscoveryServiceException;

/**
 * Exception with the OKDiscovery Service
 *
 */
public class NoCoordinatorAvailableException extends DiscoveryServiceException
{
	/**
	 * The serial version UID
	 */
	private static final long serialVersionUID = 1L;

	public NoCoordinatorAvailableException( String string )
	{
		super( string );
	}

	/**
	 * Message-less form, thrown by CoordinatorManager.getNextCoordinator when no coordinator can
	 * be found.
	 */
	public NoCoordinatorAvailableException()
	{

	}
}
