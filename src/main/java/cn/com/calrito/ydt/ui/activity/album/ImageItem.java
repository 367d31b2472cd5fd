/*
 * Serializable record of one image, whose isSelected flag tracks whether imagePath is in
 * AppContext.photos.
 */
package cn.com.calrito.ydt.ui.activity.album;

import java.io.Serializable;

public class ImageItem implements Serializable {
    private static final long serialVersionUID = 1L;
    public String imageId;
    public String thumbnailPath;
    public String imagePath;
    public boolean isSelected = false;

}
