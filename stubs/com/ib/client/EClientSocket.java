package com.ib.client;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.Socket;
import java.util.List;

/**
 * Stands in for the TWS API's EClientSocket. It talks to the TWS stand-in (stubs/tws) in lines of
 * tab-separated fields: "API" is the handshake, "START clientId" starts the API and
 * "MKT tickerId symbol" subscribes to a product's market data.
 */
public class EClientSocket {

	final EWrapper wrapper;
	volatile boolean connected;
	BufferedReader in;
	private PrintWriter out;
	private Socket socket;
	private int clientId;

	public EClientSocket(EWrapper wrapper, EJavaSignal signal) {
		this.wrapper = wrapper;
	}

	/** Connects synchronously, so it starts the API itself; a failure goes to the wrapper's error. */
	public void eConnect(String host, int port, int clientId) {
		this.clientId = clientId;
		try {
			socket = new Socket(host, port);
			in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			out = new PrintWriter(socket.getOutputStream(), true);
			connected = true;
			send("API");
			startAPI();
		} catch (IOException e) {
			wrapper.error(-1, 502, "Couldn't connect to TWS at " + host + ":" + port + ": " + e.getMessage());
		}
	}

	public boolean isConnected() {
		return connected;
	}

	/** Closes the connection, if there is one; the reader then reports it closed. */
	public void eDisconnect() {
		try {
			if (socket != null) {
				socket.close();
			}
		} catch (IOException e) {
			// the connection is gone either way
		}
	}

	public boolean isAsyncEConnect() {
		return false;
	}

	public void startAPI() {
		send("START\t" + clientId);
	}

	public void reqMktData(int tickerId, Contract contract, String genericTickList, boolean snapshot,
			List<?> mktDataOptions) {
		send("MKT\t" + tickerId + "\t" + contract.symbol());
	}

	private void send(String line) {
		out.println(line);
	}
}
