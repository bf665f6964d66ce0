/*
 * Shows the saved click schemes and the buttons that start a new one. onCreateView inflates the
 * layout, loads its images and wires the add, start and help buttons. It then reads every scheme
 * row from SchemeDatabase, parses each row's JSON action list and binds the result to a
 * SchemeAdapter, or shows the empty view when there are no rows. addScheme is shared by the add
 * and start buttons: it closes the parent dialog and the popup recorded in MonkeyManager, then
 * opens a fresh MonkeyPopupWindow with one new floating button.
 */
package com.mitanor.speed.monkey;

import android.app.Fragment;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitanor.speed.dialog.GameAssistantDialog;
import com.mitanor.speed.scheme.db.SchemeDatabase;
import com.mitanor.speed.dialog2.MonkeyHelpDialog;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyScheme;
import com.mitanor.speed.monkey2.MonkeyPopupWindow;
import com.mitanor.speed.resource.AssetLoader;

/**
 * 显示方案管理的对话框
 *
 */
public class MonkeyFragment extends Fragment {
    public ImageView titleImage;
    public ImageView addButton;
    public TextView startButton;
    public ListView schemeList;
    public ImageView tipImage;
    public ImageView contentImage;

    public RelativeLayout emptyView;

    /**
     * Stays null when the database has no rows. SchemeItemClickListener indexes it by list
     * position, which works because the adapter is built on this same list.
     */
    public List<MonkeyScheme> schemes;
    public SchemeAdapter adapter;

    /**
     * Does nothing unless the fragment sits inside a GameAssistantDialog. The window is shown and
     * its first button added only if the activity is still running and the popup is not already
     * showing. popupCount supplies the button index and is then incremented.
     */
    public static void addScheme(MonkeyFragment owner) {
        if (owner.getParentFragment() instanceof GameAssistantDialog) {
            //隐藏对话框
            ((GameAssistantDialog) owner.getParentFragment()).dismiss();
            MonkeyPopupWindow previous = MonkeyManager.getInstance().popup;
            if (previous != null)
                previous.dismiss();//关闭上一个弹出层
            //再开启弹出层
            if (!owner.getActivity().isFinishing()) {
                MonkeyPopupWindow popup = new MonkeyPopupWindow(owner.getActivity());
                if (!popup.activity.isFinishing() && !popup.isShowing()) {
                    View decor = popup.activity.getWindow().getDecorView();
                    popup.showAtLocation(decor, Gravity.NO_GRAVITY, 0, 0);
                    popup.addFloatingButton(popup.popupCount++, null);
                }
                // The help dialog appears at most once per cleared flag. Showing it clears
                // firstTip, and onCreateView also clears it whenever saved schemes exist.
                if (MonkeyManager.getInstance().firstTip) {
                    MonkeyHelpDialog helpDialog = new MonkeyHelpDialog("长按单个点可呼出对应该点的设置功能，设置功能可针对单个点进行单独设置");
                    helpDialog.show(owner.getActivity().getFragmentManager(), "monkeyHelp");
                    MonkeyManager.getInstance().firstTip = false;
                }
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = AssetLoader.getInstance(getActivity()).inflateLayout("bf_fragment_monkey.xml");
        titleImage = (ImageView) v.findViewWithTag("monkey_title");
        emptyView = (RelativeLayout) v.findViewWithTag("no_data");
        startButton = (TextView) v.findViewWithTag("monkey_btn");
        schemeList = (ListView) v.findViewWithTag("monkey_scheme");
        addButton = (ImageView) v.findViewWithTag("add_monkey_scheme");
        tipImage = (ImageView) v.findViewWithTag("monkey_tip");
        contentImage = (ImageView) v.findViewWithTag("content_image");

        titleImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_dialog_title.png"));
        addButton.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_add_scheme.png"));
        tipImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_scheme_tip.png"));
        contentImage.setImageBitmap(AssetLoader.getInstance(getActivity()).loadBitmap("bf_monkey_content.png"));

        startButton.setBackground(AssetLoader.getInstance(getActivity()).loadDrawable("bf_monkey_btn_bg.xml"));

        addButton.setOnClickListener(new AddSchemeListener(this));
        startButton.setOnClickListener(new StartMonkeyListener(this));
        tipImage.setOnClickListener(new MonkeyHelpListener(this));

        // Rows are read by column index: 0 is the id, 1 the name, 2 the execute count, 3 the
        // interval, 4 the touch length and 5 the JSON action list.
        Cursor cursor = SchemeDatabase.getInstance(getActivity()).queryAll();
        if (cursor != null && cursor.getCount() > 0) {
            schemeList.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
            // Having saved schemes suppresses the first-use tip that addScheme would show.
            MonkeyManager.getInstance().firstTip = false;

            schemes = new ArrayList<>();
            while (cursor.moveToNext()) {
                MonkeyScheme scheme = new MonkeyScheme();
                scheme.id = cursor.getLong(0);
                scheme.name = cursor.getString(1);
                scheme.executeCount = cursor.getInt(2);
                scheme.interval = cursor.getInt(3);
                scheme.touchLength = cursor.getInt(4);
                String items = cursor.getString(5);
                List<MonkeyAction> monkeyActions = new ArrayList<>();
                try {
                    // Each element is an object with x, y, clickNum, clickInterval and
                    // clickLength. optInt gives 0 for a missing key, so {"x":5} yields an action
                    // at 5,0 with every other field 0.
                    JSONArray array = new JSONArray(items);
                    for (int i = 0; i < array.length(); i++) {
                        MonkeyAction action = new MonkeyAction();
                        JSONObject object = array.getJSONObject(i);
                        action.x = object.optInt("x");
                        action.y = object.optInt("y");
                        action.clickNum = object.optInt("clickNum");
                        action.clickInterval = object.optInt("clickInterval");
                        action.clickLength = object.optInt("clickLength");
                        monkeyActions.add(action);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                scheme.items = monkeyActions;

                schemes.add(scheme);
                Log.i("MonkeyFragment", "ID:" + cursor.getInt(0) + ",Scheme Name: " + cursor.getString(1) + ",Execute Count: " + cursor.getString(2));
            }

            adapter = new SchemeAdapter(getActivity(), schemes);
            // The remove icon in each row casts this listener to SchemeAdapterListener to reach
            // the fragment and its activity.
            adapter.listener = new SchemeAdapterListener(this);
            schemeList.setAdapter(adapter);
            schemeList.setOnItemClickListener(new SchemeItemClickListener(this));
        } else {
            schemeList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        }
        // Closed only after all rows have been copied into schemes; nothing reads the cursor after
        // this.
        if (cursor != null) {
            cursor.close();
        }
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
