/*
 * Stand-in for the short-video SDK's two-input filter (the SDK's core is not in the tree and no
 * registry serves it): a BaseFilter with the given number of inputs.
 */
package sdk.android.innshortvideo.innimageprocess.filter;

public class DualInputFilter extends BaseFilter {

    public DualInputFilter(int numOfInputs) {
        super(numOfInputs);
    }
}
