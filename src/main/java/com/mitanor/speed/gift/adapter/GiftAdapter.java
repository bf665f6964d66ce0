/*
 * Binds a list of gift cards to list rows. Each row shows the card's code value as its title, its
 * summary, and a copy button that puts the code on the system clipboard and shows a short toast.
 * Rows are recycled through a view holder kept in the row's tag, so the tag lookups run once per
 * inflated row. The list passed in is kept as given, so the count and the rows follow its current
 * contents.
 */
package com.mitanor.speed.gift.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import com.mitanor.speed.gift.model.GiftCard;
import com.mitanor.speed.resource.AssetLoader;

public class GiftAdapter extends BaseAdapter {
    public Context context;
    /**
     * The same list object the caller passed; getCount and getView read it on every call.
     */
    public List<GiftCard> gifts;
    public GiftAdapter(Context context,List<GiftCard> remoteGifts) {
        this.context=context;
        this.gifts=remoteGifts;
    }

    @Override
    public int getCount() {
        return gifts.size();
    }
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id.
        return position;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GiftViewHolder holder;
        // A new row is inflated and its child views are cached in a holder. A recycled row reuses
        // the holder that was stored in its tag when it was first inflated.
        if(convertView==null){
            convertView=AssetLoader.getInstance(context).inflateLayout("bf_item_gift.xml");
            holder=new GiftViewHolder();
            holder.layout=(RelativeLayout)convertView.findViewWithTag("item_gift_layout");
            holder.title=(TextView)convertView.findViewWithTag("item_name");
            holder.summary=(TextView)convertView.findViewWithTag("item_summary");
            holder.button=(TextView)convertView.findViewWithTag("receive_btn");
            convertView.setTag(holder);
        }else{
            holder=(GiftViewHolder)convertView.getTag();
        }
        final GiftCard card=gifts.get(position);
        // With a null code the title is emptied, so a recycled row drops its previous text.
        if(card.code!=null){
            // Concatenating with an empty string turns a null value into the text "null" rather
            // than passing null to setText.
            holder.title.setText(""+card.code.value);
        }else{
            holder.title.setText("");
        }
        holder.summary.setText(card.summary);
        holder.button.setText("复制");

        // Both backgrounds are loaded again on every bind, for new and recycled rows alike.
        holder.layout.setBackground(AssetLoader.getInstance(context).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        holder.button.setBackground(AssetLoader.getInstance(context).loadDrawable("bf_gift_btn_bg.xml"));
        // A fresh listener is set on each bind, so a recycled button copies the card now at this
        // position, not the card it showed before.
        holder.button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A card without a code has nothing to copy.
                if(card.code==null) return;
                ClipboardManager clipboard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip=ClipData.newPlainText(null,card.code.value);
                clipboard.setPrimaryClip(clip);

                Toast.makeText(context,"礼包码已复制到剪切板",Toast.LENGTH_SHORT).show();
            }
        });
        return convertView;
    }

    public class GiftViewHolder {
        public TextView title;
        public TextView summary;
        public TextView button;
        public RelativeLayout layout;
    }
}
