/*
 * Serves match requests arriving on the communication layer. Each request is looked up in a
 * MatchCache keyed by its runtime class, source and target. On a miss, label requests run a single
 * label match and tree requests run a tree match with the LCC constraint, and the result is
 * stored. Both paths then reply to the sender with the request attached, so MatchQuerier can pair
 * the reply with its query.
 */
package org.welrorio.module.matcher.service;

import java.util.Properties;

import org.apache.log4j.Logger;
import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.factory.OKFactory;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.core.module.Matcher;
import org.welrorio.module.matcher.MappingElement;
import org.welrorio.module.matcher.TreeMapping;
import org.welrorio.module.matcher.impl.TreeMappingImpl;

public class MatchRequestHandler
  implements EndPoint
{
  private EndPointID endPointID;
  private OKFactory okFactory;
  private CommunicationLayer commLayer;
  protected Matcher mc;
  protected Properties mcp;

  protected MatchCache cache;
  
  /**
   * Static, so these counts are shared by every handler in the JVM.
   */
  private static long cacheHitCounter = 0;
  private static long cacheElementCounter = 0;
  
  private static final Logger LOG =
    Logger.getLogger(MatchRequestHandler.class.getName());

  public MatchRequestHandler(CommunicationLayer comLayer,Matcher mc,
    Properties mcp,OKFactory factory)
  {
    this.commLayer = comLayer;
    this.okFactory = factory;

    this.mc = mc;
    this.mcp = mcp;

    // Endpoint id 1 on this layer's address and port. TestMatcher addresses the service as id 1 on
    // the port set by matcher-server-port.
    long id = 1;

    this.cache = new MatchCache();
    
    this.endPointID = okFactory.createEndPointID(
      comLayer.getInetAddress(),comLayer.getPortNumber(),id);

    // Registered after the id, cache and matcher are set, so requests from then on reach
    // handleMessage.
    comLayer.registerHandler(this);
  }

  // implementation of EndPoint interface

  public EndPointID getEndPointID()
  {
    return this.endPointID;
  }

  public void setEndPointID(EndPointID endPointID)
  {
    this.endPointID = endPointID;
  }

  public void handleMessage(Message message)
  {
    // Any other message type is ignored and gets no reply.
    if (message instanceof MatchRequestMessage)
    {
      handleMatchRequestMessage((MatchRequestMessage)message);
    }
  }

  private void handleMatchRequestMessage(MatchRequestMessage message)
  {
    try
    {
      // Keying on the runtime class keeps a label result and a tree result for the same pair
      // apart.
      TreeMapping tm = this.cache.fetch(message.getClass(),message.getSource(),
        message.getTarget());
      
      // A stored null result also reads as a miss, so it is computed again on each request.
      if (tm==null)
      {
        if (message instanceof MatchLabelRequestMessage)
        {
          MappingElement[] me = new MappingElement[1];
          me[0] = this.mc.labelMatch(null,message.getSource(),
            message.getTarget(),mcp);            
          // The one element's similarity becomes the tree similarity, so for label requests both
          // values printed by the client are equal.
          tm = new TreeMappingImpl(me[0].getSimilarity(),me);              
        }
        else
          tm = this.mc.treeMatch(null,message.getSource(),
            message.getTarget(), Matcher.STRUCTURE_TYPE.LCC_CONSTRAINT,mcp);
        
        // Label and tree results are kept apart; the next identical request counts as a hit.
        this.cache.store(message.getClass(),message.source,message.target,tm);
        
        cacheElementCounter++;
        
        // The message prints at sizes 10, 20, 30 and so on.
        if (cacheElementCounter % 10 ==0)
        {
          String info = "Matcher service cache size = "+cacheElementCounter;
          System.out.println(info);
          LOG.info(info);      
        }
      }
      else
      {
        cacheHitCounter++;
        
        // The message prints at hits 100, 200 and so on.
        if (cacheHitCounter % 100 == 0)
        {
          String info = "Matcher service cache hits = "+cacheHitCounter+", "
            + "cache size = "+cacheElementCounter;
          System.out.println(info);
          LOG.info(info);
        }
      }
      
      MatchReplyMessage mrm = new MatchReplyMessage(tm);
      // Lets MatchQuerier compare the request's kind, source and target with its pending query.
      mrm.request = message;
      mrm.setReceiver(message.getSender());
      mrm.setSender(this.getEndPointID());
      this.commLayer.send(mrm);
    }
    catch (Exception e)
    {
      // On failure no reply is sent, so the querier gives up after its five-second wait and
      // returns null.
      e.printStackTrace();
    }
  }
}
