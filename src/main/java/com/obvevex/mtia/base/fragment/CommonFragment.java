/*
 * Base fragment that gives subclasses an optional shared header bar, an inline LoadingLayout and a
 * modal loading dialog. onViewCreated finds the header, container, shopping cart count and loading
 * views by id. A view missing from the subclass layout stays null, and most setters then do
 * nothing. Network states are reported by posting Constant codes to mLoadHandler, which shows or
 * hides the dialog and the inline loading view. startReqTask posts the loading state and then
 * calls the subclass's requestData.
 */
package com.obvevex.mtia.base.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.LoadingLayout;
import com.renrezo.base.view.customdialog.CustomDialog;
import com.obvevex.mtia.R;
import com.obvevex.mtia.util.Constant;

/**
 * 通用展示界面Fragment
 */
public abstract class CommonFragment extends Fragment {

	/**
	 * 自定义loading dialog
	 */
	private CustomDialog mCustomDialog;

	/**
	 * loading信息加载控件
	 */
	protected LoadingLayout mLoadingLayout;

	/**
	 * Set in onAttach, and used by the default left header icon to finish the host activity.
	 */
	private Activity mActivity;
	/**
	 * 自定义标题栏舆顶部左边控件
	 */
	private ImageView headerLeftIcon;
	/**
	 * 自定义标题栏顶部右边控件
	 */
	private ImageView headerRightIcon;
	/**
	 * 自定义标题栏顶部中间控件
	 */
	private TextView headerTitle;
	/**
	 * 自定义标题栏顶部 更多 右边的小控件
	 */
	private ImageView heederRightMore;
	/**
	 * 自定义标题栏顶部右边文字控件
	 */
	private TextView headerRightText;
	/**
	 * 购物车数量标识
	 */
	private TextView shopCarTv;
	/**
	 * 通用具体展示内容父控件
	 */
	private View mCommonContainer;

	/**
	 * Set to this by startReqTask before requestData is called on it.
	 */
	private CommonFragment mCommonFragment;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = activity;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Runs after the subclass's onCreateView, so the lookups see its full layout.
		onInitTitleView(view);
	}

	/**
	 * 初始化自定义title控件
	 */
	private void onInitTitleView(View view) {
		headerTitle = (TextView) view.findViewById(R.id.header_title);
		headerLeftIcon = (ImageView) view.findViewById(R.id.header_left_icon);
		headerRightIcon = (ImageView) view.findViewById(R.id.header_right_icon);
		heederRightMore = (ImageView) view.findViewById(R.id.header_right_more);
		headerRightText = (TextView) view.findViewById(R.id.header_rignt_text);

		// The container starts at full height, as in the loading states. dissmissLoading is the
		// only method that switches it to wrap its content.
		mCommonContainer = view.findViewById(R.id.container_common);
		if (mCommonContainer != null) {
			mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
		}

		shopCarTv = (TextView) view.findViewById(R.id.shop_car_num);

		mLoadingLayout = (LoadingLayout) view.findViewById(R.id.loading_layout);
	}

	/**
	 * 显示自定义的progress
	 */
	public void showCustomLoading(String str) {
		// A dialog that is still tracked is dismissed first, so this method leaves at most one of
		// its loading dialogs on screen.
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
		mCustomDialog = new CustomDialog(getActivity());
		// Must come before show(str), which writes into the text view this creates.
		mCustomDialog.createLoadingDialog();
		mCustomDialog.show(str);
		mCustomDialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * 取消dialog显示
	 */
	public void dissmissCustomLoading() {
		// The dismissed dialog stays referenced, and the next showCustomLoading dismisses it again
		// and replaces it.
		if (mCustomDialog != null) {
			mCustomDialog.dismiss();
		}
	}

	/**
	 * 隐藏加载动画，同时显示内容区域
	 */
	public void dissmissLoading() {
		// Without a LoadingLayout in the layout nothing changes here, not even the container
		// height.
		if (mLoadingLayout != null) {
			if (mCommonContainer != null) {
				mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
			}
			mLoadingLayout.dissmissLoadingLayout();
		}
	}

	public void showLoading() {
		if (mLoadingLayout != null) {
			mLoadingLayout.showLoading();
			if (mCommonContainer != null) {
				mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	public void showLoading(int strId) {
		if (mLoadingLayout != null) {
			if (mCommonContainer != null) {
				mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			mLoadingLayout.showLoading(strId);
		}
	}

	public void showLoading(String str) {
		if (mLoadingLayout != null) {
			if (mCommonContainer != null) {
				mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
			mLoadingLayout.showLoading(str);
		}
	}

	public void showNoData() {
		if (mLoadingLayout != null) {
			mLoadingLayout.showNoData();
			if (mCommonContainer != null) {
				mCommonContainer.setLayoutParams(new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			}
		}
	}

	/**
	 * The message variants change only the LoadingLayout and leave the container height alone.
	 */
	public void showMessage(int strId) {
		if (mLoadingLayout != null) {
			mLoadingLayout.showMessage(strId);
		}
	}

	public void showMessage(String str) {
		if (mLoadingLayout != null) {
			mLoadingLayout.showMessage(str);
		}
	}

	public void showMessage(int strId, int drawableId) {
		if (mLoadingLayout != null) {
			mLoadingLayout.showMessage(strId, drawableId);
		}
	}

	public void showMessage(String str, int drawableId) {
		if (mLoadingLayout != null) {
			mLoadingLayout.showMessage(str, drawableId);
		}
	}

	protected void setTitleText(int titleId) {
		if (headerTitle != null) {
			headerTitle.setText(titleId);
		}
	}

	protected void setTitleText(String title) {
		if (headerTitle != null) {
			headerTitle.setText(title);
		}
	}

	protected void setTitleText(String title, int flag) {
		if (headerTitle != null) {
			headerTitle.setText(title);
		}
	}
	
	protected void setTitleOnClickListener(View.OnClickListener onClickListener) {
		if (headerTitle != null) {
			headerTitle.setClickable(true);
			headerTitle.setOnClickListener(onClickListener);
		}
	}

	/**
	 * @param leftId -1时隐藏左边控件，否则显示并点击关闭当前界面
	 */
	protected void setLeftHeadIcon(int leftId) {
		// Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG shows the icon but keeps the image set in
		// the layout. Any other value except -1 replaces the image.
		if (headerLeftIcon != null) {
			if (leftId == -1)
				headerLeftIcon.setVisibility(View.GONE);
			else {
				headerLeftIcon.setVisibility(View.VISIBLE);
				if (leftId != Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG)
					headerLeftIcon.setImageResource(leftId);
				headerLeftIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						mActivity.finish();
					}
				});
			}
		}

	}

	protected void setLeftHeadIcon(int leftId,
			View.OnClickListener onClickListener) {
		// There is no -1 case here: the icon is always made visible, and the caller's listener
		// takes the place of the finish-on-click one.
		if (headerLeftIcon != null) {
			headerLeftIcon.setVisibility(View.VISIBLE);
			if (leftId != Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG)
				headerLeftIcon.setImageResource(leftId);
			headerLeftIcon.setOnClickListener(onClickListener);
		}
	}

	protected void setRightHeadIcon(int rightid,
			View.OnClickListener onClickListener) {
		if (headerRightIcon != null) {
			headerRightIcon.setVisibility(View.VISIBLE);
			headerRightIcon.setImageResource(rightid);
			headerRightIcon.setOnClickListener(onClickListener);
		}
	}

	/**
	 * Marks the icon clickable without setting a listener, so a listener set earlier stays
	 * attached.
	 */
	public void setRightHeadIcon(int rightId) {
		if (headerRightIcon != null) {
			headerRightIcon.setVisibility(View.VISIBLE);
			headerRightIcon.setImageResource(rightId);
			headerRightIcon.setClickable(true);
		}
	}

	public View getRightHeadView() {
		// Returns null when the layout has no header_right_more view.
		if (heederRightMore != null) {
			return heederRightMore;
		}
		return null;
	}

	protected void setRightMoreIcon(int rightid,
			View.OnClickListener onClickListener) {
		if (heederRightMore != null) {
			heederRightMore.setVisibility(View.VISIBLE);
			heederRightMore.setImageResource(rightid);
			heederRightMore.setOnClickListener(onClickListener);
		}
	}

	/**
	 * 显示购物车数量
	 */
	protected void setShopCarCount(int shopCarCount) {
		// Unlike the other header setters there is no null check here, so the layout must contain
		// shop_car_num. The count is shown as plain decimal text.
		shopCarTv.setVisibility(View.VISIBLE);
		shopCarTv.setText(shopCarCount + "");
	}

	/**
	 * 隐藏购物车数量
	 */
	protected void setShopCarGone() {
		shopCarTv.setVisibility(View.GONE);
	}

	public void setRightMoreIcon(int rightId) {
		if (heederRightMore != null) {
			heederRightMore.setVisibility(View.VISIBLE);
			heederRightMore.setImageResource(rightId);
			heederRightMore.setClickable(true);
		}
	}

	public void setRightIconGone() {
		if (headerRightIcon != null) {
			headerRightIcon.setVisibility(View.GONE);
		}
	}

	protected void setRightText(String right) {
		if (TextUtils.isEmpty(right)) {
			if (headerRightText != null)
				headerRightText.setText(right);
		} else {
			if (headerRightText != null)
				headerRightText.setText(right);
		}
	}

	protected void setRightText(int strId) {
		if (headerRightText != null)
			headerRightText.setText(strId);
	}

	protected void setRightText(int strId, View.OnClickListener onClickListener) {
		if (headerRightText != null) {
			headerRightText.setVisibility(View.VISIBLE);
			headerRightText.setText(strId);
			headerRightText.setOnClickListener(onClickListener);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Adds one fixed entry, so the saved bundle is never empty before the superclass writes
		// its own state.
		outState.putString("WORKAROUND_FOR_BUG_19917_KEY",
				"WORKAROUND_FOR_BUG_19917_VALUE");
		super.onSaveInstanceState(outState);
	}

	/**
	 * 请求数据
	 */
	public abstract void requestData();

	/**
	 * 显示加载框并请求数据
	 */
	protected void startReqTask(CommonFragment fragment) {
		mCommonFragment = this;
		// The loading state is only posted, so requestData below starts before the dialog appears.
		// The handler shows the dialog after the current work on its thread returns.
		showUIDialogState(true);
		mCommonFragment.requestData();
	}

	public TextView getHeaderRightText() {
		return headerRightText;
	}

	/**
	 * 等待服务器返回数据过程中的界面显示：progressDialog
	 * 
	 * @param isShow
	 *            true显示加载框，false隐藏
	 */
	protected void showUIDialogState(boolean isShow) {
		if (isShow) {
			// Removing first keeps one pending message per state, so repeated calls show a single
			// dialog. Only messages with the same code are removed: show(true) and then
			// show(false) before either is handled leaves both queued, so the dialog opens and
			// then closes.
			mLoadHandler.removeMessages(Constant.NET_LOAD);
			mLoadHandler.sendEmptyMessage(Constant.NET_LOAD);
		} else {
			mLoadHandler.removeMessages(Constant.NET_SUCCESS);
			mLoadHandler.sendEmptyMessage(Constant.NET_SUCCESS);
		}
	}

	/**
	 * 界面动画信息状态Handler
	 * 
	 */
	protected Handler mLoadHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// OTHER needs a Bundle with a "str" entry set through setData. Without that entry
			// get("str") returns null and toString throws.
			case Constant.OTHER: {
				showCustomLoading(msg.getData().get("str").toString());
				break;
			}
			case Constant.NET_STATUS_NODATA: {
				dissmissLoading();
				dissmissCustomLoading();
				break;
			}
			case Constant.NET_SUCCESS: {
				dissmissLoading();
				dissmissCustomLoading();
				break;
			}
			case Constant.NET_LOAD: {
				showCustomLoading("加载中");
				break;
			}
			case Constant.NET_REFRESH: {
				dissmissLoading();
				dissmissCustomLoading();
				break;
			}
			// Hides both loading views as NET_SUCCESS does, then adds a toast with the server
			// failure text.
			case Constant.NET_FAILURE: {
				dissmissLoading();
				dissmissCustomLoading();
				SmartToast.showText(R.string.loading_fail_server);
				break;
			}
			// Shows only the inline LoadingLayout, not the dialog, and sets the container to full
			// height.
			case Constant.NET_REFRESHING: {
				showLoading();
				break;
			}
			// These four codes show the modal dialog with a fixed resource message.
			case Constant.NET_LOGOUT: {
				showCustomLoading(getString(R.string.dialog_exiting));
				break;
			}
			case Constant.NET_UPLODE: {
				showCustomLoading(getString(R.string.upload_avatar));
				break;
			}
			case Constant.ADD_MESSAGE: {
				showCustomLoading(getString(R.string.add_my_message));
				break;
			}
			case Constant.SAVE_MESSAGE: {
				showCustomLoading(getString(R.string.save_my_message));
				break;
			}
			// Any code not listed hides both the inline loading view and the dialog, as
			// NET_SUCCESS does.
			default:
				dissmissLoading();
				dissmissCustomLoading();
				break;
			}
		}
	};
}
