package org.welrorio.simplereputation.centralizedserver;

import org.apache.log4j.Logger;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.management.impl.PropertiesConfigurationManager;
import org.welrorio.core.messages.discovery.requests.RequestOKCCodeMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestActivityReputationsOfUsersMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRateActivityMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestRelatedActivitiesMessage;
import org.welrorio.core.messages.simple_reputation.requests.RequestUserReputationsForActivityMessage;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.service.OKSimpleReputationService;

public class OKSimpleReputationServiceCentralizedImpl implements OKSimpleReputationService 
{

	private static final Logger LOG = Logger.getLogger(OKSimpleReputationServiceCentralizedImpl.class.getName());
	
	protected CommunicationLayer communicationLayer;
	private EndPointID endPointID;
	
	
	public OKSimpleReputationServiceCentralizedImpl(CommunicationLayer commLayer, OKFactory okFactory)
	{
		LOG.info("Creating NEW OKSimpleReputationServiceCentralizedImpl");
		this.communicationLayer = commLayer;

		PropertiesConfigurationManager propertiesConfigurationManager = new PropertiesConfigurationManager();
		propertiesConfigurationManager.init();
		int uid = Integer.parseInt(propertiesConfigurationManager.getValue("simpleReputation-bootstrap-uniqueId"));
		this.endPointID = okFactory.createEndPointID(commLayer.getInetAddress(), commLayer.getPortNumber(), uid);
	}
	
	@Override
	public void handleRequestActivityReputationsOfUsers(
			RequestActivityReputationsOfUsersMessage requestActivityReputationsOfUsersMessage) {
	}

	public void handleOKCCodeQuery(RequestOKCCodeMessage requestOKCCodeMessage)
	{
	}
	
	@Override
	public void handleRequestRateActivity(
			RequestRateActivityMessage requestRateActivityMessage) {
	}

	@Override
	public void handleRequestRelatedActivities(
			RequestRelatedActivitiesMessage requestRelatedActivitiesMessage) {
	}

	@Override
	public void handleRequestUserReputationsForActivity(
			RequestUserReputationsForActivityMessage requestUserReputationsForActivityMessage) {
	}

	@Override
	public EndPointID getEndPointID() 
	{
		return endPointID;
	}
	@Override
	public void setEndPointID(EndPointID endPointID) 
	{
		this.endPointID = endPointID;
	}

	


	@Override
	public void handleMessage(Message message) 
	{
		LOG.debug("Received : "+message);
		
		if (message instanceof RequestActivityReputationsOfUsersMessage)
		{
			RequestActivityReputationsOfUsersMessage requestActivityReputationsOfUsersMessage = (RequestActivityReputationsOfUsersMessage) message;
			handleRequestActivityReputationsOfUsers(requestActivityReputationsOfUsersMessage);
		}
		else if (message instanceof RequestRateActivityMessage)
		{
			RequestRateActivityMessage requestRateActivityMessage = (RequestRateActivityMessage) message;
			handleRequestRateActivity(requestRateActivityMessage);
		}
		else if (message instanceof RequestRelatedActivitiesMessage)
		{
			RequestRelatedActivitiesMessage requestRelatedActivitiesMessage = (RequestRelatedActivitiesMessage) message;
			handleRequestRelatedActivities(requestRelatedActivitiesMessage);
		}
		else if (message instanceof RequestUserReputationsForActivityMessage)
		{
			RequestUserReputationsForActivityMessage requestUserReputationsForActivityMessage = (RequestUserReputationsForActivityMessage) message;
			handleRequestUserReputationsForActivity(requestUserReputationsForActivityMessage);
		}
		else
			throw new IllegalArgumentException("Received unknown message type");
	}
}
