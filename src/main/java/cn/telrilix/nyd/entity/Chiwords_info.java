/*
 * Holds one character entry, keyed by bookID and keshiNo, as fourteen string properties with one
 * getter and setter each. The accessors only assign and return, so no field is checked against or
 * derived from another.
 */
package cn.telrilix.nyd.entity;

/**语文生字信息
 */
public class Chiwords_info {
    /**
     * bookID and keshiNo are strings, so keys compare as text and "01" differs from "1".
     */
    private  String bookID;
    private  String keshiNo;
    private  String wordType;
    private  String word;
    private  String pinying;
    private  String yinxu;
    /**
     * These fields accept any string, including null and empty, and each is returned exactly as
     * stored.
     */
    private  String bishu;
    private  String bihua;
    private  String bushou;
    private  String jiegou;
    private  String zuci;
    private  String zaoju;
    /**
     * duyin_url and duyin_flg are set independently, so a flag value can sit beside a null or
     * empty url; readers need to check both.
     */
    private  String duyin_url;
    private String duyin_flg;

    public String getBookID() {
        return bookID;
    }

    public void setBookID(String bookID) {
        this.bookID = bookID;
    }

    public String getKeshiNo() {
        return keshiNo;
    }

    public void setKeshiNo(String keshiNo) {
        this.keshiNo = keshiNo;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public String getWordType() {
        return wordType;
    }

    public void setWordType(String wordType) {
        this.wordType = wordType;
    }

    /**
     * Returns the stored string unchanged; no normalisation of any kind happens here.
     */
    public String getPinying() {
        return pinying;
    }

    public void setPinying(String pinying) {
        this.pinying = pinying;
    }

    public String getYinxu() {
        return yinxu;
    }

    public void setYinxu(String yinxu) {
        this.yinxu = yinxu;
    }

    public String getBishu() {
        return bishu;
    }

    public void setBishu(String bishu) {
        this.bishu = bishu;
    }

    public String getBushou() {
        return bushou;
    }

    public void setBushou(String bushou) {
        this.bushou = bushou;
    }

    public String getJiegou() {
        return jiegou;
    }

    public void setJiegou(String jiegou) {
        this.jiegou = jiegou;
    }

    public String getZuci() {
        return zuci;
    }

    public void setZuci(String zuci) {
        this.zuci = zuci;
    }

    public String getZaoju() {
        return zaoju;
    }

    public void setZaoju(String zaoju) {
        this.zaoju = zaoju;
    }

    public String getBihua() {
        return bihua;
    }

    public void setBihua(String bihua) {
        this.bihua = bihua;
    }

    public String getDuyin_flg() {
        return duyin_flg;
    }

    public void setDuyin_flg(String duyin_flg) {
        this.duyin_flg = duyin_flg;
    }

    public String getDuyin_url() {
        return duyin_url;
    }

    public void setDuyin_url(String duyin_url) {
        this.duyin_url = duyin_url;
    }
}
