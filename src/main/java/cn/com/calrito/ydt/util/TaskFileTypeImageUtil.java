/*
 * Picks a file-type icon for an ImageView from the file name's extension, matched
 * case-insensitively as a suffix.
 */
package cn.com.calrito.ydt.util;

import android.widget.ImageView;

import cn.com.calrito.ydt.R;

/**
 * ClassName: TaskFileTypeImageUtil <br/>
 * Description: 通过任务文件得到图标工具类 <br/>
 */
public class TaskFileTypeImageUtil {

	// 通过任务文件名称文件文件类型图标
	public static void setImageResoureByFileName(String fileName,
			ImageView ivFileImage) {
		// The first matching suffix wins, and names that are empty or match none leave the
		// ImageView's current image untouched. For example, "Report.DOCX" lowercases to
		// "report.docx", skips ".doc" because it does not end with it, and gets the word icon.
		if (!StringUtil.isEmpty(fileName)) {
			if (fileName.toLowerCase().endsWith(".pdf")) {
				ivFileImage.setImageResource(R.drawable.icon_file_pdf);
			} else if (fileName.toLowerCase().endsWith(".ppt")) {
				ivFileImage.setImageResource(R.drawable.icon_file_ppt);
			} else if (fileName.toLowerCase().endsWith(".7z")) {
				ivFileImage.setImageResource(R.drawable.icon_file_7z);
			} else if (fileName.toLowerCase().endsWith(".rar")) {
				ivFileImage.setImageResource(R.drawable.icon_file_rar);
			} else if (fileName.toLowerCase().endsWith(".zip")) {
				ivFileImage.setImageResource(R.drawable.icon_file_zip);
			} else if (fileName.toLowerCase().endsWith(".txt")) {
				ivFileImage.setImageResource(R.drawable.icon_file_txt);
			} else if (fileName.toLowerCase().endsWith(".doc")) {
				ivFileImage.setImageResource(R.drawable.icon_file_word);
			} else if (fileName.toLowerCase().endsWith(".docx")) {
				ivFileImage.setImageResource(R.drawable.icon_file_word);
			} else if (fileName.toLowerCase().endsWith(".xls")) {
				ivFileImage.setImageResource(R.drawable.icon_file_excel);
			} else if (fileName.toLowerCase().endsWith(".xlsx")) {
				ivFileImage.setImageResource(R.drawable.icon_file_excel);
			} else if (fileName.toLowerCase().endsWith(".jpg")
					|| fileName.toLowerCase().endsWith(".jpeg")
					|| fileName.toLowerCase().endsWith(".png")) {
				// All three image extensions share one icon.
				ivFileImage.setImageResource(R.drawable.icon_upload_img);
			}
		}
	}

}
