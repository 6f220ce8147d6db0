/*
 * Holds one extra lesson entry with a keshiNo, a name, five feature flags, three of them with url
 * fields, a purchase flag and two lock fields, all as strings. The accessors only assign and
 * return, so the class neither ties a flag to its url nor derives one lock field from the other.
 */
package cn.telrilix.nyd.entity;

/**补充课时信息
 */
public class KeshiClass_info {
    /**
     * keshiNo is a string key and has no bookID beside it on this class.
     */
    private  String keshiNo;

    private  String keshi_name;//课时名
    /**
     * Flags are plain strings, so "1", "0", null and "" are four distinct values here; nothing
     * maps them to a boolean.
     */
    private  String photo_flg;//是否有图册
    private  String photo_url;//图册url
    private  String landu_flg;//是否有览读
    private  String landu_url;//览读url
    private  String jinjian_flg;//是否有精讲
    private  String jinjian_url;//精讲url
    /**
     * zsd_flg and lx_flg have no url fields beside them, unlike the three flags above.
     */
    private  String zsd_flg;//是否有知识点
    private  String lx_flg;//是否有练习
    private  String buy_flg;//是否购买
    /**
     * lock_type and lockNo are set independently, so the caller decides which one governs access;
     * the class keeps no rule between them.
     */
    private  String lock_type;//类型:1 锁定，0：解锁
    private  String lockNo;//0:免费 1：锁定


    public String getKeshi_name() {
        return keshi_name;
    }

    public void setKeshi_name(String keshi_name) {
        this.keshi_name = keshi_name;
    }

    public String getKeshiNo() {
        return keshiNo;
    }

    public void setKeshiNo(String keshiNo) {
        this.keshiNo = keshiNo;
    }

    public String getLock_type() {
        return lock_type;
    }

    public void setLock_type(String lock_type) {
        this.lock_type = lock_type;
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

    public String getZsd_flg() {
        return zsd_flg;
    }

    public void setZsd_flg(String zsd_flg) {
        this.zsd_flg = zsd_flg;
    }

    public String getLx_flg() {
        return lx_flg;
    }

    public void setLx_flg(String lx_flg) {
        this.lx_flg = lx_flg;
    }

    public String getBuy_flg() {
        return buy_flg;
    }

    public void setBuy_flg(String buy_flg) {
        this.buy_flg = buy_flg;
    }

    public String getLockNo() {
        return lockNo;
    }

    public void setLockNo(String lockNo) {
        this.lockNo = lockNo;
    }
}
