/*
 * Handles the confirm button of DeleteSchemeDialog. The dialog's listener holds the scheme; it is
 * dropped from the tb_scheme table and from the owning fragment's list, and the adapter is
 * refreshed. First, the running MonkeyPopupWindow is dismissed if its config has the same id. The
 * dialog itself is dismissed in every case, including when no listener is set.
 */
package com.mitanor.speed.dialog2;

import android.view.View;

import com.mitanor.speed.monkey.DeleteSchemeCallback;
import com.mitanor.speed.monkey.MonkeyManager;
import com.mitanor.speed.scheme.db.SchemeDatabase;
import com.mitanor.speed.monkey2.MonkeyPopupWindow;

public class DeleteConfirmListener implements View.OnClickListener {

    public final DeleteSchemeDialog dialog;

    public DeleteConfirmListener(DeleteSchemeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        DeleteSchemeDialog.DeleteConfirmCallback listener = dialog.listener;
        if (listener != null) {
            // The listener must be a DeleteSchemeCallback, or this cast throws.
            DeleteSchemeCallback callback = (DeleteSchemeCallback) listener;
            // Close the running popup window if it shows the scheme being deleted
            MonkeyPopupWindow popupWindow = MonkeyManager.getInstance().popup;
            if (popupWindow != null && popupWindow.monkeyConfig.id == callback.scheme.id) {
                popupWindow.dismiss();
            }
            // The row is deleted by _id. Then the same scheme object is removed from the
            // fragment's list and the adapter is notified, so the list matches the table again.
            SchemeDatabase database = SchemeDatabase.getInstance(callback.owner.fragment.getActivity());
            long id = callback.scheme.id;
            database.database.delete("tb_scheme", "_id=" + id, null);
            callback.owner.fragment.schemes.remove(callback.scheme);
            callback.owner.fragment.adapter.notifyDataSetChanged();
            // When the last scheme is gone, the list is hidden and the empty view is shown in its
            // place.
            if (callback.owner.fragment.schemes.size() == 0) {
                callback.owner.fragment.schemeList.setVisibility(View.GONE);
                callback.owner.fragment.emptyView.setVisibility(View.VISIBLE);
            }
        }

        dialog.dismiss();
    }

}
