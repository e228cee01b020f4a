/*
 * Shows a JPush message on a detail screen. onCreate reads the title and text from the host
 * activity's intent extras, and onViewCreated sets up the header and writes both into the layout's
 * text views.
 */
package com.obvevex.mtia.model.pcenter.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.obvevex.mtia.R;
import com.obvevex.mtia.base.fragment.CommonFragment;
import com.obvevex.mtia.util.Constant;

public class MsgInfoFragment extends CommonFragment {

    private String title = "";
    private String msg = "";
    private TextView titleView;
    private TextView msgView;

    @Override
    public void requestData() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads from the activity's intent, not from fragment arguments; the extras bundle is used
        // without a null check.
        Bundle bundle = getActivity().getIntent().getExtras();
        title = bundle.getString(JPushInterface.EXTRA_NOTIFICATION_TITLE);
        msg = bundle.getString(JPushInterface.EXTRA_ALERT);
        // 非通知类消息时改用自定义消息的内容和标题
        if (msg == null || msg.equals("")) {
            msg = bundle.getString(JPushInterface.EXTRA_MESSAGE);
            title = bundle.getString(JPushInterface.EXTRA_TITLE);
            // The app name fallback applies only to custom messages; a notification keeps its own
            // title even when empty.
            if (title == null || title.equals("")) {
                title = getResources().getString(R.string.app_name);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_pcenter_msg, null);
    }

    private void initView(View v) {
        titleView = (TextView) v.findViewById(R.id.msg_title);
        msgView = (TextView) v.findViewById(R.id.msg_info);

        titleView.setText(title);
        msgView.setText(msg);

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header icon and title are set before initView fills the content views.
        setLeftHeadIcon(Constant.HEADER_TITLE_LEFT_ICON_DISPLAY_FLAG);
        setTitleText("信息详情");
        initView(view);
    }

}
