/*
 * Decodes a local image file into an RGB_565 bitmap wrapped in a SafeBitmap, recording that config
 * beside it; LOCKWHENSCROLL is a public shared monitor object.
 */
package cn.com.calrito.ydt.ui.activity.album;

import android.graphics.Bitmap;

public class BitmapLoader {

    public static final Object LOCKWHENSCROLL = new Object();

    /**
     * 加载本地图片
     *
     * @param filePath 文件路径
     * @param width    获取图片的宽度
     * @param herght   获取图片的高度
     */
    public static SafeBitmap loadLocal(String filePath, int width, int herght) {
        SafeBitmap sb = new SafeBitmap();
        sb.bitmap = BitmapDecodeTool.decodeBitmap(filePath, width, herght, 3, Bitmap.Config.RGB_565, false);
        sb.config = Bitmap.Config.RGB_565;
        return sb;
    }

}
