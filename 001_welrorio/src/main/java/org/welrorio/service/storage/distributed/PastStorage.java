/*
 * Stores and fetches Discoverable objects through a Pastry PAST DHT. Each constructor ends with a
 * ready node, a persistent store fronted by an in-memory LRU cache, and a GCPastImpl over them;
 * the second constructor first joins the ring through a bootstrap address. store Java-serializes
 * the object into DiscoveryContent and inserts it, and retrieve looks it up and deserializes it.
 * Both block on a one-count latch that SyncToAsyncContinuation releases when PAST calls back.
 * retrieveAll walks the ids held in this node's persistent store.
 */
package org.welrorio.service.storage.distributed;

import discovery.DiscoveryServiceException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.apache.log4j.Logger;
import org.welrorio.core.Discoverable;
import org.welrorio.core.id.ID;
import org.welrorio.core.messages.encoder.impl.JavaSerializationMessageEncoder;
import org.welrorio.core.service.OKStorageService;
import org.welrorio.service.discovery.Util;

import rice.Continuation;
import rice.environment.Environment;
import rice.p2p.commonapi.Id;
import rice.p2p.commonapi.IdFactory;
import rice.p2p.commonapi.IdSet;
import rice.p2p.commonapi.NodeHandle;
import rice.p2p.past.Past;
import rice.p2p.past.PastPolicy;
import rice.p2p.past.gc.GCPastImpl;
import rice.pastry.NodeIdFactory;
import rice.pastry.PastryNode;
import rice.pastry.PastryNodeFactory;
import rice.pastry.commonapi.PastryIdFactory;
import rice.pastry.socket.SocketPastryNodeFactory;
import rice.pastry.standard.RandomNodeIdFactory;
import rice.persistence.LRUCache;
import rice.persistence.MemoryStorage;
import rice.persistence.PersistentStorage;
import rice.persistence.StorageManagerImpl;

public class PastStorage implements OKStorageService {
			
	NodeIdFactory nidFactory = null;
	Past past = null;
	PersistentStorage stor = null; 
	IdFactory idf = null;
	/**
	 * Set only by the bootstrap constructor; stays null when an existing node is passed in.
	 */
	PastryNodeFactory factory = null;
	NodeHandle bootHandle = null;
	/**
	 * A separate environment from the node's: it serves the id factories and DiscoveryContent
	 * timestamps, while storage uses node.getEnvironment().
	 */
	Environment env = null;	

	private static final Logger LOG= Logger.getLogger(PastStorage.class.getName());	
	
	public PastStorage(PastryNode node) throws IOException {		
		this.env = new Environment();
		nidFactory = new RandomNodeIdFactory(this.env);
		idf = new PastryIdFactory(this.env);
	
		while (!node.isReady()) {
			
			try {
				Thread.sleep(100);				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
		}
		
		LOG.info("Finished creating new node "+node);
		this.stor = null;
		try {
			// Persistent store rooted at the working directory with a size limit of 4*1024*1024 =
			// 4194304 bytes; the 5 s sleep comes before PAST is built on it.
			this.stor = new PersistentStorage(idf, ".", 4*1024*1024, node.getEnvironment());
			Thread.sleep(5000);
		} catch (IOException e) {
 			e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// The storage manager puts a 512*1024-byte in-memory LRU cache in front of the persistent
		// store; PAST keeps 3 replicas under an empty instance name with the default policy.
		this.past= new GCPastImpl(node, new StorageManagerImpl(idf,
				this.stor, new LRUCache(new MemoryStorage(idf), 512*1024, node
						.getEnvironment())), 3, "", new PastPolicy.DefaultPastPolicy(), 5000000);	
	}

	/**
	 * Same setup as the node constructor, but it first creates the node by resolving the boot
	 * host, binding a socket node factory to bindport and joining through the boot node's handle.
	 */
	public PastStorage(String bootHost, int bootport, int bindport) throws IOException {
						
		this.env = new Environment();
		nidFactory = new RandomNodeIdFactory(this.env);
		idf = new PastryIdFactory(this.env);
	
		InetAddress bootaddr = null;
		try {
			bootaddr = InetAddress.getByName(bootHost);
		} catch (UnknownHostException e) {
			e.printStackTrace();
		}
		InetSocketAddress bootaddress = new InetSocketAddress(bootaddr, bootport);

		try {
			this.factory= new SocketPastryNodeFactory(nidFactory, bindport, env);
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		this.bootHandle = ((SocketPastryNodeFactory) this.factory).getNodeHandle(bootaddress);
		PastryNode node = this.factory.newNode((rice.pastry.NodeHandle)this.bootHandle);
		
		while (!node.isReady()) {
			
			try {
				Thread.sleep(100);				
			} catch (InterruptedException e) {
				e.printStackTrace();
			}		
		}
		
		System.out.println("Finished creating new node "+node);
		this.stor = null;
		try {
			stor = new PersistentStorage(idf, ".", 4*1024*1024, node.getEnvironment());
			Thread.sleep(5000);
		} catch (IOException e) {
 			e.printStackTrace();
			throw e;
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		this.past= new GCPastImpl(node, new StorageManagerImpl(idf,
				stor, new LRUCache(new MemoryStorage(idf), 512*1024, node
						.getEnvironment())), 3, "", new PastPolicy.DefaultPastPolicy(), 5000000);	
	}
	
	/**
	 * Retrieves {@link Discoverable} from DHT 	
	 * @throws DiscoveryServiceException
	 */
	private Discoverable retrieve(Id id) throws DiscoveryServiceException {		
		Discoverable result = null;
		
		CountDownLatch doneSignal = new CountDownLatch(1);
		SyncToAsyncContinuation callBack = new SyncToAsyncContinuation(doneSignal);
		
		this.past.lookup(id, callBack);
												
		try {
			doneSignal.await();	
			LOG.debug("Retrieve was awakened\ncallback result="+callBack.getResult());
			// getResult rethrows any exception the lookup delivered, which lands in the catch
			// below; a null result means nothing was found and is returned as null, not as an
			// error.
			if (callBack.getResult() == null) {
				return null;
			}
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(((DiscoveryContent)callBack.getResult()).getContent()));
			// The filter has to be set before readObject to limit which classes the stored bytes
			// may instantiate.
			in.setObjectInputFilter(JavaSerializationMessageEncoder.FILTER);
			result = (Discoverable)in.readObject();
		
		} catch (Exception e) {			
			e.printStackTrace();
			// Lookup failures, content of another type (failed cast) and deserialization errors
			// all surface as DiscoveryServiceException.
			throw new DiscoveryServiceException(e.fillInStackTrace());
		}
		return result;
	}
		
	public Discoverable retrieve(ID id) throws DiscoveryServiceException {
		// Maps the ID with the same Util function DiscoveryContent uses for its key, so store and
		// retrieve address the same DHT key.
		return retrieve(Util.discoveryIdToStorageId(id));
	}
	
	public void store(Discoverable o) throws DiscoveryServiceException{
		
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		
		DiscoveryContent content = null;
		
		try {
			ObjectOutput out = new ObjectOutputStream(bos);
			out.writeObject(o);
			byte[] buf = bos.toByteArray();						
			// Keyed by o.getID(), so a later store of an object with the same ID targets the same
			// key.
			content = new DiscoveryContent(env, o.getID(), buf);
			out.close();
		}
		catch(IOException e)
		{
			e.printStackTrace();
			throw new DiscoveryServiceException(e.fillInStackTrace());
			
		}		
						
		CountDownLatch doneSignal = new CountDownLatch(1);
		SyncToAsyncContinuation callBack = new SyncToAsyncContinuation(doneSignal);
		past.insert(content, callBack);
		try {
			doneSignal.await();
			// Insert yields one Boolean per replica and success needs any true: [false, true,
			// false] gives stored = true, while all false or an empty array throws the IOException
			// below, wrapped like the other failures.
			Boolean[] results = ((Boolean[]) callBack.getResult());
			boolean stored = false;
			for (int ctr = 0; ctr < results.length; ctr++) {
				LOG.debug("Insert returned : "+results[ctr].booleanValue());
				stored |= results[ctr].booleanValue();
			}
			if (!stored) {
				throw new IOException("No replica stored "+o.getID());
			}
		} catch (Exception e) {
			e.printStackTrace();
			throw new DiscoveryServiceException(e.fillInStackTrace());
		}
	}

	public List<Discoverable> retrieveAll() {
		
		// Only ids in this node's own persistent store are scanned; each is then fetched through
		// the DHT lookup.
		IdSet idset = this.stor.scan();
		List<Discoverable> discoveryList = new ArrayList<Discoverable>();
		
		Id ids[] = idset.asArray();
		for (Id currentId : ids) {
			try {
				// A failed lookup is logged and skipped so the rest still load; a lookup that
				// finds nothing adds null to the list.
				discoveryList.add(retrieve(currentId));
			} catch (DiscoveryServiceException e) {
				LOG.warn("Retrieving of object with id : "+currentId+" failed in retrieveAll");
				e.printStackTrace();
			}
		}
		return discoveryList;
	}
}
