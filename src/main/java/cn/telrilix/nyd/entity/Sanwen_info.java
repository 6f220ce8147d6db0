/*
 * Holds one record of String fields behind matching getter and setter pairs, with no constructor
 * beyond the implicit one and no checks or conversions. The phone, bookID and selType names match
 * fields in UseHistory_info, and phone and bookID also appear in Recharge_info. Nothing here links
 * the classes, so keeping those values consistent is up to callers.
 */
package cn.telrilix.nyd.entity;

public class Sanwen_info {
	private String phone;
	private String bookID;
	private String sw_id;
	private String sw_shidai;
	private String sw_zuozhe;
	private String sw_name;
	private String sw_zuozhejj;
	private String sw_detail;
	private String sw_phourl;
	private String sw_mp3url;
	/**
	 * A String rather than a boolean, so any text can sit in this field, or null when unset.
	 * Callers decide which values count as set.
	 */
	private String buy_flg;
	private String lock_type;
	private String selType;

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

	public String getSw_id() {
		return sw_id;
	}

	public void setSw_id(String sw_id) {
		this.sw_id = sw_id;
	}

	public String getSw_shidai() {
		return sw_shidai;
	}

	public void setSw_shidai(String sw_shidai) {
		this.sw_shidai = sw_shidai;
	}

	public String getSw_zuozhe() {
		return sw_zuozhe;
	}

	public void setSw_zuozhe(String sw_zuozhe) {
		this.sw_zuozhe = sw_zuozhe;
	}

	public String getSw_name() {
		return sw_name;
	}

	public void setSw_name(String sw_name) {
		this.sw_name = sw_name;
	}

	public String getSw_zuozhejj() {
		return sw_zuozhejj;
	}

	public void setSw_zuozhejj(String sw_zuozhejj) {
		this.sw_zuozhejj = sw_zuozhejj;
	}

	public String getSw_detail() {
		return sw_detail;
	}

	public void setSw_detail(String sw_detail) {
		this.sw_detail = sw_detail;
	}

	public String getSw_phourl() {
		return sw_phourl;
	}

	public void setSw_phourl(String sw_phourl) {
		this.sw_phourl = sw_phourl;
	}

	public String getSw_mp3url() {
		return sw_mp3url;
	}

	public void setSw_mp3url(String sw_mp3url) {
		this.sw_mp3url = sw_mp3url;
	}

	public String getBuy_flg() {
		return buy_flg;
	}

	public void setBuy_flg(String buy_flg) {
		this.buy_flg = buy_flg;
	}

	/**
	 * The selType and lock_type accessors come in the opposite order to their fields; that order
	 * has no effect on behaviour.
	 */
	public String getSelType() {
		return selType;
	}

	public void setSelType(String selType) {
		this.selType = selType;
	}

	public String getLock_type() {
		return lock_type;
	}

	public void setLock_type(String lock_type) {
		this.lock_type = lock_type;
	}

}
