/*
 * Holds one phrase guide record as public fields: an id, app, package and phrase names, and lists
 * of tips and words.
 */
package com.qualavel.client.popwindow.phrase.model;

import java.util.List;

public class PhraseGuideData {
    public int id;
    public String appName;
    public String packageName;
    public String phraseName;
    public List<String> tips;
    public List<String> words;
}
