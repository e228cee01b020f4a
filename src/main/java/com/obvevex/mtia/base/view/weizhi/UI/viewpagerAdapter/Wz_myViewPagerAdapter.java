/*
 * Pages through a fixed set of image resources in a ViewPager and slides an indicator dot across a
 * row of dot images. The constructor builds one full-size ImageView per resource id. It finds the
 * dot container and current-dot view inside the given view, records the dot's width before each
 * draw, and adds one dot per image. Page positions are taken modulo the image count. Callers move
 * the indicator by passing the selected position to moveCursorTo.
 */
package com.obvevex.mtia.base.view.weizhi.UI.viewpagerAdapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.obvevex.mtia.R;

import java.util.ArrayList;
import java.util.List;

public class Wz_myViewPagerAdapter extends PagerAdapter {

    private List<View> views = new ArrayList<View>();
    private Context context = null;

    /**
     * Width of the current-dot view in pixels, refreshed on each pre-draw pass; it stays 0 until
     * the first draw.
     */
    private int m_i_offset;
    /**
     * Right margin of each dot in pixels, equal to 5dp. It is also added to the dot width to get
     * the step between dot positions.
     */
    int marginLeft;

    private View m_obj_view = null;
    private ImageView m_obj_start = null;
    private ImageView m_obj_curDot = null;
    private LinearLayout m_obj_dotContain = null;

    /**
     * An id array of this length, zero, builds no pages.
     */
    private final int LENGTH = 0;
    /**
     * Index where the indicator currently sits; the next animation starts from it.
     */
    private int m_i_curPos = 0;
    private int[] m_i_picId;

    /**
     * 构造函数
     * 
     * @param id
     *            资源ID
     * @param v
     *            View
     * @param context
     *            Context
     */
    public Wz_myViewPagerAdapter(int[] id, View v, Context context) {

        this.context = context;
        this.m_obj_view = v;
        this.m_i_picId = id;
        // The order matters: initDot adds to m_obj_dotContain, which intGetView must look up
        // first.
        initView();
        intGetView();
        initDot();
    }

    /**
     * setAutoPlay，空实现
     *
     * @param b
     *            未使用
     */
    public void setAutoPlay(boolean b) {
    }

    /**
     * haveStart，空实现
     */
    public void haveStart() {
    }

    /**
     * changeDotPos，空实现
     */
    public void changeDotPos() {
    }

    /** 初始化view的方法 */
    private void initView() {
        // With an empty id array the view list stays empty, so getCount returns 0.
        if (m_i_picId.length != LENGTH) {
            views.clear();
            for (int i = 0; i < m_i_picId.length; i++) {
                views.add(buildImageView(m_i_picId[i]));
            }
        }
    }

    /**
     * 获取资源
     */
    private void intGetView() {
        m_obj_dotContain = (LinearLayout) m_obj_view.findViewById(R.id.dot_contain);
        m_obj_curDot = (ImageView) m_obj_view.findViewById(R.id.cur_dot);
        // Returning true lets drawing go on; the listener only captures the width.
        m_obj_curDot.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                m_i_offset = m_obj_curDot.getWidth();
                return true;
            }
        });
    }

    /**
     * 初始化点的方法
     * 
     * @return true 为已经执行
     */
    private boolean initDot() {
        // Returns false and adds no dots when there are no ids.
        if (m_i_picId.length > 0) {
            for (int i = 0; i < m_i_picId.length; i++) {
                ImageView dot_image = new ImageView(context);
                dot_image.setImageResource(R.drawable.dot1_w);
                dot_image.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
                android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // Converts 5dp to pixels; for example, density 2 gives 10. The value is the same
                // on every pass of the loop.
                marginLeft = (int) (5 * context.getResources().getDisplayMetrics().density);
                params.setMargins(0, 0, marginLeft, 0);
                dot_image.setLayoutParams(params);
                m_obj_dotContain.addView(dot_image);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * 创建View
     * 
     * @param id
     *            创建View的ID
     * @return 需要的ImageView
     */
    private ImageView buildImageView(int id) {
        ImageView iv = new ImageView(context);
        iv.setImageResource(id);
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        iv.setLayoutParams(params);
        // FIT_XY stretches the image to fill the page and ignores its aspect ratio.
        iv.setScaleType(ImageView.ScaleType.FIT_XY);
        return iv;
    }

    /**
     * 以动画把光标移动到指定位置
     * 
     * @param position
     *            当前的位置
     */
    public void moveCursorTo(int position) {
        // The position wraps modulo the image count; with 3 images, position 4 gives index 1. The
        // id array must not be empty, since a length of 0 makes the modulo throw
        // ArithmeticException.
        int m_i_pos = position % m_i_picId.length;
        AnimationSet animationSet = new AnimationSet(true);
        TranslateAnimation tAnim = new TranslateAnimation(
                (m_i_offset + marginLeft) * m_i_curPos, (m_i_offset + marginLeft) * m_i_pos, 0, 0);
        animationSet.addAnimation(tAnim);
        animationSet.setDuration(300);
        // A translate animation does not move the real view, so fillAfter keeps the dot drawn at
        // its end position.
        animationSet.setFillAfter(true);
        m_obj_curDot.startAnimation(animationSet);
        // Saved so that the next move starts where this one ended.
        m_i_curPos = m_i_pos;
    }

    /**
     * 销毁项目的方法
     * 
     * @param container
     *            View
     * @param position
     *            当前的位置
     * @param object
     *            对象
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position % views.size()));
    }

    /**
     * finishUpdate
     * 
     * @param container
     *            View
     */
    @Override
    public void finishUpdate(View container) {}

    /**
     * getCount
     * 
     * @return 返回view的长度
     */
    @Override
    public int getCount() {
        // The page count equals the number of images built from the ids.
        return views.size();
    }

    /**
     * 初始化项目方法
     * 
     * @param container
     *            View
     * @param position
     *            位置
     * @return 返回对象
     */
    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(views.get(position % views.size()), 0);
        // The view itself serves as the page key, which matches the identity check in
        // isViewFromObject.
        return views.get(position % views.size());
    }

    /**
     * isViewFromObject
     * 
     * @param view
     *            view
     * @param object
     *            Object
     * @return 是否是当前的Object
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * startUpdate
     * 
     * @param container
     *            view
     */
    @Override
    public void startUpdate(View container) {}

    /**
     * saveState
     * 
     * @return parcelable
     */
    @Override
    public Parcelable saveState() {
        // Returns null, so no pager state is saved or restored.
        return null;
    }

    /**
     * restoreState
     * 
     * @param state
     *            parcelable
     * @param loader
     *            ClassLoader
     */
    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {}

}
