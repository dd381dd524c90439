package tws;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stands in for TWS (Trader Workstation), which can't be had here: listens on 127.0.0.1, acknowledges
 * each connection and answers each market-data request with a price tick (field 4, the last price)
 * for a symbol it has a price for, keeping the subscription, or with error 200 for one it has not.
 * Started with SYMBOL=PRICE arguments; a line "SYMBOL PRICE" on standard input sets a new price.
 */
public class TWSServer {

	private final ServerSocket server;
	private final Thread acceptor = new Thread(this::accept);
	private final Map<String, Double> prices = new ConcurrentHashMap<>();
	// per connection: its output and its subscriptions, ticker id to symbol
	private final Map<PrintWriter, Map<Integer, String>> subscriptions = new ConcurrentHashMap<>();

	public TWSServer(int port, Map<String, Double> prices) throws IOException {
		this.prices.putAll(prices);
		server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
		acceptor.start();
	}

	private void accept() {
		try {
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> serve(socket)).start();
			}
		} catch (IOException e) {
			// stopped
		}
	}

	private void serve(Socket socket) {
		Map<Integer, String> subscribed = new ConcurrentHashMap<>();
		try (socket) {
			BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), "UTF-8"));
			PrintWriter out = new PrintWriter(socket.getOutputStream(), true);
			subscriptions.put(out, subscribed);
			for (String line; (line = in.readLine()) != null;) {
				String[] f = line.split("\t");
				if (f[0].equals("API")) {
					out.println("ACK");
				} else if (f[0].equals("MKT")) {
					int tickerId = Integer.parseInt(f[1]);
					Double price = prices.get(f[2]);
					if (price == null) {
						out.println("ERROR\t" + tickerId + "\t200\tNo security definition has been found for the request");
					} else {
						subscribed.put(tickerId, f[2]);
						out.println(tick(tickerId, price));
					}
				}
			}
		} catch (IOException e) {
			// the connection is closed
		}
		subscriptions.values().remove(subscribed);
	}

	private static String tick(int tickerId, double price) {
		return "PRICE\t" + tickerId + "\t4\t" + price + "\t0";
	}

	/** Sets the symbol's price and sends it to every subscription of that symbol. */
	public void setPrice(String symbol, double price) {
		prices.put(symbol, price);
		subscriptions.forEach((out, subscribed) -> subscribed.forEach((tickerId, s) -> {
			if (s.equals(symbol)) {
				out.println(tick(tickerId, price));
			}
		}));
	}

	/** Stops listening and closes every connection. */
	public void stop() throws IOException, InterruptedException {
		server.close();
		// the port is free only once the blocked accept has returned
		acceptor.join();
		// closing a connection's output closes the connection
		subscriptions.keySet().forEach(PrintWriter::close);
	}

	public static void main(String[] args) throws IOException {
		Map<String, Double> prices = new HashMap<>();
		for (String arg : args) {
			String[] p = arg.split("=");
			prices.put(p[0], Double.valueOf(p[1]));
		}
		TWSServer tws = new TWSServer(7496, prices);
		System.out.println("TWS stand-in on 127.0.0.1:7496 with prices " + prices);
		BufferedReader stdin = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = stdin.readLine()) != null;) {
			String[] p = line.trim().split("\\s+");
			tws.setPrice(p[0], Double.parseDouble(p[1]));
		}
	}
}
