package org.welrorio.core.module.communicationLayer.impl;

import java.nio.channels.SocketChannel;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Remembers, for each user, the channel that user last wrote to this node on
 * (or the one this node opened to it), so that messages for that user go back
 * on that connection: a relay answers a peer behind a NAT over the connection
 * the peer opened. Thread-safe.
 */
public class ChannelRepository
{
	private final Map<String, SocketChannel> channels = new HashMap<String, SocketChannel>();

	private final Set<SocketChannel> readyChannels = new HashSet<SocketChannel>();

	/**
	 * Keeps channel as the latest one of the user, replacing an earlier one.
	 */
	public synchronized void addChannel(String userId, SocketChannel channel)
	{
		channels.put(userId, channel);
	}

	/**
	 * @return the latest channel of the user, or null
	 */
	public synchronized SocketChannel getChannel(String userId)
	{
		return channels.get(userId);
	}

	/**
	 * Marks the channel as connected and writable.
	 */
	public synchronized void setChannelReady(SocketChannel channel)
	{
		readyChannels.add(channel);
	}

	public synchronized boolean isChannelReady(SocketChannel channel)
	{
		return readyChannels.contains(channel);
	}

	/**
	 * Forgets a closed channel for every user it was kept for.
	 */
	public synchronized void removeChannel(SocketChannel channel)
	{
		channels.values().removeIf(c -> c == channel);
		readyChannels.remove(channel);
	}
}
