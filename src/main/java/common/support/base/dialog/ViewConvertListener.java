package common.support.base.dialog;

/**
 * Binds a NiceDialog's views once its layout is inflated.
 */
public abstract class ViewConvertListener {

    public abstract void convertView(ViewHolder holder, BaseNiceDialog dialog);
}
