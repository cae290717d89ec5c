/*
 * Asynchronous access to stored log entries. Each method reports through a Kotlin Function1
 * handler that receives a JoypleResult: the list of entries, or a Void result for send and delete.
 */
package com.galvano.platform.common.log.collection;

import com.galvano.platform.common.core.JoypleResult;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public interface LogDataSource
{
    void getLogInfos(Function1<? super JoypleResult<List<LogInfo>>, Unit> handler);

    void sendLogInfo(
        LogInfo logInfo,
        Function1<? super JoypleResult<Void>, Unit> handler
    );

    /**
     * The caller supplies the log database path along with the entry to remove.
     */
    void deleteLogInfo(
        String logDbPath,
        LogInfo logInfo,
        Function1<? super JoypleResult<Void>, Unit> handler
    );
}
