package com.zalmetia.file;

import com.zalmetia.MainApplication;
import com.zalmetia.R;

import java.io.File;

/**
 * 文件列表项
 */
public class FileItem
{

    /**
     * 文件类型：0文件夹，1文件，2图片
     */
    public static final int TYPE_DIRECTORY = 0, TYPE_FILE = 1, TYPE_IMAGE = 2;

    public File file;
    public int fileType;
    public int iconRes;
    public File iconFile;
    public long lastDate;
    public String tip;
    public int count;

    public FileItem(File file)
    {
        this.file = file;
        this.lastDate = file.lastModified();
        if (file.isDirectory())
        {
            fileType = TYPE_DIRECTORY;
        }
        else if (checkFileType(file.getName(), MainApplication.getStringArray(R.array.image)))
        {
            fileType = TYPE_IMAGE;
            iconFile = file;
        }
        else
        {
            fileType = TYPE_FILE;
        }
    }

    /**
     * 文件名是否以其中一个扩展名结尾（不区分大小写）
     */
    public static boolean checkFileType(String name, String[] extensions)
    {
        String lowerName = name.toLowerCase();
        for (String extension : extensions)
        {
            String ext = extension.toLowerCase();
            if (lowerName.endsWith(ext.startsWith(".") ? ext : "." + ext))
            {
                return true;
            }
        }
        return false;
    }
}
