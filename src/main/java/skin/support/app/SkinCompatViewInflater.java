package skin.support.app;

import android.content.Context;
import android.support.v7.widget.TintContextWrapper;
import android.util.AttributeSet;
import android.view.View;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import skin.support.widget.SkinCompatLinearLayout;
import skin.support.widget.SkinCompatRelativeLayout;

/**
 * Creates the views of an inflated layout so that the skin delegate can track them: the layouts
 * that have skin versions get those, and views named by their full class name (the app's own
 * skinnable views) are built here. Other framework views return null and are left to
 * LayoutInflater.
 */
public class SkinCompatViewInflater {
    private static final Class<?>[] CONSTRUCTOR_SIGNATURE = {Context.class, AttributeSet.class};
    private static final Map<String, Constructor<? extends View>> sConstructorMap = new HashMap<>();

    public final View createView(View parent, final String name, Context context, AttributeSet attrs,
                                 boolean inheritContext, boolean readAndroidTheme, boolean readAppTheme,
                                 boolean wrapContext) {
        // readAndroidTheme and readAppTheme ask for android:theme / app:theme; the context given by
        // LayoutInflater already carries the theme on the platforms this app supports.
        if (inheritContext && parent != null) {
            context = parent.getContext();
        }
        if (wrapContext) {
            context = TintContextWrapper.wrap(context);
        }
        switch (name) {
            case "LinearLayout":
                return new SkinCompatLinearLayout(context, attrs);
            case "RelativeLayout":
                return new SkinCompatRelativeLayout(context, attrs);
            default:
                return name.indexOf('.') > 0 ? createViewByName(context, name, attrs) : null;
        }
    }

    private View createViewByName(Context context, String name, AttributeSet attrs) {
        try {
            Constructor<? extends View> constructor;
            synchronized (sConstructorMap) {
                constructor = sConstructorMap.get(name);
                if (constructor == null) {
                    constructor = context.getClassLoader().loadClass(name).asSubclass(View.class)
                            .getConstructor(CONSTRUCTOR_SIGNATURE);
                    constructor.setAccessible(true);
                    sConstructorMap.put(name, constructor);
                }
            }
            return constructor.newInstance(context, attrs);
        } catch (Exception e) {
            return null;
        }
    }
}
