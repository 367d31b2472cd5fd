/*
 * Serializable holder for one album: its name, its image items and a count starting at zero.
 */
package cn.com.calrito.ydt.ui.activity.album;

import java.io.Serializable;
import java.util.List;

/**
 * 图片相册类，某个相册的基本信息
 */
public class ImageBucket implements Serializable {
    private static final long serialVersionUID = 1L;
    public int count = 0;
    public String bucketName;
    public List<ImageItem> imageList;

}
