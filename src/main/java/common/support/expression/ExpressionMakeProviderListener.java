package common.support.expression;

/**
 * 表情合成结果的回调
 */
public interface ExpressionMakeProviderListener {

    /** @param filePath 合成出的图片路径 */
    void onComposeSuccess(String filePath);

    void onComposeFail();
}
