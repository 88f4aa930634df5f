package org.welrorio.core.id;

/** The OKCID uniquely identifies an OKC on a Peer upon which
the Orchestrating Entity is running.
*/
public interface OkcID extends ID {
}
