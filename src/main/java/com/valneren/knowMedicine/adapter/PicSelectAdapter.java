/*
 * Shows the picked picture files followed by one extra cell that acts as an add button, with the
 * pictures capped at four. The path list is shared with the caller: addData appends to it, the
 * delete icon removes from it, and getData returns that same list. Clicks are not handled here but
 * passed to the PicListener, which learns whether adding is allowed, how many more fit or a limit
 * tip, and gets the new count after each delete.
 */
package com.valneren.knowMedicine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.valneren.knowMedicine.Impl.PicListener;
import com.valneren.knowMedicine.R;
import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/*
  * 普通的RecyclerView的adapter
  */
public class PicSelectAdapter extends RecyclerView.Adapter<PicSelectAdapter.ViewHolder> {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<String> mData;
    private PicListener mListener;

    /**
     * A null list is replaced by an empty one, so addData and the delete handler can use mData
     * without a null check.
     */
    public PicSelectAdapter(List<String> mData, Context mContext) {
        this.mData = mData;
        this.mContext = mContext;
        this.mInflater = LayoutInflater.from(mContext);
        if (mData == null) {
            this.mData = new ArrayList<>();
        }
    }

    public void setListener(PicListener l) {
        this.mListener = l;
    }

    /**
     * Counts real pictures only, while getItemCount adds one for the add cell.
     */
    public int getPicNum() {
        return mData == null ? 0 : mData.size();
    }

    public void addData(List<String> data) {
        mData.addAll(data);
        this.notifyDataSetChanged();
    }

    public List<String> getData() {
        return mData;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        ViewHolder viewHolder = new ViewHolder(mInflater.inflate(R.layout.layout_pic_select_item,
                parent, false));
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The last position is always the add cell, because getItemCount is one past the list
        // size.
        if (position == 0 || position == getItemCount() - 1) {
            holder.imgDelete.setVisibility(View.GONE);
        } else {
            holder.imgDelete.setVisibility(View.VISIBLE);
        }
        // Defaults for a picture cell: a click on it reports isAdd false, num 4 and no tip.
        boolean isAdd = false;
        int num = 4;
        String tip = null;
        if (mData != null && mData.size() > position) {
            String path = mData.get(position);
            Glide.with(mContext).load(new File(path)).into(holder.imgPic);
        } else {
            holder.imgPic.setImageResource(R.mipmap.icon_add);
            // Below four pictures the add cell allows adding, and at four it carries the limit
            // tip. num is how many more fit: two pictures give 4 - 2 = 2, and four give 0.
            if (mData == null || mData.size() < 4) {
                isAdd = true;
            } else {
                tip = "最多可以添加4张图";
            }
            num=4-getPicNum();
        }
        final boolean finalIsAdd = isAdd;
        final int finalNum = num;
        final String finalTip = tip;
        holder.imgPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                    mListener.onPicClick(finalIsAdd, finalNum,finalTip);
                }
            }
        });
        holder.imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // position was captured at bind time, so notifyDataSetChanged has to rebind every
                // cell to keep the captured indexes current. The listener then gets the count
                // after removal, so 3 pictures become 2.
                mData.remove(position);
                notifyDataSetChanged();
                if (mListener != null) {
                    mListener.onPicDelete(getPicNum());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Adds one for the trailing add cell, so an empty list still shows the add button.
        return mData == null ? 1 : mData.size() + 1;
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgPic, imgDelete;

        public ViewHolder(View view) {
            super(view);
            imgPic = view.findViewById(R.id.imgPic);
            imgDelete = view.findViewById(R.id.imgDelete);
        }
    }
}
