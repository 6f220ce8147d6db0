/*
 * Holds one record of ten String fields behind getter and setter pairs, with no constructor beyond
 * the implicit one and no validation. Each field is null until set and keeps whatever text it is
 * given.
 */
package cn.telrilix.nyd.entity;

public class Xuebaojj_info {
	private String grade;
	private String study_version;
	/**
	 * Independent of classType_test below; writing one leaves the other as it was.
	 */
	private String class_type;
	private String text_version;
	private String title;
	/**
	 * Spelled title_No here, so its accessors are getTitle_No and setTitle_No, unlike getTitleNo
	 * in Stroy_info. Code that uses either by name must match each spelling.
	 */
	private String title_No;
	private String title_content;
	private String state;
	/**
	 * Stored as text, with no numeric check.
	 */
	private String renNum;
	private String classType_test;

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle_No() {
		return title_No;
	}

	public void setTitle_No(String title_No) {
		this.title_No = title_No;
	}

	public String getTitle_content() {
		return title_content;
	}

	public void setTitle_content(String title_content) {
		this.title_content = title_content;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getRenNum() {
		return renNum;
	}

	public void setRenNum(String renNum) {
		this.renNum = renNum;
	}

	public String getClassType_test() {
		return classType_test;
	}

	public void setClassType_test(String classType_test) {
		this.classType_test = classType_test;
	}

}
