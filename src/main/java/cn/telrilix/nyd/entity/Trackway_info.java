/*
 * Mutable holder for one logistics tracking step: the out_trade_no it belongs to plus the step's
 * text and time, all Strings. The time is not parsed, so any ordering of steps is up to the
 * callers.
 */
package cn.telrilix.nyd.entity;

/**物流轨迹
 */
public class Trackway_info {
	private String out_trade_no;
	private String tracking_detail;//轨迹内容
	private String tracking_time;//时间

	public String getOut_trade_no() {
		return out_trade_no;
	}

	public void setOut_trade_no(String out_trade_no) {
		this.out_trade_no = out_trade_no;
	}

	public String getTracking_detail() {
		return tracking_detail;
	}

	public void setTracking_detail(String tracking_detail) {
		this.tracking_detail = tracking_detail;
	}

	public String getTracking_time() {
		return tracking_time;
	}

	public void setTracking_time(String tracking_time) {
		this.tracking_time = tracking_time;
	}
}
