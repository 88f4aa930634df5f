/*
 * Identifies a network endpoint by a string identifier inherited from IDImpl, plus an IPv4
 * address, a port, an optional relay address and port, and a user identifier, all set through
 * setters after construction. equals compares the dotted address text, port and identifier, while
 * hashCode uses identifier and port, so equal objects hash alike. toString and the dotted address
 * text are built lazily and cached on first use. The raw byte arrays become InetAddress objects
 * only on request, and a failed conversion yields null.
 */
package org.welrorio.core.id.impl;

import java.net.InetAddress;
import java.net.UnknownHostException;

import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;

public class EndPointIDImpl extends IDImpl implements EndPointID {

    private static final long serialVersionUID = 1L;

    /**
     * Expected to hold at least four bytes, most significant first, since addrToString and
     * cmpAddrs read indexes 0 to 3.
     */
    protected byte[] rawIPAddress;

    protected int portNumber;
    
    protected byte[] rawRelayIPAddress;
    
    protected int relayPortNumber;

    /* User identifier is used for identifying the user
    * Should be a unique identifier to be used to reference the user */
    protected String userIdentifier;

    /**
     * Cache for addrToString, filled on the first call with a non-null address and not cleared by
     * setRawIPAddress.
     */
    protected String stringIPAddress;
    
    /**
     * Cache for toString, filled on the first call and not rebuilt when any field changes
     * afterwards.
     */
    protected String stringEndPointID;

    public EndPointIDImpl () {
        
    }
    
    public EndPointIDImpl (long id) {
        
        // Stores the number as decimal text, e.g. 42 becomes "42", which is the form hashCode
        // parses back.
        this.setIdentifier(String.valueOf(id));
    }

    public EndPointIDImpl (String id) {
        this.setIdentifier(id);
    }
    
    public void setRawIPAddress (byte[] ipAddress) {
        this.rawIPAddress = ipAddress;
    }
    
    public byte[] getRawIPAddress () {
        return this.rawIPAddress;
    }
    
    public void setPortNumber (int portNr) {
        this.portNumber = portNr;
    }
    
    public int getPortNumber () {
        return this.portNumber;
    }
    
    @Override
    public boolean equals (Object obj) {
        
        if (obj == this) {
            return true;
        }
        
        if (obj instanceof EndPointIDImpl == false) {
            return false;
        }
        
        EndPointIDImpl idIn = (EndPointIDImpl) obj;
        // endpoint id in equals local id in
        if (this.addrToString().equals(idIn.addrToString())
                && this.portNumber == idIn.getPortNumber()
                && this.getIdentifier().equals(idIn.getIdentifier())) {
            return true;
        }
        return false;
    }

    @Override
    public String toString () {
        
        if (this.stringEndPointID == null) {
            StringBuilder builder = new StringBuilder();
            builder.append("endpoint://");
            builder.append(this.addrToString());
            builder.append(":");
            builder.append(Integer.toString(this.portNumber));
            builder.append(":");
            builder.append(this.getIdentifier());
            builder.append(":");
            // A user identifier that was never set appears as the text "null".
            builder.append(this.userIdentifier);
            this.stringEndPointID = builder.toString();
        }
        return this.stringEndPointID;
    }
    
    @Override
    public int hashCode () {
        // Requires the identifier to be decimal text within long range, or Long.parseLong throws
        // NumberFormatException; the cast keeps the low 32 bits, e.g. identifier "42" with port
        // 8080 gives 8122.
        return (int) Long.parseLong(this.getIdentifier()) + this.portNumber;
    }
    
    String addrToString () {
        
        if (this.rawIPAddress != null) {
            
            if (this.stringIPAddress == null) {
            
                StringBuilder builder = new StringBuilder();
                builder.append(
                        Integer.toString(new Integer(this.rawIPAddress[0]).intValue() & 0xFF));
                builder.append(".");
                builder.append(
                        Integer.toString(new Integer(this.rawIPAddress[1]).intValue() & 0xFF));
                builder.append(".");
                builder.append(
                    Integer.toString(new Integer(this.rawIPAddress[2]).intValue() & 0xFF));
                builder.append(".");
                builder.append(
                    Integer.toString(new Integer(this.rawIPAddress[3]).intValue() & 0xFF));
                this.stringIPAddress = builder.toString();
            }
        
            return this.stringIPAddress;
        }
        
        else {
            // Placeholder text when no address has been set; it also takes part in equals and
            // toString.
            return "ERROR";
        }
    }
    
    boolean cmpAddrs (byte[] otherAddr) {
        
        // Only the first four bytes are compared, so both arrays must be non-null and at least
        // that long.
        if (this.rawIPAddress[0] == otherAddr[0] 
            && this.rawIPAddress[1] == otherAddr[1] 
            && this.rawIPAddress[2] == otherAddr[2]
            && this.rawIPAddress[3] == otherAddr[3]) {
            return true;
        }
        else {
            return false;
        }
    }

    public ID getID() { return this; }

    public int getRelayPortNumber() {
        return relayPortNumber;
    }

    public void setRelayPortNumber(int portRelayNumber) {
        this.relayPortNumber = portRelayNumber;
    }

    public byte[] getRawRelayIPAddress() {
        return rawRelayIPAddress;
    }

    public void setRawRelayIPAddress(byte[] rawRelayIPAddress) {
        this.rawRelayIPAddress = rawRelayIPAddress;
    }

    public InetAddress retrieveInetAddress () {
        
        InetAddress addr = null;
        
        try {
           addr = InetAddress.getByAddress(this.rawIPAddress);
        }
        catch (UnknownHostException uhe) {
            // The exception is printed and swallowed, so callers must check for a null result,
            // e.g. for an array whose length is not a valid address size.
            uhe.printStackTrace();
        }
        
        return addr;
    }

    public InetAddress retrieveRelayInetAddress () {
        InetAddress addr = null;
        try {
            addr = InetAddress.getByAddress(this.rawRelayIPAddress);
        }
        catch (UnknownHostException uhe) {
            uhe.printStackTrace();
        }
        return addr;
    }

    public boolean hasRelay () {
        // Only the relay address decides this; the relay port is not consulted.
        if (rawRelayIPAddress != null) {
            return true;
        }
        else {
            return false;
        }
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String identifier) {
        this.userIdentifier = identifier;
    }
}
