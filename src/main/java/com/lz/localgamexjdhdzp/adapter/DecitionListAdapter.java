/*
 * Binds the saved decision list shown by DecitionListActivity, with delete, edit and whole-row
 * taps on each entry. Edit and row taps mark the tapped bean as the only selected one. They then
 * save the whole list as JSON, through the activity's mGson, into SharedPreferencesUtil. After
 * that, edit opens DecitionEditActivity with the bean under request code 0, and a row tap finishes
 * the list screen. Deletion is handed to the activity.
 */
package com.lz.localgamexjdhdzp.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.activity.DecitionListActivity;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.utils.CacheUtis.SharedPreferencesUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

public class DecitionListAdapter extends CommonAdapter<DecitionBean> {
    private  DecitionListActivity mActivity;
    /**
     * Set to false while a click handler runs and back to true at its end, and a handler that
     * finds it false returns at once. One flag is shared by every row.
     */
    private boolean canItemClick;




    public DecitionListAdapter(DecitionListActivity activity,int layoutId, List<DecitionBean> decitionBeanList) {
        super(activity, layoutId, decitionBeanList);
        this.mActivity = activity;
        canItemClick = true;
    }

    @Override
    protected void convert(ViewHolder holder, DecitionBean decitionBean,int position) {
        //删除
        ImageView iv_decition_delete = holder.getView(R.id.iv_decition_delete);
        iv_decition_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canItemClick)
                    return;

                canItemClick = false;

                //删除
                removeData(holder.getLayoutPosition());

                canItemClick = true;
            }
        });

        //编辑
        ImageView iv_decition_edit = holder.getView(R.id.iv_decition_edit);
        iv_decition_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canItemClick)
                    return;
                canItemClick = false;


                List<DecitionBean> decitionList = getDatas();
                // Every bean is cleared before this one is set, so one entry ends up selected.
                // Tapping the third of three leaves only that one highlighted.
                for(DecitionBean bean:decitionList){
                    bean.setSelected(false);
                }

                decitionBean.setSelected(true);
                notifyDataSetChanged();

                //本地保存当前列表数据
                SharedPreferencesUtil.getInstance(mActivity).setDecitionData(mActivity.mGson.toJson(getDatas()));

                Intent intent = new Intent(mActivity,DecitionEditActivity.class);
                Bundle bundle = new Bundle();
                // The bean goes to the edit screen as a Serializable extra under the key
                // decitionBean. Request code 0 sends the result back to the list activity's
                // onActivityResult.
                bundle.putSerializable("decitionBean",decitionBean);
                intent.putExtras(bundle);
                mActivity.startActivityForResult(intent,0);

                canItemClick = true;

            }
        });

        //项目
        FrameLayout fl_decition_item = holder.getView(R.id.fl_decition_item);
        fl_decition_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!canItemClick)
                    return;
                canItemClick = false;

                List<DecitionBean> decitionList = getDatas();
                for(DecitionBean bean:decitionList){
                    bean.setSelected(false);
                }

                decitionBean.setSelected(true);
                notifyDataSetChanged();

                //本地保存当前列表数据
                SharedPreferencesUtil.getInstance(mActivity).setDecitionData(mActivity.mGson.toJson(getDatas()));

                // finish runs after the save, so the selection is already stored when the list
                // screen closes.
                mActivity.finish();

                canItemClick = true;

            }
        });

        //是否被选中
        boolean isSelected = decitionBean.isSelected();
        // The background is set on every bind in both branches, so a recycled row never keeps the
        // highlight of an entry it showed earlier.
        if(isSelected){
            fl_decition_item.setBackgroundResource(R.drawable.bg_decition_selected);
        }else{
            fl_decition_item.setBackgroundResource(R.drawable.bg_sjsz_num);
        }

        //决策标题
        TextView tv_decition_title = holder.getView(R.id.tv_decition_title);
        String title = decitionBean.getTitle();
        if(!TextUtils.isEmpty(title)){
            tv_decition_title.setText(title);
        }else{
            tv_decition_title.setText("");
        }

    }

    public void removeData(int layoutPosition) {
        // Removal is passed to the activity's removeData with the same position, and this adapter
        // makes no notify call itself.
        mActivity.removeData(layoutPosition);

    }
}
