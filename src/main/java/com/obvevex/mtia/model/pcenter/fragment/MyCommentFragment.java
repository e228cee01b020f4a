/*
 * Shows the user's own comments in a pull-to-refresh list that loads pages from the server and
 * lets a long-press delete one. onCreate starts the first load through startReqTask, then the view
 * callbacks set up the title, the list and its adapter. requestData asks for the page held in the
 * shared page field; its success listener empties mLists on page 1, appends the rows and turns
 * load-more on or off. A confirmed delete sends the row's cID, and on success empties the list and
 * reloads from page 1. onStop cancels queued requests by the two parser class names.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.renrezo.base.adapter.CommonAdapter;
import com.renrezo.base.adapter.ViewHolder;
import com.renrezo.base.parser.CommonParser;
import com.renrezo.base.utils.AppLog;
import com.renrezo.base.utils.SmartToast;
import com.renrezo.base.view.RoundImageView;
import com.renrezo.bean.ResultInfo;
import com.renrezo.dialog.AskDialog;
import com.renrezo.net.HttpURL;
import com.renrezo.net.RequestManager;
import com.renrezo.net.RequestParam;
import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.base.net.RequestParamSub;
import com.obvevex.mtia.bean.MyMessage;
import com.obvevex.mtia.model.pcenter.parser.MyCommentParser;
import com.obvevex.mtia.util.Constant;
import com.obvevex.mtia.util.ImageLoaderUtil;
import com.obvevex.mtia.util.UIHelper;
import com.obvevex.mtia.util.view.XListView;
import com.obvevex.mtia.util.view.itemdelete.SwipeMenuListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MyCommentFragment extends CommonFragment implements XListView.IXListViewListener
{

	private String tag = MyCommentFragment.class.getSimpleName();
	private SwipeMenuListView mXListView;
	private CommonAdapter<MyMessage> mAdapter;
	/**
	 * The adapter is built on this very list, so it is changed in place and each change is
	 * followed by notifyDataSetChanged rather than replacing the list.
	 */
	private ArrayList<MyMessage> mLists = new ArrayList<MyMessage>();
	private TextView nodata;
	/**
	 * Page number starting at 1, shared by refresh, load-more, the error listener and the delete
	 * handler; refresh and a successful delete set it back to 1.
	 */
	private int page = 1;

	@Override
	public void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );
		AppLog.Loge( tag, "onCreate" );
		// 请求网络数据，刷新界面UI
		startReqTask( this );
	}

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState )
	{
		return inflater.inflate( R.layout.fragment_xlistview_item_delete, null );
	}

	@Override
	public void onViewCreated( View view, Bundle savedInstanceState )
	{
		super.onViewCreated( view, savedInstanceState );
		initTitle();
		initView( view );
		// initData must follow initView, because it sets the adapter and long-click listener on
		// mXListView, which initView looks up.
		initData();
	}

	private void initTitle()
	{
		setTitleText( R.string.mycomment );
		setLeftHeadIcon( Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG );
	}

	private void initView( View view )
	{
		mXListView = (SwipeMenuListView)view.findViewById( R.id.xListview );
		nodata = (TextView)view.findViewById( R.id.nodata );
		mXListView.setPullRefreshEnable( true );
		// Load-more stays off until a response shows a full page that is not the last.
		mXListView.setPullLoadEnable( false );
		mXListView.setXListViewListener( this );
		// setDividerHeight takes pixels, so this gap is 10 px whatever the screen density.
		mXListView.setDividerHeight( 10 );
		mXListView.setOnItemClickListener( new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id )
			{
				
				MyMessage pMessage = (MyMessage)parent.getItemAtPosition(position);
				// This object is also the one held in mLists: the detail gets a copy without the
				// content, so the row keeps its own.
				UIHelper.toHomeMessageDetailActivity( MyCommentFragment.this, UIHelper.withoutContent(pMessage) );

			}
		} );
	}

	private void initData()
	{
		mAdapter = new CommonAdapter<MyMessage>( getActivity(), mLists, R.layout.item_mycomment )
		{

			@Override
			public void convert( ViewHolder holder, final MyMessage msg, int position )
			{
				ImageLoader.getInstance().displayImage( msg.getmIssuerIcon(),
						(RoundImageView)holder.getView( R.id.item_icon ),
						ImageLoaderUtil.mUserIconLoaderOptions );
				holder.setText( R.id.item_issuer, msg.getmIssuer() );
				holder.setText( R.id.item_issuerTime, msg.getmTime() );
				holder.setText( R.id.item_title, msg.getmTitle() );
				// Only the first 50 characters are shown: an 80-character comment shows characters
				// 0 to 49, while a null or short content goes to setText as it is.
				if ( msg.getmContent() != null && msg.getmContent().length() > 50 )
				{
					holder.setText( R.id.item_content, msg.getmContent().substring( 0, 50 ) );
				}
				else
				{
					holder.setText( R.id.item_content, msg.getmContent() );
				}
				holder.setText( R.id.item_countComment, msg.getmCountComment() );
				holder.setText( R.id.item_countFav, msg.getmCountFav() );
				holder.setText( R.id.item_countPraise, msg.getmCountPraise() );
				holder.setText( R.id.item_myComment, msg.getReplys() );
				// A value of "0" hides the paid badge and any other value shows it; both branches
				// set visibility because recycled rows keep the last state.
				if ( msg.getmIsPay().equals( "0" ) )
				{
					holder.getView( R.id.item_isPay ).setVisibility( View.GONE );
				}
				else
				{
					holder.getView( R.id.item_isPay ).setVisibility( View.VISIBLE );
				}
				holder.getView( R.id.item_icon ).setOnClickListener( new View.OnClickListener()
				{

					@Override
					public void onClick( View v )
					{
						// Same shared object as the list row, so the issuer page gets a copy.
						UIHelper.toIAMainActivity( getActivity(), UIHelper.withoutContent(msg) );

					}
				} );
				// The favourite block is hidden for every row of this list.
				holder.getView( R.id.item_fav_layout ).setVisibility( View.GONE );
				holder.setText( R.id.item_myComment, msg.getReplys() );
			}
		};
		mXListView.setAdapter( mAdapter );
		mXListView.setOnItemLongClickListener( new AdapterView.OnItemLongClickListener()
		{
			@Override
			public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id )
			{
				// The list reports positions with one leading row before the data, so subtracting
				// 1 gives the index into mLists; the load-more footer after the rows is no row.
				if ( position > mLists.size() )
				{
					return false;
				}
				// For example, position 3 becomes index 2; it is kept in a field because the
				// dialog's confirm callback reads it later.
				delete_position = position - 1;
				showDeleteDialog();
				return  true;
			}
		} );
	}

	private void showDeleteDialog()
	{
		AskDialog dialog = new AskDialog( getActivity(), "提示", "是否删除该条数据？", "确定", "取消" );
		dialog.setListener( new AskDialog.OnAskDialogClickListener() {
			@Override
			public void onAskDialogConfirm() {
				// Reads delete_position at the moment of confirming, so it is the row of the
				// latest long-press.
				requestData2( delete_position );
			}

			@Override
			public void onAskDialogCancel() {

			}
		} );
		dialog.show();
	}

	@Override
	public void requestData()
	{
		RequestParam param = new RequestParamSub( getActivity() );
		HttpURL url = new HttpURL();
		url.setmBaseUrl( "https://api.sample-host.example/user/myComments" );
		// Sends the current page and the fixed page size Constant.DEFAULT_SIZE as GET parameters.
		url.setmGetParamPrefix( "page" ).setmGetParamValues( page + "" );
		url.setmGetParamPrefix( "size" ).setmGetParamValues( Constant.DEFAULT_SIZE + "" );
		param.setmHttpURL( url );
		// The response is parsed by MyCommentParser, whose class name onStop also passes to
		// cancelAll.
		param.setmParserClassName( MyCommentParser.class.getName() );
		RequestManager.getRequestData( getActivity(), createMyReqSuccessListener(), createMyReqErrorListener(),
				param );
	}

	private Response.Listener<Object> createMyReqSuccessListener()
	{
		return new Response.Listener<Object>()
		{
			@Override
			public void onResponse( Object object )
			{
				// The spinner and both pull indicators are stopped before the isDetached check, so
				// a late response still resets them.
				showUIDialogState( false );
				ResultInfo result = (ResultInfo)object;
				mXListView.stopLoadMore();
				mXListView.stopRefresh();
				if ( !isDetached() )
				{
					if ( result.getmCode() == 0 )
					{
						if (page == 1) mLists.clear();
						mXListView.setPullRefreshEnable( true );
						List<MyMessage> list = (List<MyMessage>)result.getObject();
						if ( null != list && list.size() > 0 )
						{
							// A page shorter than DEFAULT_SIZE is taken as the last one.
							if ( list.size() < Constant.DEFAULT_SIZE )
							{
								mXListView.setPullLoadEnable( false );
							}
							else
							{
								mXListView.setPullLoadEnable( true );
							}
							// getObject2 is compared as the last page number: reaching it turns
							// load-more off even when the page was full.
							if ( page == (Integer)result.getObject2() )
							{

								mXListView.setPullLoadEnable( false );
							}

							// Pages are appended; page 1 has emptied mLists above, as the
							// delete handler also does.
							mLists.addAll( list );
						}
						else
						{
							// An empty page turns load-more off; on page 1 mLists has already been
							// emptied, so the no-data text appears.
							mXListView.setPullLoadEnable( false );
						}
						mAdapter.notifyDataSetChanged();
						if ( null != mLists && mLists.size() > 0 )
						{
							nodata.setText( "" );
						}
						else
						{
							nodata.setText( "暂无数据" );
						}
					}
					else
					{
						// A non-zero code shows the server's getmData text and leaves the list as
						// it was.
						SmartToast.showText( result.getmData() );
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener()
	{
		return new Response.ErrorListener()
		{

			@Override
			public void onErrorResponse( VolleyError error )
			{
				AppLog.Loge( " data failed to load" + error.getMessage() );
				// A failed load-more asks for the same page next time.
				if ( page > 1 )
				{
					page--;
				}
				// The page rollback above happens even when detached; only the UI reset needs the
				// fragment attached.
				if ( !isDetached() )
				{
					showUIDialogState( false );
					mXListView.stopLoadMore();
					mXListView.stopRefresh();
				}
			}
		};
	}

	/**
	 * Holds -1 until a long-press stores an index into mLists.
	 */
	int delete_position = -1;

	/**
	 * The parameter shadows the field; it must still index mLists when called, since it picks the
	 * comment whose cID is sent.
	 */
	public void requestData2( int delete_position )
	{
		showUIDialogState( true );
		RequestParam param = new RequestParamSub( getActivity() );
		HttpURL url = new HttpURL();
		url.setmBaseUrl( "https://api.sample-host.example/message/delcomment" );
		url.setmGetParamPrefix( "id" ).setmGetParamValues( mLists.get( delete_position ).getcID() + "" );
		param.setmHttpURL( url );
		param.setmParserClassName( CommonParser.class.getName() );
		RequestManager.getRequestData( getActivity(), createMyReqSuccessListener2( delete_position ),
				createMyReqErrorListener2(),
				param );
	}

	private Response.Listener<Object> createMyReqSuccessListener2( final int delete_position1 )
	{
		return new Response.Listener<Object>()
		{
			@Override
			public void onResponse( Object object )
			{
				showUIDialogState( false );
				ResultInfo result = (ResultInfo)object;
				if ( !isDetached() )
				{
					if ( result.getmCode() == 0 )
					{
						// Emptying the list and redrawing first makes the deleted row vanish at
						// once, and page 1 makes the reload replace the rows rather than append.
						mLists.clear();
						mAdapter.notifyDataSetChanged();
						page = 1;
						requestData();
						SmartToast.showText( "删除成功" );
					}
					else
					{
						SmartToast.showText( result.getmData() );
					}
				}
			}
		};
	}

	private Response.ErrorListener createMyReqErrorListener2()
	{
		return new Response.ErrorListener()
		{
			@Override
			public void onErrorResponse( VolleyError error )
			{
				// A failed delete leaves the list and page untouched and only shows a failure
				// toast.
				AppLog.Loge( " data failed to load" + error.getMessage() );
				if ( !isDetached() )
				{
					showUIDialogState( false );
					SmartToast.showText( "删除失败" );
				}
			}
		};
	}

	@Override
	public void onStop()
	{
		super.onStop();
		// Cancels both pending list loads and pending deletes, as each is cancelled by its parser
		// class name.
		RequestManager.getRequestQueue().cancelAll( MyCommentParser.class.getName() );
		RequestManager.getRequestQueue().cancelAll( CommonParser.class.getName() );
	}

	@Override
	public void onRefresh()
	{
		// Page 1 makes the success listener clear mLists before adding the fresh rows.
		page = 1;
		requestData();
	}

	@Override
	public void onLoadMore()
	{
		// The page is advanced before the request, and the new page is appended to the rows
		// already loaded; the error listener steps it back.
		page++;
		requestData();
	}
}
