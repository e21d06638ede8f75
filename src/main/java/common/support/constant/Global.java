package common.support.constant;

import java.util.regex.Pattern;

/**
 * 语弹（短语组）名称与简介的输入限制。
 */
public class Global {

    public static final int PHRASE_GROUP_NAME_LENGTH = 10;
    public static final int PHRASE_GROUP_DES_LENGTH = 30;

    private static final String EMOJI = "\\x{1F000}-\\x{1FAFF}\\x{2600}-\\x{27BF}";

    /** 名称：中文、数字、英文和 emoji */
    public static final Pattern patternPhrase = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9" + EMOJI + "]");

    /** 简介与内容：中文、*、数字、英文和 emoji */
    public static final Pattern patternPhraseWithEmoji = Pattern.compile("[\\u4e00-\\u9fa5a-zA-Z0-9*" + EMOJI + "]");
}
