package com.telsazo.alon.tws;

import com.ib.client.Contract;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the price feed: the first argument is the client id, the others the products' symbols.
 */
public class Main {

	public static void main(String[] args) {
		List<Contract> products = new ArrayList<>();
		for (int i = 1; i < args.length; i++) {
			Contract product = new Contract();
			product.symbol(args[i]);
			products.add(product);
		}
		TWSAPI api = new TWSAPI(Integer.parseInt(args[0]), (tickerId, field, price, canAutoExecute) -> System.out
				.println("priceUpdate: tickerId " + tickerId + " field " + field + " price " + price + " canAutoExecute " + canAutoExecute));
		api.startup(products);
	}
}
