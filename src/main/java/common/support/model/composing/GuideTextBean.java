/*
 * One guide text variant; rate is its selection weight.
 */
package common.support.model.composing;

public class GuideTextBean {
    public long id;
    public String content;
    public int rate;
}
