/*
 * Fills a list view with one row per Question, showing the user's avatar, name, time and reply
 * text behind a red prefix. getView inflates the row layout only when no recycled view is passed
 * in, and caches its child views in a ViewHolder stored as the view's tag, so scrolling reuses
 * rows without repeated findViewById calls. The avatar is loaded asynchronously through the shared
 * ImageLoader with the user-icon options.
 */
package com.obvevex.mtia.model.ask.adapter;

import android.content.Context;
import android.text.Html;
import android.text.Spanned;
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

public class AdapterAskFour extends BaseAdapter {

    private Context context;//上下文
    /**
     * May be null, and getCount then reports 0 rows.
     */
    private List<Question> questionList = null;    //列表数据

    class ViewHolder {
        private RoundImageView image;//用户头像
        private TextView item_issuer_user;//用户名
        private TextView item_time_user;//时间
        private TextView item_question;//答案
    }

    //构造函数
    public AdapterAskFour(Context mcontext,
                          List<Question> questionList) {
        this.context = mcontext;
        this.questionList = questionList;
    }

    //返回数据的个数
    @Override
    public int getCount() {
        return questionList != null ? questionList.size() : 0;
    }

    //返回某个位置的值
    @Override
    public Object getItem(int position) {
        // With a null list a fresh, empty Question is returned instead of throwing.
        return questionList != null ? questionList.get(position) : new Question();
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
            convertView = LayoutInflater.from(context).inflate(R.layout.item_ask_four2, null);
            viewHolder.image = (RoundImageView) convertView.findViewById(R.id.item_icon_user);
            viewHolder.item_issuer_user = (TextView) convertView.findViewById(R.id.item_issuer_user);
            viewHolder.item_time_user = (TextView) convertView.findViewById(R.id.item_time_user);
            viewHolder.item_question = (TextView) convertView.findViewById(R.id.item_question);

            convertView.setTag(viewHolder);
        } else {
            // Recycled row: every field is reassigned below, so no content from an earlier item
            // remains.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        //获取当前项
        Question question = questionList.get(position);
        //异步加载用户头像
        ImageLoader.getInstance().displayImage(question.getrAvatar(), viewHolder.image,
                ImageLoaderUtil.mUserIconLoaderOptions);
        viewHolder.item_issuer_user.setText(question.getrUser());
        viewHolder.item_time_user.setText(question.getrTime());
        // Html.fromHtml also parses the reply text itself, so any markup it contains is rendered
        // rather than shown literally.
        Spanned replyText = Html.fromHtml("<font color=red>答：</font>" + question.getReplys());
        viewHolder.item_question.setText(replyText);
        return convertView;
    }
}
