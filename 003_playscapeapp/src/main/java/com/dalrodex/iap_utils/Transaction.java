/*
 * Carries one purchase's data from PurchaseEventHandler to its listener. The fields are
 * package-private, so only code in iap_utils sets them, and the getters give the listener a
 * read-only view.
 */
package com.dalrodex.iap_utils;

/**
 * One purchase, from STARTED to its end. The price fields stay null when the product's details
 * were not had.
 */
public class Transaction {

	public enum Status {
		STARTED, SUCCESS, CANCELLED, FAILED
	}

	Status mStatus;
	String mProductId;
	String mPrice;
	String mPriceAmount;
	String mCurrency;
	/**
	 * Stays 0 when no details were read, which is the value the report writes for such a purchase.
	 */
	long mCurrencyTimestamp;
	String mOrderId;
	String mLogInfo;
	boolean mFreedomUsed;

	/**
	 * The status stays null until the handler's first report sets STARTED.
	 */
	Transaction(String productId, boolean freedomUsed) {
		mProductId = productId;
		mFreedomUsed = freedomUsed;
	}

	public Status getStatus() {
		return mStatus;
	}

	public String getProductId() {
		return mProductId;
	}

	/** The formatted price, e.g. "$0.99". */
	public String getPrice() {
		return mPrice;
	}

	/** The price as a plain decimal, e.g. "0.99". */
	public String getPriceAmount() {
		return mPriceAmount;
	}

	public String getCurrency() {
		return mCurrency;
	}

	/** When the price and currency were read. */
	public long getCurrencyTimestamp() {
		return mCurrencyTimestamp;
	}

	public String getOrderId() {
		return mOrderId;
	}

	public String getLogInfo() {
		return mLogInfo;
	}

	/** Whether the purchase cracker Freedom is installed. */
	public boolean getFreedomUsed() {
		return mFreedomUsed;
	}
}
