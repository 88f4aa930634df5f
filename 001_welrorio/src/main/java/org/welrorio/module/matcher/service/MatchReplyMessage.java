package org.welrorio.module.matcher.service;

import org.welrorio.core.messages.MessageImpl;
import org.welrorio.module.matcher.TreeMapping;

/**
 * Carries the TreeMapping computed for one request back to the endpoint that sent it.
 */
public class MatchReplyMessage
  extends MessageImpl
{
  private static final long serialVersionUID = 1L;
  
  protected TreeMapping tm;

  /** The request answered, so the querier pairs the reply with its query. */
  protected MatchRequestMessage request;
  
  public MatchReplyMessage(TreeMapping tm)
  {
    this.tm = tm;
  }

  public TreeMapping getTm()
  {
    return tm;
  }

  public void setTm(TreeMapping tm)
  {
    this.tm = tm;
  }
}
