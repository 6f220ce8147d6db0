/*
 * Mutable holder for one dubbing sentence, pairing English text with its Chinese text and the
 * audio address; all three are Strings and are null until set.
 */
package cn.telrilix.nyd.entity;

/**配音句子
 */
public class Peiyin_info {
	private String english;
	private String chinese;
	private String sound;//音频地址

	public String getEnglish() {
		return english;
	}

	public void setEnglish(String english) {
		this.english = english;
	}

	public String getChinese() {
		return chinese;
	}

	public void setChinese(String chinese) {
		this.chinese = chinese;
	}

	public String getSound() {
		return sound;
	}

	public void setSound(String sound) {
		this.sound = sound;
	}
}
