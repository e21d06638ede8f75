/*
 * Drives NiceDialog through a real AppCompatActivity under Robolectric: the builder takes a layout
 * id, a convert listener, cancel, gravity and back-key settings, and shows the dialog in the
 * activity's fragment manager. The main looper is idled after show, dismiss and recreate because
 * fragment transactions run on it. The first test checks that convertView edits the inflated
 * layout and that its dismiss listener fires once. The second checks that a recreated activity
 * restores the dialog under the tag NiceDialog with its layout.
 */
package common.support.base.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import common.support.R;

@RunWith(RobolectricTestRunner.class)
public class NiceDialogTest {

    @Test
    public void bindsItsLayoutAndReportsDismiss() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        final int[] dismissed = {0};
        BaseNiceDialog dialog = NiceDialog.init()
                .setLayoutId(R.layout.base_loading_dialog)
                .setConvertListener(new ViewConvertListener() {
                    @Override
                    public void convertView(ViewHolder holder, final BaseNiceDialog d) {
                        TextView text = holder.getView(R.id.base_loading_text);
                        text.setText("回复");
                        // The dismiss listener is set inside convertView, so it exists only once
                        // the view is bound; the count below checks that it fires exactly once.
                        d.setOnDismissListener(di -> dismissed[0]++);
                    }
                })
                .setOutCancel(false)
                .setGravity(Gravity.BOTTOM)
                .setBackDismiss(true)
                .show(activity.getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        assertTrue(dialog.getDialog().isShowing());
        TextView text = dialog.getDialog().findViewById(R.id.base_loading_text);
        assertNotNull(text);
        assertEquals("回复", text.getText().toString());
        assertEquals(Gravity.BOTTOM, dialog.getDialog().getWindow().getAttributes().gravity);

        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertEquals(1, dismissed[0]);
        assertFalse(dialog.isAdded());
    }

    @Test
    public void dialogRecreatedWithItsScreenShowsItsLayout() {
        ActivityController<AppCompatActivity> screen = Robolectric.buildActivity(AppCompatActivity.class).setup();
        NiceDialog.init().setLayoutId(R.layout.base_loading_dialog).show(screen.get().getSupportFragmentManager());
        ShadowLooper.idleMainLooper();

        // The screen turns: the system recreates it and the dialog with it.
        screen.recreate();
        ShadowLooper.idleMainLooper();

        // The restored fragment is a new instance, so finding it by tag and seeing its layout
        // shows it was rebuilt from saved state, not from the builder calls.
        BaseNiceDialog restored = (BaseNiceDialog) screen.get().getSupportFragmentManager().findFragmentByTag("NiceDialog");
        assertTrue(restored.getDialog().isShowing());
        assertNotNull(restored.getDialog().findViewById(R.id.base_loading_text));
    }
}
