package org.welrorio.peer;

import java.util.List;

import org.apache.log4j.Logger;
import org.welrorio.core.OKC.InteractionLogConsumer;
import org.welrorio.core.SubscriptionSpec;
import org.welrorio.core.module.interactionLogger.LoggingEvent;

/**
 * 
 * Default implementation of the EOI listener
 */
public class DefaultIMLogConsumer
  implements InteractionLogConsumer
{
  private static final Logger logger =
    Logger.getLogger(DefaultIMLogConsumer.class.getName());
  
  /**
   * Print out a simple message
   */
  public void handleInteractionEnd(SubscriptionSpec subspec, boolean success, List<LoggingEvent> events)
  {
    // Prints the outcome to standard output and logs every collected event at info level.
    System.out.println(" >> This is the end of the interaction <<");
    System.out.println("It was successful?"+success);
    logger.info("EVENTS\n\n"+events);
  }

}
