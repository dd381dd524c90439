/*
 * Connects to a TWS instance on the local host through the IB Java client, subscribes streaming
 * market data for a collection of contracts and forwards each price tick to an IPriceUpdate
 * listener. startup opens the socket and starts the EReader thread plus a second thread running
 * run(), which waits on the shared EJavaSignal and dispatches queued messages to the EWrapper
 * callbacks below. Those callbacks share the volatile flags bitmask with startup: connectAck sets
 * bit 1, which startup polls for up to ten seconds before setting bit 2 and subscribing. Most
 * other callbacks only print that they are unsupported or hand their data to EWrapperMsgGenerator.
 */
package com.telsazo.alon.tws;

import com.ib.client.CommissionReport;
import com.ib.client.Contract;
import com.ib.client.ContractDetails;
import com.ib.client.DeltaNeutralContract;
import com.ib.client.EClientSocket;
import com.ib.client.EJavaSignal;
import com.ib.client.EReader;
import com.ib.client.EWrapper;
import com.ib.client.EWrapperMsgGenerator;
import com.ib.client.Execution;
import com.ib.client.Order;
import com.ib.client.OrderState;
import com.ib.client.SoftDollarTier;

import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public class TWSAPI implements EWrapper,Runnable {

	/**
	 * Progress bits: 1 once connectAck has run, 2 once startup saw that acknowledgement in time, 4
	 * once subscriptions were sent, so a complete startup leaves 7. It is volatile because
	 * connectAck writes it on the message thread while startup polls it on the calling thread.
	 */
	private volatile int flags = 0;
	/**
	 * One signal object is shared by the client, the EReader and run(), so the reader's
	 * notification wakes the waiting loop.
	 */
	private EJavaSignal signal = new EJavaSignal();
	/**
	 * Built with this object as the wrapper, so every decoded message comes back into the
	 * callbacks of this class.
	 */
	private EClientSocket client = new EClientSocket(this, signal);
	private int clientId;
	
	private IPriceUpdate priceListener;
	/**
	 * Assigned in startup only after eConnect; run() dereferences it, so run must not start before
	 * startup has set it.
	 */
	private EReader reader;
	
	public TWSAPI(int clientId,IPriceUpdate listener) {
		this.clientId = clientId;
		this.priceListener = listener;
	}
	
	@Override
	public void run() {
		
		// The loop ends once the socket is down; if eConnect failed, this thread exits at once and
		// prints the disconnect message.
		while(client.isConnected()) {
			// Blocks until the reader raises the signal after queuing messages; processMsgs then
			// dispatches them to the callbacks on this thread.
			signal.waitForSignal();
			try {				
				reader.processMsgs();
			} catch (Exception e) {
				// A failure in one batch is printed and the loop keeps going, so one bad message
				// does not stop price delivery.
				e.printStackTrace();
			}
		}
		System.out.println("TWS disconnect - signal thread is down");		
	}

	/**
	 * Each element must be a Contract, or the cast throws part way and leaves earlier contracts
	 * subscribed. Ids follow iteration order: for three contracts they are 1000, 1001 and 1002,
	 * and these come back as tickerId in tickPrice. An empty collection sends no request.
	 */
	private void subscribeProducts(Collection products) {
		// Streaming market data, ticker ids start at 1000
		int i = 1000;
		for (Iterator iterator = products.iterator(); iterator.hasNext();) {
			Contract product = (Contract) iterator.next();
			// The empty generic tick list asks only for default ticks, false asks for a stream
			// rather than a snapshot, and no extra options are passed.
			client.reqMktData(i++,product,"",false,null);
			
		}
	}
	
	@Override
	public void accountDownloadEnd(String arg0) {
		
	}
	
	@Override
	public void bondContractDetails(int arg0, ContractDetails arg1) {
		
	}

	@Override
	public void commissionReport(CommissionReport arg0) {
		
	}

	@Override
	public void connectAck() {
        // With async connect the API session only begins once startAPI is sent from here.
        if (client.isAsyncEConnect()) {
            client.startAPI();
            System.out.println("Acknowledging connection (async)");
        } else
            System.out.println("Acknowledging connection");

        // Setting bit 1 releases the wait loop in startup.
        flags = flags | 1;

	}

	@Override
	public void connectionClosed() {
		System.out.println("unsupported: connectionClosed");
		
	}

	@Override
	public void contractDetails(int arg0, ContractDetails arg1) {
		System.out.println("unsupported: contractDetails");
		
	}

	@Override
	public void contractDetailsEnd(int arg0) {
		System.out.println("unsupported: contractDetailsEnd");
		
	}

	@Override
	public void currentTime(long arg0) {
		System.out.println("unsupported: currentTime");
		
	}

	@Override
	public void deltaNeutralValidation(int arg0,DeltaNeutralContract arg1) {
		System.out.println("unsupported: deltaNeutralValidation");
		
	}

	@Override
	public void displayGroupList(int arg0, String arg1) {
		System.out.println("unsupported: displayGroupList");
		
	}

	@Override
	public void displayGroupUpdated(int arg0, String arg1) {
		System.out.println("unsupported: displayGroupUpdated");
		
	}

	@Override
	public void execDetails(int arg0, Contract arg1, Execution arg2) {
		System.out.println("unsupported: execDetails");
		
	}

	@Override
	public void execDetailsEnd(int arg0) {
		System.out.println("unsupported: execDetailsEnd");
		
	}

	@Override
	public void fundamentalData(int arg0, String arg1) {
		System.out.println("unsupported: fundamentalData");
		
	}

	@Override
	public void historicalData(int arg0, String arg1, double arg2, double arg3,
			double arg4, double arg5, int arg6, int arg7, double arg8,
			boolean arg9) {
		System.out.println("unsupported: historicalData");
		
	}

	@Override
	public void managedAccounts(String accounts) {
		EWrapperMsgGenerator.managedAccounts(accounts);		
	}
	
	@Override
	public void marketDataType(int arg0, int arg1) {
		System.out.println("unsupported: marketDataType");
		
	}

	/**
	 * The next order id is ignored since this class sends no orders.
	 */
	@Override
	public void nextValidId(int arg0) {
	}

	@Override
	public void openOrderEnd() {
		EWrapperMsgGenerator.openOrderEnd();
		
	}

	@Override
	public void openOrder(int arg0, Contract arg1, Order arg2, OrderState arg3) {
		EWrapperMsgGenerator.openOrder( arg0, arg1, arg2, arg3);		
	}

	@Override
	public void orderStatus(int arg0, String arg1, double arg2, double arg3,
			double arg4, int arg5, int arg6, double arg7, int arg8, String arg9) {
		EWrapperMsgGenerator.orderStatus( arg0,  arg1,  arg2,  arg3, arg4,  arg5,  arg6,  arg7,  arg8,  arg9);
		
	}

	@Override
	public void realtimeBar(int arg0, long arg1, double arg2, double arg3,
			double arg4, double arg5, long arg6, double arg7, int arg8) {
		System.out.println("unsupported: realtimeBar");
		
	}

	@Override
	public void receiveFA(int arg0, String arg1) {
		System.out.println("unsupported: receiveFA");
		
	}

	@Override
	public void scannerData(int reqId, int rank,
			ContractDetails contractDetails, String distance, String benchmark,
			String projection, String legsStr) {
		System.out.println("unsupported: scannerData");
		
	}

	@Override
	public void scannerDataEnd(int reqId) {
		System.out.println("unsupported: scannerDataEnd");
		
	}

	@Override
	public void scannerParameters(String xml) {
		System.out.println("unsupported: scannerParameters");
		
	}

	@Override
	public void securityDefinitionOptionalParameter(int reqId,
			String exchange, int underlyingConId, String tradingClass,
			String multiplier, Set expirations, Set strikes) {
		System.out.println("unsupported: securityDefinitionOptionalParameter");
		
	}

	@Override
	public void securityDefinitionOptionalParameterEnd(int reqId) {
		System.out.println("unsupported: securityDefinitionOptionalParameterEnd");
		
	}

	@Override
	public void softDollarTiers(int reqId, SoftDollarTier[] tiers) {
		System.out.println("unsupported: softDollarTiers");		
	}

	@Override
	public void updateAccountTime(String timeStamp) {
		System.out.println("unsupported: updateAccountTime");		
	}

	@Override
	public void updateAccountValue(String key, String value, String currency,
			String accountName) {
		System.out.println("unsupported: updateAccountValue");		
	}

	@Override
	public void updateMktDepth(int arg0, int arg1, int arg2, int arg3,
			double arg4, int arg5) {
		System.out.println("unsupported: updateMktDepth");
		
	}

	@Override
	public void updateMktDepthL2(int arg0, int arg1, String arg2, int arg3,
			int arg4, double arg5, int arg6) {
		System.out.println("unsupported: updateMktDepthL2");
		
	}

	@Override
	public void updateNewsBulletin(int arg0, int arg1, String arg2, String arg3) {
		System.out.println("unsupported: updateNewsBulletin");
		
	}

	@Override
	public void updatePortfolio(Contract contract, double position,
			double marketPrice, double marketValue, double averageCost,
			double unrealizedPNL, double realizedPNL, String accountName) {
		System.out.println("unsupported: updatePortfolio");		
	}

	
	@Override
	public void verifyAndAuthCompleted(boolean arg0, String arg1) {
		System.out.println("unsupported: verifyAndAuthCompleted");		
	}

	@Override
	public void verifyAndAuthMessageAPI(String arg0, String arg1) {
		System.out.println("unsupported: verifyAndAuthMessageAPI");		
	}

	@Override
	public void verifyCompleted(boolean arg0, String arg1) {
		System.out.println("unsupported: verifyCompleted");		
	}

	@Override
	public void verifyMessageAPI(String arg0) {
		System.out.println("unsupported: verifyMessageAPI");		
	}

	@Override
	public void tickEFP(int tickerId, int tickType, double basisPoints,
			String formattedBasisPoints, double totalDividends,
			int holdDays, String futureExpiry, double dividendImpact,
			double dividendsToExpiry) {
		System.out.println("unsupported: tickEFP");		
	}

	@Override
	public void tickGeneric(int tickerId, int tickType, double value) {
		EWrapperMsgGenerator.tickGeneric(tickerId, tickType, value);
	}

	@Override
	public void tickOptionComputation(int tickerId, int field,
			double impliedVol, double delta, double optPrice,
			double pvDividend, double gamma, double vega, double theta,
			double undPrice) {
		System.out.println("unsupported: tickOptionComputation");		
	}

	@Override
	public void tickPrice(int tickerId, int field, double price, int canAutoExecute) {
		// Without a listener ticks are dropped. tickerId is the id assigned in subscribeProducts,
		// so 1001 means the second contract in the collection's iteration order.
		if (priceListener!=null) {
			priceListener.priceUpdate(tickerId,field,price,canAutoExecute);
		}
	}

	/**
	 * Size ticks are ignored; only prices reach the listener.
	 */
	@Override
	public void tickSize(int tickerId, int field, int size) {
	}

	@Override
	public void tickSnapshotEnd(int arg0) {
		System.out.println("unsupported: tickSnapshotEnd");		
	}

	@Override
	public void tickString(int tickerId, int tickType, String value) {
		EWrapperMsgGenerator.tickString(tickerId, tickType, value);
	}

	@Override
	public void error(Exception e) {
		e.printStackTrace();
	}

	@Override
	public void error(String str) {
		System.out.println("error: " + str);
	}

	@Override
	public void error(int id, int errorCode, String errorMsg) {
		// The generator joins id, code and message into one line of text that is then printed.
		String txt = EWrapperMsgGenerator.error(id, errorCode, errorMsg);
		System.out.println(txt);		
	}
	
    /**
     * Tests one bit: with flags at 3, hasFlag(1) and hasFlag(2) are true while hasFlag(4) is
     * false.
     */
    private boolean hasFlag(int flag) {
        return (this.flags&flag)!=0;
    }
    

	public void startup(Collection products) {
		// Clearing the bits first keeps an acknowledgement from an earlier call from ending the
		// wait early.
		this.flags = 0;
		// Connects to the local host on port 7496 using this instance's client id.
		client.eConnect("127.0.0.1", 7496, clientId);
        // The reader is made after eConnect because it reads from the client's open socket.
        reader  = new EReader(client, signal);   
        
        // The reader thread fills the message queue and raises the signal that run() waits on.
        reader.start();
        //An additional thread is created in this program design to empty the messaging queue
        new Thread(this).start();

        int ct   = 0;
        System.out.println("Connecting to IB/TWS");
        // Polls every 200 ms for at most 50 rounds; an interrupted sleep is printed and still
        // counts as a round.
        while (!hasFlag(1) && ct < 50) {
            try { //Wait maximum 10 seconds for the connection to be established
                Thread.sleep(200);
            }
            catch (InterruptedException e) { e.printStackTrace(); }
            ct++;
        }
        if (!hasFlag(1)) {
            System.out.println("TWS-API Failed logon");
            // On timeout the connection is closed, nothing is subscribed and bits 2 and 4 stay clear.
            client.eDisconnect();
            return;
        } else {
            // Bit 2 marks a logon seen in time, set before any subscription is sent.
            flags = flags | 2;
        }
        System.out.println( "1. subscribing products" );
        // If products holds something other than a Contract, the exception leaves startup here and
        // bit 4 stays clear.
        subscribeProducts(products);
        // Bit 4 means the market data requests were sent, though prices may not have arrived yet.
        flags = flags | 4;
        System.out.println( "2.Connected to TWS/IB" );        

	}

	/**
	 * Positions are ignored silently, while positionEnd only logs that it arrived.
	 */
	@Override
    public void position(String account, Contract contract, double pos,double avgCost) {
        
    }


    @Override
    public void positionEnd() {
        System.out.println("got positionEnd");
        
    }
    /**
     * The formatted summary is printed with a prefix, and positionMultiEnd does the same for its
     * end marker.
     */
    @Override
    public void positionMulti(int reqId, String account, String modelCode, Contract contract, double pos, double avgCost) {
        String msg = EWrapperMsgGenerator.positionMulti( reqId,  account,  modelCode,  contract,  pos,  avgCost);
        System.out.println("got positionMulty:"+msg);
        
    }
    @Override
    public void positionMultiEnd(int reqId) {
        String msg = EWrapperMsgGenerator.positionMultiEnd( reqId);
        System.out.println("got positionMultiEnd:"+msg);
        
    }
    /**
     * Account summary rows are ignored.
     */
    @Override
    public void accountSummary(int reqId, String account, String tag, String value, String currency) {
        
    }
    @Override
    public void accountSummaryEnd(int reqId) {
        EWrapperMsgGenerator.accountSummaryEnd( reqId);
       
    }
    @Override
    public void accountUpdateMulti(int arg0, String arg1, String arg2, String arg3, String arg4, String arg5) {
        System.out.println("accountUpdateMulti: not supported");
    }
    @Override
    public void accountUpdateMultiEnd(int arg0) {
        System.out.println("accountUpdateMultiEnd: not supported");
    }	
	
}
