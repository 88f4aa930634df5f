package org.welrorio.module.matcher.service;

import org.welrorio.core.messages.MessageImpl;

/**
 * Asks the match service for the tree match of a source against a target. MatchRequestHandler
 * reads the two fields directly.
 */
public class MatchRequestMessage
  extends MessageImpl
{
  private static final long serialVersionUID = -3954870215634458174L;

  String source;
  String target;

  public MatchRequestMessage(String src,String trg)
  {
    this.source = src;
    this.target = trg;
  }

  public String getSource()
  {
    return source;
  }

  public String getTarget()
  {
    return target;
  }
}
