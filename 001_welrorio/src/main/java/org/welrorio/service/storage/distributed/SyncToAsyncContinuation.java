package org.welrorio.service.storage.distributed;

import java.io.Serializable;
import java.util.concurrent.CountDownLatch;

import rice.Continuation;

/**
 * Helps to transform asynchronous callback-based operations 
 * (as used in DHT operations for example) to synchronous operations  
 */
public class SyncToAsyncContinuation implements Continuation {

	private final CountDownLatch doneSignal;
	private Serializable result;

	public SyncToAsyncContinuation(CountDownLatch doneSignal) {
		this.doneSignal = doneSignal;
	}

	public void receiveException(Exception e) {
		e.printStackTrace();
		doneSignal.countDown();
	}

	public void receiveResult(Object result) {		
		this.result = (Serializable)result;
		doneSignal.countDown();
	}
	
	public Serializable getResult() {
		return result;
	}
}
