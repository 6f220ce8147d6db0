/*
 * Holds one record of six String fields behind getter and setter pairs. Each setter stores what it
 * is given without checks, and unset fields read as null.
 */
package cn.telrilix.nyd.entity;

public class Yingyancan_info {
	/**
	 * id and yy_id are separate fields; setting one never updates the other.
	 */
	private String id;
	private String yy_id;
	private String yy_name;
	private String yy_pmtype;
	private String yy_photo;
	private String yy_spur;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getYy_id() {
		return yy_id;
	}

	public void setYy_id(String yy_id) {
		this.yy_id = yy_id;
	}

	public String getYy_name() {
		return yy_name;
	}

	public void setYy_name(String yy_name) {
		this.yy_name = yy_name;
	}

	public String getYy_pmtype() {
		return yy_pmtype;
	}

	public void setYy_pmtype(String yy_pmtype) {
		this.yy_pmtype = yy_pmtype;
	}

	public String getYy_photo() {
		return yy_photo;
	}

	public void setYy_photo(String yy_photo) {
		this.yy_photo = yy_photo;
	}

	public String getYy_spur() {
		return yy_spur;
	}

	public void setYy_spur(String yy_spur) {
		this.yy_spur = yy_spur;
	}

}
