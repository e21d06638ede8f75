/*
 * Checks the topic share card built from a SubjectShareModule passed as the SUBJECT_SHARE extra,
 * with no server involved. The card's title comes from the topic's name, and the template list
 * offers five templates. A click on the third template moves the selection mark to it and
 * recolours the card's background. Pressing the wechat button must then produce the image file in
 * the app's share directory. The main looper is idled in fixed 100 ms steps so the template rows
 * lay out and the click's rebinding runs.
 */
package com.qualavel.duoduo.square.topic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.account.ui.LoginActivityTest;
import com.qualavel.duoduo.square.R;
import com.qualavel.duoduo.square.topic.module.SubjectShareModule;

import common.support.utils.AppModule;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Topic share card: a template picked restyles the card, and a share first draws the card to a file. */
@RunWith(RobolectricTestRunner.class)
public class TopicShareActivityTest {

    @Test
    public void pickedTemplateRestylesTheCardThatIsDrawnForSharing() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Only id, name and des are filled; the card's title view shows the name.
        SubjectShareModule topic = new SubjectShareModule();
        topic.id = 9;
        topic.name = "晚安话题";
        topic.des = "睡前来一张";
        Intent intent = new Intent(app, TopicShareActivity.class).putExtra("SUBJECT_SHARE", topic);
        TopicShareActivity activity = Robolectric.buildActivity(TopicShareActivity.class, intent).setup().get();

        View card = activity.findViewById(R.id.topic_share_view);
        assertEquals("晚安话题", ((TextView) card.findViewById(R.id.share_topic_title)).getText().toString());
        RecyclerView templates = activity.findViewById(R.id.share_template_recyclerView);
        assertEquals(5, templates.getAdapter().getItemCount());
        // Lets the template list lay out so view holders exist at positions 0 and 2.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        templates.findViewHolderForAdapterPosition(2).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(View.VISIBLE, templates.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.share_template_selected).getVisibility());
        // Position 0 loses its mark once position 2 is picked, so only one template shows as
        // selected.
        assertEquals(View.INVISIBLE, templates.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.share_template_selected).getVisibility());
        // The card background is a plain ColorDrawable holding the colour that template 2 applies.
        assertEquals(0xFF122B49, ((ColorDrawable) card.findViewById(R.id.share_bg_layout).getBackground()).getColor());

        activity.findViewById(R.id.wechat_button).performClick();
        File drawn = new File(AppModule.getShareSendDirectory(app), "topic_share_image.jpg");
        // Waits on the shared polling helper until topic_share_image.jpg appears under the share
        // directory.
        LoginActivityTest.await(drawn::exists);
    }
}
