/*
 * Describes one file for a list. The constructor classifies it as directory, image or plain file
 * from the image extension array, and an image file is its own icon source. getImageThumbnail can
 * make a bitmap later, which is kept through setIcon.
 */
package com.zalmetia.file;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ThumbnailUtils;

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
    /**
     * Image files point at themselves here; setIconPath replaces or clears it, and getIconPath
     * returns null while it is null.
     */
    public File iconFile;
    public long lastDate;
    public String tip;
    public int count;

    /**
     * 后台生成的缩略图，未生成时为 null
     */
    public Bitmap icon;

    public FileItem(File file)
    {
        this.file = file;
        // Captured once at construction; File.lastModified gives 0 for a missing file.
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
     * 图片文件的图标为图片类型，等待生成缩略图
     */
    public FileItem(Context context, File file)
    {
        this(file);
        if (fileType == TYPE_IMAGE)
        {
            iconRes = R.drawable.filetype_image;
        }
    }

    public File getFile()
    {
        return file;
    }

    public void setTip(String tip)
    {
        this.tip = tip;
    }

    public int getIconId()
    {
        return iconRes;
    }

    public void setIconRes(int iconRes)
    {
        this.iconRes = iconRes;
    }

    public String getIconPath()
    {
        return iconFile == null ? null : iconFile.getAbsolutePath();
    }

    public void setIconPath(String path)
    {
        iconFile = path == null ? null : new File(path);
    }

    public Bitmap getIcon()
    {
        return icon;
    }

    public void setIcon(Bitmap icon)
    {
        this.icon = icon;
    }

    /**
     * 按宽高缩小取样后居中裁剪的缩略图，不是图片时为 null
     */
    public static Bitmap getImageThumbnail(String path, int width, int height)
    {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // The sample size doubles while both halved sides still reach the target. For 4000×3000
        // and 200×200 it goes 1→2→4→8 and stops because 3000/16 = 187 < 200, so the image decodes
        // at 500×375 before cropping.
        int sample = 1;
        while (options.outWidth / (sample * 2) >= width && options.outHeight / (sample * 2) >= height)
        {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // OPTIONS_RECYCLE_INPUT recycles the decoded bitmap, so only the cropped result stays
        // usable.
        return bitmap == null ? null : ThumbnailUtils.extractThumbnail(bitmap, width, height, ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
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
            // A leading dot is optional in the array, but a dot is always required in the name:
            // "jpg" and ".JPG" both match "a.jpg", while "xjpg" is not matched.
            if (lowerName.endsWith(ext.startsWith(".") ? ext : "." + ext))
            {
                return true;
            }
        }
        return false;
    }
}
