/*
 * Posting, cancelling and context access that FlingRunnable needs from its host.
 */
package com.mitanor.speed.i.scroll;

import android.content.Context;

public interface PostHost {
    boolean post(Runnable r);
    boolean removeCallbacks(Runnable r);
    Context getContext();
}
