/*
 * Holds one page entry of a picture book as five string properties, each passed through its getter
 * and setter unchanged with no checks.
 */
package cn.telrilix.nyd.entity;

/**英语绘本  页码信息
 */
public class Huiben_info {
    private  String bookID;//主键
    /**
     * sound and sou_place are separate strings set independently, so one can be null or empty
     * while the other is filled.
     */
    private  String sound;//读音
    private  String sou_place;//读音地址
    private  String yiwen;//译文
    private  String pageUrl;//页码

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getPageUrl() {
        return pageUrl;
    }

    public void setPageUrl(String pageUrl) {
        this.pageUrl = pageUrl;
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

    public String getSou_place() {
        return sou_place;
    }

    public void setSou_place(String sou_place) {
        this.sou_place = sou_place;
    }
}
