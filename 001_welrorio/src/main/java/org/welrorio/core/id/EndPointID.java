package org.welrorio.core.id;

import java.net.InetAddress;

import org.welrorio.core.Discoverable;

/**
 * <p>An implementation of this interface identifies an EndPoint within the local 
 * peer's network environment.</p>
 * 
 * It hence performs an identification task similar to Java's Socket facility. 
 * Note however that there is only an implementation expectation, and that a 
 * Java Socket does not need to hold an implementation for EndPointID.
 * 
 * <p>A typical application for interfaces or classes implementing this interface
 * is for communication purposes, with the EndPointID carrying the necessary 
 * parameters for identifying and locating a target for communication.</p>
 * 
 * <p>Since is another entity class interface, it should always be implemented
 * in conjuction with org.welrorio.core.Discoverable.</p>
 */
public interface EndPointID extends ID, Discoverable {
    
    /** 
     * Sets a raw byte array for the IP address, which should be in IPv4 format (i.e. four bytes).
     * The first byte element holds the top value for a dot decimal, and so on.
     */
    public void setRawIPAddress (byte[] ipAddress);
    
    /**
     * Retrieves the byte array for the IP address holding, which can then be used 
     * for passing to an InetAddress instance.
     */
    public byte[] getRawIPAddress ();

    /**
     * Sets a port number for the EndPointID.
     */
    public void setPortNumber (int portNr);

    /**
     * Retrieves the previously set port number for the EndPointID.
     */
    public int getPortNumber ();

    /**
     * Sets a raw byte array for the IP address of the relay server.
     */
    public void setRawRelayIPAddress(byte[] ipAddress);

    /**
     * Retrieves the byte array for the IP address holding, which can then be used 
     * for passing to an InetAddress instance.
     */
    public byte[] getRawRelayIPAddress ();

    /**
     * Sets a relay port number for the EndPointID.
     */
    public void setRelayPortNumber (int portNr);

    /**
     * Retrieves the previously set relay port number for the EndPointID.
     */
    public int getRelayPortNumber ();

    /**
     * Gets an InetAddress instance holding the address of
     * the locally stored entity.
     */
     public InetAddress retrieveInetAddress ();

    /**
     * Gets an InetAddress instance holding the address of
     * the relay server.
     */
   public InetAddress retrieveRelayInetAddress ();


    /**
     *checks if the endpoint has a relay
     */
   public boolean hasRelay ();

   /**
    * Sets a User Identifier which identifies the EndPointID of a single
    * User.
    */
   public void setUserIdentifier (String userIdentifier);

   /**
    * Retrieves the previously set user identifier.
    */
   public String getUserIdentifier ();

} // end interface EndPointID
