/*
 * Service contract, looked up through ARouter, for opening an expression type choice dialog tied
 * to a given view.
 */
package common.support.provider;

import android.content.Context;
import android.view.View;

import com.alibaba.android.arouter.facade.template.IProvider;

public interface IExpressionTypeChooseProvider extends IProvider {

    void openExpressionTypeChooseDialog(Context context, View statsView);
}
