/*
 * Collects document-level information through setters: author, operator, creation and revision
 * times, version and company.
 */
package MITI.bridges.oracle.bipublisher.report.model.rtf;

import java.util.Calendar;

public class RTFDocumentInfo {
	private String author;
	private String operator;
	/**
	 * Both times are stored as the Calendar objects given.
	 */
	private Calendar createdTime;
	private Calendar revisedTime;
	private int version;
	private String company;

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setCreatedTime(Calendar createdTime) {
		this.createdTime = createdTime;
	}

	public void setRevisedTime(Calendar revisedTime) {
		this.revisedTime = revisedTime;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	public void setCompany(String company) {
		this.company = company;
	}
}
