package common.support.phrase;

/**
 * 更新短语数据
 */
public class EventUpdatePhraseCustom {
}
