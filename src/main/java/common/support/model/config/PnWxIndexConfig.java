package common.support.model.config;

public class PnWxIndexConfig {

    /**
     * All three values are Strings, index included, so compare or parse them as text.
     */
    public String pn;
    public String index;
    public String params;


}
