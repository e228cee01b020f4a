/*
 * Binds each Product of the list to an item_shop_car row that shows store, image, price, name,
 * quantity and line total, plus a checkbox and an edit button. The edit button marks its Product
 * editable, requests a redraw and calls EditCallBack.onEdit so the host can react. The checkbox
 * toggle goes through the ShopCar singleton instead of the adapter. updateList and updateListView
 * both replace the list reference and redraw.
 */
package com.obvevex.mtia.model.shopcar.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Product;
import com.obvevex.mtia.bizz.shopcar.ShopCar;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.view.ProductUpdateView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * Renders cart rows from a shared list; the edit flag is written straight into the Product objects.
 */
public class ShopCarAdapter extends BaseAdapter {
    /**
     * The caller's list is held by reference, so flag changes made here on its Products are seen
     * by every holder of that list.
     */
    private List<Product> mList;
    private Context mContext;
    private EditCallBack mEditCallBack;

    public ShopCarAdapter(Context context, List<Product> list,
                          EditCallBack callBack) {
        this.mContext = context;
        this.mList = list;
        this.mEditCallBack = callBack;
    }


    public void updateList(ArrayList<Product> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList != null ? mList.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        // With no list, a fresh Product is returned instead of null.
        return mList != null ? mList.get(position) : new Product();
    }

    @Override
    public long getItemId(int position) {
        // The id is the Product's mId parsed as an int, for example "42" gives 42. An empty id
        // gives 0, and a non-numeric one throws NumberFormatException.
        return mList == null ? 0 : (!TextUtils.isEmpty(mList.get(position).getmId()) ? Integer.parseInt(mList.get(position).getmId()) : 0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // With an empty list, nothing is bound and convertView is returned as passed.
        if (mList.size() != 0) {
            ViewHolder holder = null;
            // Rows are inflated once and their child views cached in the tag, so recycled rows
            // skip the lookups.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(mContext).inflate(
                        R.layout.item_shop_car, null);
                holder.store_name = (TextView) convertView.findViewById(R.id.store_name);
                holder.image = (ImageView) convertView
                        .findViewById(R.id.product_img);
                holder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.product_checkbox);
                holder.name = (TextView) convertView
                        .findViewById(R.id.product_name);
                holder.price = (TextView) convertView
                        .findViewById(R.id.product_price);
                holder.update = (ProductUpdateView) convertView.findViewById(R.id.product_update_view);
                holder.productEdit = (TextView) convertView.findViewById(R.id.product_edit);
                holder.category = (TextView) convertView.findViewById(R.id.product_category);
                holder.num = (TextView) convertView.findViewById(R.id.product_count);
                holder.numMoney = (TextView) convertView.findViewById(R.id.product_money);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            holder.store_name.setText(mList.get(position).getStore_name());

            ImageLoader.getInstance().displayImage(
                    mList.get(position).getmImg(),
                    holder.image, ImageLoaderUtil.mHallIconLoaderOptions);

            holder.price.setText("￥" + mList.get(position).getmPrice());

            holder.name.setText(mList.get(position).getmName());

            if (mList.get(position).ismEditable()){
                holder.productEdit.setVisibility(View.GONE);
            } else {
                holder.productEdit.setVisibility(View.VISIBLE);
            }

            // Listeners are set again on every bind so that a recycled row acts on its current
            // position, not the one it was first built for.
            holder.productEdit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mList.get(position).setmEditable(true);
                    notifyDataSetChanged();
                    // The callback is called without a null check, so the adapter needs a non-null
                    // EditCallBack once an edit button is clicked.
                    mEditCallBack.onEdit();
                }
            });

            holder.num.setText("总数： " + mList.get(position).getmAmount() + "件");
            // The line total goes through mul: amount 3 at price "19.9" gives 59.7, where plain
            // double multiplication gives 59.699999999999996. A price that is not a number makes
            // parseDouble throw.
            double total = mul(mList.get(position).getmAmount(), Double.parseDouble(mList.get(position).getmPrice()));
            holder.numMoney.setText("合计： ￥" + total);

            holder.checkBox.setChecked(mList.get(position).ismIsCheck());
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Flips the flag through the cart, which keeps the store's flag in step and
                    // tells cart listeners to recompute; the checkbox follows on the next redraw.
                    ShopCar.getShopCar().setProductCheck(mList.get(position), position);
                }
            });
        }
        return convertView;
    }


    class ViewHolder {
        private CheckBox checkBox;
        private TextView store_name;
        private ImageView image;
        private ProductUpdateView update;
        private TextView name, price, category, productEdit, num, numMoney;
    }

    /**
     * 乘法的运算
     */
    public static double mul(double val1, double val2) {
        BigDecimal v1 = new BigDecimal(Double.toString(val1));
        BigDecimal v2 = new BigDecimal(Double.toString(val2));
        return v1.multiply(v2).doubleValue();
    }

    public void updateListView(List<Product> listItems) {
        this.mList = listItems;
        notifyDataSetChanged();
    }

    /**
     * Host hook run after a row's Product is marked editable and a redraw is requested.
     */
    public interface EditCallBack {
        void onEdit();
    }
}
