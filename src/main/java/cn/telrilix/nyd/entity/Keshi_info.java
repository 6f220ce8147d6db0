/*
 * Holds one lesson row: an int id, bookID and bookName, two lesson number fields, a name, three
 * flag and url pairs, lock and type fields, and code and msg strings. Accessors assign and return
 * fields as given, so nothing links a flag to its url or bookID to bookName.
 */
package cn.telrilix.nyd.entity;

/**课时信息
 */
public class Keshi_info {
    /**
     * A primitive int, so it reads 0 until set and an unset id looks like id 0.
     */
    private int id;//主键
    private  String bookID;
    /**
     * keshi_num and keshiNo are two separate strings with no rule between them; setting one leaves
     * the other unchanged.
     */
    private  String keshi_num;
    private  String keshiNo;
    private  String keshi_name;//课时名
    private  String photo_flg;//是否有图册
    private  String photo_url;//图册url
    private  String landu_flg;//是否有览读
    private  String landu_url;//览读url
    private  String jinjian_flg;//是否有精讲
    private  String jinjian_url;//精讲url
    /**
     * lock_type is a string; values other than the two in its comment, including null, are stored
     * unchanged.
     */
    private  String lock_type;//类型:1 锁定，0：解锁
    private  String ketanType;//课堂类型
    /**
     * code and msg sit on the same object as the lesson data and change only through their
     * setters; nothing in this class fills them.
     */
    private  String code;
    private  String msg;
    private  String keshi_type;//课时类别
    /**
     * bookName is set separately from bookID, so changing one does not update the other.
     */
    private String bookName;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getBookName() {
        return bookName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public String getKeshi_num() {
        return keshi_num;
    }

    public void setKeshi_num(String keshi_num) {
        this.keshi_num = keshi_num;
    }

    public String getKeshiNo() {
        return keshiNo;
    }

    public void setKeshiNo(String keshiNo) {
        this.keshiNo = keshiNo;
    }

    public String getKeshi_name() {
        return keshi_name;
    }

    public void setKeshi_name(String keshi_name) {
        this.keshi_name = keshi_name;
    }

    public String getLandu_url() {
        return landu_url;
    }

    public void setLandu_url(String landu_url) {
        this.landu_url = landu_url;
    }

    public String getLandu_flg() {
        return landu_flg;
    }

    public void setLandu_flg(String landu_flg) {
        this.landu_flg = landu_flg;
    }

    public String getLock_type() {
        return lock_type;
    }

    public void setLock_type(String lock_type) {
        this.lock_type = lock_type;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getKeshi_type() {
        return keshi_type;
    }

    public void setKeshi_type(String keshi_type) {
        this.keshi_type = keshi_type;
    }

    public String getKetanType() {
        return ketanType;
    }

    public void setKetanType(String ketanType) {
        this.ketanType = ketanType;
    }

    public String getJinjian_url() {
        return jinjian_url;
    }

    public void setJinjian_url(String jinjian_url) {
        this.jinjian_url = jinjian_url;
    }

    public String getJinjian_flg() {
        return jinjian_flg;
    }

    public void setJinjian_flg(String jinjian_flg) {
        this.jinjian_flg = jinjian_flg;
    }

    public String getPhoto_url() {
        return photo_url;
    }

    public void setPhoto_url(String photo_url) {
        this.photo_url = photo_url;
    }

    public String getPhoto_flg() {
        return photo_flg;
    }

    public void setPhoto_flg(String photo_flg) {
        this.photo_flg = photo_flg;
    }
}
