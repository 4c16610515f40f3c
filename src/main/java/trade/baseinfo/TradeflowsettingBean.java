package trade.baseinfo;

import java.util.Vector;

/** The steps of one approval flow, in order, as TradeflowsettingData. */
public class TradeflowsettingBean {
	private final Vector vector;

	public TradeflowsettingBean(Vector vector) {
		this.vector = vector;
	}

	public Vector getVector() {
		return vector;
	}
}
