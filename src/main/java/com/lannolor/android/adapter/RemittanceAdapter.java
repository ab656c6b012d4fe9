/*
 * Binds RemittanceContent items into RecyclerView cards and forwards taps to an optional
 * OnItemClickListener. onCreateViewHolder inflates each card and registers the adapter itself as
 * the card's click listener. bindViewHolder loads the image with Glide and stores the bound
 * position in the card's tag; when the isTransfer flag given at construction is set, it also swaps
 * in the transfer background and the end logo. onClick reads that tag back and passes it to the
 * listener, so a tap reports the position from the card's last bind.
 */
package com.lannolor.android.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannolor.android.R;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.util.RoundedCornersTransform;

import java.util.List;

/**
 * Extends the raw RecyclerView.Adapter, so onBindViewHolder receives the base ViewHolder type and
 * must cast it.
 */
public class RemittanceAdapter
        extends RecyclerView.Adapter
        implements View.OnClickListener {

    private List<RemittanceContent> items;
    private Context context;
    private OnItemClickListener listener;
    private boolean isTransfer ;


    public RemittanceAdapter(List<RemittanceContent> items, Context context,boolean isTransfer) {
        this.items = items;
        this.context = context;
        this.isTransfer = isTransfer;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty.
        return items == null ? 0 : items.size();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_list_item_content, parent, false);
        // One adapter-wide listener serves every card; each card's position comes from the tag
        // written in bindViewHolder.
        view.setOnClickListener(this);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    /**
     * Title and date are written only when the image finishes loading, not during binding, and a
     * failed load hides the bottom bar that holds them.
     */
    public void bindViewHolder(final ViewHolder holder, int position) {
        final RemittanceContent content = items.get(position);
        // Loads the image with an error image, followed by a crop and 5-unit rounded-corner
        // transforms; the request is tied to the given context.
        Glide.with(context).load(content.getImgPath())
                .error(R.drawable.img_off)
                .centerCrop()
                .transform(new BitmapTransformation[]{new CenterCrop(context),
                        new RoundedCornersTransform(context, 5)})
                .listener(new RequestListener<String, GlideDrawable>() {
                           @Override
                           public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFirstResource, boolean isFromMemoryCache) {
                               holder.bottomLayout.setVisibility(View.VISIBLE);
                               holder.titleText.setText(content.getTitle());
                               holder.dateText.setText(content.getGmtCreate());
                               // Returning false lets Glide go on and set the drawable into the
                               // target itself.
                               return false;
                           }

                           @Override
                           public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                               holder.bottomLayout.setVisibility(View.GONE);
                               // Returning false lets Glide show the error drawable as usual.
                               return false;
                           }
                       }

                )
                .into(holder.image);
        if (isTransfer){
            holder.layoutImage.setImageResource(R.drawable.img_bg_transfer);
            holder.pastLogo.setImageResource(R.mipmap.jieshu);
        }
        // Autoboxed to an Integer, which onClick unboxes with its int cast.
        holder.itemView.setTag(position);
    }


    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View view) {
        if (listener != null) {
            // Nothing happens when no listener has been set.
            listener.onItemClick((int) view.getTag());
        }
    }

    /**
     * Caches the card's image, overlay image, end logo, bottom bar and the bar's two text views.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        private ImageView image;
        private ImageView layoutImage;
        private ImageView pastLogo;
        private RelativeLayout bottomLayout;
        private TextView titleText;
        private TextView dateText;

        public ViewHolder(View view) {
            super(view);
            this.image = (ImageView) view.findViewById(R.id.rem_img);
            this.layoutImage = (ImageView) view.findViewById(R.id.rem_layout);
            this.pastLogo = (ImageView) view.findViewById(R.id.rem_past_logo);
            this.bottomLayout = (RelativeLayout) view.findViewById(R.id.rem_img_layou_bottom);
            this.titleText = (TextView) view.findViewById(R.id.rem_title);
            this.dateText = (TextView) view.findViewById(R.id.rem_date);
        }
    }
}
