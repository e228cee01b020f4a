/*
 * Shows a row with a left icon, a title beside it, and a right icon plus a second text on the
 * right, all configured from XML attributes. The constructor reads the styled attributes, creates
 * the four children with fixed ids and positions them with RelativeLayout rules. It then applies
 * text, size, color and backgrounds. The right text shares the title's size and color but not its
 * text or background, and setText later changes only the right text.
 */
package com.obvevex.mtia.base.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;

public class PcenterCustomView extends RelativeLayout {

    private ImageView                mLeftImage;
    private ImageView                mRightImage;
    private TextView                 mTitle;
    private TextView                 mrightText;
    /**
     * These ids 1 to 4 let layout rules refer to siblings; for example, the title is placed
     * RIGHT_OF id 2.
     */
    private static int               TITLE_ID        = 1;
    private static int               LEFT_IMAGE_ID   = 2;
    private static int               RIGHT_IMAGE_ID  = 3;
    private static int               TITLE_ID2       = 4;
    private Drawable                 leftBackground;
    private Drawable                 rightBackground;
    private Drawable                 customBackground;
    private Drawable                 titleBackground;
    private String                   titleStr;
    private float                    customtitleTextSize;                          // px

    /**
     * Defaults to 0, which is fully transparent, so text does not show unless titleTextColor is
     * given.
     */
    private int                      titleTextColor;

    private RelativeLayout.LayoutParams leftBtnLayoutParams;
    private RelativeLayout.LayoutParams rightBtnLayoutParams;
    private RelativeLayout.LayoutParams titleLayoutParams;
    private RelativeLayout.LayoutParams titleLayoutParamsRight;

    public PcenterCustomView(Context context) {
        this(context, null);
    }

    public PcenterCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attrs is null when the one-argument constructor is used, and every attribute then takes
        // its default.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PcenterCustomView);

        titleStr = typedArray.getString(R.styleable.PcenterCustomView_customtitle);
        // A dimension from XML comes back in pixels; the default is 16sp in pixels.
        customtitleTextSize = typedArray.getDimension(R.styleable.PcenterCustomView_customtitleTextSize,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16, getResources().getDisplayMetrics()));

        titleTextColor = typedArray.getColor(R.styleable.PcenterCustomView_titleTextColor, 0);

        // A drawable is null when its attribute is absent, and setBackground(null) then leaves
        // that view without a background.
        leftBackground = typedArray.getDrawable(R.styleable.PcenterCustomView_leftBackground);
        rightBackground = typedArray.getDrawable(R.styleable.PcenterCustomView_rightBackground);
        customBackground = typedArray.getDrawable(R.styleable.PcenterCustomView_customBackground);
        titleBackground = typedArray.getDrawable(R.styleable.PcenterCustomView_titleBackground);

        /***** 左右图标的初始化 ******/
        mLeftImage = new ImageView(context);
        mRightImage = new ImageView(context);

        mTitle = new TextView(context);
        mrightText = new TextView(context);

        // The ids must be set so that the RIGHT_OF rule below can find the left icon.
        mTitle.setId(TITLE_ID);
        mrightText.setId(TITLE_ID2);
        mLeftImage.setId(LEFT_IMAGE_ID);
        mRightImage.setId(RIGHT_IMAGE_ID);

        /***** 让左右图标居中显示 ******/
        leftBtnLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        rightBtnLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParams = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
        titleLayoutParamsRight = new LayoutParams(android.view.ViewGroup.LayoutParams.WRAP_CONTENT,
                android.view.ViewGroup.LayoutParams.WRAP_CONTENT);

        /***** 按顺序添加规则 *****/
        leftBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
        // Margins are raw pixels, not dp. For example, 30px is 10dp at density 3 but 20dp at
        // density 1.5.
        leftBtnLayoutParams.setMargins(30, 30, 0, 30);
        leftBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        rightBtnLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        rightBtnLayoutParams.setMargins(0, 0, 30, 0);
        rightBtnLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

        titleLayoutParams.setMargins(30, 30, 0, 30);
        titleLayoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // The title sits just right of the left icon, with a 30px gap, and is centered vertically.
        titleLayoutParams.addRule(RelativeLayout.RIGHT_OF, LEFT_IMAGE_ID);

        // The right text aligns to the parent's right edge with a 54px margin. The right icon uses
        // 30px, so both occupy the same right-hand area.
        titleLayoutParamsRight.setMargins(0, 0,54,0);
        titleLayoutParamsRight.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        titleLayoutParamsRight.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
 
        // 添加子视图
        addView(mLeftImage, leftBtnLayoutParams);
        addView(mRightImage, rightBtnLayoutParams);

        addView(mTitle, titleLayoutParams);
        addView(mrightText,titleLayoutParamsRight);

        mLeftImage.setBackground(leftBackground);
        mRightImage.setBackground(rightBackground);

        // Long text is kept on one line and cut in the middle with an ellipsis.
        mTitle.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mTitle.setGravity(Gravity.CENTER_HORIZONTAL);
        mTitle.setSingleLine(true);
        
        mrightText.setEllipsize(TextUtils.TruncateAt.MIDDLE);
        mrightText.setGravity(Gravity.CENTER_HORIZONTAL);
        mrightText.setSingleLine(true);

        mTitle.setText(titleStr);
        // The size is given in pixels because getDimension already converted it. A scaled unit
        // would convert it a second time; for example, 16sp at scale 2 is already 32px.
        mTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, customtitleTextSize);
        mTitle.setTextColor(titleTextColor);
        mTitle.setBackground(titleBackground);

        mrightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, customtitleTextSize);
        mrightText.setTextColor(titleTextColor);

        // The customBackground attribute paints the whole row.
        setBackground(customBackground);

        // Recycling must come after the last typedArray read.
        typedArray.recycle();
    }
    
    /**
     * Only the right-hand text is changed; the title keeps its XML value.
     */
    public void setText(String text){
        mrightText.setText(text);
    }
}
