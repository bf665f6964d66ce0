/*
 * Both fields are final and set at construction, so each delete dialog gets its own instance,
 * bound to exactly one scheme.
 */
package com.mitanor.speed.monkey;

import com.mitanor.speed.dialog2.DeleteSchemeDialog;
import com.mitanor.speed.monkey.model.MonkeyScheme;

/**
 * Carries the fragment's listener and the scheme the delete dialog was opened for.
 */
public class DeleteSchemeCallback implements DeleteSchemeDialog.DeleteConfirmCallback {
    public final SchemeAdapterListener owner;
    public final MonkeyScheme scheme;

    public DeleteSchemeCallback(SchemeAdapterListener owner, MonkeyScheme scheme) {
        this.owner = owner;
        this.scheme = scheme;
    }
}
