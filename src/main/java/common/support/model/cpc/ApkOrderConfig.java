package common.support.model.cpc;

/**
 * One named ad with its display priority.
 */
public class ApkOrderConfig {
    public String name;//广告名
    public int order;//排序规则 优先级 从左至右递增
}
