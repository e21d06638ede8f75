package common.support.archiver;

import com.zalsabex.pc.zip.ZipUtils;

/**
 * 解压缩（zip）。
 */
public class ArchiverManager {

    private static final ArchiverManager INSTANCE = new ArchiverManager();

    public static ArchiverManager getInstance() {
        return INSTANCE;
    }

    /** 把压缩包解到 destDir，出错时已解出的文件保留 */
    public void doUnArchiver(String srcFile, String destDir) {
        ZipUtils.zipContraMultiFile(srcFile, destDir);
    }
}
