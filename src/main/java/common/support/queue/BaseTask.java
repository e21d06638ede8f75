package common.support.queue;

/**
 * QueueManager 中排队执行的任务。uploadId 标识任务（同一 id 不会重复排队，见
 * QueueManager.isTaskRunning）。两个方法都在队列的工作线程上依次调用。
 */
public abstract class BaseTask {

    protected long uploadId;

    public long getUploadId() {
        return uploadId;
    }

    /** 执行前的准备 */
    public abstract void preExecute();

    /** 任务本身；返回即视为完成，队列接着执行下一个 */
    public abstract void execute();
}
