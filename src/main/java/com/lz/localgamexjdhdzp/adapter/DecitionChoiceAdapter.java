/*
 * Binds each candidate row of a decision being edited: a text field, a delete icon and a weight
 * field. Every edit is written back into the adapter's shared item list, where the owning
 * DecitionEditActivity can read it. The weight controls depend on the activity flag from
 * ismBooleanIsOpenQuanZhong. While that flag is off, only the row at position 0 shows a weight
 * button. Tapping it either starts the czVip click for a non-VIP user, or switches the flag on,
 * rebinds every row and asks the activity for default weights.
 */
package com.lz.localgamexjdhdzp.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lz.localgamexjdhdzp.R;
import com.lz.localgamexjdhdzp.activity.DecitionEditActivity;
import com.lz.localgamexjdhdzp.bean.ClickBean;
import com.lz.localgamexjdhdzp.bean.DecitionBean;
import com.lz.localgamexjdhdzp.utils.ClickUtil;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.List;

/**
 * 备选项适配器
 */
public class DecitionChoiceAdapter extends CommonAdapter<DecitionBean.DecitionItem> {


    /**
     * The owning screen: its weight and VIP flags are read on every bind, and it is written to
     * when the weight button is used.
     */
    private DecitionEditActivity mActivity;

    public DecitionChoiceAdapter(DecitionEditActivity activity, int layoutId, List<DecitionBean.DecitionItem> datas) {
        super(activity, layoutId, datas);
        this.mActivity = activity;
    }

    @Override
    protected void convert(ViewHolder holder, DecitionBean.DecitionItem decitionItem, int position) {
        //x
        ImageView iv_choice_delete = holder.getView(R.id.iv_choice_delete);
        iv_choice_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bound position,
                // because earlier removals shift rows without rebinding them.
                removeData(holder.getLayoutPosition());
            }
        });

        //备选文字
        EditText et_choice = holder.getView(R.id.et_choice);
        // A recycled row drops the watcher of its earlier bind, so each field keeps one.
        et_choice.removeTextChangedListener((TextWatcher) et_choice.getTag());
        TextWatcher choiceWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String decitionString = s.toString().trim();
                // The text goes into the item at the holder's current layout position, which is
                // the item this row shows at the moment of typing.
                DecitionBean.DecitionItem decitionItem = getDatas().get(holder.getLayoutPosition());
                if(decitionItem!=null){
                    decitionItem.setDecitionString(decitionString);
                    getDatas().set(holder.getLayoutPosition(),decitionItem);
                }
            }
        };
        // The watcher is kept in the view tag, so the next bind of this recycled field can find
        // and remove it.
        et_choice.setTag(choiceWatcher);
        et_choice.addTextChangedListener(choiceWatcher);
        // setText runs after the watcher is attached, so the watcher fires and stores the trimmed
        // text back into the item. A null or empty string sets the field to empty text.
        String decitionString = decitionItem.getDecitionString();
        if (!TextUtils.isEmpty(decitionString)) {
            et_choice.setText(decitionString);
        } else {
            et_choice.setText("");
        }

        //权重按钮
        TextView tv_quanzhong_text = holder.getView(R.id.tv_quanzhong_text);
        // Clears any click handler left from an earlier bind, because only the row at position 0
        // gets one below.
        tv_quanzhong_text.setOnClickListener(null);

        //权重edittext
        EditText et_quanzhong_text = holder.getView(R.id.et_quanzhong_text);
        et_quanzhong_text.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // When focus leaves, the weight is committed. Empty or "0" becomes 1, so ""
                // becomes 1, "0" becomes 1, and "5" stays 5.
                // A deleted row has no adapter position: its weight goes to no other row.
                if (!hasFocus && holder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                    String quanzhong = et_quanzhong_text.getText().toString().trim();
                    DecitionBean.DecitionItem decitionItem = getDatas().get(holder.getLayoutPosition());
                    if(decitionItem!=null){

                        if(TextUtils.isEmpty(quanzhong) || "0".equals(quanzhong)){
                            quanzhong = "1";
                        }
                        // The committed text becomes the stored weight. The following setText
                        // shows the adjusted value and also runs the weight watcher below.
                        decitionItem.setQuanzhong(Integer.parseInt(quanzhong));
                        getDatas().set(holder.getLayoutPosition(),decitionItem);
                        et_quanzhong_text.setText(quanzhong);

                    }

                }
            }
        });

        et_quanzhong_text.removeTextChangedListener((TextWatcher) et_quanzhong_text.getTag());
        TextWatcher quanzhongWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                String quanzhong = s.toString().trim();
                DecitionBean.DecitionItem decitionItem = getDatas().get(holder.getLayoutPosition());
                if(decitionItem!=null){
                    // While typing, an empty field is stored as weight 0. The focus listener above
                    // raises it to 1 when focus leaves.
                    if(TextUtils.isEmpty(quanzhong)){
                        quanzhong = "0";
                    }
                    decitionItem.setQuanzhong(Integer.parseInt(quanzhong));
                    getDatas().set(holder.getLayoutPosition(),decitionItem);
                }
            }
        };
        et_quanzhong_text.setTag(quanzhongWatcher);
        et_quanzhong_text.addTextChangedListener(quanzhongWatcher);

        //权重分割线
        View view_quanzhong_line = holder.getView(R.id.view_quanzhong_line);

        //显示权重
        boolean isShow = mActivity.ismBooleanIsOpenQuanZhong();
        // With weights off, row 0 shows the weight button and its divider and every other row
        // hides both. For rows A, B and C, only A shows the button.
        if (!isShow) {
            et_quanzhong_text.setVisibility(View.GONE);
            if (position == 0) {
                tv_quanzhong_text.setVisibility(View.VISIBLE);
                tv_quanzhong_text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        //判断是否是vip
                        boolean isVip = mActivity.ismBooleanIsVip();
                        if (!isVip) {
                            mActivity.setmViewAfterPayClick(null);
                            ClickBean czClick = new ClickBean();
                            czClick.setMethod("czVip");
                            //充值开通
                            ClickUtil.click(mActivity, czClick);
                        } else {
                            // The flag is set before notifyDataSetChanged, so the rebind takes the
                            // weights-on branch and each row shows its weight field.
                            mActivity.setmBooleanIsOpenQuanZhong(true);

                            /**
                             * 刷新数据
                             */
                            notifyDataSetChanged();

                            //请求默认权重
                            mActivity.requestFiristQuanZhong();
                        }
                    }
                });
                view_quanzhong_line.setVisibility(View.VISIBLE);
            } else {
                tv_quanzhong_text.setVisibility(View.GONE);
                view_quanzhong_line.setVisibility(View.GONE);
            }
        } else {
            view_quanzhong_line.setVisibility(View.VISIBLE);
            tv_quanzhong_text.setVisibility(View.GONE);
            et_quanzhong_text.setVisibility(View.VISIBLE);
            // The weight is shown as text. The watcher attached above receives this setText and
            // writes the same number back into the item.
            et_quanzhong_text.setText("" + decitionItem.getQuanzhong());
        }


    }

    /**
     * 删除某一条数据
     */
    public void removeData(int layoutPosition) {
        // The item leaves the list before notifyItemRemoved, so the adapter count already matches
        // when the removal is announced.
        getDatas().remove(layoutPosition);
        notifyItemRemoved(layoutPosition);
        // Removing row 0 also rebinds the new first row so it picks up the weight button. With
        // rows A, B and C and weights off, deleting A makes B show the button.
        if (layoutPosition == 0) {
            notifyItemChanged(0);
        }
    }

}
