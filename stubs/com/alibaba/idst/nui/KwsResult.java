// Stand-in for the speech-recognition SDK (com.alibaba.idst.nui, a native library no registry
// serves). Plain stand-in: there is no recognizer, so a dialog never hears anything.
package com.alibaba.idst.nui;

public class KwsResult {
}
