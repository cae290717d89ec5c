package com.galvano.platform.common.permission.snackbar.listeners;

import com.galvano.platform.common.permission.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;

/**
 * An interface to listen for clicks on a Snackbar's action.
 */

public interface ActionClickListener {
    /**
     * Receives the Snackbar whose action was clicked; the argument is annotated non-null.
     */
    void onActionClicked(@NotNull Snackbar controller);
}
