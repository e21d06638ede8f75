package common.support.base;

/**
 * MVP 视图的标记接口，页面接口都继承它.
 */
public interface IBaseView {
}
