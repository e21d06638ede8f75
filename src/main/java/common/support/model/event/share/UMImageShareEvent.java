/*
 * ShareEvent subclass adding an image media object to the inherited sharing fields.
 */
package common.support.model.event.share;

import com.jk.lgxs.share.ShareImageMedia;

import common.support.model.event.ShareEvent;

public class UMImageShareEvent extends ShareEvent {

    public ShareImageMedia shareObject;
}
