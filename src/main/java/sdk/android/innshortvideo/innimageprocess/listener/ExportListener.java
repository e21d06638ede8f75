package sdk.android.innshortvideo.innimageprocess.listener;

/**
 * 导出监听器
 */
public interface ExportListener {

    /**
     * 详细进度
     *
     * @param pts 处理时间点
     */
    public void onExportDuration(long pts);

    /**
     * 导出完成
     */
    public void onExportCompleted();

    /**
     * 导出失败
     */
    public void onExportFailed(Exception e);

}
