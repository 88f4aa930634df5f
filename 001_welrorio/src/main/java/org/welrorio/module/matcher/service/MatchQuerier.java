package org.welrorio.module.matcher.service;

import java.util.Objects;

import org.welrorio.core.EndPoint;
import org.welrorio.core.Message;
import org.welrorio.core.id.EndPointID;
import org.welrorio.core.module.CommunicationLayer;
import org.welrorio.module.matcher.TreeMapping;

/**
 * Client side of the matcher service. Each query sends a request and blocks the caller until its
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
  protected MatchRequestMessage pending;
  
  public MatchQuerier(CommunicationLayer cl)
  {
    this.commLayer = cl;
  }
  
  public TreeMapping queryTree(String src, String trg)
  {
    return query(new MatchRequestMessage(src,trg));
  }
  
  public TreeMapping queryLabel(String src, String trg)
  {
    return query(new MatchLabelRequestMessage(src,trg));
  }
  
  /**
   * One query at a time: only the reply to this request is taken, a late reply to an earlier one
   * is dropped.
   */
  protected synchronized TreeMapping query(MatchRequestMessage msg)
  {
    // setMatcherEndPointID must be called before any query, or the request has no receiver.
    msg.setReceiver(matcherEPID);
    msg.setSender(this.getEndPointID());
    synchronized(sync)
    {
      pending = msg;
      result = null;
    }
    commLayer.send(msg);

    try
    {
      synchronized(sync)
      {
        // Waits at most 5000 ms. After a timeout the method returns null.
        long end = System.currentTimeMillis()+5000;
        while (result==null && System.currentTimeMillis()<end)
          sync.wait(Math.max(1,end-System.currentTimeMillis()));
        pending = null;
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
      
      synchronized(sync)
      {
        // Paired by kind, source and target: a reply to an equal earlier request is equal too.
        if (pending!=null && pending.getClass()==mrm.request.getClass()
          && Objects.equals(pending.source,mrm.request.source)
          && Objects.equals(pending.target,mrm.request.target))
        {
          result = mrm.getTm();
          sync.notify();
        }
      }
    }
  }
}
