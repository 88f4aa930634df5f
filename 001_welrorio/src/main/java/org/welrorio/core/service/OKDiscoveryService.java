/*
 * Declares the endpoint contract of a discovery service. It has one handler per discovery request
 * message type. It also has internal operations for local lookup, picking a coordinator, and
 * storing or retrieving Discoverable adverts by ID. The string constants are service names used
 * for registration.
 */
package org.welrorio.core.service;

import discovery.DiscoveryServiceException;

import java.util.Set;

import org.welrorio.core.Discoverable;
import org.welrorio.core.EndPoint;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.id.ID;
import org.welrorio.core.messages.UnknownRecipientMessage;
import org.welrorio.core.messages.discovery.requests.RequestIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.discovery.requests.RequestOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishIMMessage;
import org.welrorio.core.messages.discovery.requests.RequestPublishOKCMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeAsCoordinatorMessage;
import org.welrorio.core.messages.discovery.requests.RequestSubscribeToRoleMessage;
import org.welrorio.service.discovery.NoCoordinatorAvailableException;

public interface OKDiscoveryService extends EndPoint {

    /**
     * Service names to register 
     */
    String COORDINATOR = "COORDINATOR";
    String ROLE = "ROLE";
    String OKC_UID = "OKC_UID";
    String IM_UID = "IM_UID";
    String OKCD_UID = "OKCD_UID";

    /**
     * The subscribe, publish and coordinator-subscription handlers declare
     * DiscoveryServiceException. The query, IM-request and unknown-recipient handlers declare
     * none, so their implementations cannot throw checked exceptions and must handle failures
     * inside the method.
     */
    void handleSubscribeToRole(
        RequestSubscribeToRoleMessage message) throws DiscoveryServiceException;
    
    public void handleRequestIM(RequestIMMessage message);

    public void handleOKCCodeQuery(RequestOKCCodeMessage message);

    public void handlePublishOKC(RequestPublishOKCMessage message) throws DiscoveryServiceException;
    
    public void handlePublishIM(RequestPublishIMMessage message) throws DiscoveryServiceException;

    public void handleSubscribeAsCoordinator(RequestSubscribeAsCoordinatorMessage message)
        throws DiscoveryServiceException;
    
    public void handleOKCQuery(RequestOKCMessage message);

    public void handleUnknownRecipient(UnknownRecipientMessage message);
    
    // internal
    /**
     * Returns only cached, subscribed, local services.
     */
    public Set<Discoverable> discoverLocal(String serviceName, String[] context, int n);
    
    public EndPointID getNextCoordinator() throws NoCoordinatorAvailableException;
    
    public void askForCoordinators();

    /**
     * retrieve and store repeat the signatures of OKStorageService, but this interface does not
     * extend it, so implementing one does not implement the other.
     */
    Discoverable retrieve(ID id) throws DiscoveryServiceException;

    void store(Discoverable advert) throws DiscoveryServiceException; 
}
