/*
 * Mutable holder for one Chinese character entry, pairing the character with its pinyin and with
 * keshiNo and hztype values exactly as given; all four are Strings and are null until set.
 */
package cn.telrilix.nyd.entity;

/**汉字信息
 */
public class Hanzi_info {
	private String pinyin;
	private String hanzi;
	private String keshiNo;
	private String hztype;

	public String getPinyin() {
		return pinyin;
	}

	public void setPinyin(String pinyin) {
		this.pinyin = pinyin;
	}

	public String getHanzi() {
		return hanzi;
	}

	public void setHanzi(String hanzi) {
		this.hanzi = hanzi;
	}

	public String getKeshiNo() {
		return keshiNo;
	}

	public void setKeshiNo(String keshiNo) {
		this.keshiNo = keshiNo;
	}

	public String getHztype() {
		return hztype;
	}

	public void setHztype(String hztype) {
		this.hztype = hztype;
	}
}
