/*
 * Lets the user browse external storage from its root, listing folders plus files with certain
 * document and archive extensions, and toggle files in or out of the shared selection list
 * AppContext.files. showFileDir rebuilds parallel name and path lists for one folder and installs
 * a click handler that either opens a folder or adds or removes a file after checks on count,
 * duplicate file name and combined size. setNumAndSize and totalSize read the same shared list to
 * show count and size, and OK returns RESULT_OK so the caller reads that list. Back navigation
 * climbs to the parent until ROOT_PATH is reached.
 */
package cn.com.calrito.ydt.ui.activity;

import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.adapter.FileListAdapter;
import cn.com.calrito.ydt.app.AppContext;
import cn.com.calrito.ydt.util.Toaster;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

public class ScanFileActivity extends BaseActivity implements OnClickListener {

	private ListView list;
	private Button btnBack, btnOK;
	private TextView tvText, tvCancil, tvNum, tvSize;
	private FileListAdapter fileListAdapter;
	private String currentPath;
	/**
	 * Computed once when the class loads; it is an empty string when storage is not mounted.
	 */
	private static final String ROOT_PATH = getSDPath();
	/**
	 * names and paths are parallel: index i in one matches index i in the other, and the click
	 * handler looks up paths by list position.
	 */
	private ArrayList<String> names = null;
	private ArrayList<String> paths = null;
	private View toastRoot;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scan_files);
		toastRoot = getLayoutInflater().inflate(R.layout.toast_style, null);
		initViews();
		initDatas();
	}

	/**
	 * 显示指定路径下的文件和文件夹
	 * 
	 * @param path
	 */
	private void showFileDir(String path) {
		currentPath = path;
		names = new ArrayList<String>();
		paths = new ArrayList<String>();
		File file = new File(path);
		String name = file.getName();
		tvText.setText(name);
		// Directories pass whatever their name; files pass only when the lowercased full path ends
		// in a listed extension, so "Report.PDF" is kept.
		File[] files = file.listFiles(new FileFilter() {
			@Override
			public boolean accept(File pathname) {
				if (pathname.isDirectory()
						|| ("" + pathname).toLowerCase().endsWith(".txt")
						|| ("" + pathname).toLowerCase().endsWith(".doc")
						|| ("" + pathname).toLowerCase().endsWith(".docx")
						|| ("" + pathname).toLowerCase().endsWith(".pdf")
						|| ("" + pathname).toLowerCase().endsWith(".xls")
						|| ("" + pathname).toLowerCase().endsWith(".xlsx")
						|| ("" + pathname).toLowerCase().endsWith(".zip")
						|| ("" + pathname).toLowerCase().endsWith(".rar")
						|| ("" + pathname).toLowerCase().endsWith(".7z")
						|| ("" + pathname).toLowerCase().endsWith(".ppt")) {
					return true;
				}
				return false;
			}
		});

		// Below the root, row 0 is the "@2" entry whose path is the parent folder, so clicking it
		// goes up one level.
		if (!ROOT_PATH.equals(path)) {
			names.add("@2");
			paths.add(file.getParent());
		}
		// listFiles returns null when the path cannot be listed; the list then holds only the
		// parent row, or nothing at the root.
		if (files != null)
		for (File f : files) {
			names.add(f.getName());
			paths.add(f.getPath());
		}
		fileListAdapter = new FileListAdapter(this, names, paths);
		list.setAdapter(fileListAdapter);
		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				String path = paths.get(position);
				File file = new File(path);
				if (file.exists() && file.canRead()) {
					if (file.isDirectory()) {
						showFileDir(path);
					} else {
						// Clicking an already selected file deselects it; the iterator removes
						// every equal entry.
						if (AppContext.files.contains(path)) {
							for (Iterator iterator = AppContext.files.iterator(); iterator.hasNext();) {
								String pathStr = (String) iterator.next();
								if (pathStr != null && pathStr.equals(path))
									iterator.remove();
							}
						} else {
							// The test is size() > 8, so an add is refused only once 9 files are
							// held, which caps the selection at 9.
							if (AppContext.files.size() > 8) {
								Toaster.toast(ScanFileActivity.this, R.string.file_num, 0, toastRoot);
								return;
							}

							// A file whose name matches any selected file is refused, even when it
							// sits in another folder.
							String fileName = file.getName();
							for (String url : AppContext.files) {
								File file2 = new File(url);
								String fileName2 = file2.getName();
								if (fileName != null && fileName.equals(fileName2)) {
									Toaster.toast(ScanFileActivity.this, R.string.same_name, 0, toastRoot);
									return;
								}
							}
							// Sizes come from available() on a fresh stream; if the read fails the
							// new file counts as 0. The cap is 20 * 1024 * 1024 = 20971520 bytes
							// across the whole selection.
							int totalSize = totalSize();
							try {
								if (file.exists()) {
									FileInputStream fis = new FileInputStream(file);
									int size = fis.available();
									fis.close();
									totalSize += size;
								}
							} catch (FileNotFoundException e) {
								e.printStackTrace();
							} catch (IOException e) {
								e.printStackTrace();
							}
							if (totalSize > 20 * 1024 * 1024) {
								Toaster.toast(ScanFileActivity.this, R.string.file_size_too_large, 0, toastRoot);
								return;
							}
							AppContext.files.add(path);
						}
						// Refreshes the count, size and rows so the list reflects the changed
						// selection.
						setNumAndSize();
						fileListAdapter.notifyDataSetChanged();
					}
				} else
					displayToast(getString(R.string.no_permission));
			}
		});
	}

	private void displayToast(String message) {
		Toaster.toast(this, message, Toast.LENGTH_LONG, toastRoot);
	}

	/**
	 * Refreshes on every resume because AppContext.files is shared and may change elsewhere.
	 */
	protected void onResume() {
		setNumAndSize();
		super.onResume();
	}

	private void setNumAndSize() {
		// When the list is null or empty it is replaced by a new list, so later iteration over
		// AppContext.files has a list to work on; tvSize keeps its old text in that case.
		if (AppContext.files != null && AppContext.files.size() > 0) {
			int totalSize = totalSize();
			tvSize.setText(bytes2KB(totalSize));
			tvNum.setVisibility(View.VISIBLE);
			tvNum.setText(AppContext.files.size() + "");
		} else {
			AppContext.files = new ArrayList<String>();
			tvNum.setVisibility(View.GONE);
		}
	}

	/**
	 * Sums available() for each selected path that still exists; missing files and failed reads
	 * add nothing.
	 */
	private int totalSize() {
		int totalSize = 0;
		for (String path : AppContext.files) {
			File file = new File(path);
			try {
				if (file.exists()) {
					FileInputStream fis = new FileInputStream(file);
					int size = fis.available();
					fis.close();
					totalSize += size;
				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return totalSize;
	}

	@Override
	public void onBackPressed() {
		// Same navigation as btnBack: go to the parent folder, or leave the screen at the root.
		File file = new File(currentPath);
		if (!ROOT_PATH.equals(currentPath)) {
			String parent = file.getParent();
			showFileDir(parent);
		} else
			super.onBackPressed();
	}

	/**
	 * 得到SD卡所在路径
	 * 
	 * @return file path
	 */
	public static String getSDPath() {
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		File sdDir = null;
		if (sdCardExist) {
			sdDir = Environment.getExternalStorageDirectory();// 获取根目录
		}
		return sdDir == null ? "" : sdDir.toString();
	}

	@Override
	public void initViews() {
		list = (ListView) findViewById(R.id.list);
		list.setVerticalScrollBarEnabled(false);
		btnBack = (Button) findViewById(R.id.btnBack);
		btnOK = (Button) findViewById(R.id.btnOK);
		btnBack.setOnClickListener(this);
		btnOK.setOnClickListener(this);
		tvText = (TextView) findViewById(R.id.tvText);
		tvCancil = (TextView) findViewById(R.id.tvCancil);
		tvNum = (TextView) findViewById(R.id.tvNum);
		tvSize = (TextView) findViewById(R.id.tvSize);
		tvCancil.setOnClickListener(this);
		tvText.setVisibility(View.VISIBLE);
		tvText.setText(R.string.rom);
	}

	@Override
	public void initDatas() {
		showFileDir(ROOT_PATH);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			File file = new File(currentPath);
			if (!ROOT_PATH.equals(currentPath)) {
				String parent = file.getParent();
				showFileDir(parent);
			} else
				super.onBackPressed();
			break;
		case R.id.btnOK:
			// No Intent data is attached; the selection stays in AppContext.files.
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.tvCancil:
			// Clears the selection and hides the count, but tvSize is not reset.
			if (AppContext.files != null) {
				AppContext.files.clear();
				tvNum.setVisibility(View.GONE);
				fileListAdapter.notifyDataSetChanged();
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Divides by 1 MB rounding up to two decimals and shows MB only above 1; otherwise it divides
	 * by 1024. 1572864 bytes gives 1.5 MB, 1048576 gives 1.00, which is not above 1, so it shows
	 * 1024.0 KB.
	 */
	public static String bytes2KB(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP).floatValue();
		if (returnValue > 1)
			return (returnValue + "  MB ");
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP).floatValue();
		return (returnValue + "  KB ");
	}
}
