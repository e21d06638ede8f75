package common.support.event;

/**
 * 关闭话题引导气泡
 */
public class SubjectBubbleEvent {

    /** 是否记下已展示，使引导气泡不再出现 */
    public boolean shouldSaveCount;

    public SubjectBubbleEvent(boolean shouldSaveCount) {
        this.shouldSaveCount = shouldSaveCount;
    }
}
