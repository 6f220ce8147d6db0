/*
 * Holds one region of a page image, given by left, top, width and height, plus its translation and
 * sound text, as seven string properties with plain accessors.
 */
package cn.telrilix.nyd.entity;

/**点读书  文字读音信息
 */
public class Diandu_info {
    private  String pageId;//主键
    /**
     * The four geometry values are strings, so whoever draws the region must parse them; the unit
     * is not fixed here, and the right edge is siteLeft plus width, so left "10" and width "40"
     * end at 50.
     */
    private  String siteLeft;//图片左边位置
    private  String siteTop;//图片顶部位置
    private  String height;//图片高度
    private  String width;//图片宽度
    private  String yiwen;//译文
    private  String sound;//读音

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }

    public String getSiteLeft() {
        return siteLeft;
    }

    public void setSiteLeft(String siteLeft) {
        this.siteLeft = siteLeft;
    }

    public String getSiteTop() {
        return siteTop;
    }

    public void setSiteTop(String siteTop) {
        this.siteTop = siteTop;
    }

    public String getHeight() {
        return height;
    }

    public void setHeight(String height) {
        this.height = height;
    }

    public String getWidth() {
        return width;
    }

    public void setWidth(String width) {
        this.width = width;
    }

    public String getYiwen() {
        return yiwen;
    }

    public void setYiwen(String yiwen) {
        this.yiwen = yiwen;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }
}
