package org.welrorio.module.matcher.service;

import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.module.matcher.TreeMapping;

/**
 * Client side of the matcher service. Each query sends a request and blocks the caller until a
 * reply arrives or five seconds pass.
 */
public class MatchQuerier
  implements EndPoint
{
  private CommunicationLayer commLayer;
  private EndPointID endPointID;
  private EndPointID matcherEPID;
  protected Object sync = new Object();
  protected TreeMapping result;
  
  public MatchQuerier(CommunicationLayer cl)
  {
    this.commLayer = cl;
  }
  
  public TreeMapping queryTree(String src, String trg)
  {
    MatchRequestMessage msg = new MatchRequestMessage(src,trg);
    // setMatcherEndPointID must be called before any query, or the request has no receiver.
    msg.setReceiver(matcherEPID);
    msg.setSender(this.getEndPointID());
    commLayer.send(msg);

    try
    {
      synchronized(sync)
      {
        // Waits at most 5000 ms. After a timeout the method returns whatever result holds, which
        // is null if no reply has ever arrived.
        sync.wait(5000);  
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    } 

    return result;
  }
  
  public TreeMapping queryLabel(String src, String trg)
  {
    MatchLabelRequestMessage msg = new MatchLabelRequestMessage(src,trg);
    msg.setReceiver(matcherEPID);
    msg.setSender(this.getEndPointID());
    commLayer.send(msg);

    try
    {
      synchronized(sync)
      {
        sync.wait(5000);  
      }
    }
    catch (InterruptedException e)
    {
      e.printStackTrace();
    } 
    
    return result;
  }
  
  
  public void setMatcherEndPointID(EndPointID mepid)
  {
    this.matcherEPID = mepid;
  }
  
  public EndPointID getEndPointID()
  {
    return endPointID;
  }

  public void setEndPointID(EndPointID endPointID)
  {
    this.endPointID = endPointID;
  }

  public void handleMessage(Message message)
  {
    if (message instanceof MatchReplyMessage)
    {
      MatchReplyMessage mrm = (MatchReplyMessage)message;
      // The result is stored before notify, so the woken caller reads this reply.
      result = mrm.getTm();
      
      synchronized(sync)
      {
        sync.notify();
      }
    }
  }
}
