/*
 * Event object carrying one task code string, set at construction.
 */
package common.support.model;

public class TaskTimeSaveEvent {
    public String _taskCode;

    public TaskTimeSaveEvent(String taskCode) {
        _taskCode = taskCode;
    }
}
