/*
 * Holds one word-bank entry for a keshiNo as five string properties, each with a plain getter and
 * setter and no validation.
 */
package cn.telrilix.nyd.entity;

/**英语绘本  以及图册内容 --单词库信息
 */
public class Engwords_info {
    /**
     * keshiNo is the only grouping key on this class; there is no bookID field, so entries from
     * different books cannot be told apart by book from this object alone.
     */
    private  String keshiNo;
    private  String wordTitle;
    private  String wordChi;
    private  String wordEng;
    private  String wordUrl;

    public String getKeshiNo() {
        return keshiNo;
    }

    public void setKeshiNo(String keshiNo) {
        this.keshiNo = keshiNo;
    }

    public String getWordTitle() {
        return wordTitle;
    }

    public void setWordTitle(String wordTitle) {
        this.wordTitle = wordTitle;
    }

    public String getWordChi() {
        return wordChi;
    }

    public void setWordChi(String wordChi) {
        this.wordChi = wordChi;
    }

    public String getWordEng() {
        return wordEng;
    }

    public void setWordEng(String wordEng) {
        this.wordEng = wordEng;
    }

    public String getWordUrl() {
        return wordUrl;
    }

    public void setWordUrl(String wordUrl) {
        this.wordUrl = wordUrl;
    }
}
