/*
 * Shows a list of strings in a RecyclerView, one per row, by inflating
 * layout_medicinal_content_item and setting each string into the row's tvContent.
 */
package com.valneren.knowMedicine.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valneren.knowMedicine.R;

import java.util.List;

/*
  * 药材详情内容的adapter，每段一行
  */
public class MedicinalContentAdapter extends RecyclerView.Adapter<MedicinalContentAdapter.ViewHolder> {

    private List<String> mData;
    private LayoutInflater mInflater;

    public MedicinalContentAdapter(List<String> mData, Context mContext) {
        // The caller's list is kept by reference, so changes to it made later appear only after a
        // notify call or setData.
        this.mData = mData;
        this.mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Replaces the list and redraws every row; a null list is allowed and shows no rows, because
     * getItemCount treats null as empty.
     */
    public void setData(List<String> data) {
        this.mData = data;
        this.notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.layout_medicinal_content_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        holder.tvContent.setText(mData.get(position));
    }

    @Override
    public int getItemCount() {
        return mData == null ? 0 : mData.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvContent;

        public ViewHolder(View view) {
            super(view);
            tvContent = view.findViewById(R.id.tvContent);
        }
    }
}
