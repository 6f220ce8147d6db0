/*
 * Holds one advice record as six independent string properties, each read and written through a
 * plain getter and setter pair with no checks or conversion.
 */
package cn.telrilix.nyd.entity;

/**建议信息
 */
public class Advise_info {
        /**
         * Every field starts as null, since no constructor assigns one; the times are kept as raw
         * strings, so any ordering or date parsing is up to the caller.
         */
        private  String id;
        private  String phone;
        private  String advise;
        private  String advise_time;
        private  String kefu_time;
        private  String kefu_detail;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAdvise() {
        return advise;
    }

    public void setAdvise(String advise) {
        this.advise = advise;
    }

    public String getAdvise_time() {
        return advise_time;
    }

    public void setAdvise_time(String advise_time) {
        this.advise_time = advise_time;
    }

    public String getKefu_time() {
        return kefu_time;
    }

    public void setKefu_time(String kefu_time) {
        this.kefu_time = kefu_time;
    }

    public String getKefu_detail() {
        return kefu_detail;
    }

    public void setKefu_detail(String kefu_detail) {
        this.kefu_detail = kefu_detail;
    }
}
