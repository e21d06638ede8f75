package common.support.model.redpackage;

/**
 * Body of a red packet receive reply. ticket and countDownTime matter only while receiveStatus is
 * 2; in every other state the countdown is 0.
 */
public class PackageReceiveBean {
    public int balance; //钱包余额
    public int coin; //领取的金币数量
    public int doubleNum; //翻倍后该红包的金币数
    public int maxDoubleNum; //总额最大翻倍金额数

    public int receiveResult; //	领取结果: 1 成功, 0 领取失败
    public int receiveStatus; //领取状态: 1 已领取, 0 未领取, 2 翻倍中
    public String ticket;	//领取成功后返回翻倍唯一凭证, 有效时长 60 秒, 失效后再点击需重新请求接口
    public long countDownTime;	//退币剩余倒计时 60->0,翻倍中返回;未翻倍、已翻倍、失败需要倒计时为 0

    public int keyboardRedPacketReceiveStatus; //	进入键盘后红包领取状态  0未领取 1已领取
}
