/*
 * Marks a match request as a label match, which the handler and the cache tell apart from a tree
 * match by its class.
 */
package org.welrorio.module.matcher.service;

public class MatchLabelRequestMessage
  extends MatchRequestMessage
{
  private static final long serialVersionUID = 8259409463781715031L;

  public MatchLabelRequestMessage(String src,String trg)
  {
    super(src,trg);
  }
}
