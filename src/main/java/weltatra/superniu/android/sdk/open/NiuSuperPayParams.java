package weltatra.superniu.android.sdk.open;

/** An order to pay: payAmount in fen for one good, goodMultiple the number of goods. */
public class NiuSuperPayParams {
	private final String niuOrderId;
	private final int payAmount;
	private final int goodMultiple;

	public NiuSuperPayParams(String niuOrderId, int payAmount, int goodMultiple) {
		this.niuOrderId = niuOrderId;
		this.payAmount = payAmount;
		this.goodMultiple = goodMultiple;
	}

	public String getNiuOrderId() {
		return niuOrderId;
	}

	public int getPayAmount() {
		return payAmount;
	}

	public int getGoodMultiple() {
		return goodMultiple;
	}
}
