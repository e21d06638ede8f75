package common.support.phrase;

/**
 * 短语的内容改变
 */
public class EventPhrseTextContentChanged {
}
