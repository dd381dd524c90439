package com.ib.client;

/** Stands in for the TWS API's EWrapperMsgGenerator: each method makes a readable line of its arguments. */
public class EWrapperMsgGenerator {

	public static String managedAccounts(String accounts) {
		return "managed accounts: " + accounts;
	}

	public static String openOrderEnd() {
		return "open order end";
	}

	/**
	 * Only the order id and symbol go into this stub's line; the library's openOrder message also
	 * lists the order's and contract's other fields.
	 */
	public static String openOrder(int orderId, Contract contract, Order order, OrderState orderState) {
		return "open order: orderId " + orderId + " symbol " + contract.symbol();
	}

	public static String orderStatus(int orderId, String status, double filled, double remaining,
			double avgFillPrice, int permId, int parentId, double lastFillPrice, int clientId, String whyHeld) {
		return "order status: orderId " + orderId + " status " + status + " filled " + filled + " remaining "
				+ remaining + " avgFillPrice " + avgFillPrice + " permId " + permId + " parentId " + parentId
				+ " lastFillPrice " + lastFillPrice + " clientId " + clientId + " whyHeld " + whyHeld;
	}

	public static String tickGeneric(int tickerId, int tickType, double value) {
		return "id " + tickerId + " tickType " + tickType + " value " + value;
	}

	public static String tickString(int tickerId, int tickType, String value) {
		return "id " + tickerId + " tickType " + tickType + " value " + value;
	}

	public static String error(int id, int errorCode, String errorMsg) {
		return "error: id " + id + " code " + errorCode + " msg " + errorMsg;
	}

	public static String positionMulti(int reqId, String account, String modelCode, Contract contract,
			double pos, double avgCost) {
		return "position multi: reqId " + reqId + " account " + account + " modelCode " + modelCode + " symbol "
				+ contract.symbol() + " position " + pos + " avgCost " + avgCost;
	}

	public static String positionMultiEnd(int reqId) {
		return "position multi end: reqId " + reqId;
	}

	public static String accountSummaryEnd(int reqId) {
		return "account summary end: reqId " + reqId;
	}
}
