/*
 * Holds one record behind getter and setter pairs: an int id plus seven String fields. None of
 * them is validated or converted on the way in or out.
 */
package cn.telrilix.nyd.entity;

public class Stroy_info {

	/**
	 * A primitive, so a new instance reads 0 until setId is called.
	 */
	private int id;
	private String lock_type;
	private String spyp_type;
	private String titleNo;
	private String title;
	private String title_type;
	/**
	 * Both path fields are stored as plain text; nothing here resolves, checks or combines them
	 * with a base location.
	 */
	private String title_path;
	private String detail_path;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getSpyp_type() {
		return spyp_type;
	}

	public void setSpyp_type(String spyp_type) {
		this.spyp_type = spyp_type;
	}

	public String getTitleNo() {
		return titleNo;
	}

	public void setTitleNo(String titleNo) {
		this.titleNo = titleNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_type() {
		return title_type;
	}

	public void setTitle_type(String title_type) {
		this.title_type = title_type;
	}

	public String getTitle_path() {
		return title_path;
	}

	public void setTitle_path(String title_path) {
		this.title_path = title_path;
	}

	public String getDetail_path() {
		return detail_path;
	}

	public void setDetail_path(String detail_path) {
		this.detail_path = detail_path;
	}

	public String getLock_type() {
		return lock_type;
	}

	public void setLock_type(String lock_type) {
		this.lock_type = lock_type;
	}

}
