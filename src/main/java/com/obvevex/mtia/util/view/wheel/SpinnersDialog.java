/*
 * A dialog pinned to the bottom of the screen with three linked wheels for province, city and
 * county, filled from a province list and two maps keyed by Area. Picking a province rebuilds the
 * city wheel and then the county wheel; picking a city rebuilds only the county wheel. Each choice
 * is sent to ManagerListener.notifySpinnerClickListener with a level code: 0 for province, 1 for
 * city, 2 for county. mCities and mCounties hold the lists now shown on the lower wheels, so a
 * wheel index maps back to its Area.
 */
package com.obvevex.mtia.util.view.wheel;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.renrezo.bean.Area;
import com.obvevex.mtia.R;
import com.obvevex.mtia.util.ManagerListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class SpinnersDialog extends Dialog implements OnWheelChangedListener{

    private WheelView mProvince;
    private WheelView mCity;
    private WheelView mCounty;
    private Context mContext;
    /**
     * Keyed by province Area, so each lookup goes through Map.get with the Area object selected on
     * the province wheel.
     */
    Map<Area,ArrayList<Area>> mCityMap = new HashMap<Area,ArrayList<Area>>();
    Map<Area,ArrayList<Area>> mCouMap = new HashMap<Area,ArrayList<Area>>();
    
    private ArrayList<Area> mProvinceDatas;
    
    
    private String mCurrentProviceName;
    private String mCurrentCityName;
    private ArrayList<Area> mCounties = new ArrayList<Area>();
    
    private ArrayList<Area> mCities = new ArrayList<Area>();
    
    /**
     * This constructor leaves mProvinceDatas null, so getNameStrings returns null and initView
     * sets no adapter and adds no listeners.
     */
    public SpinnersDialog(Context context ) {
        super(context,R.style.customPopUpDialogTheme);
        mContext = context;
        
    }
    
    /**
     * The list and maps are stored as given, replacing the empty default maps.
     */
    public SpinnersDialog(Context context ,ArrayList<Area> provinces,Map<Area,ArrayList<Area>> cityMap ,Map<Area,ArrayList<Area>> countyMap) {
        super(context,R.style.customPopUpDialogTheme);
        mContext = context;
        mProvinceDatas = provinces;
        mCityMap = cityMap;
        mCouMap = countyMap;
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Window theWindow = this.getWindow();
        theWindow.setGravity(Gravity.BOTTOM);
    	setContentView(R.layout.view_spinners);
    	
    	WindowManager.LayoutParams lp = theWindow.getAttributes();

        theWindow.setAttributes(lp);
        theWindow.setBackgroundDrawable(new BitmapDrawable());
        // The dialog spans the full width at a fixed height of 300 pixels.
        theWindow.setLayout(WindowManager.LayoutParams.MATCH_PARENT, 300);
        this.setCanceledOnTouchOutside(true);
        // initView must run after setContentView, because it finds the wheels by id inside that
        // layout.
        initView();
    }
    
    private void initView() {
    	mProvince = (WheelView) findViewById(R.id.id_province);
        mCity = (WheelView) findViewById(R.id.id_city);
        mCounty = (WheelView) findViewById(R.id.id_county);

        String []province = getNameStrings(mProvinceDatas);
        // A null or empty province list leaves the wheels empty, which also keeps updateCities
        // from calling get on an empty list.
        if (province != null && province.length > 0) {
        	mProvince.setViewAdapter(new ArrayWheelAdapter<String>(mContext, province));
        
	        mProvince.addChangingListener(this);
	        mCity.addChangingListener(this);
	        mCounty.addChangingListener(this);
	        
	        // This order is required: updateCounty reads the mCities list that updateCities has
	        // just set.
	        updateCities();
	        updateCounty();
		}
	}

	/**
	 * Returns null only for a null list; an empty list gives an empty array, so callers can still
	 * set an empty adapter.
	 */
	private String[] getNameStrings(ArrayList<Area> list) {
    	if (list != null) {
    		int size = list.size();
    		String []names = new String[size];
			for (int i = 0; i < size; i++) {
				names[i] = list.get(i).getmName();
			}
			return names;
		}
    	return null;
	}

    
    
    
    public void onDestroy() {
    }

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		if (wheel == mProvince) {
			updateCities();
			updateCounty();
        } else if (wheel == mCity) {
        	// The city is reported as level 1 before updateCounty runs, so the county that
        	// updateCounty reports at level 2 comes after it.
        	ManagerListener.newManagerListener().notifySpinnerClickListener(mCities.get(mCity.getCurrentItem()),1);
        	updateCounty();
        } else if (wheel == mCounty) {
        	ManagerListener.newManagerListener().notifySpinnerClickListener(mCounties.get(mCounty.getCurrentItem()),2);
        	
        }
	}
	
	 private void updateCities() {
	        // Example: with the province wheel at 2, province 2 is sent as level 0, its cities
	        // fill the wheel, the wheel resets to item 0, and city 0 is sent as level 1.
	        int pCurrent = mProvince.getCurrentItem();
	        ManagerListener.newManagerListener().notifySpinnerClickListener(mProvinceDatas.get(pCurrent),0);
	        // A province with no map entry gets an empty city list, which empties the wheels below.
	        mCities = mCityMap.get(mProvinceDatas.get(pCurrent));
	        if (mCities == null) {
	        	mCities = new ArrayList<Area>();
	        }
	        String[] cities = getNameStrings(mCities);
	        if (cities != null) {
				mCity.setViewAdapter(new ArrayWheelAdapter<String>(mContext, cities));
		        mCity.setCurrentItem(0);
		        if (cities.length > 0) {
		        	ManagerListener.newManagerListener().notifySpinnerClickListener(mCities.get(mCity.getCurrentItem()),1);
		        }
			}
	    }
	    
	    /**
	     * 
	     * @category 根据当前的新的市区域更新县或区
	     */
	    private void updateCounty() {
	        // Taken after updateCities has reset the city wheel to item 0, or else the city the
	        // user just picked.
	        int pCurrent = mCity.getCurrentItem();
	        // An empty city list, or a city with no map entry, gets an empty county list.
	        mCounties = pCurrent < mCities.size() ? mCouMap.get(mCities.get(pCurrent)) : null;
	        if (mCounties == null) {
	        	mCounties = new ArrayList<Area>();
	        }
	        String[] counties = getNameStrings(mCounties);
	        if (counties != null) {
	        	mCounty.setViewAdapter(new ArrayWheelAdapter<String>(mContext, counties));
		        mCounty.setCurrentItem(0);
		        if (counties.length > 0) {
		        	ManagerListener.newManagerListener().notifySpinnerClickListener(mCounties.get(mCounty.getCurrentItem()),2);
		        }
			}
	        
	    }
}
