/*
 * Builds rows for a file picker from two parallel lists: names and paths share positions, and
 * names decides the row count. Two special names, "@1" and "@2", are shown as "/" and ".." with a
 * folder icon and an arrow. Any other row takes its text from the last segment of its path. It
 * shows an arrow for a folder, or a check box and an icon matched on the file extension for a
 * file. Last, the check box is highlighted when the row's path string appears in AppContext.files,
 * the selection shared with the rest of the app.
 */
package cn.com.calrito.ydt.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.app.AppContext;

import java.io.File;
import java.util.ArrayList;

public class FileListAdapter extends BaseAdapter {
	private Context context; // 运行上下文
	/**
	 * Names and paths must line up by index; paths needs at least as many entries as names, or
	 * getView fails past its end.
	 */
	private ArrayList<String> names = null; // 文件名集合
	private ArrayList<String> paths = null;// 文件路径集合
	private LayoutInflater inflater;

	// 文件，文件夹配置器
	public FileListAdapter(Context context, ArrayList<String> na,
			ArrayList<String> pa) {
		this.context = context;
		names = na;
		paths = pa;
		// Inflater is created once here and reused for every new row.
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * 初始化每一个item
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {

			convertView = inflater.inflate(R.layout.item_file_list, null);
			holder = new ViewHolder();

			holder.text = (TextView) convertView.findViewById(R.id.textView);

			holder.image = (ImageView) convertView.findViewById(R.id.imageView);
			holder.ivArr = (ImageView) convertView.findViewById(R.id.ivArr);
			holder.ivSelected = (ImageView) convertView
					.findViewById(R.id.ivSelected);

			convertView.setTag(holder);
		} else {
			// A recycled row brings back the holder saved with setTag, so its child views are not
			// searched again.
			holder = (ViewHolder) convertView.getTag();
		}

		// The File is built from the path for every row, including the two special ones.
		File f = new File(paths.get(position).toString());
		// The match is on the name entry, not the path; special rows hide the check box since they
		// only navigate.
		if (names.get(position).equals("@1")) { // 显示"/"
			holder.ivSelected.setVisibility(View.GONE);
			holder.ivArr.setVisibility(View.VISIBLE);
			holder.text.setText("/");
			holder.image.setImageResource(R.drawable.icon_file);
		} else if (names.get(position).equals("@2")) { // 当前路径的父目录，显示".."表示上一级目录
			holder.ivSelected.setVisibility(View.GONE);
			holder.ivArr.setVisibility(View.VISIBLE);
			holder.text.setText("..");
			holder.image.setImageResource(R.drawable.icon_file);
		} else { // 其他的情况，根据具体的文件名来设置
			// getName gives the last path segment, for example "b.pdf" for "/sdcard/a/b.pdf".
			String name = f.getName();
			if (name != null) {
				holder.text.setText(name);
			}

			// Folders show the arrow for navigation, while files show the check box so they can be
			// selected.
			if (f.isDirectory()) { // 文件夹
				holder.ivSelected.setVisibility(View.GONE);
				holder.ivArr.setVisibility(View.VISIBLE);
				holder.image.setImageResource(R.drawable.icon_file); // 是文件夹就在ImageView显示文件夹图片
			} else if (f.isFile()) { // 文件
				holder.ivSelected.setVisibility(View.VISIBLE);
				holder.ivArr.setVisibility(View.GONE);

				String path = f.getAbsolutePath(); // 获取文件的绝对路径
				if (path != null) {
					// The path is lowercased before each test, so "Report.PDF" also gets the pdf
					// icon. endsWith(".doc") does not match ".docx", which is why both have their
					// own branch and share the Word icon.
					if (path.toLowerCase().endsWith(".pdf")) {
						holder.image.setImageResource(R.drawable.icon_file_pdf);
					} else if (path.toLowerCase().endsWith(".ppt")) {
						holder.image.setImageResource(R.drawable.icon_file_ppt);

					} else if (path.toLowerCase().endsWith(".7z")) {
						holder.image.setImageResource(R.drawable.icon_file_7z);
					} else if (path.toLowerCase().endsWith(".rar")) {
						holder.image.setImageResource(R.drawable.icon_file_rar);
					} else if (path.toLowerCase().endsWith(".zip")) {
						holder.image.setImageResource(R.drawable.icon_file_zip);
					} else if (path.toLowerCase().endsWith(".txt")) {
						holder.image.setImageResource(R.drawable.icon_file_txt);
					} else if (path.toLowerCase().endsWith(".doc")) {
						holder.image.setImageResource(R.drawable.icon_file_word);
					} else if (path.toLowerCase().endsWith(".docx")) {
						holder.image.setImageResource(R.drawable.icon_file_word);
					} else if (path.toLowerCase().endsWith(".xls")) {
						holder.image.setImageResource(R.drawable.icon_file_excel);
					} else if (path.toLowerCase().endsWith(".xlsx")) {
						holder.image.setImageResource(R.drawable.icon_file_excel);
					}
				}
			}
		}

		// The plain check box is set first on every bind, so a recycled row that was highlighted
		// does not stay highlighted for a new path.
		holder.ivSelected.setBackgroundDrawable(context.getResources()
				.getDrawable(R.drawable.btn_checkbox));
		// A null selection highlights nothing. Otherwise a row is highlighted only on an exact
		// string match. The loop keeps going after a match, so a duplicate path in the selection
		// simply sets the same drawable again.
		if (AppContext.files != null) {
			for (String str : AppContext.files) {
				if (paths.get(position).toString().equals(str)) {
					holder.ivSelected.setBackgroundDrawable(context
							.getResources().getDrawable(
									R.drawable.btn_checkbox_highlight));
				}
			}
		}

		return convertView;
	}

	// 抽象出的每一个item
	private class ViewHolder {
		private TextView text; // item显示名称
		private ImageView ivArr;// 右箭头
		private ImageView ivSelected; // 已选的文件打钩
		private ImageView image; // item图片
	}
}
