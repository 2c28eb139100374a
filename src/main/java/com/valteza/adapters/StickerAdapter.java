/*
 * Shows a list of drawable resource IDs as square ImageViews, loaded through Picasso, with white
 * shown while loading or on error. Each view is sized to a quarter of the stored width. getView
 * recycles rows through a ViewHolder tag and sets the size on every bind.
 */
package com.valteza.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.valteza.glitch.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class StickerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Integer> stickerIds;
    int width, height;

    /**
     * Parameters come as height then width; the cell size in getView is computed from width.
     */
    public StickerAdapter(Context context, ArrayList<Integer> stickerIds,
	    int height, int width) {
	this.context = context;
	this.stickerIds = stickerIds;
	this.height = height;
	this.width = width;
    }

    @Override
    public int getCount() {
	return stickerIds.size();
    }

    @Override
    public Object getItem(int position) {
	return stickerIds.get(position);
    }

    @Override
    public long getItemId(int position) {
	return position;
    }

    @Override
    public View getView(final int position, View convert_view,
	    final ViewGroup parent) {
	ViewHolder holder;

	if (convert_view == null) {
	    convert_view = ((Activity) context).getLayoutInflater().inflate(
		    R.layout.sticker_single_lay, parent, false);

	    holder = new ViewHolder();
	    holder.stickerImage = (ImageView) convert_view
		    .findViewById(R.id.sticker_view);

	    convert_view.setTag(holder);

	} else {
	    holder = (ViewHolder) convert_view.getTag();
	}

	try {
	    // For a width of 1080, 1080 * 0.25 = 270, so both sides become 270 pixels, matching the
	    // 270 x 270 box Picasso resizes into with centerInside below.
	    holder.stickerImage.getLayoutParams().height = (int) (width * 0.25);
	    holder.stickerImage.getLayoutParams().width = (int) (width * 0.25);
	} catch (Exception e) {
	    e.printStackTrace();
	}

	Picasso.with(context).load(stickerIds.get(position).intValue()).error(R.color.white)
		.placeholder(R.color.white)
		.resize((int) (width * 0.25), (int) (width * 0.25)).centerInside()
		.into(holder.stickerImage);
	return convert_view;
    }

    class ViewHolder {
	ImageView stickerImage;

    }

}
