package com.ib.client;

import java.util.concurrent.Semaphore;

/**
 * Stands in for the TWS API's EJavaSignal: the reader issues a signal for each message it queues,
 * and a signal issued while nobody waits is kept for the next wait.
 */
public class EJavaSignal {

	private final Semaphore signals = new Semaphore(0);

	public void issueSignal() {
		signals.release();
	}

	public void waitForSignal() {
		signals.acquireUninterruptibly();
	}
}
