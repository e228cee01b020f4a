package com.obvevex.mtia.util;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.obvevex.mtia.R;

/**
 * @category set header assist class
 */
public class setTitleContent {

	private View m_obj_view = null;
	private RelativeLayout m_obj_RlLayout = null;
	private ImageView m_obj_headLeftIcon = null;
	private ImageView m_obj_headRightIcon = null;
	private TextView m_obj_tvTile = null;
	private String 	 color_white = "#ffffff";
	private final String m_str_titleColorRed = "#C41213";
	private Context m_obj_context = null;
	
	/**
	 * Wraps a layout holding the shared header views; lookups run once here, so views added to the
	 * header later are not seen.
	 */
	public setTitleContent(View view){
		this.m_obj_view = view;
		init();
		setTitleBackGroundColor();
	}
	
	/**
	 * @category init view id
	 */
	private void init(){
		// Any of these ids missing from the layout leaves its field null, and every setter below
		// then quietly does nothing for that view.
		this.m_obj_RlLayout = (RelativeLayout) m_obj_view.findViewById(R.id.header_layout);
		this.m_obj_tvTile = (TextView) m_obj_view.findViewById(R.id.header_title);
		this.m_obj_headLeftIcon = (ImageView) m_obj_view.findViewById(R.id.header_left_icon);
		this.m_obj_headRightIcon = (ImageView) m_obj_view.findViewById(R.id.header_right_more);
	}
	
	
	/**
	 * @param titleText
	 * @category set title content 
	 */
	public void setTitleText(int titleText){
		if(this.m_obj_tvTile!=null){
			this.m_obj_tvTile.setVisibility(View.VISIBLE);
			this.m_obj_tvTile.setText(titleText);
		    // Only this int overload forces white text; the String overload keeps whatever color
		    // the layout set.
		    this.m_obj_tvTile.setTextColor(Color.parseColor(this.color_white));
		}
	}
	
	/**
	 * @param titleText
	 * @category set title content 
	 */
	public void setTitleText(String titleText,View.OnClickListener listener){
		if(this.m_obj_tvTile!=null){
			this.m_obj_tvTile.setVisibility(View.VISIBLE);
			this.m_obj_tvTile.setText(titleText);
			// Passing null clears an earlier click listener rather than keeping it.
			this.m_obj_tvTile.setOnClickListener(listener);
		}
	}
	
	/**
	 * @param iconId
	 * @category set left icon of header
	 */
	public void setLeftIcon(int iconId){
		if(this.m_obj_headLeftIcon!=null){
			this.m_obj_headLeftIcon.setVisibility(View.VISIBLE);
			this.m_obj_headLeftIcon.setImageResource(iconId);
		}
	}
	
	/**
	 * @param iconId,lister
	 * @category set left icon of header
	 */
	public void setLeftIcon(int iconId,View.OnClickListener lister){
		if(this.m_obj_headLeftIcon!=null){
			this.m_obj_headLeftIcon.setVisibility(View.VISIBLE);
			this.m_obj_headLeftIcon.setImageResource(iconId);
			this.m_obj_headLeftIcon.setOnClickListener(lister);
		}
	}
	
	/**
	 * 
	 * @param iconId
	 * @category set the right icon of header
	 */
	public void setRightIcon(int iconId){
		if(m_obj_headRightIcon!=null){
			m_obj_headRightIcon.setVisibility(View.VISIBLE);
			m_obj_headRightIcon.setImageResource(iconId);
		}
	}
	
	/**
	 * 
	 * @param iconId
	 * @category set the right icon of header
	 */
	public void setRightIcon(int iconId,View.OnClickListener lister){
		if(m_obj_headRightIcon!=null){
			m_obj_headRightIcon.setVisibility(View.VISIBLE);
			m_obj_headRightIcon.setImageResource(iconId);
			m_obj_headRightIcon.setOnClickListener(lister);
		}
	}
	
	/**
	 * header background hook, currently does nothing
	 */
	public void setTitleBackGroundColor(){
		// Also called from the constructor, so anything added here runs for every header built
		// with this class.
		if(m_obj_RlLayout==null)return;
	}
	
	/**
	 * 
	 * @param color
	 * @category header background hook, currently does nothing
	 */
	public void setTitleBackGroundColor(String color){
		if(m_obj_RlLayout==null)return;
	}
	

}
