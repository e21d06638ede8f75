package common.support.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** Copies, moves and deletes that skins, shares and downloads rest on; and the MD5 names of saved files. */
public class FileUtilsTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private File write(File file, String text) throws IOException {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(text.getBytes("UTF-8"));
        out.close();
        return file;
    }

    @Test
    public void copyCreatesFoldersAndMoveRemovesTheSource() throws IOException {
        File src = write(new File(tmp.getRoot(), "a.png"), "skin");
        File dest = new File(tmp.getRoot(), "x/y/b.png");
        assertTrue(FileUtils.copyFile(src.getPath(), dest.getPath()));
        assertArrayEquals("skin".getBytes("UTF-8"), FileUtils.readData(dest.getPath()));
        assertTrue(src.exists());

        File moved = new File(tmp.getRoot(), "skins/c.skin");
        assertTrue(FileUtils.copyFile(src.getPath(), moved.getPath(), true));
        assertFalse(src.exists());
        assertTrue(moved.exists());

        assertTrue(FileUtils.copyFile(moved, new File(tmp.getRoot(), "p").getPath(), File.separator + "0.png"));
        assertTrue(new File(tmp.getRoot(), "p/0.png").exists());
        assertTrue(FileUtils.fastCopyFile(moved.getPath(), new File(tmp.getRoot(), "q/1.png").getPath()));
        assertEquals(4, new File(tmp.getRoot(), "q/1.png").length());

        assertFalse(FileUtils.copyFile(new File(tmp.getRoot(), "missing").getPath(), dest.getPath()));
    }

    @Test
    public void deleteAllInDirKeepsTheFolderAndDeleteDirRemovesIt() throws IOException {
        File dir = tmp.newFolder("share");
        write(new File(dir, "a.jpg"), "a");
        write(new File(dir, "sub/b.jpg"), "b");

        assertTrue(FileUtils.deleteAllInDir(dir));
        assertTrue(dir.isDirectory());
        assertEquals(0, dir.list().length);

        write(new File(dir, "sub/c.jpg"), "c");
        assertTrue(FileUtils.deleteDir(dir));
        assertFalse(dir.exists());
        assertTrue(FileUtils.deleteDir(dir));
    }

    @Test
    public void md5IsLowerCaseHex() {
        assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.encode(""));
        assertEquals("900150983cd24fb0d6963f7d28e17f72", MD5Util.encode("abc"));
        assertEquals(MD5Util.encode("表情"), MD5Util.md5Encode("表情"));
    }
}
