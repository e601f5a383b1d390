/*
 * Maps a possibly null brand name to a possibly null value of T.
 */
package com.galvitor.adyen.mapper;

import javax.annotation.Nullable;

public interface CardTypeMapper<T> {
    @Nullable
    T map(@Nullable String brandName);
}
