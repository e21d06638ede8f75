/*
 * Serializable guide state with public fields: whether the guide was clicked, how many times its
 * popup was shown, and the keyboard usage date and day count.
 */
package com.qualavel.client.popwindow.phrase.model;

import java.io.Serializable;

public class PhraseStrongGuideBean implements Serializable {
    private static final long serialVersionUID = -6803990694367846043L;
    public boolean isClicked;
    public int showCountByGuide;//引导中弹窗展示次数

    public long kbUsedDate;
    public int kbUsedDays;//输入法使用天数
}
