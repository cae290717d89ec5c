/*
 * Singleton that supplies extra OkHttp interceptors for the shared client; it returns an empty
 * list, so requests pass through unchanged.
 */
package com.galvano.platform.common.internal.net.mock;

import androidx.compose.runtime.internal.StabilityInferred;

import java.util.List;

import kotlin.collections.CollectionsKt;

import okhttp3.Interceptor;

import org.jetbrains.annotations.NotNull;

/**
 * 테스트 모드에서 사용되는 Interceptor 를 반환한다
 */
@StabilityInferred(parameters = 1)
public final class TestInterceptorProvider {
    public static final int $stable = 0;
    @NotNull
    public static final TestInterceptorProvider INSTANCE = new TestInterceptorProvider();

    private TestInterceptorProvider() {
    }

    @NotNull
    public final List<Interceptor> getInterceptors() {
        // Kotlin's empty list is read-only; OKHttpTemplate only iterates it.
        return CollectionsKt.emptyList();
    }
}
