/*
 * Holds one record of String fields behind getter and setter pairs, with no logic, checks or
 * constructor beyond the implicit one.
 */
package cn.telrilix.nyd.entity;

public class Yuerjin_info {
	private String wzId;
	private String wzType;
	private String wzTitle;
	private String wzZhuzhe;
	private String wzIcon;
	/**
	 * The detail and photo values come as four numbered pairs in separate fields rather than a
	 * list, so a record holds at most four of each. A fifth would need new fields and accessors,
	 * and code reading them must name each slot. Any slot can be null independently of the others.
	 */
	private String wzDetail_1;
	private String wzPhoto_1;
	private String wzDetail_2;
	private String wzPhoto_2;
	private String wzDetail_3;
	private String wzPhoto_3;
	private String wzDetail_4;
	private String wzPhoto_4;
	 
	public String getWzId() {
		return wzId;
	}
	public void setWzId(String wzId) {
		this.wzId = wzId;
	}
	public String getWzType() {
		return wzType;
	}
	public void setWzType(String wzType) {
		this.wzType = wzType;
	}
	public String getWzTitle() {
		return wzTitle;
	}
	public void setWzTitle(String wzTitle) {
		this.wzTitle = wzTitle;
	}
	public String getWzZhuzhe() {
		return wzZhuzhe;
	}
	public void setWzZhuzhe(String wzZhuzhe) {
		this.wzZhuzhe = wzZhuzhe;
	}
	public String getWzIcon() {
		return wzIcon;
	}
	public void setWzIcon(String wzIcon) {
		this.wzIcon = wzIcon;
	}
	/**
	 * Each numbered accessor pair reads and writes only the field with the same suffix, so a wrong
	 * suffix in an accessor would silently swap two slots.
	 */
	public String getWzDetail_1() {
		return wzDetail_1;
	}
	public void setWzDetail_1(String wzDetail_1) {
		this.wzDetail_1 = wzDetail_1;
	}
	public String getWzPhoto_1() {
		return wzPhoto_1;
	}
	public void setWzPhoto_1(String wzPhoto_1) {
		this.wzPhoto_1 = wzPhoto_1;
	}
	public String getWzDetail_2() {
		return wzDetail_2;
	}
	public void setWzDetail_2(String wzDetail_2) {
		this.wzDetail_2 = wzDetail_2;
	}
	public String getWzPhoto_2() {
		return wzPhoto_2;
	}
	public void setWzPhoto_2(String wzPhoto_2) {
		this.wzPhoto_2 = wzPhoto_2;
	}
	public String getWzDetail_3() {
		return wzDetail_3;
	}
	public void setWzDetail_3(String wzDetail_3) {
		this.wzDetail_3 = wzDetail_3;
	}
	public String getWzPhoto_3() {
		return wzPhoto_3;
	}
	public void setWzPhoto_3(String wzPhoto_3) {
		this.wzPhoto_3 = wzPhoto_3;
	}
	public String getWzDetail_4() {
		return wzDetail_4;
	}
	public void setWzDetail_4(String wzDetail_4) {
		this.wzDetail_4 = wzDetail_4;
	}
	public String getWzPhoto_4() {
		return wzPhoto_4;
	}
	public void setWzPhoto_4(String wzPhoto_4) {
		this.wzPhoto_4 = wzPhoto_4;
	}
	

}
