/*
 * Carries the eleven text fields of one notice header, with a plain getter and setter for each;
 * nothing is checked, parsed or derived.
 */
package beldatia;

/** One added-tax invoice notice header. */
public class AddedtaxinformhBean {
	/**
	 * Every field starts as "", so a getter on a new bean returns "" rather than null; a setter
	 * given null stores null.
	 */
	private String addedtaxinformnum = "";
	private String status = "";
	/**
	 * The dates are kept as text in whatever form the caller sets.
	 */
	private String billdate = "";
	/**
	 * operator and stfnam are set separately; setting one never changes the other.
	 */
	private String operator = "";
	private String stfnam = "";
	/**
	 * splnum and splnam are likewise independent, so code that fills one must fill the other
	 * itself.
	 */
	private String splnum = "";
	private String splnam = "";
	private String addedtaxinvoice = "";
	private String remark = "";
	private String informdate = "";
	private String invoicedate = "";

	public String getAddedtaxinformnum() {
		return addedtaxinformnum;
	}

	public void setAddedtaxinformnum(String addedtaxinformnum) {
		this.addedtaxinformnum = addedtaxinformnum;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getBilldate() {
		return billdate;
	}

	public void setBilldate(String billdate) {
		this.billdate = billdate;
	}

	public String getOperator() {
		return operator;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public String getStfnam() {
		return stfnam;
	}

	public void setStfnam(String stfnam) {
		this.stfnam = stfnam;
	}

	public String getSplnum() {
		return splnum;
	}

	public void setSplnum(String splnum) {
		this.splnum = splnum;
	}

	public String getSplnam() {
		return splnam;
	}

	public void setSplnam(String splnam) {
		this.splnam = splnam;
	}

	public String getAddedtaxinvoice() {
		return addedtaxinvoice;
	}

	public void setAddedtaxinvoice(String addedtaxinvoice) {
		this.addedtaxinvoice = addedtaxinvoice;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getInformdate() {
		return informdate;
	}

	public void setInformdate(String informdate) {
		this.informdate = informdate;
	}

	public String getInvoicedate() {
		return invoicedate;
	}

	public void setInvoicedate(String invoicedate) {
		this.invoicedate = invoicedate;
	}
}
