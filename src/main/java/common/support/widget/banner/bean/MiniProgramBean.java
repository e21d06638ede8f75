package common.support.widget.banner.bean;

/**
 * A mini program to open, parsed from a banner's or an ad's JSON target value.
 */
public class MiniProgramBean {
    public String miniId;
    public String url;
}
