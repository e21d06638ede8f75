package common.biz.interceptor;

/**
 * 下载完成广播的拦截器：id 与来源相符的系统下载完成时，网页下载的接收器不再处理。
 */
public interface DownLCompleteInterceptor {

    long getDownLoadId();

    /** 下载的来源，0 为应用自己发起的下载 */
    int getDownLoadSource();
}
