package com.ib.client;

/** Stands in for the TWS API's Contract: a product, named by its symbol. */
public class Contract {

	private String symbol;

	public String symbol() {
		return symbol;
	}

	public void symbol(String symbol) {
		this.symbol = symbol;
	}
}
