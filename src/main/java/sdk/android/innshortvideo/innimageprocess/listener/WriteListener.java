/*
 * Callbacks for a write: progress as written amount against total, then completion, failure or
 * cancellation.
 */
package sdk.android.innshortvideo.innimageprocess.listener;

public interface WriteListener {

    public void onWriteProgress( long writeslength, long total );

    public void onWriteCompleted();

    public void onWriteFailed(  Exception e );

    public void onWriteCanceled();

}
