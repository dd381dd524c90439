/*
 * Runs TWSAPI against a TWSServer started on port 7496 with fixed prices. Each test checks two
 * things: the listener's calls, queued as "tickerId field price" strings, and everything printed
 * to standard output and error, captured in one buffer. Each test starts its own server, so stop
 * must close it before the next test binds the same port.
 */
package com.telsazo.alon.tws;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import tws.TWSServer;

/** Runs TWSAPI as Main joins it, against the TWS stand-in on this machine. */
public class TWSAPITest {

	/**
	 * Kept so stop can put the real streams back after each test.
	 */
	private final PrintStream out = System.out, err = System.err;
	private final ByteArrayOutputStream printed = new ByteArrayOutputStream();
	private final BlockingQueue<String> updates = new LinkedBlockingQueue<>();
	/**
	 * Stays null in failedLogonSubscribesNothing, which starts no server, so stop skips it.
	 */
	private TWSServer tws;

	@Before
	public void capture() {
		// Out and err share one buffer and flush on each println, so a message from either stream
		// shows up in the contains checks.
		PrintStream both = new PrintStream(printed, true);
		System.setOut(both);
		System.setErr(both);
	}

	@After
	public void stop() throws Exception {
		System.setOut(out);
		System.setErr(err);
		if (tws != null) {
			tws.stop();
		}
	}

	private void startup(IPriceUpdate listener, String... symbols) {
		new TWSAPI(1, listener).startup(Main.products(symbols));
	}

	private void startup(String... symbols) {
		startup((tickerId, field, price, canAutoExecute) -> updates.add(tickerId + " " + field + " " + price), symbols);
	}

	private String nextUpdate() throws InterruptedException {
		// Gives null after five seconds without an update, so a missing price fails the
		// assertEquals instead of blocking the test.
		return updates.poll(5, TimeUnit.SECONDS);
	}

	@Test
	public void streamsEveryProductsPricesToTheListener() throws Exception {
		tws = new TWSServer(7496, Map.of("AAA", 10.5, "BBB", 20.0));
		startup("AAA", "BBB");
		assertTrue(printed.toString().contains("2.Connected to TWS/IB"));
		assertEquals("1000 4 10.5", nextUpdate());
		assertEquals("1001 4 20.0", nextUpdate());
		tws.setPrice("AAA", 11);
		assertEquals("1000 4 11.0", nextUpdate());
	}

	@Test
	public void unknownProductIsReportedAndTheOthersStream() throws Exception {
		tws = new TWSServer(7496, Map.of("AAA", 10.5));
		// ZZZ goes first, so its error carries id 1000 while AAA streams as 1001.
		startup("ZZZ", "AAA");
		assertEquals("1001 4 10.5", nextUpdate());
		assertTrue(printed.toString().contains("id 1000 code 200 msg No security definition has been found for the request"));
	}

	@Test
	public void failedLogonSubscribesNothing() throws Exception {
		// Nothing listens on the port here, so the connection fails.
		startup("AAA");
		assertTrue(printed.toString().contains("TWS-API Failed logon"));
		assertFalse(printed.toString().contains("subscribing"));
	}

	@Test
	public void disconnectEndsTheMessageThread() throws Exception {
		tws = new TWSServer(7496, Map.of("AAA", 10.5));
		startup("AAA");
		assertEquals("1000 4 10.5", nextUpdate());
		tws.stop();
		// Polls up to 50 times at 100 ms each, five seconds in all, for the disconnect message.
		for (int i = 0; i < 50 && !printed.toString().contains("TWS disconnect - signal thread is down"); i++) {
			Thread.sleep(100);
		}
		assertTrue(printed.toString().contains("TWS disconnect - signal thread is down"));
	}

	@Test
	public void listenerExceptionIsPrintedAndLaterPricesArrive() throws Exception {
		tws = new TWSServer(7496, Map.of("AAA", 10.5));
		startup((tickerId, field, price, canAutoExecute) -> {
			updates.add(tickerId + " " + field + " " + price);
			// The update is queued before the throw, so 10.5 still arrives; the later 12.0 shows
			// that TWSAPI keeps dispatching after a listener fails.
			if (price == 10.5) {
				throw new IllegalStateException("listener failed");
			}
		}, "AAA");
		assertEquals("1000 4 10.5", nextUpdate());
		tws.setPrice("AAA", 12);
		assertEquals("1000 4 12.0", nextUpdate());
		assertTrue(printed.toString().contains("listener failed"));
	}
}
