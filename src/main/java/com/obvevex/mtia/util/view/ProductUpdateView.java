/*
 * Holds a quantity starting at 1 between minus and plus controls. Each click changes mCount, and
 * show redraws the number and the minus background from it.
 */
package com.obvevex.mtia.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * Amount picker (layout shop_product_amount): minus and plus change the number shown, which never
 * goes below 1; minus looks disabled at 1.
 */
public class ProductUpdateView extends LinearLayout implements View.OnClickListener {

    private final TextView mMinus;
    private final TextView mNum;
    /**
     * Stays at 1 or more, because minus lowers it only while it is above 1.
     */
    private int mCount = 1;

    public ProductUpdateView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.shop_product_amount, this, true);
        mMinus = (TextView) findViewById(R.id.imgbtn_product_minus);
        mNum = (TextView) findViewById(R.id.txt_product_num);
        mMinus.setOnClickListener(this);
        findViewById(R.id.imgbtn_product_add).setOnClickListener(this);
        // Draws the starting 1 with the disabled minus before any click.
        show();
    }

    @Override
    public void onClick(View v) {
        // Any click not from the add control counts as minus, since only the two controls get this
        // listener.
        if (v.getId() == R.id.imgbtn_product_add) {
            mCount++;
        } else if (mCount > 1) {
            mCount--;
        }
        show();
    }

    private void show() {
        mNum.setText(String.valueOf(mCount));
        mMinus.setBackgroundResource(mCount > 1 ? R.drawable.shop_car_minus_index_enable
                : R.drawable.shop_car_minus_index_disable);
    }
}
