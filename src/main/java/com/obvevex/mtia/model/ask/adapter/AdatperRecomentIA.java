/*
 * Fills a list view with one row per MyMessage, showing the issuer's avatar and name and
 * highlighting followed entries with a colored background. A row is inflated only when no recycled
 * view is passed in, and its child views are cached in a ViewHolder kept as the view's tag. The
 * avatar loads asynchronously through the shared ImageLoader with the user-icon options.
 */
package com.obvevex.mtia.model.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrezo.base.view.RoundImageView;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdatperRecomentIA extends BaseAdapter {

    private Context context;//上下文
    /**
     * May be null, and getCount then reports 0 rows.
     */
    private List<MyMessage> messageList = null;    //列表数据

    class ViewHolder {
        private RoundImageView image;//用户头像
        private TextView item_issuer_user;//用户名
        private LinearLayout item_layout;
    }

    //构造函数
    public AdatperRecomentIA(Context mcontext,
                             List<MyMessage> messageList) {
        this.context = mcontext;
        this.messageList = messageList;
    }

    //返回数据的个数
    @Override
    public int getCount() {
        return messageList != null ? messageList.size() : 0;
    }

    //返回某个位置的值
    @Override
    public Object getItem(int position) {
        // With a null list the fallback is a new Question rather than a MyMessage; since getCount
        // is then 0, the list requests no items.
        return messageList != null ? messageList.get(position) : new Question();
    }

    //返回某个位置的id
    @Override
    public long getItemId(int position) {
        return position;
    }

    //返回一个View对象
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder = null;
        if (convertView == null) {
            //使用ViewHolder优化
            viewHolder = new ViewHolder();
            //填充一个UI样式View，并获取该控件，以供在下面更改属性
            convertView = LayoutInflater.from(context).inflate(R.layout.item_recoment_ia, null);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.item_icon_user);
            viewHolder.item_issuer_user = (TextView) convertView.findViewById(R.id.item_issuer_user);
            // The container whose background marks whether the entry is followed.
            viewHolder.item_layout = (LinearLayout) convertView.findViewById(R.id.item_layout);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取当前项
        MyMessage message = messageList.get(position);
        //异步加载用户头像
        ImageLoader.getInstance().displayImage(message.getmIssuerIcon(), viewHolder.image,
                ImageLoaderUtil.mUserIconLoaderOptions);
        viewHolder.item_issuer_user.setText(message.getmIssuer());
        // Both branches set the background because a recycled row may still carry the previous
        // item's highlight. The flag is compared as the string "1", and equals is called on it, so
        // it must be non-null.
        if (message.getmIsAttention().equals("1")) {
            viewHolder.item_layout.setBackgroundResource(R.color.list_item_click_color2);
        } else {
            viewHolder.item_layout.setBackgroundResource(R.color.transparent);
        }
        return convertView;
    }
}
