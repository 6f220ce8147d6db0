/*
 * Holds one record of six String fields behind getter and setter pairs, with nothing checked or
 * converted and every field null until set.
 */
package cn.telrilix.nyd.entity;

public class UseHistory_info {

	private String phone;
	/**
	 * The accessor pairs follow a different order from these fields; that order has no effect.
	 */
	private String selType;
	private String bookID;// 书籍ID
	private String keshiType;
	/**
	 * Kept as a String, so no numeric range is enforced, and callers must parse it before
	 * comparing or adding scores.
	 */
	private String scoreNum;// 得分
	private String keshiNo;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getKeshiNo() {
		return keshiNo;
	}

	public void setKeshiNo(String keshiNo) {
		this.keshiNo = keshiNo;
	}

	public String getScoreNum() {
		return scoreNum;
	}

	public void setScoreNum(String scoreNum) {
		this.scoreNum = scoreNum;
	}

	public String getSelType() {
		return selType;
	}

	public void setSelType(String selType) {
		this.selType = selType;
	}

	public String getKeshiType() {
		return keshiType;
	}

	public void setKeshiType(String keshiType) {
		this.keshiType = keshiType;
	}

}
