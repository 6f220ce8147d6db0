/*
 * Mutable holder for one classroom exercise: the question, up to four option texts, the answer the
 * user picked, and score, result, image address and detail fields. Only the id is an int, so an
 * unset id reads as 0 rather than null. Every other field is a String that stays null until set,
 * and nothing here compares answer with the options or computes score or result.
 */
package cn.telrilix.nyd.entity;

/**课堂习题
 */
public class Mode_Ketan {
	/**
	 * Because this is a primitive, 0 cannot be told apart from a record whose id was never set.
	 */
	private int id;//主键
	private String keshiNo;
	private String book_type;
	private String titleType;
	private String titleNo;
	private String title;
	/**
	 * The four options are separate fields, so a question with fewer choices simply leaves the
	 * rest null.
	 */
	private String sel_A;
	private String sel_B;
	private String sel_C;
	private String sel_D;
	private String answer;//用户所选答案
	private String score;
	private String result;
	private String titleUrl;
	private String detail;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getKeshiNo() {
		return keshiNo;
	}

	public void setKeshiNo(String keshiNo) {
		this.keshiNo = keshiNo;
	}

	public String getBook_type() {
		return book_type;
	}

	public void setBook_type(String book_type) {
		this.book_type = book_type;
	}

	public String getTitleType() {
		return titleType;
	}

	public void setTitleType(String titleType) {
		this.titleType = titleType;
	}

	public String getTitleNo() {
		return titleNo;
	}

	public void setTitleNo(String titleNo) {
		this.titleNo = titleNo;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSel_A() {
		return sel_A;
	}

	public void setSel_A(String sel_A) {
		this.sel_A = sel_A;
	}

	public String getSel_B() {
		return sel_B;
	}

	public void setSel_B(String sel_B) {
		this.sel_B = sel_B;
	}

	public String getSel_C() {
		return sel_C;
	}

	public void setSel_C(String sel_C) {
		this.sel_C = sel_C;
	}

	public String getSel_D() {
		return sel_D;
	}

	public void setSel_D(String sel_D) {
		this.sel_D = sel_D;
	}

	public String getAnswer() {
		return answer;
	}

	public void setAnswer(String answer) {
		this.answer = answer;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}
}
