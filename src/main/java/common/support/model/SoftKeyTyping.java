/*
 * Serializable pair of a long timestamp and a long typing count.
 */
package common.support.model;

import java.io.Serializable;

public class SoftKeyTyping implements Serializable {
    public long timeStamp;
    public long typingCount;
}
