package com.ib.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * Stands in for the TWS API's EReader: a thread that queues each line TWS sends and issues the
 * signal; processMsgs() turns the queued lines into EWrapper calls. TWS sends "ACK" for the
 * connection, "PRICE tickerId field price canAutoExecute" and "ERROR id code message", in
 * tab-separated fields.
 */
public class EReader extends Thread {

	private final EClientSocket client;
	private final EJavaSignal signal;
	private final Queue<String> messages = new ConcurrentLinkedQueue<>();

	public EReader(EClientSocket client, EJavaSignal signal) {
		this.client = client;
		this.signal = signal;
	}

	@Override
	public void run() {
		if (!client.isConnected()) {
			return;
		}
		try (BufferedReader in = client.in) {
			for (String line; (line = in.readLine()) != null;) {
				messages.add(line);
				signal.issueSignal();
			}
		} catch (IOException e) {
			// a reset connection ends the stream like a close
		}
		client.connected = false;
		client.wrapper.connectionClosed();
		signal.issueSignal();
	}

	public void processMsgs() {
		for (String line; (line = messages.poll()) != null;) {
			String[] f = line.split("\t");
			switch (f[0]) {
			case "ACK":
				client.wrapper.connectAck();
				break;
			case "PRICE":
				client.wrapper.tickPrice(Integer.parseInt(f[1]), Integer.parseInt(f[2]), Double.parseDouble(f[3]),
						Integer.parseInt(f[4]));
				break;
			case "ERROR":
				client.wrapper.error(Integer.parseInt(f[1]), Integer.parseInt(f[2]), f[3]);
				break;
			}
		}
	}
}
