/*
 * Describes one book as a mutable bean: an int id, string fields for name, prices, cover, edition
 * data, counters, purchase and charge flags and category, plus a Boolean book_rb. Every accessor
 * returns or assigns its field directly, so no field is derived from another and no value is
 * checked.
 */
package cn.telrilix.nyd.entity;

/**书籍信息
 */
public class Book_info {
    /**
     * Being a primitive int, id reads as 0 until set, so 0 cannot be told apart from an unset id.
     */
    private  int id;//主键
    private  String bookName;//书名
    private  String phone;//电话号码
    private  String old_money;//旧的价格
    private  String new_money;//新的价格
    private  String cover_url;//封面图片地址
    private  String bookID;//书籍编号
    private  String zhubian;//主编
    private  String chubanshe;//出版社
    /**
     * The three counters are strings, like the two prices, so adding to one needs Integer.parseInt
     * first; a value such as "abc" makes that parse throw NumberFormatException.
     */
    private  String see_num;//看次数
    private  String sp_num;//视频次数
    private  String jx_num;//精讲次数
    /**
     * Held as text, so "1" and " 1" are different values, and null matches neither documented
     * state.
     */
    private String buy_flg;//是否购买 0：否 1：是
    /**
     * filePath accepts any string; nothing here checks that it names an existing file.
     */
    private  String filePath;
    private  String grade;
    private  String text_version;
    private  String class_type;
    private  String study_version;
    private  String zf_type;//收费类别

    /**
     * A Boolean wrapper rather than boolean, so it is null until set, and unboxing it in a plain
     * if would throw NullPointerException.
     */
    private  Boolean book_rb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public String getZf_type() {
        return zf_type;
    }

    public void setZf_type(String zf_type) {
        this.zf_type = zf_type;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }


    public String getChubanshe() {
        return chubanshe;
    }

    public void setChubanshe(String chubanshe) {
        this.chubanshe = chubanshe;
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

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getZhubian() {
        return zhubian;
    }

    public void setZhubian(String zhubian) {
        this.zhubian = zhubian;
    }

    /**
     * Returns the wrapper as stored, possibly null; Boolean.TRUE.equals(getBook_rb()) treats null
     * as false.
     */
    public Boolean getBook_rb() {
        return book_rb;
    }

    public void setBook_rb(Boolean book_rb) {
        this.book_rb = book_rb;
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

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getBuy_flg() {
        return buy_flg;
    }

    public void setBuy_flg(String buy_flg) {
        this.buy_flg = buy_flg;
    }
}
