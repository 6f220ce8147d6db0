/*
 * Holds one record of seven String fields behind plain getter and setter pairs, with no logic of
 * its own. Nothing is checked or converted: each setter stores the reference it is given, and a
 * field read before its setter runs returns null.
 */
package cn.telrilix.nyd.entity;

public class Meijing_info {
	private String id;
	private String mj_id;
	private String mj_name;
	private String mj_url;
	private String mj_detail;
	private String mj_photo;
	/**
	 * Like every field here it is a String, so no format or range is enforced.
	 */
	private String mj_llnum;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getMj_id() {
		return mj_id;
	}

	public void setMj_id(String mj_id) {
		this.mj_id = mj_id;
	}

	public String getMj_name() {
		return mj_name;
	}

	public void setMj_name(String mj_name) {
		this.mj_name = mj_name;
	}

	public String getMj_url() {
		return mj_url;
	}

	public void setMj_url(String mj_url) {
		this.mj_url = mj_url;
	}

	public String getMj_detail() {
		return mj_detail;
	}

	public void setMj_detail(String mj_detail) {
		this.mj_detail = mj_detail;
	}

	public String getMj_photo() {
		return mj_photo;
	}

	public void setMj_photo(String mj_photo) {
		this.mj_photo = mj_photo;
	}

	public String getMj_llnum() {
		return mj_llnum;
	}

	public void setMj_llnum(String mj_llnum) {
		this.mj_llnum = mj_llnum;
	}

}
