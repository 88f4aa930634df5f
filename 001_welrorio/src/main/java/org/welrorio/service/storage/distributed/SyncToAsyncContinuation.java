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
	private Exception exception;

	public SyncToAsyncContinuation(CountDownLatch doneSignal) {
		this.doneSignal = doneSignal;
	}

	public void receiveException(Exception e) {
		e.printStackTrace();
		this.exception = e;
		doneSignal.countDown();
	}

	public void receiveResult(Object result) {		
		this.result = (Serializable)result;
		doneSignal.countDown();
	}
	
	/** The delivered result; throws the exception delivered instead, if any. */
	public Serializable getResult() throws Exception {
		if (exception != null) {
			throw exception;
		}
		return result;
	}
}
