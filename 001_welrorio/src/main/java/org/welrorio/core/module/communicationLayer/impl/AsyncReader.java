package org.welrorio.core.module.communicationLayer.impl;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.ServerSocketChannel;
import java.nio.channels.SocketChannel;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;

/**
 * Listens on a port with one selector thread: accepts connections and hands
 * whatever arrives on them, as it arrives, to the {@link RxWorker}, which cuts
 * the stream into messages. Channels opened by the {@link AsyncWriter} are
 * read here too, so answers coming back on them are received.
 */
public class AsyncReader implements Runnable
{
	private static final int BUFFER_SIZE = 8192;

	private final Logger logger = Logger.getLogger("org.welrorio.core.module.communicationLayer");

	private final InetAddress host;

	private final int port;

	private final RxWorker worker;

	private final ChannelRepository chrep;

	private final List<SocketChannel> pendingChannels = new LinkedList<SocketChannel>();

	private Selector selector;

	private ServerSocketChannel serverChannel;

	private volatile boolean active = true;

	/**
	 * @param host address to listen on, null for all of this node's addresses
	 * @param port port to listen on
	 * @param worker receives the bytes read
	 * @param chrep forgets the channels that close
	 */
	public AsyncReader(InetAddress host, int port, RxWorker worker, ChannelRepository chrep) throws IOException
	{
		this.host = host;
		this.port = port;
		this.worker = worker;
		this.chrep = chrep;
	}

	/**
	 * Binds the port and starts the selector thread.
	 */
	public void start() throws IOException
	{
		selector = Selector.open();
		serverChannel = ServerSocketChannel.open();
		serverChannel.configureBlocking(false);
		serverChannel.bind(new InetSocketAddress(host, port));
		serverChannel.register(selector, SelectionKey.OP_ACCEPT);

		Thread t = new Thread(this);
		t.setName("AsyncReader");
		t.start();
	}

	/**
	 * Reads from a channel this node opened as well.
	 */
	public void register(SocketChannel channel)
	{
		synchronized (pendingChannels)
		{
			pendingChannels.add(channel);
		}
		selector.wakeup();
	}

	@Override
	public void run()
	{
		ByteBuffer buffer = ByteBuffer.allocate(BUFFER_SIZE);
		while (active)
		{
			try
			{
				selector.select();
				synchronized (pendingChannels)
				{
					for (SocketChannel channel : pendingChannels)
						channel.register(selector, SelectionKey.OP_READ);
					pendingChannels.clear();
				}
				Iterator<SelectionKey> keys = selector.selectedKeys().iterator();
				while (keys.hasNext())
				{
					SelectionKey key = keys.next();
					keys.remove();
					if (!key.isValid())
						continue;
					if (key.isAcceptable())
					{
						SocketChannel channel = serverChannel.accept();
						channel.configureBlocking(false);
						channel.register(selector, SelectionKey.OP_READ);
						logger.debug("Connection accepted from " + channel);
					}
					else if (key.isReadable())
						read(key, buffer);
				}
			}
			catch (IOException e)
			{
				logger.error("Reader failed: " + e);
			}
		}
		try
		{
			selector.close();
			serverChannel.close();
		}
		catch (IOException e)
		{
			logger.warn("Could not close the reader: " + e);
		}
	}

	private void read(SelectionKey key, ByteBuffer buffer)
	{
		SocketChannel channel = (SocketChannel) key.channel();
		int count;
		buffer.clear();
		try
		{
			count = channel.read(buffer);
		}
		catch (IOException e)
		{
			count = -1;
		}
		if (count == -1)
		{
			key.cancel();
			chrep.removeChannel(channel);
			try
			{
				channel.close();
			}
			catch (IOException e)
			{
				logger.warn("Could not close " + channel + ": " + e);
			}
			return;
		}
		if (count > 0)
			worker.processData(channel, buffer.array(), count);
	}

	/**
	 * Stops the selector thread and frees the port.
	 */
	public void close()
	{
		active = false;
		selector.wakeup();
	}
}
