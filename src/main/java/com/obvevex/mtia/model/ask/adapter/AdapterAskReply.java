/*
 * Fills a list view with one row per reply Question, showing avatar, time and the reply text. Rows
 * are inflated only when no recycled view is passed in, and their child views are cached in a
 * ViewHolder kept as the view's tag. The avatar loads asynchronously through the shared
 * ImageLoader, and unlike the HTML prefix used elsewhere, the "答：" prefix here is plain text.
 */
package com.obvevex.mtia.model.ask.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renrezo.base.view.RoundImageView;
import com.obvevex.mtia.R;
import com.obvevex.mtia.bean.Question;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AdapterAskReply extends BaseAdapter {

    private Context context;//上下文
    /**
     * May be null, and getCount then reports 0 rows.
     */
    private List<Question> replyList = null;    //列表数据

    class ViewHolder {
        private RoundImageView image;//用户头像
        private TextView item_time_user;//时间
        private TextView item_question;//答案
    }

    //构造函数
    public AdapterAskReply(Context mcontext,
                           List<Question> replyList) {
        this.context = mcontext;
        this.replyList = replyList;
    }

    //返回数据的个数
    @Override
    public int getCount() {
        return replyList != null ? replyList.size() : 0;
    }

    //返回某个位置的值
    @Override
    public Object getItem(int position) {
        // With a null list a fresh, empty Question is returned instead of throwing.
        return replyList != null ? replyList.get(position) : new Question();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_two2, null);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.item_icon_user);
            viewHolder.item_time_user = (TextView) convertView.findViewById(R.id.item_time_user);
            viewHolder.item_question = (TextView) convertView.findViewById(R.id.item_question);
            // The tag is what lets the else branch recover the holder when the row is recycled.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取当前项
        Question reply = replyList.get(position);
        //异步加载用户头像
        ImageLoader.getInstance().displayImage(reply.getrAvatar(), viewHolder.image,
                ImageLoaderUtil.mUserIconLoaderOptions);
        viewHolder.item_time_user.setText(reply.getrTime());
        // String concatenation turns a null reply into the literal text "null" after the prefix.
        viewHolder.item_question.setText("答：" + reply.getReplys());
        return convertView;
    }
}
