package com.galvano.platform.common.callback

import com.galvano.platform.common.core.IJoypleResultCallback

/**
 * The SDK's result callback under the name the account screens give it; it is an
 * IJoypleResultCallback, so the facade's calls take it as they take any other.
 */
fun interface JoypleCallback<T> : IJoypleResultCallback<T>
