/*
 * Shows account transaction rows (time, description, type, amount, balance after) and colours the
 * amount by transaction type. Views are found once per inflated row and kept in a private holder
 * stored as the row's tag. The list is kept by reference and may be null, which shows no rows.
 */
package xx.calrito.ydt.slide;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.com.calrito.ydt.R;
import cn.com.calrito.ydt.bean.AccountHistoryModel;

import java.util.List;

/**
 * 账户交易记录列表 (AccountActivity): 时间, 说明, 类型, 金额, 交易后余额
 */
public class AccountListAdapter extends BaseAdapter {
	private Context context;
	private List<AccountHistoryModel> list;

	public AccountListAdapter(Context context, List<AccountHistoryModel> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem and getView are never asked for a position.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its five views are looked up once into a holder saved as the
		// tag; a recycled row takes its holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.new_item_account_details, parent, false);
			holder = new ViewHolder();
			holder.time = (TextView) convertView.findViewById(R.id.account_item_time);
			holder.detail = (TextView) convertView.findViewById(R.id.account_item_detail);
			holder.type = (TextView) convertView.findViewById(R.id.account_item_type);
			holder.amount = (TextView) convertView.findViewById(R.id.account_item_amount);
			holder.remain = (TextView) convertView.findViewById(R.id.account_item_remain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		AccountHistoryModel model = list.get(position);
		holder.time.setText(model.time);
		holder.detail.setText(model.detail);
		holder.type.setText(model.type);
		holder.amount.setText(model.amount);
		holder.remain.setText(model.remainAmount);
		// 充值与消费用不同颜色
		boolean recharge = context.getString(R.string.account_type_recharge).equals(model.type);
		holder.amount.setTextColor(context.getResources().getColor(
				recharge ? R.color.history_recharge_color : R.color.history_cost_color));
		return convertView;
	}

	/**
	 * Holds the row's text views so recycled rows skip findViewById.
	 */
	private static class ViewHolder {
		TextView time, detail, type, amount, remain;
	}
}
