package common.support.model.cpc;

public class ApkListData {
    public String name; //activeText
    public String packageName; //包名
    public int amountId; //官方0877则为1，网赚则为2
    /**
     * Holds either a cpc id or a position, depending on source.
     */
    public long id; //cpcid或广点通的position
    public String desc; //text
    public String logoUrl; //imageUrl
    public String apkUrl; //cUrl
    public int source; //0:广点通；1:轻快
    public int rank; //排名
    public boolean isOnGoingTask;

}
