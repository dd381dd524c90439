/*
 * Declares the callbacks that the TWS API delivers. Of these, the stub EReader calls only
 * connectAck, tickPrice, error(int, int, String) and connectionClosed. The stub EClientSocket
 * calls error(int, int, String) with id -1 and code 502 when connecting fails. These stubs never
 * invoke the other methods.
 */
package com.ib.client;

import java.util.Set;

/**
 * Stands in for the TWS API, which no registry here serves: the callbacks TWSAPI overrides.
 */
public interface EWrapper {
	void accountDownloadEnd(String arg0);
	void bondContractDetails(int arg0, ContractDetails arg1);
	void commissionReport(CommissionReport arg0);
	void connectAck();
	void connectionClosed();
	void contractDetails(int arg0, ContractDetails arg1);
	void contractDetailsEnd(int arg0);
	void currentTime(long arg0);
	void deltaNeutralValidation(int arg0, DeltaNeutralContract arg1);
	void displayGroupList(int arg0, String arg1);
	void displayGroupUpdated(int arg0, String arg1);
	void execDetails(int arg0, Contract arg1, Execution arg2);
	void execDetailsEnd(int arg0);
	void fundamentalData(int arg0, String arg1);
	void historicalData(int arg0, String arg1, double arg2, double arg3, double arg4, double arg5, int arg6, int arg7, double arg8, boolean arg9);
	void managedAccounts(String accounts);
	void marketDataType(int arg0, int arg1);
	void nextValidId(int arg0);
	void openOrderEnd();
	void openOrder(int arg0, Contract arg1, Order arg2, OrderState arg3);
	void orderStatus(int arg0, String arg1, double arg2, double arg3, double arg4, int arg5, int arg6, double arg7, int arg8, String arg9);
	void realtimeBar(int arg0, long arg1, double arg2, double arg3, double arg4, double arg5, long arg6, double arg7, int arg8);
	void receiveFA(int arg0, String arg1);
	void scannerData(int reqId, int rank, ContractDetails contractDetails, String distance, String benchmark, String projection, String legsStr);
	void scannerDataEnd(int reqId);
	void scannerParameters(String xml);
	void securityDefinitionOptionalParameter(int reqId, String exchange, int underlyingConId, String tradingClass, String multiplier, Set expirations, Set strikes);
	void securityDefinitionOptionalParameterEnd(int reqId);
	void softDollarTiers(int reqId, SoftDollarTier[] tiers);
	void updateAccountTime(String timeStamp);
	void updateAccountValue(String key, String value, String currency, String accountName);
	void updateMktDepth(int arg0, int arg1, int arg2, int arg3, double arg4, int arg5);
	void updateMktDepthL2(int arg0, int arg1, String arg2, int arg3, int arg4, double arg5, int arg6);
	void updateNewsBulletin(int arg0, int arg1, String arg2, String arg3);
	void updatePortfolio(Contract contract, double position, double marketPrice, double marketValue, double averageCost, double unrealizedPNL, double realizedPNL, String accountName);
	void verifyAndAuthCompleted(boolean arg0, String arg1);
	void verifyAndAuthMessageAPI(String arg0, String arg1);
	void verifyCompleted(boolean arg0, String arg1);
	void verifyMessageAPI(String arg0);
	void tickEFP(int tickerId, int tickType, double basisPoints, String formattedBasisPoints, double totalDividends, int holdDays, String futureExpiry, double dividendImpact, double dividendsToExpiry);
	void tickGeneric(int tickerId, int tickType, double value);
	void tickOptionComputation(int tickerId, int field, double impliedVol, double delta, double optPrice, double pvDividend, double gamma, double vega, double theta, double undPrice);
	void tickPrice(int tickerId, int field, double price, int canAutoExecute);
	void tickSize(int tickerId, int field, int size);
	void tickSnapshotEnd(int arg0);
	void tickString(int tickerId, int tickType, String value);
	void error(Exception e);
	void error(String str);
	void error(int id, int errorCode, String errorMsg);
	void position(String account, Contract contract, double pos, double avgCost);
	void positionEnd();
	void positionMulti(int reqId, String account, String modelCode, Contract contract, double pos, double avgCost);
	void positionMultiEnd(int reqId);
	void accountSummary(int reqId, String account, String tag, String value, String currency);
	void accountSummaryEnd(int reqId);
	void accountUpdateMulti(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5);
	void accountUpdateMultiEnd(int arg0);
}
