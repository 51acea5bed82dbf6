/*
 * Binds each photo in the shared Utils.imageUri2 list to a grid cell and toggles its selection on
 * tap. Selection state lives in three shared places that change together: the item's imgPos,
 * Utils.selectImageList and Utils.listBid. imgPos is -1 when the photo is unselected; otherwise it
 * is the selection size at the moment the photo was added. After every toggle the activity's
 * counter is set and only the tapped cell is redrawn.
 */
package com.bralazo.birthday.videomaker.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bralazo.birthday.videomaker.R;
import com.bralazo.birthday.videomaker.activity.AlbumListActivity;
import com.bralazo.birthday.videomaker.object.AlbumImageSelect;
import com.bralazo.birthday.videomaker.object.ImageSelect;
import com.bralazo.birthday.videomaker.utils.Utils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Grid cells over Utils.imageUri2. A tap adds the photo to Utils.selectImageList and its bucket
 * id to Utils.listBid; a second tap takes both out again.
 */
public class PhotoListAdapter extends RecyclerView.Adapter<PhotoListAdapter.Holder> {

    Context mContext;
    ImageLoader imageLoader;

    public PhotoListAdapter(Context context, ImageLoader imgLoader) {
        mContext = context;
        imageLoader = imgLoader;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(mContext).inflate(R.layout.row_photo, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        AlbumImageSelect item = Utils.imageUri2.get(position);
        imageLoader.displayImage(item.imgUri.toString(), holder.ivPhoto);
        // The check overlay depends only on imgPos, so a recycled holder always shows the state of
        // its current item.
        holder.vSelected.setVisibility(item.imgPos == -1 ? View.GONE : View.VISIBLE);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time rather than taken from the bind, because the
                // holder may have been rebound or moved since then.
                int pos = holder.getAdapterPosition();
                AlbumImageSelect item = Utils.imageUri2.get(pos);
                if (item.imgPos == -1) {
                    // The new entry's index is the list size before adding; with 3 photos already
                    // selected, it gets 3.
                    item.imgPos = Utils.selectImageList.size();
                    ImageSelect select = new ImageSelect();
                    select.bucketId = item.bucketId;
                    select.imgUri = item.imgUri.toString();
                    select.imgId = item.imgId;
                    select.imgPos = item.imgPos;
                    Utils.selectImageList.add(select);
                    Utils.listBid.add(item.bucketId);
                } else {
                    // Entries are matched by image id, and only the first match is removed.
                    for (int i = 0; i < Utils.selectImageList.size(); i++) {
                        if (Utils.selectImageList.get(i).imgId == item.imgId) {
                            Utils.selectImageList.remove(i);
                            break;
                        }
                    }
                    Utils.listBid.remove(item.bucketId);
                    item.imgPos = -1;
                }
                // The counter is taken from listBid, not from selectImageList.
                AlbumListActivity.setPicCounter(Utils.listBid.size());
                // Rebinding this cell shows or hides its overlay to match the new imgPos.
                notifyItemChanged(pos);
            }
        });
    }

    @Override
    public int getItemCount() {
        return Utils.imageUri2.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView ivPhoto;
        View vSelected;

        Holder(View v) {
            super(v);
            ivPhoto = v.findViewById(R.id.ivPhoto);
            vSelected = v.findViewById(R.id.vSelected);
        }
    }
}
