/*
 * Mutable holder for one product comment: the phone of the poster, a photo address, the goods and
 * spec it refers to, and the comment text; the fields are plain Strings with no checks and are
 * null until set.
 */
package cn.telrilix.nyd.entity;

/**商品评论信息
 */
public class GoodsPinlun_info {
	private String phone;
	private String uesrPhoto;//图片地址
	private String goodsId;
	/**
	 * spaceId and spaceName are stored side by side, and nothing here keeps the name in step with
	 * the id.
	 */
	private String spaceId;
	private String spaceName;
	private String goodsPinlun;

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getUesrPhoto() {
		return uesrPhoto;
	}

	public void setUesrPhoto(String uesrPhoto) {
		this.uesrPhoto = uesrPhoto;
	}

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

	public String getGoodsPinlun() {
		return goodsPinlun;
	}

	public void setGoodsPinlun(String goodsPinlun) {
		this.goodsPinlun = goodsPinlun;
	}
}
