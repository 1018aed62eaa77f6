/*
 * Static helpers for files on disk: they create directories and files, delete whole trees,
 * overwrite a file with UTF-8 text, and read UTF-8 text from a path, a File, a stream or an app
 * asset. The readers pass data along a chain: a path is looked up as a File, the File is opened as
 * a stream, and the stream is read into one string. Errors are not thrown; the methods print the
 * stack trace and return null. writeToFile depends on removeFile and createFile running in that
 * order.
 */
package com.welrebex.Src.Util;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;

public class FileUtil {

    private static final String TAG = "FileUtil";

    /**
     * 创建文件夹
     */
    public static void createFile(String path){
        // Passing a null file name makes the two-argument overload create only the directory.
        createFile(path, null);
    }

    /**
     * 创建文件
     */
    public static File createFile(String path, String fileName){
        File directory = new File(path);
        if(!directory.exists()){
            directory.mkdirs();
        }

        if(fileName != null){
            // An existing file is kept and returned as it is. If createNewFile throws, the trace
            // is printed and the File object is still returned.
            File f = new File(directory, fileName);
            if(!f.exists()){
                try {
                    f.createNewFile();
                }catch (IOException e){
                    e.printStackTrace();
                }
            }
            Log.d(TAG, path + "/" + fileName + "文件创建成功");
            return f;
        }
        Log.d(TAG, path + "文件创建成功");
        return directory;
    }

    /**
     * 根据路径查找文件
     */
    public static File getFileByPath(String filePath){
        File file = new File(filePath);
        if(file.exists()){
            return file;
        }
        Log.d(TAG, "获取文件失败：" + filePath);
        // Callers get null for a missing path and must check for it before they use the result.
        return null;
    }

    /**
     * 覆盖写入文件
     */
    public static File writeToFile(String path, String fileName, String content){
        // Deleting first means the new content never mixes with the old. If the path names a
        // directory, its whole tree is removed before the file is created.
        FileUtil.removeFile(path + "/" + fileName);
        File file = createFile(path, fileName);
        // The writer is closed on every path; on an exception null is returned.
        try(Writer writer = new BufferedWriter(
                    new OutputStreamWriter(
                           new FileOutputStream(file, false),"UTF-8"
                    )
            )){
            writer.write(content);
            writer.flush();
            Log.d(TAG, path + "/" + fileName + "文件编写成功");
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return file;
    }

    /**
     * 删除文件
     */
    public static void removeFile(String filePath){
        File file = FileUtil.getFileByPath(filePath);

        if(file != null){
            // listFiles returns null for a plain file, so the loop is skipped. For a directory,
            // the children are removed depth first, because delete fails on a directory that still
            // has contents.
            File[] children = file.listFiles();
            for (int i = 0; children != null && i < children.length; i++) {
                removeFile(children[i].getPath());
            }
            file.delete();
            Log.d(TAG, filePath + "文件删除成功");
        } else{
            Log.d(TAG, "removeFile 找不到文件路径：" + filePath);
        }
    }

    /**
     * 读取文件内容
     */
    public static String readFile(String filePath){
        File file = getFileByPath(filePath);
        if(file != null){
            return readFile(file);
        }
        return null;
    }

    public static String readFile(File file){
        try (FileInputStream in = new FileInputStream(file)) {
            return readFile(in);
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The stream is not closed here; both callers close it through try-with-resources.
     */
    public static String readFile(InputStream reader){
        try{
            String result = "";
            InputStreamReader inputReader = new InputStreamReader(reader, "UTF-8");
            BufferedReader bufReader = new BufferedReader(inputReader);
            String line;
            // readLine strips line endings and the lines are joined with nothing in between, so
            // "a\nb" comes back as "ab". An empty stream gives "".
            while((line = bufReader.readLine()) != null){
                result += line;
            }
            return result;
        } catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }

    public static String getFromAssets(Context context, String filePath){
        // The path is taken relative to the app's assets directory. A missing asset makes open
        // throw, and null is returned.
        try (InputStream in = context.getResources().getAssets().open(filePath)) {
            return readFile(in);
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
    }
}
