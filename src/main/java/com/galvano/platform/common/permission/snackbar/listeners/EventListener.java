package com.galvano.platform.common.permission.snackbar.listeners;

import com.galvano.platform.common.permission.snackbar.Snackbar;

import org.jetbrains.annotations.NotNull;

/**
 * An interface to listen for events such as onShow.
 */
public interface EventListener {

    /**
     * Called before the snackbar is shown.
     *
     * @see #onShown(Snackbar)
     */
    void onShow(@NotNull Snackbar controller);

    /**
     * Called once the snackbar is shown.
     *
     * @see #onShow(Snackbar)
     */
    void onShown(@NotNull Snackbar controller);

    /**
     * Called before the snackbar is dismissed.
     *
     * @see #onDismissed(Snackbar)
     */
    void onDismiss(@NotNull Snackbar controller);

    /**
     * Called once the snackbar has been fully dismissed.
     *
     * @see #onDismiss(Snackbar)
     */
    void onDismissed(@NotNull Snackbar controller);
}
