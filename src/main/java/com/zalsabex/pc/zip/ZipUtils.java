package com.zalsabex.pc.zip;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.CRC32;
import java.util.zip.CheckedOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

public class ZipUtils {

    /**
     * Unzip a zip file to multi-files.
     * 
     * @param zipfile zip file path.
     * @param descDir target file path.
     */
    public static void zipContraMultiFile(String zipfile, String descDir) {
        // Opens the archive twice: ZipInputStream walks the entries and ZipFile supplies each
        // entry's bytes. Any exception is printed and swallowed, so callers get no error, and
        // files already written stay on disk.
        File file = new File(zipfile);
        try (ZipFile zf = new ZipFile(file);
                ZipInputStream in = new ZipInputStream(new FileInputStream(file))) {
            ZipEntry entry;
            while ((entry = in.getNextEntry()) != null) {
                String zipEntryName = entry.getName();
                // The check below compares against descDir plus a separator, so an entry that
                // resolves to descDir itself is also skipped.
                File file1 = new File(descDir + File.separator + zipEntryName);
                // skip entries that would be written outside the target directory
                if (!file1.getCanonicalPath().startsWith(new File(descDir).getCanonicalPath() + File.separator)) {
                    continue;
                }
                if (entry.isDirectory()) {
                    file1.mkdirs();
                    continue;
                }
                if (!file1.getParentFile().exists()) {
                    file1.getParentFile().mkdirs();
                }
                if (!file1.exists()) {
                    file1.createNewFile();
                }
                InputStream zin = zf.getInputStream(entry);
                OutputStream out = new FileOutputStream(file1);
                int c;
                // Copies one byte per read call until -1 marks the end of the entry.
                while ((c = zin.read()) != -1) {
                    out.write(c);
                }
                zin.close();
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read buffer size in bytes used by compressFile.
     */
    static final int BUFFER = 8192;  

    /** 
     * compress files or directory to zip
     *  
     *  @param src the source path 
     *  @param targetPath  target zip path
     * @throws IOException 
     */  
    public static void compress(String src, String targetPath) throws IOException
    {  
        File srcFile = new File(src);  
        File targrtFile=new File(targetPath);
 
        if (!srcFile.exists()) {  
            throw new FileNotFoundException(src + "不存在！");  
        }  
 
        FileOutputStream out = null;  
        ZipOutputStream zipOut = null;  
        try {  
            out = new FileOutputStream(targrtFile);  
            CheckedOutputStream cos = new CheckedOutputStream(out, new CRC32());  
            zipOut = new ZipOutputStream(cos);  
            String baseDir = "";  
            // For a directory src, only its children are added, each relative to the archive root. For example,
            // src/a/b.txt becomes entry a/b.txt and src itself gets no entry. A single file src is added by its name.
            File[] files = srcFile.isDirectory() ? srcFile.listFiles() : new File[] { srcFile };
            for (int i = 0; i < files.length; i++) {
				compress(files[i], zipOut, baseDir);
			}
        } finally {  
            // Closing zipOut also closes the CRC and file streams beneath it, so out is cleared to
            // avoid a second close. out is closed directly only when zipOut was never created.
            if (null != zipOut) {  
                zipOut.close();  
                out = null;  
            }  
 
            if (null != out) {  
                out.close();  
            }  
        }  
    }  
 
    /** 
     * 压缩文件或目录
     * @param file   the file or folder
     * @param zipOut save the zip file
     * @param baseDir baseDir
     *  
     * @throws IOException 
     */  
    private static void compress(File file, ZipOutputStream zipOut, String baseDir) throws IOException
    {  
        // Directories recurse with their name appended to baseDir. Files become entries named
        // baseDir plus the file name.
        if (file.isDirectory()) {  
            compressDirectory(file, zipOut, baseDir);  
        } else {  
            compressFile(file, zipOut, baseDir);  
        }  
    }  
 
    /** 压缩一个目录 */  
    private static void compressDirectory(File dir, ZipOutputStream zipOut, String baseDir) throws IOException
    {  
        File[] files = dir.listFiles();  
        for (int i = 0; i < files.length; i++) {  
            // Entry paths use '/' whatever the platform separator is, as zip names require. An
            // empty directory adds no entry.
            compress(files[i], zipOut, baseDir + dir.getName() + "/");  
        }  
    }  
 
    /**  
     * 压缩一个文件  
     */ 
    private static void compressFile(File file, ZipOutputStream zipOut, String baseDir) throws IOException
    {  
        // Files that disappeared after listing are skipped without error.
        if (!file.exists()) {  
            return;  
        }  
        BufferedInputStream pen = null;  
        try {  
            pen = new BufferedInputStream(new FileInputStream(file));  
            ZipEntry entry = new ZipEntry(baseDir + file.getName());  
            // The entry is never closed explicitly. The next putNextEntry or the final close of
            // zipOut finishes it.
            zipOut.putNextEntry(entry);  
            int count;  
            byte data[] = new byte[BUFFER];  
            while ((count = pen.read(data, 0, BUFFER)) != -1) {  
                zipOut.write(data, 0, count);  
            }  
 
        } 
        finally {  
            if (null != pen) {  
                pen.close();  
            }  
        }  
    }
    
    public static void deleteFolder(File file){
    	// Deletes depth-first because File.delete fails on a non-empty directory. The results of
    	// delete are ignored, so leftovers go unreported.
    	if(file.isDirectory()){
    		File[] files=file.listFiles();
    		for (int i = 0; i < files.length; i++) {
    			deleteFolder(files[i]);
    		}
    		file.delete();
    	}else {
    		file.delete();
		}
    }
}
