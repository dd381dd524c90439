package com.telsazo.alon.tws;

import com.ib.client.Contract;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Starts the price feed: the first argument is the client id, the others the products' symbols.
 */
public class Main {

	public static void main(String[] args) {
		TWSAPI api = new TWSAPI(Integer.parseInt(args[0]), (tickerId, field, price, canAutoExecute) -> System.out
				.println("priceUpdate: tickerId " + tickerId + " field " + field + " price " + price + " canAutoExecute " + canAutoExecute));
		api.startup(products(Arrays.copyOfRange(args, 1, args.length)));
	}

	/** A Contract for each symbol, in order, so the n-th symbol gets ticker id 1000 + n. */
	static List<Contract> products(String... symbols) {
		List<Contract> products = new ArrayList<>();
		for (String symbol : symbols) {
			Contract product = new Contract();
			product.symbol(symbol);
			products.add(product);
		}
		return products;
	}
}
