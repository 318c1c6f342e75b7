/*
 * Draws one dot per Boolean in the list and shows the selected image where the value is true.
 * Tapping a dot reports its index to the ViewPagerDotListener and then rebuilds the list so that
 * only that dot is selected. setSelectDot does the same when the caller changes the selection.
 */
package com.valneren.knowMedicine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valneren.knowMedicine.Impl.ViewPagerDotListener;
import com.valneren.knowMedicine.R;

import java.util.ArrayList;
import java.util.List;

/*
  * 普通的RecyclerView的adapter
  */
public class ViewPagerDotAdapter extends RecyclerView.Adapter<ViewPagerDotAdapter.ViewHolder> {

    private List<Boolean> mDatas;
    private LayoutInflater mInflater;
    private ViewPagerDotListener mListener;

    public ViewPagerDotAdapter(List<Boolean> mDatas, Context mContext) {
        this.mDatas = mDatas;
        this.mInflater = LayoutInflater.from(mContext);
    }
    /**
     * Replaces the list outright, and a null list shows no dots.
     */
    public void setData(List<Boolean> data){
        this.mDatas=data;
        this.notifyDataSetChanged();
    }
    public void setListener(ViewPagerDotListener l) {
        this.mListener = l;
    }

    /**
     * Builds a new list of the same length where only the given index is true. Size 3 and position
     * 1 give false, true, false. An index outside the list leaves every dot unselected.
     */
    public void setSelectDot(int position) {
        List<Boolean> list = new ArrayList<>();
        for (int i = 0; i < mDatas.size(); i++) {
            if (i == position) {
                list.add(true);
            } else {
                list.add(false);
            }
        }
        this.mDatas=list;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.layout_viewpager_dot_item,
                parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        boolean isSelect = mDatas.get(position);
        if (isSelect) {
            holder.imgDot.setImageResource(R.mipmap.icon_selected);
        } else {
            holder.imgDot.setImageResource(R.mipmap.icon_unselected);
        }
        holder.imgDot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener a tap does nothing, not even change the selection. With one,
                // the listener is told first and the dots redraw after.
                if (mListener != null) {
                    mListener.dotClickListener(position);
                    setSelectDot(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgDot;

        public ViewHolder(View view) {
            super(view);
            imgDot = view.findViewById(R.id.imgDot);
        }
    }
}
