/*
 * Binds saved schemes to list rows, each showing the scheme's name and a remove icon. Tapping the
 * icon opens a DeleteSchemeDialog whose callback gets the fragment listener and that row's scheme;
 * nothing happens while no listener is set. Rows are recycled through a holder kept in the row
 * tag. The list passed in is kept as given, so the count and the rows follow its current contents.
 */
package com.mitanor.speed.monkey;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import com.mitanor.speed.dialog2.DeleteSchemeDialog;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.resource.AssetLoader;

public class SchemeAdapter extends BaseAdapter {
    public SchemeListener listener;

    /**
     * An empty marker type. The remove handler casts the set listener to SchemeAdapterListener, so
     * any other implementation fails with a ClassCastException on click.
     */
    public interface SchemeListener {

    }

    public Context context;
    public List<MonkeyScheme> schemes;

    public SchemeAdapter(Context context, List<MonkeyScheme> schemes) {
        this.context = context;
        this.schemes = schemes;
    }

    @Override
    public int getCount() {
        return schemes.size();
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
        SchemeViewHolder holder;
        // A new row is inflated and its child views are cached in a holder. A recycled row takes
        // the holder back from its tag.
        if (convertView == null) {
            convertView = AssetLoader.getInstance(context).inflateLayout("bf_item_scheme.xml");
            holder = new SchemeViewHolder();
            holder.layout = (RelativeLayout) convertView.findViewWithTag("item_scheme_layout");
            holder.name = (TextView) convertView.findViewWithTag("item_name");
            holder.removeIcon = (ImageView) convertView.findViewWithTag("item_remove");
            convertView.setTag(holder);
        } else {
            holder = (SchemeViewHolder) convertView.getTag();
        }
        final MonkeyScheme scheme = schemes.get(position);

        holder.name.setText(scheme.name);

        // The background and the remove icon are loaded again on every bind.
        holder.layout.setBackground(AssetLoader.getInstance(context).loadDrawable("bf_dialog_monkey_setting_item.xml"));
        holder.removeIcon.setImageBitmap(AssetLoader.getInstance(context).loadBitmap("bf_monkey_scheme_remvoe.png"));

        // This handler is set again on every bind, so a recycled icon deletes the scheme now shown
        // in its row.
        holder.removeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (SchemeAdapter.this.listener != null) {
                    SchemeAdapterListener fragmentListener = (SchemeAdapterListener) SchemeAdapter.this.listener;
                    DeleteSchemeDialog dialog = new DeleteSchemeDialog();
                    dialog.listener = new DeleteSchemeCallback(fragmentListener, scheme);
                    // The dialog is shown through the fragment's activity, so the fragment must
                    // still be attached when the icon is tapped.
                    dialog.show(fragmentListener.fragment.getActivity().getFragmentManager(), "delete");
                }
            }
        });
        return convertView;
    }

    public class SchemeViewHolder {
        public RelativeLayout layout;
        public TextView name;
        public ImageView removeIcon;
    }
}
