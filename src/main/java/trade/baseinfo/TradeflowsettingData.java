package trade.baseinfo;

/** One step of an approval flow: its number and approvers ("u1,u2" with an optional ",*D01"). */
public class TradeflowsettingData {
	private final String tacheseqno;
	private final String appman;

	public TradeflowsettingData(String tacheseqno, String appman) {
		this.tacheseqno = tacheseqno;
		this.appman = appman;
	}

	public String getTacheseqno() {
		return tacheseqno;
	}

	public String getAppman() {
		return appman;
	}
}
