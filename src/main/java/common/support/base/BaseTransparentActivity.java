package common.support.base;

import android.graphics.Color;
import android.os.Bundle;

import common.support.R;

/**
 * 透明页面基类: a page without title bar that shows over the previous screen.
 */
public abstract class BaseTransparentActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.BaseTransparentTheme);
        super.onCreate(savedInstanceState);
        findViewById(R.id.base_root).setBackgroundColor(Color.TRANSPARENT);
    }
}
