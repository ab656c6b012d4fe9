/*
 * Feeds remittance content items into a RecyclerView, inflating one card layout per row and
 * loading each item's image with Glide. The adapter itself is the click listener on every card.
 * onBindViewHolder stores the row position in the card's tag, and onClick reads it back and
 * forwards it to the OnItemClickListener, if one was set. The pastFlag given to the constructor
 * applies the same ended-item background and logo to every row.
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
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lannolor.android.R;
import com.lannolor.android.api.RemittanceContent;
import com.lannolor.android.util.RoundedCornersTransform;

import java.util.List;

public class RemListAdapter extends RecyclerView.Adapter<RemListAdapter.MyViewHolder> implements View.OnClickListener{
    private OnItemClickListener mItemClickListener;
    private List<RemittanceContent> mListData;
    private Context context;
    private boolean pastFlag;

    /**
     * Clicks that arrive before a listener is set are ignored.
     */
    public void setmItemClickListener(OnItemClickListener mItemClickListener) {
        this.mItemClickListener = mItemClickListener;
    }

    public RemListAdapter(List<RemittanceContent> mListData,Context context,boolean flag){
        this.mListData=mListData;
        this.context=context;
        this.pastFlag=flag;
    }


    public interface OnItemClickListener{

        void onItemClick(int position);
    }


    @Override
    public RemListAdapter.MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view= LayoutInflater.from(viewGroup.getContext()).inflate(R.layout
                .fragment_list_item_content,viewGroup,false);
        // The listener is attached once per created view rather than on each bind, since one
        // listener serves all rows through the position tag.
        view.setOnClickListener(this);
        MyViewHolder holder=new MyViewHolder(view);
        return  holder;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder myViewHolder, int position) {
        final RemittanceContent remittanceContent=mListData.get(position);
        // The image is center-cropped and then given rounded corners with a radius argument of 5;
        // on failure the img_off drawable is shown.
        Glide.with(context).load(remittanceContent.getImgPath()).error(R.drawable.img_off).centerCrop().transform(new CenterCrop(context),new RoundedCornersTransform(context,5))
                .listener(new RequestListener<String, GlideDrawable>() {
                    @Override
                    public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                        // On a failed load the bottom bar is hidden; returning false lets Glide
                        // still apply the error drawable.
                        myViewHolder.imgBottom.setVisibility(View.GONE);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(GlideDrawable glideDrawable, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                        // Title and date are filled only once the image is ready, so they appear
                        // together with it; returning false lets Glide set the drawable into the
                        // target.
                        myViewHolder.imgBottom.setVisibility(View.VISIBLE);
                        myViewHolder.title.setText(remittanceContent.getTitle());
                        myViewHolder.date.setText(remittanceContent.getGmtCreate());
                        return false;
                    }
                }).
                into(myViewHolder.mRemImg);


        // The flag is fixed per adapter, so either every row gets the ended background and logo or
        // none does.
        if (pastFlag){
            myViewHolder.mBgLayout.setImageResource(R.drawable.img_bg_transfer);
            myViewHolder.mPastLogo.setImageResource(R.mipmap.jieshu);
        }

        // The tag holds the position at bind time, and onClick casts it back to Integer.
        myViewHolder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, giving zero rows instead of a NullPointerException.
        return mListData==null?0:mListData.size();
    }

    @Override
    public void onClick(View view) {
        if(mItemClickListener!=null){
            mItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    /**
     * Caches the card's image, background, ended logo, bottom bar, title and date views, looked up
     * once when the holder is created.
     */
    class MyViewHolder extends  RecyclerView.ViewHolder{
        private ImageView mRemImg;

        private ImageView mBgLayout;
        private ImageView mPastLogo;
        private RelativeLayout imgBottom;
        private TextView title;
        private TextView date;

        public MyViewHolder(View itemView) {
            super(itemView);
            mRemImg= (ImageView) itemView.findViewById(R.id.rem_img);
            mBgLayout= (ImageView) itemView.findViewById(R.id.rem_layout);
            mPastLogo= (ImageView) itemView.findViewById(R.id.rem_past_logo);
            imgBottom=(RelativeLayout)itemView.findViewById(R.id.rem_img_layou_bottom) ;
            title=(TextView)itemView.findViewById(R.id.rem_title);
            date=(TextView)itemView.findViewById(R.id.rem_date);
        }
    }
}
