/* Stand-in for the Qukan media player engine (com.qukan.media.player), a native video engine that no registry serves. It is not rebuilt: it plays nothing, and a start reports a playback error. */
package com.qukan.media.player;

public class QkmPlayData {
}
