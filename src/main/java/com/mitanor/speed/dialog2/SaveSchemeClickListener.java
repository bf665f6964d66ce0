/*
 * Writes the MonkeySaveDialog's scheme to tb_scheme. Count, interval and touch length each go into
 * their own column. createSchemeData serializes the scheme's spots into a JSON array, stored as
 * text in coordinate. Both branches build the same ContentValues; only insert mode picks a name
 * and checks that no row already uses it. On success, each branch shows a toast and dismisses the
 * dialog.
 */
package com.mitanor.speed.dialog2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.mitanor.speed.scheme.db.SchemeDatabase;
import com.mitanor.speed.monkey.model.MonkeyAction;
import com.mitanor.speed.monkey.model.MonkeyScheme;

/**
 * Saves the dialog's scheme. While nameView is hidden it inserts a new row under an unused name;
 * otherwise it updates the row with scheme.id.
 */
public class SaveSchemeClickListener implements View.OnClickListener {
    public final TextView nameView;
    public final MonkeySaveDialog dialog;

    public SaveSchemeClickListener(MonkeySaveDialog dialog, TextView nameView) {
        this.dialog = dialog;
        this.nameView = nameView;
    }

    @Override
    public void onClick(View v) {
        if (nameView.getVisibility() == View.GONE) {
            // Typed text takes priority over the hint. For example, an empty input with hint
            // "Plan" saves under "Plan". If both are empty, the name stays null.
            String schemeName = null;
            if (!TextUtils.isEmpty(dialog.schemeNameInput.getText())) {
                schemeName = dialog.schemeNameInput.getText().toString();
            } else if (!TextUtils.isEmpty(dialog.schemeNameInput.getHint())){
                schemeName = dialog.schemeNameInput.getHint().toString();
            }
            if (TextUtils.isEmpty(schemeName)) {
                Toast.makeText(v.getContext(), "请输入方案名称", Toast.LENGTH_SHORT).show();
            } else {
                // The name is set on the scheme before the uniqueness check, so a refused name
                // still remains on dialog.scheme.
                dialog.scheme.name = schemeName;
                Context appContext = v.getContext();
                JSONArray content = createSchemeData(appContext);
                Cursor cursor = SchemeDatabase.getInstance(appContext).queryByName(dialog.scheme.name);
                // Only a non-null cursor with zero rows counts as a free name. A null cursor leads
                // to the duplicate toast.
                if (cursor != null && cursor.getCount() == 0) {
                    SchemeDatabase database = SchemeDatabase.getInstance(appContext);
                    MonkeyScheme scheme = dialog.scheme;
                    ContentValues values = new ContentValues();
                    values.put("name", scheme.name);
                    values.put("execute_count", scheme.executeCount);
                    values.put("interval", scheme.interval);
                    values.put("touch_length", scheme.touchLength);
                    values.put("coordinate", content.toString());
                    // The bar goes on with the new row, so a later save updates it.
                    scheme.id = database.database.insert("tb_scheme", null, values);
                    Toast.makeText(appContext, "保存成功", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                } else {
                    Toast.makeText(appContext, "方案名已存在", Toast.LENGTH_SHORT).show();
                }
                // Closed after either outcome, once the count has been read.
                if (cursor != null) {
                    cursor.close();
                }
            }
        } else {
            // Update mode rewrites every column, name included, on the row whose _id equals
            // scheme.id.
            Context appContext = v.getContext();
            JSONArray content = createSchemeData(appContext);
            SchemeDatabase database = SchemeDatabase.getInstance(appContext);
            MonkeyScheme scheme = dialog.scheme;
            ContentValues values = new ContentValues();
            values.put("name", scheme.name);
            values.put("execute_count", scheme.executeCount);
            values.put("interval", scheme.interval);
            values.put("touch_length", scheme.touchLength);
            values.put("coordinate", content.toString());
            database.database.update("tb_scheme", values, "_id=" + scheme.id, null);
            Toast.makeText(appContext, "保存成功", Toast.LENGTH_SHORT).show();
            dialog.dismiss();
        }
    }

    /**
     * Builds one object per MonkeyAction, in list order, with x, y, clickNum, clickInterval and
     * clickLength. A null or empty list gives "[]". For example, one spot at 100, 200 clicked 3
     * times gives [{"x":100,"y":200,"clickNum":3,...}]. If a put throws, the partly filled object
     * is still added.
     */
    private JSONArray createSchemeData(Context appContext) {
        JSONArray jsonArray = new JSONArray();
        List<MonkeyAction> items = dialog.scheme.items;
        if (items != null && items.size() > 0) {
            for (MonkeyAction item : items) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("x", item.x);
                    jsonObject.put("y", item.y);
                    jsonObject.put("clickNum", item.clickNum);
                    jsonObject.put("clickInterval", item.clickInterval);
                    jsonObject.put("clickLength", item.clickLength);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                jsonArray.put(jsonObject);
            }
        }
        return jsonArray;
    }

}
