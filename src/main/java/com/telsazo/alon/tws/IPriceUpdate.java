/*
 * Callback interface through which market data price ticks are delivered, keyed by ticker id.
 */
package com.telsazo.alon.tws;

public interface IPriceUpdate {
     void priceUpdate(int tickerId,int field,double price,int canAutoExecute);
}
