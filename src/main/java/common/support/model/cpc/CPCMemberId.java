/*
 * Holder of three string identifiers, tkid, memberid and dc, each with a getter and setter and
 * null until set.
 */
package common.support.model.cpc;

public class CPCMemberId {
    private String tkid;
    private String memberid;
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

    public String getMemberid() {
        return memberid;
    }

    public void setMemberid(String memberid) {
        this.memberid = memberid;
    }
}
