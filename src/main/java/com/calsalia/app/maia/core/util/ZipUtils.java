/*
 * Extracts ZIP archives into a target directory in three ways: from a stream with java.util.zip,
 * from a named file through ZipFile, or from a stream through Commons Compress with a chosen
 * charset for entry names. Each method builds an output path as the directory, a separator and the
 * entry name, then passes it to isInsideDir first. Entries that resolve outside the directory are
 * skipped rather than written. Each method returns false once any exception is caught. That stops
 * extraction at that entry and leaves the files already written on disk.
 */
package com.calsalia.app.maia.core.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

import org.apache.commons.compress.archivers.zip.ZipArchiveEntry;

import org.apache.commons.compress.archivers.zip.ZipArchiveInputStream;
import org.apache.commons.compress.utils.IOUtils;


/**
 * 解压Zip类
 */
public class ZipUtils {

    /**
     * Size of the copy buffer used by unZip2 and unZip3; unZipFolder copies through IOUtils.copy
     * instead.
     */
    private static final int BUFFER_SIZE = 8192;
    public static final String TAG = "ZIP";

    /**
     * @param inputStream  压缩文件输入流
     * @param descDir  解压的目标路径
     */
    public static boolean unZip2(InputStream inputStream, String descDir) throws Exception {
        // Starts true and is cleared only in the catch block, so the result tells whether the loop
        // reached the end of the archive.
        boolean doneTask = true;
        //建立输出缓冲流
        OutputStream os = null;
        ZipInputStream zin = null;
        try {
            //建立Zip文件输入流
            zin = new ZipInputStream(inputStream);
            ZipEntry entry = null;
            //读取Zip文件中的所有压缩文件
            while ((entry = zin.getNextEntry()) != null) {
                String fileName = entry.getName();
                if (!entry.isDirectory()) {
                    Log.e(TAG, descDir + File.separator + fileName);
                    //截取文件的路径名
                    File file1 = new File(descDir + File.separator + fileName);
                    // A name such as ../x resolves above descDir, so the entry is skipped;
                    // getNextEntry then moves past its unread data.
                    if (!isInsideDir(descDir, file1)) {
                        continue;
                    }
                    //检验这个文件的路径是否存在
                    if (!file1.exists()) {
                        Log.e(TAG, "Create the file:" + descDir + File.separator + fileName);
                        // Creates missing parent folders, because an archive can list a file
                        // before, or without, an entry for its directory.
                        file1.getParentFile().mkdirs();
                        file1.createNewFile();
                    }

                    //建立输出文件
                    FileOutputStream writer = new FileOutputStream(file1);
                    //从Zip文件中读取zip中一文件，写入指定目录
                    os = new BufferedOutputStream(writer);
                    int bytesRead = 0;
                    byte[] buffer = new byte[BUFFER_SIZE];

                    // read returns -1 at the end of the current entry, not the end of the archive,
                    // so this loop copies exactly one file.
                    while ((bytesRead = zin.read(buffer)) != -1) {
                        os.write(buffer, 0, bytesRead);
                        os.flush();
                    }
                    // Closed for each entry because os is reassigned for the next file, and the
                    // finally block can only reach the last one.
                    org.apache.commons.io.IOUtils.closeQuietly(os);
                } else {
                    // Directory names end in a slash, so the last character is dropped; for
                    // example "img/" becomes "img".
                    String receive = fileName.substring(0, fileName.length() - 1);
                    File dir = new File(descDir + File.separator + receive);
                    if (isInsideDir(descDir, dir)) {
                        dir.mkdirs();
                    }
                }
            }
        } catch (Exception e) {
            doneTask = false;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(zin);
            org.apache.commons.io.IOUtils.closeQuietly(os);
        }
        return doneTask;
    }

    /**
     * Reads entries by random access from the file at zipFileName. Each entry's input stream is
     * closed before the next one is opened, whether the entry is a directory, skipped or copied.
     */
    public static boolean unZip3(String zipFileName, String descDir) {
        boolean doneTask = true;
        //目标文件输出流
        BufferedOutputStream bufout = null;
        //Zip条目输入流
        InputStream zin = null;

        ZipFile zinFile = null;
        try {
            zinFile = new ZipFile(zipFileName);
            Enumeration e = zinFile.entries();
            FileUtils.getFileSize(zipFileName);
            while (e.hasMoreElements()) {
                ZipEntry entry = (ZipEntry) e.nextElement();
                String name = entry.getName();
                zin = zinFile.getInputStream(entry);
                if (entry.isDirectory()) {
                    org.apache.commons.io.IOUtils.closeQuietly(zin);
                    String filename = name.substring(0, name.length() - 1);
                    File dir = new File(descDir + File.separator + filename);
                    if (isInsideDir(descDir, dir)) {
                        dir.mkdirs();
                    }
                } else {
                    Log.e(TAG, descDir + File.separator + name);
                    //截取文件的路径名
                    File file1 = new File(descDir + File.separator + name);
                    if (!isInsideDir(descDir, file1)) {
                        org.apache.commons.io.IOUtils.closeQuietly(zin);
                        continue;
                    }
                    //检验这个文件的路径是否存在
                    if (!file1.exists()) {
                        Log.e(TAG, "Create the file:" + descDir + File.separator + name);
                        file1.getParentFile().mkdirs();
                        file1.createNewFile();
                    }
                    //目标文件输出流
                    FileOutputStream fileoutputstream = new FileOutputStream(file1);
                    bufout = new BufferedOutputStream(fileoutputstream);
                    int count;
                    //读文件时所用的缓存
                    byte[] buf1 = new byte[BUFFER_SIZE];
                    while ((count = zin.read(buf1)) != -1) {
                        bufout.write(buf1, 0, count);
                        bufout.flush();
                    }
                    org.apache.commons.io.IOUtils.closeQuietly(bufout);
                    org.apache.commons.io.IOUtils.closeQuietly(zin);
                }
            }
        } catch (Exception ex) {
            doneTask = false;
        } finally {
            org.apache.commons.io.IOUtils.closeQuietly(bufout);
            org.apache.commons.io.IOUtils.closeQuietly(zin);
            org.apache.commons.io.IOUtils.closeQuietly(zinFile);
        }
        return doneTask;
    }

    /**
     * @param inputStream  压缩文件输入流
     * @param destDir  解压的目标路径
     * @param charset  条目名的字符集
     */
    public static boolean unZipFolder(InputStream inputStream, String destDir, String charset) {
        // Unlike the other two methods, this one creates destDir first and skips entries whose
        // names are empty.
        boolean doneTask = true;
        File targetDir = new File(destDir);
        if (!targetDir.exists()){
            targetDir.mkdirs();
        }
        ZipArchiveInputStream zin = null;
        try {
            // The charset decodes entry names, which matters for archives whose names are not
            // stored as UTF-8.
            zin = new ZipArchiveInputStream(inputStream, charset);
            ZipArchiveEntry entry = null;
            while ((entry = zin.getNextZipEntry()) != null) {
                String fileName = entry.getName();
                if (TextUtils.isEmpty(fileName)){
                    continue;
                }
                if (entry.isDirectory()) {
                    File dir = new File(destDir + File.separator + fileName);
                    if (isInsideDir(destDir, dir)) {
                        dir.mkdirs();
                    }
                    continue;
                }
                // mac压缩产生的文件夹
                if (fileName.contains("MACOSX")) {
                    continue;
                }
                File file = new File(destDir + File.separator+ fileName);
                if (!isInsideDir(destDir, file)) {
                    continue;
                }
                // TextUtils.isEmpty returns true for null, so a file with no parent path skips
                // folder creation.
                if (!TextUtils.isEmpty(file.getParent())) {
                    File parent = new File(file.getParent());
                    if (!parent.exists()) {
                        parent.mkdirs();
                    }
                }
                BufferedOutputStream out = new BufferedOutputStream(new FileOutputStream(file));
                try {
                    // copy reads zin only until the current entry ends. The inner finally closes
                    // out even when the copy throws, before the outer catch sets the result to
                    // false.
                    IOUtils.copy(zin,out);
                } finally {
                    IOUtils.closeQuietly(out);
                }
            }
        } catch (Exception ex) {
            doneTask = false;
        } finally {
            IOUtils.closeQuietly(zin);
        }
        return doneTask;
    }

    /**
     * 判断解压目标是否位于目标目录内，防止条目名中的"../"写到目录之外
     */
    private static boolean isInsideDir(String dir, File target) throws IOException {
        // Both paths are made canonical so that .. segments and symbolic links are resolved before
        // comparing; with dir /data/out, /data/out/../etc/x becomes /data/etc/x and is rejected.
        String dirPath = new File(dir).getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        // Adding the separator stops a sibling such as /data/outside from matching the prefix
        // /data/out, and the equality test accepts the directory itself.
        return targetPath.equals(dirPath) || targetPath.startsWith(dirPath + File.separator);
    }
}
