/*
 * ShareEvent subclass adding a web media object alongside the inherited sharing fields.
 */
package common.support.model.event.share;

import com.jk.lgxs.share.ShareWebMedia;

import common.support.model.event.ShareEvent;

public class UMWebShareEvent extends ShareEvent {

    public ShareWebMedia shareObject;

}
