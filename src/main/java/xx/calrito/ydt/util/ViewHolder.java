/*
 * Caches a reused row's child views in a SparseArray kept as the row's tag, so each id is looked
 * up once per row; a missing id caches null and is looked up again.
 */
package xx.calrito.ydt.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 列表项里的控件缓存: 第一次按 id 查找后存在 convertView 的 tag 里，之后直接取
 */
public class ViewHolder {

	@SuppressWarnings("unchecked")
	public static <T extends View> T get(View convertView, int id) {
		SparseArray<View> viewHolder = (SparseArray<View>) convertView.getTag();
		if (viewHolder == null) {
			viewHolder = new SparseArray<View>();
			convertView.setTag(viewHolder);
		}
		View childView = viewHolder.get(id);
		if (childView == null) {
			childView = convertView.findViewById(id);
			viewHolder.put(id, childView);
		}
		return (T) childView;
	}
}
