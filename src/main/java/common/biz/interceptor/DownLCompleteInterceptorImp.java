package common.biz.interceptor;

public class DownLCompleteInterceptorImp implements DownLCompleteInterceptor {

    private final long downLoadId;
    private final int downLoadSource;

    public DownLCompleteInterceptorImp(long downLoadId, int downLoadSource) {
        this.downLoadId = downLoadId;
        this.downLoadSource = downLoadSource;
    }

    @Override
    public long getDownLoadId() {
        return downLoadId;
    }

    @Override
    public int getDownLoadSource() {
        return downLoadSource;
    }
}
