/*
 * Shows a list of gift cards in a fragment. onCreate reads the serialized card list from the
 * arguments under "card_list". onCreateView then inflates the layout through AssetLoader, finds
 * its views by tag, sets the title bitmap and binds the cards to a GiftAdapter. Arguments must be
 * set before onCreate, because getArguments is dereferenced without a null check.
 */
package com.mitanor.speed.gift;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.List;

import com.mitanor.speed.gift.adapter.GiftAdapter;
import com.mitanor.speed.gift.model.GiftCard;
import com.mitanor.speed.resource.AssetLoader;

/**
 * 礼包列表管理的对话框
 *
 */
public class GiftFragment extends Fragment {
    public List<GiftCard> giftCards;

    public ImageView titleImage;
    public ListView giftList;

    public GiftAdapter adapter;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle data=getArguments();
        // The stored Serializable is cast straight to a List, and its element type is not checked
        // here.
        giftCards=(List)data.getSerializable("card_list");
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v=AssetLoader.getInstance(getActivity()).inflateLayout("bf_fragment_gift.xml");
        titleImage=(ImageView) v.findViewWithTag("gift_title");
        giftList=(ListView) v.findViewWithTag("gift_content");

        titleImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_dialog_title.png"));

        // giftCards must already be filled by onCreate, since the adapter reads its size on the
        // first layout.
        adapter=new GiftAdapter(getActivity(),giftCards);
        giftList.setAdapter(adapter);
        return v;
    }
}
