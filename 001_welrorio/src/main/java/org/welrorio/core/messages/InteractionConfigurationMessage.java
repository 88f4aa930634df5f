package org.welrorio.core.messages;

import org.welrorio.core.module.interpreter.SubscriptionList;

/**
 * 
 * This message holds the complete data about an interaction (model) only needed
 * at its leader or NFChecker for managing the subordinates.
 *
 */

public class InteractionConfigurationMessage extends MessageImpl{

        private static final long serialVersionUID = 1L;

        /**
         * Null until setSubscriptionList is called; the list is kept by reference, so holders of
         * it share changes.
         */
        private SubscriptionList subscriptionList = null; 

        public SubscriptionList getSubscriptionList(){
            return subscriptionList;
        }

        public void setSubscriptionList(SubscriptionList subscriptionList){
            this.subscriptionList = subscriptionList;
        }
}
