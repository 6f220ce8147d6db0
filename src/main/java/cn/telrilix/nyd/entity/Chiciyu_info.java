/*
 * Holds one word entry keyed by bookID and keshiNo as eight plain string properties, each set and
 * read through its own accessor with no checks.
 */
package cn.telrilix.nyd.entity;

/**语文词语信息
 */
public class Chiciyu_info {
    /**
     * bookID and keshiNo are both strings, so keys such as "01" and "1" stay distinct and compare
     * as text rather than numbers.
     */
    private String  bookID;
    private String keshiNo;
    private String word;
    private String ciyuType;
    private String ciyuJS;
    /**
     * The three numbered slots are separate fields, not a list, so a fourth value would need a new
     * field and accessor pair; unset slots read as null.
     */
    private String ciyu_1;
    private String ciyu_2;
    private String ciyu_3;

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

    public String getCiyuJS() {
        return ciyuJS;
    }

    public void setCiyuJS(String ciyuJS) {
        this.ciyuJS = ciyuJS;
    }

    public String getCiyuType() {
        return ciyuType;
    }

    public void setCiyuType(String ciyuType) {
        this.ciyuType = ciyuType;
    }

    public String getCiyu_1() {
        return ciyu_1;
    }

    public void setCiyu_1(String ciyu_1) {
        this.ciyu_1 = ciyu_1;
    }

    public String getCiyu_2() {
        return ciyu_2;
    }

    public void setCiyu_2(String ciyu_2) {
        this.ciyu_2 = ciyu_2;
    }

    public String getCiyu_3() {
        return ciyu_3;
    }

    public void setCiyu_3(String ciyu_3) {
        this.ciyu_3 = ciyu_3;
    }
}
