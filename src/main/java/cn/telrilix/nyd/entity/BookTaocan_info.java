/*
 * Carries the data of one book package as a mutable bean: string fields for identity, prices,
 * resource addresses, counters and category, plus a list of book IDs. Each field is reached only
 * through its own getter and setter, which assign or return the value as is. The class keeps no
 * rule tying fields together and computes nothing.
 */
package cn.telrilix.nyd.entity;

import java.util.List;

/**套餐书籍信息
 */
public class BookTaocan_info {
    private  String book_ID;//主键
    private  String bookName;//书名
    private  String phone;//电话号码
    /**
     * The quantity, the two prices and the three counters below are all strings, so arithmetic or
     * comparison needs parsing by the caller, and a value such as "10.50" is held exactly as given
     * with no rounding.
     */
    private  String bookNum;//书的数量
    private  String old_money;//旧的价格
    private  String new_money;//新的价格
    private  String cover_url;//封面图片地址
    private  String book1_url;//图册url
    private  String book2_url;//字词听写资源
    private  String book3_url;//电子书包
    private  String see_num;//看次数
    private  String sp_num;//视频次数
    private  String jx_num;//精讲次数
    private  String modeType;
    /**
     * These four fields accept any string, including null or empty, and nothing here limits them
     * to a fixed set of values.
     */
    private  String grade;
    private  String text_version;
    private  String class_type;
    private  String study_version;
    /**
     * Raw List type, so the element type is unchecked and readers must cast each element; it is
     * null until setList_bookID is called.
     */
    private List list_bookID;

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getStudy_version() {
        return study_version;
    }

    public void setStudy_version(String study_version) {
        this.study_version = study_version;
    }

    public String getClass_type() {
        return class_type;
    }

    public void setClass_type(String class_type) {
        this.class_type = class_type;
    }

    public String getText_version() {
        return text_version;
    }

    public void setText_version(String text_version) {
        this.text_version = text_version;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
    public String getBookName() {
        return bookName;
    }

    public String getOld_money() {
        return old_money;
    }

    public void setOld_money(String old_money) {
        this.old_money = old_money;
    }

    public String getNew_money() {
        return new_money;
    }

    public void setNew_money(String new_money) {
        this.new_money = new_money;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookNum() {
        return bookNum;
    }

    public void setBookNum(String bookNum) {
        this.bookNum = bookNum;
    }

    public List getList_bookID() {
        return list_bookID;
    }

    /**
     * Stores the caller's list reference directly, so later changes the caller makes to that list
     * are visible through getList_bookID.
     */
    public void setList_bookID(List list_bookID) {
        this.list_bookID = list_bookID;
    }

    public String getSee_num() {
        return see_num;
    }

    public void setSee_num(String see_num) {
        this.see_num = see_num;
    }

    public String getSp_num() {
        return sp_num;
    }

    public void setSp_num(String sp_num) {
        this.sp_num = sp_num;
    }

    public String getJx_num() {
        return jx_num;
    }

    public void setJx_num(String jx_num) {
        this.jx_num = jx_num;
    }

    public String getBook_ID() {
        return book_ID;
    }

    public void setBook_ID(String book_ID) {
        this.book_ID = book_ID;
    }

    public String getBook1_url() {
        return book1_url;
    }

    public void setBook1_url(String book1_url) {
        this.book1_url = book1_url;
    }

    public String getBook2_url() {
        return book2_url;
    }

    public void setBook2_url(String book2_url) {
        this.book2_url = book2_url;
    }

    public String getBook3_url() {
        return book3_url;
    }

    public void setBook3_url(String book3_url) {
        this.book3_url = book3_url;
    }

    public String getModeType() {
        return modeType;
    }

    public void setModeType(String modeType) {
        this.modeType = modeType;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }
}
