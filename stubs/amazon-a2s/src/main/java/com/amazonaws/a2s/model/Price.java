// Stand-in for the outside product-advertising client's price bean
// (com.amazonaws.a2s.model.Price), which no registry serves.
package com.amazonaws.a2s.model;

import java.math.BigInteger;

public class Price {

	/** In the smallest currency unit (pence). */
	private BigInteger amount;

	public BigInteger getAmount() { return amount; }

	public void setAmount(BigInteger amount) { this.amount = amount; }

	public boolean isSetAmount() { return amount != null; }
}
