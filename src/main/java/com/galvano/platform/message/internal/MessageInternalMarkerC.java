/*
 * An empty final class; it has no members and cannot be subclassed.
 */
package com.galvano.platform.message.internal;

public final class MessageInternalMarkerC {
}
