package com.ib.client;

/** Stands in for the TWS API type of this name; nothing here reads its contents. */
public class Execution {
}
