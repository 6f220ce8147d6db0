/*
 * Holds one product as a mutable bean: an int id and seventeen string fields, among them two
 * prices, a purchase count, four banner slots and video fields. Every accessor returns or assigns
 * its field directly, so nothing is computed, checked or kept in step between fields.
 */
package cn.telrilix.nyd.entity;

/**商品信息
 */

public class Goods_info {
    /**
     * A primitive int, so id is 0 until set and 0 cannot be told apart from a missing id; goodsId
     * is a separate string field with no link to it.
     */
    private int id;//主键
    private  String goodsId;
    private  String goodsSXName;
    private  String goodsName;
    private  String goodsType;
    private  String goodsSpece;
    /**
     * goodsBuyNum is a string, so raising it means parsing, adding and writing back with
     * setGoodsBuyNum, e.g. "5" becomes "6"; the class has no increment of its own.
     */
    private  String goodsBuyNum;
    private  String goodsEmail;
    /**
     * Both prices are strings and nothing keeps goodsPrice below goodsOldPrice; a discount such as
     * "8.00" from "10.00" must be worked out after parsing, ideally as BigDecimal to avoid float
     * rounding.
     */
    private  String goodsPrice;
    private  String goodsOldPrice;
    private  String goodsDetail;
    private  String goodsUrl;
    /**
     * The four banners are fixed separate fields rather than a list, so code that shows them must
     * read each slot and skip nulls, and a fifth banner would need a new field pair.
     */
    private  String goodsBanner_1;
    private  String goodsBanner_2;
    private  String goodsBanner_3;
    private  String goodsBanner_4;
    /**
     * goodsVideo and goodsVdoImg are set independently, so an image value can exist with no video
     * and the other way round.
     */
    private  String goodsVideo;
    private  String goodsVdoImg;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId;
    }

    public String getGoodsSXName() {
        return goodsSXName;
    }

    public void setGoodsSXName(String goodsSXName) {
        this.goodsSXName = goodsSXName;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName;
    }

    public String getGoodsBuyNum() {
        return goodsBuyNum;
    }

    public void setGoodsBuyNum(String goodsBuyNum) {
        this.goodsBuyNum = goodsBuyNum;
    }

    public String getGoodsUrl() {
        return goodsUrl;
    }

    public void setGoodsUrl(String goodsUrl) {
        this.goodsUrl = goodsUrl;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

    public String getGoodsSpece() {
        return goodsSpece;
    }

    public void setGoodsSpece(String goodsSpece) {
        this.goodsSpece = goodsSpece;
    }

    public String getGoodsEmail() {
        return goodsEmail;
    }

    public void setGoodsEmail(String goodsEmail) {
        this.goodsEmail = goodsEmail;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public void setGoodsPrice(String goodsPrice) {
        this.goodsPrice = goodsPrice;
    }

    public String getGoodsOldPrice() {
        return goodsOldPrice;
    }

    public void setGoodsOldPrice(String goodsOldPrice) {
        this.goodsOldPrice = goodsOldPrice;
    }

    public String getGoodsDetail() {
        return goodsDetail;
    }

    public void setGoodsDetail(String goodsDetail) {
        this.goodsDetail = goodsDetail;
    }

    public String getGoodsBanner_1() {
        return goodsBanner_1;
    }

    public void setGoodsBanner_1(String goodsBanner_1) {
        this.goodsBanner_1 = goodsBanner_1;
    }

    public String getGoodsBanner_2() {
        return goodsBanner_2;
    }

    public void setGoodsBanner_2(String goodsBanner_2) {
        this.goodsBanner_2 = goodsBanner_2;
    }

    public String getGoodsBanner_3() {
        return goodsBanner_3;
    }

    public void setGoodsBanner_3(String goodsBanner_3) {
        this.goodsBanner_3 = goodsBanner_3;
    }

    public String getGoodsBanner_4() {
        return goodsBanner_4;
    }

    public void setGoodsBanner_4(String goodsBanner_4) {
        this.goodsBanner_4 = goodsBanner_4;
    }

    public String getGoodsVideo() {
        return goodsVideo;
    }

    public void setGoodsVideo(String goodsVideo) {
        this.goodsVideo = goodsVideo;
    }

    public String getGoodsVdoImg() {
        return goodsVdoImg;
    }

    public void setGoodsVdoImg(String goodsVdoImg) {
        this.goodsVdoImg = goodsVdoImg;
    }
}
