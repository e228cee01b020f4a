/*
 * Binds each OrderGoods of one order to a row of fragment_pcenter_order_goods_item, with the image
 * loaded through ImageLoader and the name, quantity and price as text. Rows are reused via
 * convertView, and a ViewHolder is kept in the row's tag, so the findViewById lookups run only
 * when a row is first inflated.
 */
package com.obvevex.mtia.model.pcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.model.pcenter.bean.MyOrder;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * The goods of one order, shown inside its row of the order list.
 */
public class MyOrderGoodsAdapter extends BaseAdapter {
	private Context context;
	private List<MyOrder.OrderGoods> goodsList;

	public MyOrderGoodsAdapter(Context context, List<MyOrder.OrderGoods> goodsList) {
		this.context = context;
		this.goodsList = goodsList;
	}

	@Override
	public int getCount() {
		// A null goods list shows no rows.
		return goodsList != null ? goodsList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return goodsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.fragment_pcenter_order_goods_item, parent, false);
			holder.img = (ImageView) convertView.findViewById(R.id.goods_img);
			holder.name = (TextView) convertView.findViewById(R.id.goods_name);
			holder.number = (TextView) convertView.findViewById(R.id.goods_number);
			holder.price = (TextView) convertView.findViewById(R.id.goods_price);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyOrder.OrderGoods goods = goodsList.get(position);
		// Runs on every bind, reused rows included, so each row asks for the image of its current
		// goods.
		ImageLoader.getInstance().displayImage(goods.getGoods_image(), holder.img, ImageLoaderUtil.default_options);
		holder.name.setText(goods.getGoods_name());
		// Quantity and price are strings from the server, shown with prefixes: goods_num "2"
		// becomes "x2" and goods_price "15.00" becomes "￥15.00"; a null value would print as
		// "xnull".
		holder.number.setText("x" + goods.getGoods_num());
		holder.price.setText("￥" + goods.getGoods_price());
		return convertView;
	}

	/**
	 * Holds the four child views found once per inflated row.
	 */
	class ViewHolder {
		private ImageView img;
		private TextView name;
		private TextView number;
		private TextView price;
	}
}
