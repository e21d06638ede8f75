/*
 * Holder of five string values with plain getters and setters; accessor names keep the underscore
 * field names as they are, such as getQk_user_id and getAward_type. Every field stays null until
 * its setter runs or the object is filled by a parser.
 */
package common.support.model.cpc;

public class CPCQkUserId {
    private String tkid;
    private String qk_user_id;
    private String adslotid;
    private String award_type;
    private String dc;

    public String getDc() {
        return dc;
    }

    public void setDc(String dc) {
        this.dc = dc;
    }

    public String getTkid() {
        return tkid;
    }

    public void setTkid(String tkid) {
        this.tkid = tkid;
    }

    public String getQk_user_id() {
        return qk_user_id;
    }

    public void setQk_user_id(String qk_user_id) {
        this.qk_user_id = qk_user_id;
    }

    public String getAdslotid() {
        return adslotid;
    }

    public void setAdslotid(String adslotid) {
        this.adslotid = adslotid;
    }

    public String getAward_type() {
        return award_type;
    }

    public void setAward_type(String award_type) {
        this.award_type = award_type;
    }
}
