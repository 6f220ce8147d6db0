/*
 * Mutable holder for one product specification, tying a spec id to its goods id together with its
 * name, two prices, email and detail text; each value is the String last set and is null until
 * set.
 */
package cn.telrilix.nyd.entity;

/**商品规格信息
 */
public class GoodSpace_info {
	private String goodsId;
	private String spaceId;
	private String spaceName;//规格名称
	/**
	 * Both prices are Strings, so any numeric parsing, formatting or comparison with spacePrice
	 * happens in the callers and can fail there on text that is not a number.
	 */
	private String spaceOldPrice;
	private String spacePrice;
	private String spaceEmail;
	private String spaceDetail;

	public String getGoodsId() {
		return goodsId;
	}

	public void setGoodsId(String goodsId) {
		this.goodsId = goodsId;
	}

	public String getSpaceId() {
		return spaceId;
	}

	public void setSpaceId(String spaceId) {
		this.spaceId = spaceId;
	}

	public String getSpaceName() {
		return spaceName;
	}

	public void setSpaceName(String spaceName) {
		this.spaceName = spaceName;
	}

	public String getSpaceOldPrice() {
		return spaceOldPrice;
	}

	public void setSpaceOldPrice(String spaceOldPrice) {
		this.spaceOldPrice = spaceOldPrice;
	}

	public String getSpacePrice() {
		return spacePrice;
	}

	public void setSpacePrice(String spacePrice) {
		this.spacePrice = spacePrice;
	}

	public String getSpaceEmail() {
		return spaceEmail;
	}

	public void setSpaceEmail(String spaceEmail) {
		this.spaceEmail = spaceEmail;
	}

	public String getSpaceDetail() {
		return spaceDetail;
	}

	public void setSpaceDetail(String spaceDetail) {
		this.spaceDetail = spaceDetail;
	}
}
