/*
 * Carries one record as a mutable bean: private fields, a public getter and setter for each, and
 * only the implicit no-argument constructor. Amounts, the date, status codes and delivery details
 * are all Strings, so no parsing, rounding or validation happens here and any text can be stored.
 * Only id is a primitive, so it reads 0 rather than null until set. Accessor order does not follow
 * field order, which has no effect on behaviour.
 */
package cn.telrilix.nyd.entity;

public class Recharge_info {
	/**
	 * The only primitive field, so an unset record reports 0 here instead of null. Nothing in this
	 * class keeps two records from holding the same value.
	 */
	private int id;//主键ID
	private String phone;//手机号
	private String bookID;//图书ID
	private String class_type;// 教材版本
	private String bookName;//图书名称
	private String study_version;//学习版本
	private String cover_url;//图片地址
	/**
	 * The amount fields from here through buy_money are all Strings, so this class does no
	 * arithmetic and keeps whatever text, decimal places or symbols the caller supplies. Totals or
	 * comparisons need parsing first, outside this class.
	 */
	private String yh_money;//优惠金额
	private String xjq_money;//学金券金额
	private String xianshi_money;//限时优惠金额
	private String lexue_yh;//乐学优惠额度
	private String buy_money;//购买金额
	/**
	 * No date type or format is enforced; the value is stored and returned exactly as given.
	 */
	private String buy_date;//购买日期
	private String buy_state;//订单状态
	private String out_trade_no;//订单Id
	private String trade_type;//交易类型
	private String service_type;//服务类型
	private String buy_type;//支付类型
	/**
	 * The field name starts with a capital letter, unlike its neighbours. Under JavaBean naming
	 * the getRemarks and setRemarks pair still exposes a property called remarks.
	 */
	private String Remarks;//支付返回提示
	private String code;//支付返回状态码
	private String msg;//支付返回提示信息
	private String zhifu_type;//支付方式
	/**
	 * The capital T carries into the accessor names getTaocan_Type and setTaocan_Type, so anything
	 * that looks these up by name must match that spelling.
	 */
	private String taocan_Type;//套餐类型
	private String taocan_money;//套餐金额
	private String swType;//购买书文类型
	private String filePath;//书籍文件信息
	private String acceptName;// 收件人
	private String acceptPhone;// 收件人电话
	private String acceptAddress;// 收件地址
	private String tracking_no;// 物流单号
	/**
	 * A field separate from tracking_no above; setting one leaves the other unchanged.
	 */
	private String tracking_num;
	private String tracking_name;// 物流商
	private String tracking_state;// 物流状态
	private String tracking_type;// 物流类型

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getBookID() {
		return bookID;
	}

	public void setBookID(String bookID) {
		this.bookID = bookID;
	}

	public String getClass_type() {
		return class_type;
	}

	public void setClass_type(String class_type) {
		this.class_type = class_type;
	}

	public String getBookName() {
		return bookName;
	}

	public void setBookName(String bookName) {
		this.bookName = bookName;
	}

	public String getStudy_version() {
		return study_version;
	}

	public void setStudy_version(String study_version) {
		this.study_version = study_version;
	}

	public String getCover_url() {
		return cover_url;
	}

	public void setCover_url(String cover_url) {
		this.cover_url = cover_url;
	}

	public String getYh_money() {
		return yh_money;
	}

	public void setYh_money(String yh_money) {
		this.yh_money = yh_money;
	}

	public String getXjq_money() {
		return xjq_money;
	}

	public void setXjq_money(String xjq_money) {
		this.xjq_money = xjq_money;
	}

	public String getXianshi_money() {
		return xianshi_money;
	}

	public void setXianshi_money(String xianshi_money) {
		this.xianshi_money = xianshi_money;
	}

	public String getLexue_yh() {
		return lexue_yh;
	}

	public void setLexue_yh(String lexue_yh) {
		this.lexue_yh = lexue_yh;
	}

	public String getBuy_money() {
		return buy_money;
	}

	public void setBuy_money(String buy_money) {
		this.buy_money = buy_money;
	}

	public String getBuy_date() {
		return buy_date;
	}

	public void setBuy_date(String buy_date) {
		this.buy_date = buy_date;
	}

	public String getBuy_state() {
		return buy_state;
	}

	/**
	 * These service_type accessors sit between getBuy_state and setBuy_state. Placement has no
	 * effect, but a search for the buy_state pair finds it split.
	 */
	public String getService_type() {
		return service_type;
	}

	public void setService_type(String service_type) {
		this.service_type = service_type;
	}

	public void setBuy_state(String buy_state) {
		this.buy_state = buy_state;
	}

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTrade_type() {
		return trade_type;
	}

	public void setTrade_type(String trade_type) {
		this.trade_type = trade_type;
	}

	public String getBuy_type() {
		return buy_type;
	}

	public void setBuy_type(String buy_type) {
		this.buy_type = buy_type;
	}

	public String getRemarks() {
		return Remarks;
	}

	/**
	 * No this. prefix is needed because the lower-case parameter does not shadow the capitalised
	 * field. If the parameter were renamed to Remarks, it would shadow the field and this line
	 * would assign the parameter to itself, leaving the field unchanged.
	 */
	public void setRemarks(String remarks) {
		Remarks = remarks;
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

	public String getZhifu_type() {
		return zhifu_type;
	}

	public void setZhifu_type(String zhifu_type) {
		this.zhifu_type = zhifu_type;
	}

	public String getTaocan_Type() {
		return taocan_Type;
	}

	public void setTaocan_Type(String taocan_Type) {
		this.taocan_Type = taocan_Type;
	}

	public String getTaocan_money() {
		return taocan_money;
	}

	public void setTaocan_money(String taocan_money) {
		this.taocan_money = taocan_money;
	}

	public String getSwType() {
		return swType;
	}

	public void setSwType(String swType) {
		this.swType = swType;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getAcceptName() {
		return acceptName;
	}

	public void setAcceptName(String acceptName) {
		this.acceptName = acceptName;
	}

	public String getAcceptPhone() {
		return acceptPhone;
	}

	public void setAcceptPhone(String acceptPhone) {
		this.acceptPhone = acceptPhone;
	}

	public String getAcceptAddress() {
		return acceptAddress;
	}

	public void setAcceptAddress(String acceptAddress) {
		this.acceptAddress = acceptAddress;
	}

	public String getTracking_no() {
		return tracking_no;
	}

	public void setTracking_no(String tracking_no) {
		this.tracking_no = tracking_no;
	}

	public String getTracking_num() {
		return tracking_num;
	}

	public void setTracking_num(String tracking_num) {
		this.tracking_num = tracking_num;
	}

	public String getTracking_name() {
		return tracking_name;
	}

	public void setTracking_name(String tracking_name) {
		this.tracking_name = tracking_name;
	}

	public String getTracking_state() {
		return tracking_state;
	}

	public void setTracking_state(String tracking_state) {
		this.tracking_state = tracking_state;
	}

	public String getTracking_type() {
		return tracking_type;
	}

	public void setTracking_type(String tracking_type) {
		this.tracking_type = tracking_type;
	}

}
