// Stand-in for the billing library's transaction (a billing service, not rebuilt here).
package net.robotmedia.billing.model;

public class Transaction {
	public enum PurchaseState { PURCHASED, CANCELLED }
}
