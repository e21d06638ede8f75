/*
 * ShareEvent subclass whose added field holds the emoji media to share.
 */
package common.support.model.event.share;

import com.jk.lgxs.share.ShareEmojiMedia;

import common.support.model.event.ShareEvent;

public class UMEmojiShareEvent extends ShareEvent {

    public ShareEmojiMedia shareObject;

}
