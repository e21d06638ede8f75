/*
 * Converts between image files and base64 data URIs of the form data:<mime>;base64,<payload>.
 */
package common.support.utils;

import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * base64转换相关工具
 *
 */

public class Base64Utils {

    /**
     * 将给定位置图片文件转成base64编码图片文件
     */
    public static String imageToBase64(String imgPath){
        if (TextUtils.isEmpty(imgPath)) {
            return null;
        }
        InputStream inputStream = null;
        String resault = null;
        byte[] data = null;
        // Decoding bounds only reads the image header, which is enough to fill outMimeType without
        // allocating pixels.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imgPath, opt);
        try{
            inputStream = new FileInputStream(imgPath);
            data = new byte[inputStream.available()];
            inputStream.read(data);
            // NO_WRAP keeps the payload on one line, without a newline every 76 characters.
            resault = "data:" + opt.outMimeType + ";base64," + Base64.encodeToString(data, Base64.NO_WRAP);
        }catch(Exception e){
            e.printStackTrace();
        }finally{
            try{
                if(inputStream != null){
                    inputStream.close();
                }
            }catch (IOException e){
                e.printStackTrace();
            }
        }
        // Null for an empty path or when reading fails.
        return resault;
    }

    /**
     * For "data:image/png;base64,AAAA" the header is "data:image/png;base64", the extension "png"
     * and the payload "AAAA". imgPath is joined directly to the name, so it must end with a
     * separator. Input missing the comma, slash or semicolon throws.
     */
    public static String base64ToFile(String imageDate, String imgPath, String imgFileName) {
        //base64字符串转化成图片
        //取得base64编码头
        String firstStr = imageDate.substring(0,imageDate.indexOf(","));
        //从编码头中取出图片类型作为扩展名
        String endStr = firstStr.substring(firstStr.indexOf("/")+1,firstStr.indexOf(";"));
        //得到base64编码，不包含编码头
        String oprateStr = imageDate.substring(imageDate.indexOf(",")+1);
        //创建存放路径
        String path = imgPath + imgFileName+"."+endStr;
        File file = new File(path);
        if(file.exists()){//删除重复文件
            file.delete();
        }
        byte[] bt = Base64.decode(oprateStr, Base64.NO_WRAP);
        for(int i=0;i<bt.length;++i)
        {
            if(bt[i]<0)
            {   //调整异常数据
                bt[i] += 256;
            }
        }
        OutputStream ops = null;
        try {
            // Returns the written path, or null when opening or writing fails.
            ops = new FileOutputStream(path);
            ops.write(bt);
            ops.flush();
            ops.close();
            return path;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }
}
