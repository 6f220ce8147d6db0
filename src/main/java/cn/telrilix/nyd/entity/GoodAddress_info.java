/*
 * Mutable holder for one shipping address record; it does no validation, conversion or copying, so
 * each field is exactly the String last passed to its setter and stays null until then. The
 * account phone and the recipient phone are kept apart, so code that changes one must not assume
 * the other matches.
 */
package cn.telrilix.nyd.entity;

/**收货地址信息
 */
public class GoodAddress_info {
	private String id;
	/**
	 * Held separately from addPhone; nothing here links or copies one to the other.
	 */
	private String phone;
	private String addPhone;//收货人手机号
	private String userName;
	private String province;
	private String city;
	private String area;
	private String userAddress;//详细地址
	/**
	 * Kept as a String rather than a boolean, so whatever marker the callers use is stored
	 * unchecked.
	 */
	private String defaultAddress;
	private String flag;//列表来源标志，"0"时点击地址进入购买

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddPhone() {
		return addPhone;
	}

	public void setAddPhone(String addPhone) {
		this.addPhone = addPhone;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(String defaultAddress) {
		this.defaultAddress = defaultAddress;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}
}
