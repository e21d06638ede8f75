package common.support.utils;

import java.io.File;

/**
 * A filter used to filter files. 文件过滤器
 */
@FunctionalInterface
public interface FileFilter {
   /**
    * Whether the given file is accepted by this filter.
    * 该文件路径名是否应该包含在某个文件列表中。
    * @param pathname The abstract pathname to be tested
    */
   boolean accept(File pathname);
}
