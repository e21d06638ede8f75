/*
 * Wraps one OkGo Progress reference, so receivers see that same instance.
 */
package common.support.model.event;

import com.lzy.okgo.model.Progress;

public class UpdateAppProgressEvent {

    public Progress progress;

    public UpdateAppProgressEvent(Progress progress) {
        this.progress = progress;
    }
}
