package org.welrorio.peer;

import java.util.List;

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
  /**
   * Print out a simple message
   */
  public void handleInteractionEnd(SubscriptionSpec subspec, boolean success, List<LoggingEvent> events)
  {
    // Prints the outcome and the logged events to standard output (peers configure no log4j output).
    System.out.println(" >> This is the end of the interaction <<");
    System.out.println("It was successful?"+success);
    System.out.println("EVENTS\n\n"+events);
  }

}
