/*
 * Runs the image-picker grid for a review. The grid has one cell per selected image path plus a
 * trailing "plus" cell, so getCount is the list size plus one. Image cells show a delete button
 * that removes that path through closeItem and refreshes the grid. The last cell only shows the
 * plus image. setNewData keeps the caller's list itself, so deletions also change that list.
 */
package com.brimevio.smallgreedycat.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;

import com.brimevio.smallgreedycat.R;
import com.brimevio.smallgreedycat.SGCatApplication;
import com.brimevio.smallgreedycat.view.widget.GlideUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 评价添加图片的 ADPAPTER
 */
public class SelectImgAdapter extends BaseAdapter {

    private LayoutInflater mInflater;

    private Context mContext;

    /**
     * This list starts empty, so a new adapter shows only the plus cell.
     */
    private List<String> datas = new ArrayList<>();

    public SelectImgAdapter(Context context){

        mContext = context;

        mInflater = LayoutInflater.from(mContext);

    }

    /**
     * The list is kept by reference, not copied, and the grid is marked invalid so it rebuilds.
     */
    public void setNewData(List<String> data) {
        datas = data;
        notifyDataSetInvalidated();
    }


    public List<String> getData(){
        return datas;
    }


    @Override
    public int getCount() {

        // The extra cell is the add-image tile. With 3 images the count is 4, and position 3 is
        // the plus tile.
        return datas.size() + 1;

    }


    @Override
    public Object getItem(int position) {

        return datas.get(position);

    }


    @Override
    public long getItemId(int position) {

        return position;

    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        ViewHloder hloder;

        if (convertView == null){

            hloder = new ViewHloder();

            convertView = mInflater.inflate(R.layout.commit_img_grid_item, parent, false);

            hloder.itemImg = convertView.findViewById(R.id.item_grida_image);

            hloder.itemDelete = convertView.findViewById(R.id.item_grida_bt);

            convertView.setTag(hloder);

        }else {

            hloder = (ViewHloder) convertView.getTag();

        }

        // The last position is the add tile. Every other position indexes datas directly.
        if (position != getCount()-1){

            String imagePath = datas.get(position);
            GlideUtils.loadImage(SGCatApplication.getInstance(), imagePath, hloder.itemImg);
            hloder.itemDelete.setVisibility(View.VISIBLE);
            // The listener is set again on every bind so that a reused cell deletes its current
            // position and not the one it had before.
            hloder.itemDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    closeItem(position);
                }
            });

        }else {

            GlideUtils.loadImageResourceDefaultResource(SGCatApplication.getInstance(), R.drawable.plus, R.drawable.plus, hloder.itemImg);
            hloder.itemDelete.setVisibility(View.GONE);
        }


        return convertView;

    }


    private class ViewHloder{

        ImageView itemImg;

        Button itemDelete;

    }

    /**
     * 删除选择的图片
     */
    public void closeItem(int position) {

        // An index at or past the size is ignored, but the grid is still refreshed.
        if (datas != null && datas.size() > position){

            datas.remove(position);

        }

        notifyDataSetChanged();

    }
}
